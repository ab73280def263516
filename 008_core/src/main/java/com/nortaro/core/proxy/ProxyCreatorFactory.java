package com.nortaro.core.proxy;

import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.Mapping;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.Parser;
import com.nortaro.core.reqres.util.internal.ResourceFinder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The factory for creating the ProxyCreator object(s) for a client VM.
 * A default configuration is provided via a properties file and a client
 * configuration file.
 * <p>
 * A service provider listed in the client configuration file uses the
 * proxy type given as its default there. Otherwise, a service provider
 * with an EJB provider mapping uses the EJB proxy type, and any other
 * service provider uses the request-response proxy type.
 * <p>
 * For each proxy type, there must be a property entry in the
 * dynamicproxy.properties file naming the proxy creator class.
 *
 * @see #getProxyCreator(String)
 *
 */
public class ProxyCreatorFactory 
{

    protected static final String LOG_NAME 
        = ProxyCreatorFactory.class.getName();
    
    /**
     * Command-line property for the file name for the user 
     * configuration of the client proxy environment.
     */
    public static final String USER_PROP_FILE_HOME_PROPERTY 
        = "com.nortaro.core.proxy.UserConfigPropertiesFile";
    
    /**
     * The command-line property for the URL of the client
     * configuration file.
     */
    public static final String CONFIG_URL_PROPERTY 
    = "com.nortaro.core.proxy.ConfigURL";
    
    /**
     * The name of the properties file for the proxy user configuration.
     */
    public static final String PROP_FILE_NAME 
        = "dynamicproxy.properties";
    
    /**
     * The name of the XML configuration file for the proxy creators.
     */
    public static final String CLIENT_CONFIG_FILE 
        = "clientconfig.xml";

    /**
     * The element name for a service provider in the XML configuration file.
     */
    public static final String XML_SERVICE_PROVIDER = "service-provider";

    /**
     * The name attribute for the service-provider element.
     */
    public static final String XML_NAME = "name";
    
    /**
     * The attribute of a service-provider element holding its default proxy type.
     */
    public static final String XML_DEFAULT = "default";

    /**
     * List of mapping types that have no XML proxy configuration
     * information.
     */
    public static final String[] NO_CONFIG_MAPPING_TYPES =
    {
        "ejb-provider"
    };

    /**
     * List of proxy types that correspond to the mapping types that have no XML proxy
     * configuration information.
     */
    public static final String[] NO_CONFIG_PROXY_TYPES = 
    {
        "EJB"
    };
    
    /**
     * The default proxy type if there is no type specified for the specific SP. It
     * is the request-response model of operation. Value is RequestResponse.
     */
    public static final String DEFAULT_PROXY_TYPE 
        = "RequestResponse";
    
    /**
     * The String representation of a request-response implementation type.
     */
    public static final String REQUEST_RESPONSE 
        = "RequestResponse";
    
    /**
     * The property prefix to locate a proxy creator implementation type.
     */
    public static final String PROPERTY_PREFIX 
        = "com.nortaro.core.proxy";
    
    /**
     * The ending suffix for the name of a concrete proxy creator class.
     */
    public static final String PROXY_CREATOR_IMPL 
        = "ProxyCreatorImpl"; // <- do not change
    
    /**
     * The name of the default properties config file.
     */
    protected String mPropFileName;
    
    /**
     * The default properties loaded from the properties file.
     */
    protected Properties mCreatorProperties;
    
    /**
     * The name of the client config properties file, as given in dynamicproxy.properties.
     * Default value is {@link #CLIENT_CONFIG_FILE}.
     */
    protected String mConfigURLName;
    
    /**
     * The DOM tree for the client configuration.
     */
    protected Element mConfigDOM;

    /**
     * Basic accessor.
     */
    public String getPropFileName() 
    {
        return mPropFileName;
    }

    /**
     * Basic accessor.
     */
    public String getConfigURLName() 
    {
        return mConfigURLName;
    }
    
    /**
     * Basic accessor.
     */
    public Element getConfigDOM() 
    {
        return mConfigDOM;
    }

    /**
     * The singleton instance.
     */
    protected static ProxyCreatorFactory sInstance;

    /**
     * Gets the singleton instance.
     */
    public synchronized static ProxyCreatorFactory instance() 
    {
        // The instance is created lazily under the class lock. If construction throws, sInstance
        // stays null, so the next call tries again and reads the files afresh.
        if (sInstance == null) 
        {
            sInstance = new ProxyCreatorFactory();
        }
        return sInstance;
    }

    /**
     * Clears out the instance of proxy creators(s).
     */
    public synchronized static void initialize()
    {
        Logger.info(LOG_NAME, "initialize", "Initializing the proxy creator factory");
        // Only the reference is dropped. The next instance() call re-reads both files and starts
        // with an empty creator cache. Creators already handed out keep their old configuration.
        sInstance = null;
    }
    
