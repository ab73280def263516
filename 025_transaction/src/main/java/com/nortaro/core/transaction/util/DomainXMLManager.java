package com.nortaro.core.transaction.util;

import com.nortaro.core.transaction.framework.DataSourceInfo;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the data sources of a domain file, found on the class path or else as a file:
 * <pre>
 * &lt;domain&gt;
 *   &lt;datasource url="jdbc:..." user="..." password="..." maximum="10" minimum="1" timeout="300"/&gt;
 * &lt;/domain&gt;
 * </pre>
 */
public class DomainXMLManager {

	/**
	 * Returns a map of each data source's URL to its DataSourceInfo.
	 */
	public Map parseConfiguration(String fileName) throws Exception {
		InputStream in = DomainXMLManager.class.getClassLoader().getResourceAsStream(fileName);
		Element root;
		try {
			root = (in == null
					? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName))
					: DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)).getDocumentElement();
		} finally {
			if (in != null)
				in.close();
		}

		Map ret = new HashMap();
		NodeList list = root.getElementsByTagName("datasource");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			DataSourceInfo dsi = new DataSourceInfo();
			dsi._url = e.getAttribute("url");
			dsi._user = e.getAttribute("user");
			dsi._passwd = e.getAttribute("password");
			dsi._maximum = e.getAttribute("maximum");
			dsi._minimum = e.getAttribute("minimum");
			dsi._timeout = e.getAttribute("timeout");
			ret.put(dsi._url, dsi);
		}
		return ret;
	}
}
