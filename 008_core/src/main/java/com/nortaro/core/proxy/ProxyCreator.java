package com.nortaro.core.proxy;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.IResultListener;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * The interface for a proxy creator. Normally, there is only one creator
 * for a given SP.
 * <p>
 * Each creator must also provide its proxy implementation type.
 * This is used to hold the proxies in the main map.
 *
 */
public interface ProxyCreator 
{
    /**
     * The implementation type is a implementation-dependent name
     * that identifies the supported type of service proxy.
     *
     * @return String The type of proxy supported by the creator
     */
    public String getImplType();

    /**
     * Provides the configuration for the proxy creator.
     *
     * @param pConfigDOM The DOM tree holding the client configuration
     */
    public void configure(Element pConfigDOM);

    
    /* Methods supporting synchronous proxies */
    
    /**
     * Creates a sync proxy for the SP with the specified name.
     * The proxy will use the configuration originally given to
     * the creator.
     *
     * @param pSPName The name of the service provider
     */
    public Object getSyncProxy(String pSPName);
    
    /**
     * Creates a sync proxy for the SP using the given configuration.
     *
     * @param pSPName The name of the service provider
     * @param pSPProps The proxy configuration properties
     */
    public Object getSyncProxy(String pSPName, Map pSPProps);
    
    /**
     * Creates a sync proxy using the given configuration.
     *
     * @param pSPProps The proxy configuration properties
     */
    public Object getSyncProxy(Map pSPProps);

    /**
     * Releases a sync proxy for the SP with the specified name.
     *
     * @param pSPName The name of the service provider
     */
    public void releaseSyncProxy(String pSPName);

    
    /* Methods supporting synchronous session proxies */
    
    /**
     * Creates a sync session proxy for the SP with the specified name and session ID.
     * The proxy will use the configuration originally given to the creator.
     *
     * @param pSPName The name of the service provider
     * @param pSessionID The ID of the session
     */
    public Object getSyncSessionProxy(String pSPName, ABID pSessionID);
    
    /**
     * Releases a sync session proxy for the SP with the specified name and session ID.
     *
     * @param pSPName The name of the service provider
     * @param pSessionID The ID of the session
     */
    public void releaseSyncSessionProxy(String pSPName, ABID pSessionID);
    

    /* Methods supporting asynchronous proxies */
    
    /**
     * Creates an async proxy for the SP with the specified name and
     * listener. The proxy will use the configuration originally given to the creator.
     *
     * @param pSPName The name of the service provider
     * @param pListener The result listener of the async method
     */
    public Object getAsyncProxy(String pSPName, IResultListener pListener);

    /**
     * Creates an async proxy using the given parameters and configuration.
     *
     * @param pSPName The name of the service provider
     * @param pSPProps The proxy configuration properties
     * @param pListener The result listener of the async method
     */
    public Object getAsyncProxy(String pSPName, Map pSPProps, IResultListener pListener);

    /**
     * Creates an async proxy using the given configuration.
     *
     * @param pSPProps The proxy configuration properties
     * @param pListener The result listener of the async method
     */
    public Object getAsyncProxy(Map pSPProps, IResultListener pListener);
    
    /**
     * Releases an async proxy for the SP with the specified name and listener.
     *
     * @param pSPName The name of the service provider
     * @param pListener The result listener of the async method
     */
    public void releaseAsyncProxy(String pSPName, IResultListener pListener);

    
    /* Methods supporting asynchronous session proxies */
    
    /**
     * Creates an async session proxy for the SP with the specified name and 
     * session ID and result listener.
     * The proxy will use the configuration originally given to the creator.
     *
     * @param pSPName The name of the service provider
     * @param pSessionID The ID of the session
     * @param pListener The result listener of the async method
     */
    public Object getAsyncSessionProxy(String pSPName, ABID pSessionID, IResultListener pListener);
    
    /**
     * Releases an async session proxy for the SP with the specified session ID and listener.
     *
     * @param pSPName The name of the service provider
     * @param pSessionID The ID of the session
     * @param pListener The result listener of the async method
     */
    public void releaseAsyncSessionProxy(String pSPName, ABID pSessionID, IResultListener pListener);
}