    /**
     * Creates a proxy creator using the dynamic proxy properties file
     * given by system property {@link ProxyFactory#USER_PROP_FILE_HOME_PROPERTY}.
     */
    protected ProxyCreatorFactory() 
    {
        super();
        Logger.fine(LOG_NAME, "ProxyCreatorFactory", "Creating the proxy creator factory");
        // The system property wins over the default name dynamicproxy.properties.
        mPropFileName = System.getProperty(USER_PROP_FILE_HOME_PROPERTY);
        try 
        {
            if (mPropFileName == null) 
            {
                mPropFileName = PROP_FILE_NAME;
            }
            Logger.config(LOG_NAME, "ProxyCreatorFactory", "Dynamic proxy properties file = " + mPropFileName);
            // load it
            InputStream stream = 
                ResourceFinder.openFilename(mPropFileName);

            Properties proxyProps = new Properties();
            try
            {
                proxyProps.load(stream);
            }
            finally
            {
                stream.close();
            }

            // reset the URL name for the client config file
            mConfigURLName = System.getProperty(CONFIG_URL_PROPERTY);
            // The client config location is resolved in this order: system property, then the same
            // key in the properties file, then clientconfig.xml.
            if (mConfigURLName == null) 
            {
                mConfigURLName = proxyProps.getProperty(CONFIG_URL_PROPERTY);
                if (mConfigURLName == null) 
                {
                    mConfigURLName = CLIENT_CONFIG_FILE;
                }
            }
            Logger.config(LOG_NAME, "ProxyCreatorFactory", "Client config XML file = " + mConfigURLName);
            // The config URL entry is removed so that mCreatorProperties keeps only the entries
            // looked up by proxy type.
            proxyProps.remove(CONFIG_URL_PROPERTY);
            mCreatorProperties = proxyProps;
            
            // load the XML client configuration file
            Logger.fine(LOG_NAME, "ProxyCreatorFactory", "Loading client config XML file: " + mConfigURLName);
            // Parsing happens eagerly, so a missing or malformed client config fails construction
            // rather than the first proxy request.
            mConfigDOM = loadClientConfiguration();
        }
        catch (Throwable t) 
        {
            // A ProxyCreationException from loadClientConfiguration gets this message prepended
            // instead of being wrapped a second time.
            throw ProxyCreationException.combine("Error configuring creator factory from file " + mPropFileName, t);
        }
    }

    /**
     * Opens the config file named by {@link #mConfigURLName} and 
     * loads it using the configured {@link #mParser parser}.
     *
     * @return Element The DOM tree for the top element of the client config file
     */
    protected Element loadClientConfiguration()
    {
        try
        {
            // The name is opened as a URL, not as a plain file name like the properties file.
            return getParser().parse(ResourceFinder.openURL(mConfigURLName));
        }
        catch (Throwable t)
        {
            throw ProxyCreationException.combine
            ("Error parsing the client config file " + mConfigURLName, t);
        }
    }   
    
    /**
     * The parser for putting the DOM into memory.
     */
    protected Parser mParser;
    
    /**
     * Accessor for the parser, which is automatically constructed.<br>
     *
     * @return Parser The parser object
     */
    protected Parser getParser()
    {
        if (mParser == null)
        {
            mParser = new Parser();
        }
        return mParser;
    }
    
    /**
     * The object creating the actual proxies, indexed by proxy type.
     */
    protected final HashMap mProxyCreators = new HashMap();
    
    /**
     * Creates, if necessary, a proxy creator for a given SP name according to
     * its proxy type, which is found in either the SP config file or the
     * Servicemap file.
     *
     * @param pSPName the name of the Service Provider
     *
     * @return ProxyCreator
     * @exception ProxyCreationException on invalid SP name
     */
    public synchronized ProxyCreator getProxyCreator(String pSPName) 
    {
        try 
        {
            Logger.finer(LOG_NAME, "getProxyCreator", "Getting proxy creator for " + pSPName);
            // get the proxy type explicitly
            String proxyImplType = getProxyImplType(pSPName);
            return getProxyCreatorByType(proxyImplType);
        }
        catch (Throwable t) 
        {
            throw ProxyCreationException.combine
            ("Error creating proxy type for service provider '" + pSPName + "'", t);
        }
    }

