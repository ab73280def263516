package com.nortaro.core.reqres.util.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;

/**
 * Singleton class for reqres properties
 * Simply wraps Properties, but adds a few convenience
 * methods for getting mHost, port, key, etc.
 */

public class ReqResProps extends Properties {
	/**
	 * This must stay declared above sInstance. Static fields initialize in order, and the
	 * constructor logs with it.
	 */
	protected static final String LOG_NAME = ReqResProps.class.getName();
	
	/**
	 * The properties file
	 */
	public static final String PROPERTIES_FILE = "reqres.properties";
	
	
	/**
	 * The property in the reqres.properties that will be
	 * true if this is truly two thier from beginning to end
	 * (Rather than just 2-tier between applications).
	 */
	protected static final String TWO_TIER =
		"com.nortaro.core.reqres.2Tier";
	

	/**
	 * The property in the reqres.properties file that
	 * holds the name of the Topic Connection Factory to use
	 */
	protected static final String TCF =
		"com.nortaro.core.reqres.TopicFactoryKey";

	
	/**
	 * The property in the reqres.properties file that
	 * holds the name of the Queue Connection Factory to use
	 */
	protected static final String QCF =
		"com.nortaro.core.reqres.QueueFactoryKey";

	
	/**
	 * Get the one and only
	 * @return ReqResProps The only instance of this class
	 */
	public static ReqResProps instance() {
		return sInstance;
	}


  /**
   * Created at class initialization, which is when the properties file is read.
   */
  protected static ReqResProps sInstance = new ReqResProps();


  /**
   * Protected constructor so this can't be instantiated
   */
  protected ReqResProps() {
	// The inherited Properties table is never filled. Every method used on this object must be
	// overridden below to delegate to mProps; an inherited one would see an empty table.
	mProps = new Properties();
	try {
		InputStream stream =
		  ResourceFinder.openFilename(PROPERTIES_FILE);
		// Any failure, including a missing file, is only logged. mProps then stays empty and the
		// getters return null.
		try {
			mProps.load(stream);
		} finally {
			stream.close();
		}
	} catch(Throwable th) {
		  Logger.severe(LOG_NAME, "ReqResProps", "Error loading reqres properties file: " + PROPERTIES_FILE, th);
	}
  }


  /**
   * Protected constructor allowing Properties object to be passed in.
   * @param pProps The properties file
   */
  protected ReqResProps(Properties pProps) {
    // pProps is stored as given. clone passes in a copy.
    mProps=pProps;
  }
  
  
  /**
   * Call this method in JBoss.
   * @exception IllegalStateException Thrown if the if the server is not the same as
   * where this properties file points
   */
  public void verifyProperties() {
	  // Make sure server is correct
	  String thisHost = JVMIdentityHolder.instance().getHostName();
	  String rrHost = getProviderHost();
	  // No parsable provider host means the check passes. The comparison ignores case, and both
	  // sides are short host names.
	  if (rrHost != null && !rrHost.equalsIgnoreCase(thisHost)) {
		  String msg = "JBoss was started while pointing your reqres.properties\r\n"
			  + "file at another server: " + rrHost + "\r\n"
			  + "If you are running as a client, do not run JBoss.\r\n"
			  + "If you are running as a server, change your reqres.properties\r\n"
			  + "to point to your local host.";
		  Logger.severe(LOG_NAME, "verifyProperties", msg);
		  throw new IllegalStateException(msg);
	  }
  }
  
  
  /**
   * Returns whether this deployment is two tier
   * @return True if the two tier property is set to "true"
   */
  public boolean is2Tier() {
	  String twoTier = getProperty(TWO_TIER);
	  // Only "true", in any case, counts. A missing or other value means not two tier.
	  return twoTier != null && twoTier.equalsIgnoreCase("true");
  }
  
  /**
   * Returns whether this properties object points to the given url
   * @param pHost The mHost name to test
   * @param pPort The port number to test
   * @return True if this is two tier or the host and port match
   */
  public boolean isThisServer(String pHost, String pPort) {
	// In two tier mode every host and port counts as this server. pHost and pPort are not
	// examined.
	if (is2Tier()) return true;  
  	
    String thisHost = getProviderHost();
	if (thisHost == null) return false;
	
	String thisPort = String.valueOf(getProviderPort());
	return pHost.equalsIgnoreCase(thisHost)
	  && pPort.equalsIgnoreCase(thisPort);
  }
  
	
  /**
   * Returns the mHost from the url in the properties
   * @return The mHost from the URL, or null if it
   * can't be parsed prperly
   */
  protected String mHost = null;
  
