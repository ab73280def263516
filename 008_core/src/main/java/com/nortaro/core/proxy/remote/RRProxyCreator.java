package com.nortaro.core.proxy.remote;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyCreatorBaseImpl;
import com.nortaro.core.proxy.invoke.ProxySettingsDefault;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A {@link com.nortaro.core.proxy.ProxyCreator} class that makes invocation proxies
 * for request-response service providers. <i>Request-Response</i> implies that
 * if the method is invoked on a proxy, it will send the reqres server the
 * method call to be executed. Upon completion, the reqres server sends the
 * results back, and the proxy code gives these back to the caller.
 *
 * <br><br>
 * This creator does not use a mode; it always uses the {@link RRCreateStrategy}.
 *
 *
 */
public class RRProxyCreator
    extends com.nortaro.core.proxy.invoke.ProxyCreatorBaseImpl
{
    // ----------------------------------------------------------------------
    // Static members and methods
    // ----------------------------------------------------------------------

    /** The fully qualified name of this class. */
    protected final static String LOG_NAME = RRProxyCreator.class.getName();

    /**
     *  Proxy creators can be located by implementation type.
     */
    public static final String IMPL_TYPE = "RequestResponse";


    /**
     *  Zeroes out mode since its not used for RR
     */
    public RRProxyCreator()
    {
        // Drops mode from mRecServiceParams. It matches getMode returning null and
        // RRCreateStrategy rejecting any non-null mode.
        mRecServiceParams.remove( "mode" );
    }

    /**
     *  Proxy creators can be located by implementation type.
     */
    public String getImplType()
    {
        // Creators are looked up by this value, so changing it changes how this creator is found.
        return IMPL_TYPE;
    }

    /**
     * Gets an SP proxy that is session based. This is sync.
     *
     * @param pSPName the service provider name
     * @param pSessionID the session ID
     * @return the proxy object
     *
     */
    @Override
    public synchronized Object getSyncSessionProxy( String pSPName, ABID pSessionID )
    {
        // The null Map cast picks the Map overload of getProxySettings, not the Element overload
        // overridden below.
        ProxySettingsDefault settings = getProxySettings( pSPName, (Map)null );
        // This cast always holds, because getCreateStrategy always returns the RRCreateStrategy
        // singleton.
        Class[] interfaces            = ( ( RRCreateStrategy )getCreateStrategy( settings ) ).getInterfaces( settings );
        // The session handler is built here instead of through createHandler, which only makes
        // sync non-session handlers. Every interface must be visible from the thread's context
        // class loader used below.
        InvocationHandler handler  	  = new SyncSessionSPInvocationHandler( settings, pSessionID );

        // create the proxy
        Object proxy = Proxy.newProxyInstance( Thread.currentThread().getContextClassLoader(),
                                               interfaces, handler );

        return proxy;
    }


    /**
     * Release the session proxy for given serviceProviderName+ sessionID.
     *
     * Note: nothing needs to be done for RequestResponse, persistent session state is maintained on server side in this case.
     * @params  pSessionID, service provider session ID
     */
     @Override
     public synchronized void releaseSyncSessionProxy(String pSPName, ABID pSessionID)
     {
         // right now nothing needs to be done for RequestResponse, persistent session state is maintained on server side in this case
     }

    /**
     * Gets an SP proxy that is session based. This is async.
     *
     * @param pSPName the service provider name
     * @param pSessionID the session ID
     * @param pListener the listener called when results are obtained
     * @return the proxy object
     *
     */
    @Override
    public synchronized Object getAsyncSessionProxy( String pSPName,
                                                     ABID pSessionID,
                                                     IResultListener pListener )
    {
        // Same settings and interface lookup as the sync session proxy. Only the handler differs.
        ProxySettingsDefault settings = getProxySettings( pSPName, (Map)null );
        Class[] interfaces            = ( ( RRCreateStrategy )getCreateStrategy( settings ) ).getInterfaces( settings );
        // The async handler returns placeholders. Results for this session reach pListener.
        InvocationHandler handler  	  = new AsyncSessionSPInvocationHandler( settings, pSessionID, pListener );

        // create the proxy
        Object proxy = Proxy.newProxyInstance( Thread.currentThread().getContextClassLoader(),
                                               interfaces, handler );

        return proxy;
    }

    /**
     * Release the session proxy for given serviceProviderName+ sessionID and listener.
     *
     * Note: nothing needs to be done for RequestResponse, persistent session state is maintained on server side in this case.
     * @params  pSessionID, service provider session ID, listener associated with this session proxy
     */
     @Override
     public synchronized void releaseAsyncSessionProxy(String pSPName, ABID pSessionID, IResultListener pListener)
     {
         // right now nothing needs to be done for RequestResponse, persistent session state is maintained on server side in this case
     }
    
    /**
     * Gets the settings that are used to make proxies for the service provider.
     *
     * @param pSPName the service provider name
     * @param pSPDom see the superclass description
     * @return the proxy settings object
     *
     */
    @Override
    protected synchronized ProxySettingsDefault getProxySettings( String pSPName,
                                                                  Element pSPDom )
    {
        try
        {
            Logger.finer( LOG_NAME, "getProxySettings", "Getting proxy settings for service provider " + pSPName );
            // The method is synchronized on this creator, like the other proxy getters, so
            // settings are built one caller at a time.
            ProxySettingsDefault settings = super.getProxySettings( pSPName, pSPDom );

            // not in a container ==> we've got all the data
            if ( settings.getContainerSPNames() != null )
            {
                Logger.finer( LOG_NAME, "getProxySettings", "Service provider " + pSPName + " has containers" );
                // This calls the superclass version, not the override below that returns only the
                // base interfaces. The array is stored under ab.proxy.sp.interfaces, which
                // RRCreateStrategy.getInterfaces reads as its predefined list.
                Class [] spInterfaces = super.getProxyInterfaces( pSPDom, pSPName);
                settings.put( "ab.proxy.sp.interfaces", spInterfaces );
            }

            return settings;
        }
        catch ( Throwable th )
        {
            // Any failure, including one from the superclass, is logged and combined into a
            // ProxyCreationException.
            Logger.severe( LOG_NAME, "getProxySettings", "Error getting proxy settings for service provider " + pSPName, th );
            throw ProxyCreationException.combine( "Error getting proxy settings for service provider " + pSPName, th );
        }
    }
    /**
     * Gets the interfaces that this creator will make proxies for. In this
     * implementation, these are the base proxy interfaces.
     *
     * @param spDom see the superclass description
     * @param pSPName the service provider name
     *
     */
    @Override
    protected Class[] getProxyInterfaces( Element spDom, String pSPName )
    {
        // Returns the base proxy interfaces whatever the DOM or SP name.
        return getBaseProxyInterfaces();
    }

    /**
     * Gets the mode of the implementation. In RRProxyCreator, there is no
     * mode.
     *
     * @param implDOM see the superclass description
     *
     */
    @Override
    protected String getMode( Element implDOM )
    {
        // Always null, which is the only mode RRCreateStrategy.validateMode accepts.
        return null;
    }

    /**
     * Gets the create strategy, which is always the RRCreateStrategy singleton.
     *
     * @return the create strategy
     * @throws ProxyCreationException
     */
    @Override
    protected CreateStrategy getCreateStrategy( Map pMap )
        throws ProxyCreationException
    {
        // The map is ignored; every SP gets the same strategy singleton.
        return RRCreateStrategy.getRRInstance();
    }
}
