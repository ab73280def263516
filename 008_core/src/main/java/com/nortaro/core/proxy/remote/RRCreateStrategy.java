package com.nortaro.core.proxy.remote;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategyBase;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationHandler;
import java.util.Map;

/**
 * A {@link com.nortaro.core.proxy.invoke.CreateStrategy} class that makes invocation proxies for
 * request-response service providers. If the method is invoked on a proxy, it
 * will send the reqres server the method call to be executed.
 *
 * <br><br>
 * The <i>proxy-interface-class</i> service-provider mapping is looked at by
 * this class to figure out the interfaces.  In this implementation it is required.
 *
 *
 */
public class RRCreateStrategy
    extends CreateStrategyBase
{
    // ----------------------------------------------------------------------
    // Static members and methods
    // ----------------------------------------------------------------------

    /** The fully qualified name of this class. */
    protected final static String LOG_NAME = RRCreateStrategy.class.getName();

    // The singleton instance
    protected static RRCreateStrategy sRRInstance = null;


    /**
     * Gets the singleton instance of this class. This creates the instance when called for the first time.
     *
     */
    public static synchronized RRCreateStrategy getRRInstance()
    {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if ( sRRInstance == null )
        {
            sRRInstance = new RRCreateStrategy();
        }

        return sRRInstance;
    }

    /**
     * Rejects any mode, since modes are not supported here.
     *
     * @param mode the mode attribute, expected to be null
     * @throws ProxyCreationException if a mode is given
     */
    protected void validateMode( String mode )
        throws ProxyCreationException
    {
        // Null is the only accepted mode. This matches RRProxyCreator, whose getMode always
        // returns null.
        if ( mode != null )
        {
            throw new ProxyCreationException( "Mode attribute not supported" );
        }

    }

    /**
     * Gets the interfaces that this sp implements and returns them as a class
     * array. This is the union between the mapping data (the "proxy-interface-class"
     * data elements) and the pre-defined interfaces put into the proxy settings.
     *
     * @param pContext the context containing the mapping data for the service provider.  This must
     * contain the SP name keyed under <tt>ab.proxy.sp.name</tt>.
     *
     */
    @Override
    public Class[] getInterfaces( Map pContext )
    {
        // The SP name is used for the mapping lookup and for the log and error messages.
        String spn = ( String )pContext.get( "ab.proxy.sp.name" );

        try
        {
            Logger.finer( LOG_NAME, "getInterfaces", "Getting interfaces for service provider " + spn );

            // extract predefined interfaces, if any
            Class [] preDefined = ( Class [] )pContext.get( "ab.proxy.sp.interfaces" );

            // if caller is a service container, don't need mapping
            if ( pContext.get( "ab.proxy.container" ) != null )
            {
                // Container callers get only the predefined interfaces, with no mapping lookup.
                // This is whatever the context holds under ab.proxy.sp.interfaces.
                return preDefined;
            }
            
            Logger.finer( LOG_NAME, "getInterfaces", "Getting the mapping for service provider " + spn);
            ServiceProviderMapping map = ( ServiceProviderMapping )MapCacheManager.instance().getBestMapping( "service-provider", spn );
            // The proxy-interface-class mapping strings are read from the best service-provider
            // mapping for this SP.
            String[] intNames = map.getServiceProviderMappingStrings( "proxy-interface-class" );

            // At least one mapped interface is required, even when predefined interfaces exist.
            if ( intNames.length == 0 )
            {
                Logger.severe( LOG_NAME, "getInterfaces", "Service provider " + spn + ": must specify at least one interface" );
                throw new IllegalArgumentException( "Service provider " + spn + ": must specify at least one interface" );
            }

            // Mapped interfaces fill the front and predefined ones follow. Example: 2 mapped plus
            // 1 predefined gives 3 slots, with the predefined one at index 2. A missing
            // predefined array counts as empty.
            if ( preDefined == null )
            {
                preDefined = new Class[0];
            }
            Class [] intClasses = new Class[intNames.length+preDefined.length];

            for ( int ii = 0; ii < intNames.length; ii++ )
            {
                // Class.forName with one argument loads through this class's loader. The proxy
                // itself is later built with the thread's context class loader.
                intClasses[ii] = Class.forName( intNames[ii] );
                if ( !intClasses[ii].isInterface() )
                {
                    Logger.severe( LOG_NAME, "getInterfaces", "Class found as proxy for " + spn + " is not an interface");
                    throw new IllegalArgumentException( "Class found as proxy for " + spn + " is not an interface");
                }
            }

            // next add in the predefined ones otherwise container methods can't be found!
            System.arraycopy( preDefined, 0, intClasses, intNames.length, preDefined.length );

            return intClasses;
        }
        catch ( Throwable th )
        {
            // Every failure, including the IllegalArgumentExceptions above and
            // ClassNotFoundException, is logged and combined into a ProxyCreationException.
            Logger.severe( LOG_NAME, "getInterfaces", "Error getting SP interfaces from mapping cache for " + spn, th );
            throw ProxyCreationException.combine( "Error getting SP interfaces from mapping cache for " + spn, th );
        }
    }

    /**
     * Creates the synchronous invocation handler for the service provider.
     *
     * @param pContext the proxy settings of the service provider
     * @param pListener the result listener passed to the handler
     * @return the invocation handler
     *
     */
    @Override
    protected InvocationHandler createHandler( Map pContext, IResultListener pListener )
    {
        final String METHOD_NAME = "createHandler";

        Logger.finer( LOG_NAME, METHOD_NAME, "Creating invocation handler for service provider " + pContext.get( "ab.proxy.sp.name" ) );
        // Always the synchronous handler. Session and async handlers are built directly in
        // RRProxyCreator and do not come through here.
        SyncSPInvocationHandler handler = new SyncSPInvocationHandler(pContext, pListener);

        return handler;
    }
}