  public String getProviderHost() {
    // Cached only after a successful parse. If the URL is missing or does not match, the parse is
    // repeated on every call. Changing the properties later does not reset the cache.
    if (mHost == null) {
      String providerURL = getProperty(Context.PROVIDER_URL);
      if (providerURL != null) {
       	Pattern p = Pattern.compile("[^:]+://([^:]+):\\d+");
		Matcher m = p.matcher(providerURL);
		if (m.matches()) mHost = lookupHostName(m.group(1));
		else Logger.warning(LOG_NAME, "getProviderHost", "Couldn't parse host from URL \"" + providerURL + "\"");
      }
    }

	return mHost;
  }
    
    
  /**
   * Converts an IP to a host name
   * @param pHostName The IP address
   * @return The corresponding host name
   */
  public String lookupHostName(String pHostName) {
  	try {
        // "localhost" maps to this JVM's own host name, so it compares equal in verifyProperties.
        if (pHostName != null && pHostName.equalsIgnoreCase("localhost")) return JVMIdentityHolder.instance().getHostName();
		InetAddress addr = InetAddress.getByName(pHostName);
		String hostName = addr.getHostName();
		int pos = hostName.indexOf('.');
		if (pos > 0 && ! hostName.equalsIgnoreCase(addr.getHostAddress())) {
			hostName = hostName.substring(0, pos);
		}
		return hostName;
    } catch (Throwable th) {
    	Logger.warning(LOG_NAME, "lookupHostName", "Error looking up host name for: " + pHostName);
		// On any lookup failure the input is returned unchanged.
		return pHostName;
    }
  }
  
    
  /**
   * Returns port from the url in the properties
   * @return The port from the URL, or -1 if it
   * can't be parsed prperly
   */
  protected int mPort = -1;

  public int getProviderPort() {
    // -1 means not parsed yet. A parsed port is cached for later calls.
    if (mPort == -1) {
       String providerURL = getProperty(Context.PROVIDER_URL);
       if (providerURL != null) {
       	Pattern p = Pattern.compile("[^:]+://[^:]+:(\\d+)");
		Matcher m = p.matcher(providerURL);
		if (m.matches()) mPort = Integer.parseInt(m.group(1));
		else Logger.warning(LOG_NAME, "getProviderPort", "Couldn't parse post from URL \"" + providerURL + "\"");
       }
	}

    return mPort;
  }


  /**
   * The property in the reqres.properties file that
   * holds the name of the Topic Connection Factory to use
   * @return The topic factory key
   */
  public String getTopicFactoryKey() {
       return getProperty(TCF);
  }


  /**
   * The property in the reqres.properties file that
   * holds the name of the Queue Connection Factory to use
   * @return The queue factory key
   */
  public String getQueueFactoryKey() {
       return getProperty(QCF);
  }


  /**
   * The convenience properties to wrap. Once loaded, never changes
   */
  protected Properties mProps;


  /**
   * The Properties methods below all delegate to mProps
   */
  public void clear() {
    mProps.clear();
  }
    
  public Object clone() {
    // The copy wraps a clone of the table and starts with the host and port not yet cached.
    return new ReqResProps((Properties)mProps.clone());
  }
  
  public boolean contains(Object value) {
    return mProps.contains(value);
  }
  
  public boolean containsKey(Object key) {
    return mProps.containsKey(key);
  }
  
  public boolean containsValue(Object value) {
    return mProps.containsValue(value);
  }
  
  public Enumeration elements() {
    return mProps.elements();
  }
  
  public Set entrySet() {
    return mProps.entrySet();
  }
  
  public boolean equals(Object o) {
    // Compares the wrapped table, so only the property entries matter.
    return mProps.equals(o);
  }
  
  public Object get(Object key) {
    return mProps.get(key);
  }
  
  public String getProperty(String key) {
    return mProps.getProperty(key);
  }
  
  public String getProperty(String key, String defaultValue) {
    return mProps.getProperty(key, defaultValue);
  }
  
  public int hashCode() {
    return mProps.hashCode();
  }
  
  public boolean isEmpty() {
    return mProps.isEmpty();
  }
  
  public Enumeration keys() {
    return mProps.keys();
  }
  
  public Set keySet() {
    return mProps.keySet();
  }
  
  public void list(PrintStream out) {
    mProps.list(out);
  }
  
  public void list(PrintWriter out) {
    mProps.list(out);
  }
  
  public void load(InputStream inStream) throws IOException {
    mProps.load(inStream);
  }
  
  public Enumeration propertyNames() {
    return mProps.propertyNames();
  }
  
  public Object put(Object key, Object value) {
    return mProps.put(key, value);
  }
  
  public void putAll(Map t) {
    mProps.putAll(t);
  }
  
  public Object remove(Object key) {
    return mProps.remove(key);
  }
  
  public Object setProperty(String key, String value) {
    return mProps.setProperty(key, value);
  }
  
  public int size() {
    return mProps.size();
  }
  
  public void store(OutputStream out, String header) throws IOException {
    mProps.store(out, header);
  }
  
  public String toString() {
    return mProps.toString();
  }
  
  public Collection values() {
    return mProps.values();
  }
}
/* end of file */