    /**
     * Creates, if necessary, a proxy creator for a given SP name according to
     * a specified type.
     *
     * @param pImplType the desired type of proxy
     *
     * @return ProxyCreator
     * @exception ProxyCreationException on invalid type
     */
    public synchronized ProxyCreator getProxyCreatorByType(String pImplType) 
    {
        Logger.finer(LOG_NAME, "getProxyCreator", "Getting proxy creator of type " + pImplType);
        String proxyCreatorClassName = null;
        try 
        {
            // Creators are cached per type for the life of this factory instance. A failure is
            // never cached, so a later call for the same type tries again.
            ProxyCreator creator = (ProxyCreator) mProxyCreators.get(pImplType);
            if (creator != null) 
            {
                return creator;
            }
            
            // the creator class is named by the property <prefix>.<type>ProxyCreatorImpl
            String key = PROPERTY_PREFIX + "." + pImplType + PROXY_CREATOR_IMPL;
            // The key is the prefix, a dot, the type, then the suffix. For example, type "EJB"
            // looks up "com.nortaro.core.proxy.EJBProxyCreatorImpl". The type is case-sensitive
            // here.
            proxyCreatorClassName = mCreatorProperties.getProperty(key);
            if (proxyCreatorClassName == null) 
            {
                throw new ProxyCreationException("Unknown proxy type '" + pImplType + "'");
            }
            
            // The named class needs a public no-argument constructor and must implement
            // ProxyCreator. Otherwise the error surfaces through the catch below.
            creator = (ProxyCreator) Class.forName(proxyCreatorClassName).newInstance();
            creator.configure(mConfigDOM);
            // The creator is cached only after configure returns, so a creator whose configure
            // throws is discarded.
            mProxyCreators.put(pImplType, creator);
            
            return creator;
        }
        catch (Throwable t) 
        {
            // The class name and type parts are left out of the message when they are null.
            throw ProxyCreationException.combine
            ("Could not find/create proxy creator"
             + (proxyCreatorClassName != null ? " class "+proxyCreatorClassName : "")
             + (pImplType != null ? " for proxy of type '"+pImplType+"'" : ""), t);
        }
    }
    
    /**
     * Given the name of the SP, returns its proxy implementation type.
     * <p>
     * It first looks up the name in the SP map in the client 
     * configuration file. If the name is in that file, then the
     * default value of that element is returned. Otherwise, it
     * looks up the SP in the mapping cache. If the name is
     * in that map, then it returns type name matching the
     * appropriate mapping type.
     * <p>
     * If the name cannot be found assigned a type, then the
     * request-response type is returned.
     *
     * @param pSPName the name of the SP to look up
     *
     * @return String The proxy type
     */
    protected String getProxyImplType(String pSPName)
    {        
        // go find the default assigned from the SP config file
        Element sp = getSPConfig(pSPName);

        // A service-provider entry in the client config always wins over the mapping lookup,
        // whatever mappings exist.
        if (sp == null)
        {
            // not found in SP config file; find it in the Servicemap
            // and return the corresponding default or the RR value
            return findSPMappingType(pSPName);
        }
        else
        {
            // found it, so return the default assigned to it
            return sp.getAttribute(XML_DEFAULT);
        }
    }

    /**
     * Returns the SP definition in the client config file, or null
     * if not there.
     *
     * @return Element The DOM tree for the top element of the SP
     * configuration, or Null.
     */
    protected Element getSPConfig(String pSPName)
    {
        // This matches service-provider elements at any depth. The name comparison ignores case,
        // and the first match in document order wins.
        NodeList list = mConfigDOM.getElementsByTagName(XML_SERVICE_PROVIDER);
        int len = list.getLength();
        for (int i=0; i<len; i++)
        {
            Element current = (Element) list.item(i);
            String attr = current.getAttribute(XML_NAME);
            if (attr.equalsIgnoreCase(pSPName)) 
            {
                return current;
            }
        }

        return null;
    }
    
    /**
     * Returns the default proxy type from the ServiceMapping and the
     * associated default mapper. If there is no matching entry,
     * it returns the request-response type.
     *
     * @param pSPName The name of the service provider
     * @return String The name of the default proxy type
     */
    protected String findSPMappingType(String pSPName)
    {
        // try each type
        for (int ii=0; ii<NO_CONFIG_MAPPING_TYPES.length; ii++)
        {
            // a config exception means there's no mapping; keep going until get one
            Mapping mapping = null;
            // NO_CONFIG_MAPPING_TYPES and NO_CONFIG_PROXY_TYPES are parallel: index ii of one
            // names the proxy type for index ii of the other. For example, "ejb-provider" maps to
            // "EJB". Keep both arrays the same length and order.
            try
            {
                // A null mapping and a ConfigurationException both mean there is no mapping of
                // this type. Any other exception propagates to getProxyCreator, which combines it.
                mapping = MapCacheManager.instance().getBestMapping
                    (NO_CONFIG_MAPPING_TYPES[ii], pSPName);
                if (mapping == null)
                {
                    continue;
                }
            }
            catch (ConfigurationException e)
            {
                continue;
            }
            // found one that matches, so return the corresponding type
            return NO_CONFIG_PROXY_TYPES[ii];
        }
        // got here, so there is no matching SP;
        // return request-response
        return DEFAULT_PROXY_TYPE;
    }
}
