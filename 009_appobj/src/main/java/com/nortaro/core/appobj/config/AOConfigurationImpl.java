/*
 * Builds factory objects from an XML file. getFactories parses the file and hands each ao:factory
 * element to createFactory. createFactory loads and instantiates the class named in ao:class, then
 * passes it the name and value pairs that collectProperties reads from the element's ao:property
 * children. A missing file gives an empty list, and other failures become AppobjRuntimeException.
 */
package com.nortaro.core.appobj.config;

import com.nortaro.core.appobj.AOInfoObjectFactory;
import com.nortaro.core.appobj.AppobjRuntimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AOConfigurationImpl implements AOConfiguration
{
	/**
	 * Returns the factories declared in the default config file
	 * as a <code>List</code>.
	 *
	 * @return a <code>List</code> of the configured factories
	 * @throws AOConfigurationException
	 *
	 */
	public List getFactories() throws AOConfigurationException
	{
		// the default appobj.xml is resolved against the working directory
		return getFactories("appobj.xml");
	}

	public List getFactories(String aopackage)
	{
		List factories = new ArrayList(5);
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// getElementsByTagName below matches the qualified tag name, so elements must
			// literally use the ao prefix; another prefix bound to the same namespace matches
			// nothing.
			dbf.setNamespaceAware(true);
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If the parser does not recognise a feature, setFeature throws
			// ParserConfigurationException, which the catch below wraps in AppobjRuntimeException.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The path is resolved against the working directory when relative.
			Document doc = db.parse(new File(aopackage));

			// Nodes come back in document order, nested ones included, so the returned list keeps
			// the file's factory order.
			NodeList facs = doc.getElementsByTagName("ao:factory");

			for(int i = 0; i < facs.getLength(); i++)
			{
				Node node = facs.item(i);
				factories.add(createFactory((Element)node));
			}
		}
		catch(FileNotFoundException ioe)
		{
		}
		catch(Exception e)
		{
			// This also wraps AOConfigurationException and ClassCastException from createFactory,
			// and the NullPointerException raised when an element lacks ao:class, ao:name or
			// ao:value, or when that element is empty.
			throw new AppobjRuntimeException(e);
		}

		return factories;
	}


	private Properties collectProperties(Element facNode)
	{
		Properties props = new Properties();
		NodeList propsNode = facNode.getElementsByTagName("ao:property");
		for(int i = 0; i < propsNode.getLength(); i++)
		{
			Element prop = (Element)propsNode.item(i);
			// Only the first ao:name and the first ao:value under each property are read.
			String name = prop.getElementsByTagName("ao:name").item(0).getFirstChild().getNodeValue();
			String value = prop.getElementsByTagName("ao:value").item(0).getFirstChild().getNodeValue();
			// A repeated name overwrites the earlier one: name x with value 1, then x with value
			// 2, leaves x mapped to 2.
			props.put(name, value);
		}
		
		return props;
	}

	private AOInfoObjectFactory createFactory(Element facNode)
		throws AOConfigurationException
	{
		String factoryClassName =
			facNode.getElementsByTagName("ao:class").item(0).getFirstChild().getNodeValue();
	    
		try
		{
			// The class needs a public no-argument constructor for newInstance, and it must
			// implement AOInfoObjectFactory or the cast throws ClassCastException.
			Class factoryClass = Class.forName(factoryClassName);

			AOInfoObjectFactory factory = 
				(AOInfoObjectFactory)factoryClass.newInstance();

			Properties props = collectProperties(facNode);
			// Properties are set after construction, so a factory sees them only once
			// setProperties is called.
			factory.setProperties(props);
			
			return factory;	
		}
	    catch(InstantiationException e)
		{
			throw new AOConfigurationException(e.getMessage());
		}
	    catch(ClassNotFoundException e)
		{
			throw new AOConfigurationException(e.getMessage());
		}
		catch(IllegalAccessException e)
		{
			throw new AOConfigurationException(e.getMessage());
		}
	}
	
	public static void main(String[] args)
	{
		AOConfigurationImpl config = new AOConfigurationImpl();
		// Parses a fixed path and discards the list; it only shows whether parsing and
		// instantiation throw.
		config.getFactories("c:/ab/service/config/TestAppObj.xml");
		System.exit(0);
	}
}
