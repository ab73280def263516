/*
 * Resolves portal service URLs in two stages. At construction it loads settings from a classpath
 * properties resource. On the first URL lookup it fetches a connection document from the
 * configured URL and merges the parsed URL map, plus the login URL from the properties, into
 * mUrls. Lookups retry the fetch until one succeeds, then reuse the stored map.
 */
package com.nortaro.sds.platform.portal;

import com.nortaro.sds.platform.portal.connection.ConnectionXMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PortalUtil{
	public static final String PORTAL_CONNECTION_XML_URL_KEY = "PORTAL_CONNECTION_XML_URL";
	public static final String PORTAL_LOGIN_URL_KEY = "PORTAL_LOGIN_URL";
	private static PortalUtil instance;
	private boolean mIsBuilt; //true once buildUrls has succeeded
	private Map<String, String> mUrls;
	private String PROPERTY_FILE= "portalUtil.properties";
	private static final String PREFS_NODE = "portalUtil";
	private Properties mProperties;
	private Logger LOGGER = Logger.getLogger(PortalUtil.class);
	
	private PortalUtil() {
		mIsBuilt = false;
		mUrls = new HashMap<String, String>();
		buildUrlsFromPropertiesFile();
	}
	private String getUrl(String key) {
		return mProperties.getProperty(key);
	}
	
	public static PortalUtil getInstance() {
		if (instance == null) {
			instance = new PortalUtil();
		}
		return instance;
	}
	
	/**
	 * Every call before a success repeats the network fetch. After buildUrls returns true the map
	 * is kept, so later changes to the remote document are not seen.
	 */
	private Map<String, String> getUrls() {
		if (!mIsBuilt)
			mIsBuilt = buildUrls();
		return mUrls;
	}
	
	private boolean buildUrls() {
		try{
			PostXML postXML = new PostXML();
			String response;
			String connectionXmlUrl = getUrl(PORTAL_CONNECTION_XML_URL_KEY);
			if (connectionXmlUrl == null)
				return false;
			response = postXML.doGet(connectionXmlUrl);
			Map<String, String> urls = ConnectionXMLUtil.getInstance().getUrlsFromString(response);
			// A response that does not parse leaves the URLs unbuilt.
			if (urls == null)
				return false;
			// An empty mUrls is replaced by the parsed map. Otherwise the entries are merged, and
			// for duplicate keys the fetched values win.
			if (mUrls.isEmpty())
			 mUrls = urls;
			else
				mUrls.putAll(urls);
			// The login URL comes from the properties file, not the fetched document, and is null
			// when that key is absent.
			mUrls.put("login-url", getUrl(PORTAL_LOGIN_URL_KEY));
			return true;
		} catch (IOException e) {
			LOGGER.debug(e);
		}
		return false;
	}
	
	public String getURLForAssay(String assayID) {
		return getUrls().get("assayDetails-url") + assayID;
	}
	
	public String getURLForPortalConnection() {
		return getUrls().get("connection-url");
		
	}
	
	public String getURLForPortalLogin() {
		return getUrls().get("login-url");
	}
	
	public String getNewAccountUrl() {
		return getUrls().get("registration-url");
	}
	
	/**
	 * Returns false when the build failed; the next call tries the fetch again.
	 */
	public boolean isServiceAvailable() {
		if (getURLForPortalConnection() != null)
			return true;
		else
			return false;
	}
	
	private void buildUrlsFromPropertiesFile() {
		mProperties = new Properties();
		ClassLoader cl = this.getClass().getClassLoader();
		try {
			// When the resource is absent, mProperties stays empty, so buildUrls finds no
			// connection URL and returns false.
			InputStream in = cl.getResourceAsStream(PROPERTY_FILE);
			
			if (in != null) {
				try {
					mProperties.load(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			LOGGER.debug(ioe);
		}
	}
}
