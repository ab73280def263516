package com.nortaro.core.proxy;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The basic interface for proxy settings. Access to the proxy settings
 * is using the Map-related methods and by setting a timeout for use in sync proxy invocation.
 *
 */
public interface IProxySettings extends Cloneable 
{
    //============================================================================
    // Proxy property keys
    //============================================================================
    
    // General properties
    
    /**
     * The property for the service provider name.
     */
    public static final String SPN = "ab.proxy.sp.name";
    /**
     * The property for the service provider type.
     */
    public static final String SP_TYPE = "ab.proxy.sp.type";
    /**
     * The property for the implementation type.
     */
    public static final String IMPL_TYPE = "ab.proxy.sp.impl-type";
    /**
     * The property for the set of service provider interfaces.
     */
    public static final String SP_INTERFACES = "ab.proxy.sp.interfaces";
    /**
     * The property for the service provider mode.
     */
    public static final String MODE = "ab.proxy.sp.mode";
    /**
     * The property for the service provider id properties.
     */
    public static final String ID_PROPERTIES = "ab.proxy.sp.id-properties";
    /**
     * The property indicating the timeout for synchronous request.
     */
    public static final String PROXY_TIMEOUT = "ab.proxy.timeout";
    /**
     * The property for implementation of the pre-invoker interface.
     */
    public static final String PRE_INVOKER = "ab.proxy.pre-invoker";
    /**
     * The property for implementation of the post-invoker interface.
     */
    public static final String POST_INVOKER = "ab.proxy.post-invoker";
    /**
     * The property for the service provider context container for the context properties.
     */
    public static final String CONTAINER = "ab.proxy.container";
    
    // EJB Proxy properties
    
    /**
     * The property for the platform-specific instance name.
     */
    public static final String INSTANCE_NAME = "com.nortaro.core.reqres.InstanceName";
    /**
     * The property for the name of the target server.
     */
    public static final String SERVER = "com.nortaro.core.reqres.Server";
    

    //============================================================================
    // Other proxy property methods
    //============================================================================

    /**
     * This method sets the timeout, in milliseconds, to be used when the
     * specified proxy is invoked synchronously. A value of -1 implies
     * that there is no timeout (infinite wait).
     */
    public void setTimeoutForProxy(long pTimeout);

    /**
     * Returns the timeout, in milliseconds, set for the proxy.
     * A value of -1 implies that there is no timeout (infinite wait).
     */
    public long getTimeoutForProxy();
    
    /**
     * Returns a clone of the data behind the proxy settings.
     */
    public Object clone();

    
    //============================================================================
    //  Map-related methods for proxy properties
    //============================================================================
    
    /**
     * Returns the map holding the proxy settings.
     */
    public Map    getProxySettingsMap();

    /* (non-Javadoc)
     * @see java.util.Map#size()
     */
    public int    numProxySettings();

    /* (non-Javadoc)
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmptyProxySettings();

    /* (non-Javadoc)
     * @see java.util.Map#get(java.lang.Object)
     */
    public Object getProxySetting(Object key);

    /* (non-Javadoc)
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsProxySettingKey(Object key);
    
    /* (non-Javadoc)
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public Object putProxySetting(Object key, Object value);

    /* (non-Javadoc)
     * @see java.util.Map#putAll(java.util.Map)
     */
    public void putAllProxySettings(Map pMap);
    
    /* (non-Javadoc)
     * @see java.util.Map#remove(java.lang.Object)
     */
    public Object removeProxySetting(Object key);

    /* (non-Javadoc)
     * @see java.util.Map#clear()
     */
    public void clearProxySettings();
    
    /* (non-Javadoc)
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsProxySettingValue(Object value);

    /* (non-Javadoc)
     * @see java.util.Map#keySet()
     */
    public Set  proxySettingKeySet();

    /* (non-Javadoc)
     * @see java.util.Map#values()
     */
    public Collection proxySettingValues();

    /* (non-Javadoc)
     * @see java.util.Map#entrySet()
     */
    public Set proxySettingEntrySet();
}
