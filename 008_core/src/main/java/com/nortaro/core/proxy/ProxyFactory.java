package com.nortaro.core.proxy;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The object provider for creating a proxy to a service provider.
 * Synchronous and asynchronous proxies, with or without a session ID,
 * can be created by supplying the SP name, optionally together with
 * an implementation type or a map of proxy properties. The actual
 * proxies are built by the {@link ProxyCreator} obtained from the
 * {@link ProxyCreatorFactory}.
 */
public class ProxyFactory 
{
    protected static final String LOG_NAME = ProxyFactory.class
            .getName();

    /**
     * Command-line property for the file name for the user configuration of
     * the client proxy environment.
     */
    public static final String USER_PROP_FILE_HOME_PROPERTY = "com.nortaro.core.proxy.UserConfigPropertiesFile";

    /**
     * The command-line property for the URL of the client configuration file.
     */
    public static final String CONFIG_URL_PROPERTY = "com.nortaro.core.proxy.ConfigURL";

    // -------------------------------------------------------------------------
    // Singleton instance methods
    // -------------------------------------------------------------------------

    /**
     * Protected static instance of the factory.
     */
    protected static ProxyFactory INSTANCE = new ProxyFactory();

    /**
     * Gets the singleton instance of the factory.
     */
    public static ProxyFactory instance() 
    {
        // This returns whatever setInstance last stored.
        return INSTANCE;
    }

    /**
     * Sets the factory object, to override the default factory.
     * 
     * @param pFactory
     *            The object to replace the default singleton instance.
     */
    public static void setInstance(ProxyFactory pFactory) 
    {
        // The setter takes no lock. Callers already holding the previous factory keep using it,
        // and since its methods synchronize on that object, the two factories do not block each
        // other.
        INSTANCE = pFactory;
    }

    // -------------------------------------------------------------------------
    // Protected initialization methods
    // -------------------------------------------------------------------------

    /**
     * Constructs a proxy factory.
     */
    protected ProxyFactory() 
    {
        super();
        Logger.fine(LOG_NAME, "ProxyFactory", "Creating the proxy factory");
    }

    /**
     * Initializes the proxy factory, including the initialization of the
     * proxy creator factory, and notifies the registered init listeners.
     */
    public static void initialize() 
    {
        // The creator factory is cleared before the listeners run, so a listener that obtains new
        // proxies gets creators built from freshly read configuration.
        try 
        {
            Logger.info(LOG_NAME, "initialize", "Initializing the proxy factory");
            // recreate the creator factory
            ProxyCreatorFactory.initialize();
            // now reinitialize our listeners
            Iterator itr = mInitListeners.iterator();
            Init initializer;
            // Listeners run in registration order on the calling thread. A listener must not add
            // or remove listeners from inside its callback, because the list is being iterated and
            // the change fails the iteration.
            while (itr.hasNext()) 
            {
                initializer = (Init) itr.next();
                initializer.initialize();
            }
        }
        catch (Throwable t) 
        {
            // A throwing listener stops the remaining listeners from being notified. Callers
            // receive this message with the original throwable as its cause.
            throw new ProxyException("Error initializing Proxy Factory", t);
        }
    }

    /**
     * Allows a client to synchronize with the initialization of the proxy
     * factory. Call {@link #removeInitListener}
     * to remove the listener from the list of listeners.
     * <p>
     * Classes should strongly consider releasing proxies to which they keep
     * a reference within this method. Also, whether or not the listener needs
     * to be removed depends on the behavior of the class implementing the
     * interface method. In any case, unless the class has the life of the VM,
     * it is better to remove the listener when finished.
     * 
     * @param pListener
     *            The object requesting initialization notification
     */
    public static void addInitListener(Init pListener) 
    {
        if (pListener == null)
            throw new IllegalArgumentException("Listener is null");
        // Duplicates are allowed: a listener added twice is notified twice, and each remove call
        // takes out only one occurrence.
        mInitListeners.add(pListener);
    }

    /**
     * Removes the {@link Init Init listener} from the list of
     * listeners to be notified during proxy factory reinitialization. Only
     * classes that have called {@link #addInitListener addInitListener} need
     * to call this method.
     * 
     * @param pListener The object to remove from the init listeners list
     */
    public static void removeInitListener(Init pListener) 
    {
        if (pListener == null)
            throw new IllegalArgumentException("Listener is null");
        mInitListeners.remove(pListener);
    }

    /**
     * The notification interface for receiving initialization notification.
     */
    public interface Init 
    {
        // Called when the proxy factory has been initialized.
        void initialize();
    }

    /**
     * The list of classes requiring notification upon initialization of the
     * proxy factory.
     */
    protected static LinkedList mInitListeners = new LinkedList();
    
    /**
     * Property for the name of the type of proxy to use to
     * create the service objects. This is not needed if the default proxy type for a
     * service provider is correct, which is the normal case.
     */
    public static final String IMPL_TYPE = IProxySettings.IMPL_TYPE;

    /**
     * Property for the name of a platform-specific instance for the proxy.
     */
    public static final String INSTANCE_NAME = IProxySettings.INSTANCE_NAME;

    // -------------------------------------------------------------------------
    // Public SP proxy access methods
    // -------------------------------------------------------------------------

    /**
     * Gets an object that is a proxy for the synchronous service provider with
     * the specified name, using the default proxy type.
     * 
     * @param pSPName
     *            The name of the SP
     * @return Object The implementing proxy object
     */
    public synchronized Object getSyncSPProxy(String pSPName) 
    {
        Logger.finer(LOG_NAME, "getSyncSPProxy",
                "Getting sync proxy for " + pSPName);
        // The Map cast picks the Map overload. A null map means no explicit type, so the SP's
        // default creator is used.
        return getSyncSPProxy(pSPName, (Map) null);
    }

    /**
     * Gets an object that is a proxy for the synchronous service provider with
     * the specified name, using the specified type of proxy if necessary.
     * 
     * @param pSPName The name of the SP
     * @param pImplType
     *            The desired type of proxy implementation
     * @return Object The implementing proxy object
     */
    public synchronized Object getSyncSPProxy(String pSPName,
            String pImplType) 
    {
        Logger.finer(LOG_NAME, "getSyncSPProxy", "Getting sync proxy for "
                + pSPName + ", type = " + pImplType);

        // errors get handled later -- just handle against NPE
        validateSPName(pSPName);

        HashMap props = new HashMap();
        // A null pImplType is stored as a null value, which the Map overload reads as no explicit
        // type. The result is the same as calling without a type.
        props.put(IMPL_TYPE, pImplType);

        return getSyncSPProxy(pSPName, props);
    }

    /**
     * Gets an object that is a proxy for the synchronous service provider with
     * the given name and proxy properties. If the properties name an
     * implementation type, a creator of that type is used; otherwise the
     * default creator for the SP is used.
     * 
     * @param pSPName
     *            The name of the service
     * @param pSPProps
     *            The properties for the SP proxy
     * @return Object The implementing proxy object
     */
    public synchronized Object getSyncSPProxy(String pSPName, Map pSPProps) 
    {
        // An IMPL_TYPE value must be a String, or the cast below throws ClassCastException. An
        // explicit type bypasses the SP's configured type entirely. The caller's map is passed on
        // to the creator as given.
        Logger.finer(LOG_NAME, "getSyncSPProxy", "Getting sync proxy for "
                + pSPName + ", props = " + pSPProps);

        // errors get handled later -- just handle against NPE
        validateSPName(pSPName);

        // see if an implementation type is explicit
        String type = pSPProps != null ? (String) pSPProps.get(IMPL_TYPE) : null;

        // get the implementation, using default creator if no explicit type
        ProxyCreator pc = type == null ? ProxyCreatorFactory.instance()
                .getProxyCreator(pSPName) : ProxyCreatorFactory.instance()
                .getProxyCreatorByType(type);

        // ask it for the proxy
        return pc.getSyncProxy(pSPName, pSPProps);
    }

    /**
     * Releases a sync SP proxy. Currently does nothing.
     * 
     * @param pSPName The name of the SP
     */
    public synchronized void releaseSyncSPProxy(String pSPName) 
    {
        // does nothing
    }

    /**
     * Gets an object that is a proxy for the synchronous service provider with
     * the specified name and session ID, using the default proxy type. Methods
     * of this proxy are synchronous only.
     * 
     * @param pSPName
     *            The name of the SP
     * @param pSessionID
     *            The ID of the session
     * @return Object The implementing proxy object
     */
    public synchronized Object getSyncSessionSPProxy(String pSPName, ABID pSessionID) 
    {
        // errors get handled later -- just handle against NPE
        validateSPName(pSPName);
        validateSessionID(pSessionID);
        // Session proxies always use the SP's default creator; there is no way to override the
        // type here.
        ProxyCreator pc = ProxyCreatorFactory.instance().getProxyCreator(pSPName);
        return pc.getSyncSessionProxy(pSPName, pSessionID);
    }

    /**
     * Releases a sync SP session proxy. Currently does nothing.
     * 
     * @param pSPName The name of the SP
     * @param pSessionID The ID of the session
     */
    public synchronized void releaseSyncSessionSPProxy(String pSPName, ABID pSessionID) 
    {
        // does nothing
    }

    /**
     * Gets an object that is a proxy for the asynchronous service provider
     * with the specified name, using the default proxy type. The proxy
     * invocations are asynchronous. The proxy's listener is the specified
     * instance. The fact that the proxy methods are asynchronous does not apply
     * to the method that creates the proxy.
     * 
     * @param pSPName
     *            The name of the SP
     * @param pListener
     *            The result listener for the asynchronous proxy
     * @return Object The implementing proxy object
     */
    public synchronized Object getAsyncSPProxy(String pSPName, IResultListener pListener) 
    {
        Logger.finer(LOG_NAME, "getSyncSPProxy", "Getting async proxy for "
                + pSPName);
        // The Map cast picks the Map overload, where the listener is validated; this method does
        // not check it itself.
        return getAsyncSPProxy(pSPName, (Map) null, pListener);
    }

    /**
     * Gets an object that is a proxy for the asynchronous service provider with
     * the specified name, using the specified type of proxy if necessary. The
     * proxy invocations are asynchronous. The proxy's listener is the specified
     * instance. The fact that the proxy methods are asynchronous does not apply
     * to the method that creates the proxy.
     * 
     * @param pSPName The name of the SP
     * @param pImplType
     *            The desired type of proxy implementation
     * @param pListener
     *            The result listener for the asynchronous proxy
     * @return Object The implementing proxy object
     */
    public synchronized Object getAsyncSPProxy(String pSPName,
            String pImplType, 
            IResultListener pListener) 
    {
        Logger.finer(LOG_NAME, "getSyncSPProxy", "Getting async proxy for "
                + pSPName + ", type = " + pImplType);

        // errors get handled later -- just handle against NPE
        validateSPName(pSPName);

        HashMap props = new HashMap();
        // A null pImplType stored here makes the Map overload fall back to the SP's default
        // creator.
        props.put(IMPL_TYPE, pImplType);

        // now ask it for the new one
        return getAsyncSPProxy(pSPName, props, pListener);
    }

    /**
     * Gets an object that is a proxy for the asynchronous service provider with
     * the given name and proxy properties. If the properties name an
     * implementation type, a creator of that type is used; otherwise the
     * default creator for the SP is used. The proxy invocations are
     * asynchronous. The proxy's listener is the specified instance. The fact
     * that the proxy methods are asynchronous does not apply to the method
     * that creates the proxy.
     * 
     * @param pSPName
     *            The name of the service
     * @param pSPProps
     *            The properties for the SP proxy
     * @param pListener
     *            The result listener for the asynchronous proxy
     * @return Object The implementing proxy object
     */
    public synchronized Object getAsyncSPProxy(String pSPName,
            Map pSPProps, 
            IResultListener pListener) 
    {
        Logger.finer(LOG_NAME, "getSyncSPProxy", "Getting async proxy for "
                + pSPName + ", props = " + pSPProps);

        // errors get handled later -- just handle against NPE
        validateSPName(pSPName);
        // Every async path reaches this check, so a null listener always fails before any creator
        // is looked up or built.
        validateListener(pListener);

        // see if an implementation type is explicit
        String type = pSPProps != null ? (String) pSPProps.get(IMPL_TYPE) : null;

        // get the implementation, using default creator if no explicit type
        ProxyCreator pc = type == null ? ProxyCreatorFactory.instance()
                .getProxyCreator(pSPName) : ProxyCreatorFactory.instance()
                .getProxyCreatorByType(type);

        // ask it for the proxy
        return pc.getAsyncProxy(pSPName, pSPProps, pListener);
    }

    /**
     * Releases an async SP proxy. Currently does nothing.
     * 
     * @param pSPName The name of the SP
     * @param pListener The result listener for the asynchronous proxy
     */
    public synchronized void releaseAsyncSPProxy(String pSPName, IResultListener pListener) 
    {
        // does nothing
    }

    /**
     * Gets an object that is a proxy for the asynchronous service provider with
     * the specified name and session ID, using the default proxy type. Methods
     * of this proxy are asynchronous only. The proxy's listener is the
     * specified instance. The fact that the proxy methods are asynchronous does
     * not apply to the method that creates the proxy.
     * 
     * @param pSPName
     *            The name of the SP
     * @param pSessionID
     *            The ID of the session
     * @param pListener
     *            The result listener for the asynchronous proxy
     * @return Object The implementing proxy object
     */
    public synchronized Object getAsyncSessionSPProxy(String pSPName,
            ABID pSessionID, 
            IResultListener pListener) 
    {
        validateSPName(pSPName);
        validateSessionID(pSessionID);
        validateListener(pListener);
        ProxyCreator pc = ProxyCreatorFactory.instance().getProxyCreator(pSPName);
        return pc.getAsyncSessionProxy(pSPName, pSessionID, pListener);
    }

    /**
     * Releases an async SP session proxy. Currently does nothing.
     * 
     * @param pSPName The name of the SP
     * @param pSessionID The ID of the session
     * @param pListener The result listener for the asynchronous proxy
     */
    public synchronized void releaseAsyncSessionSPProxy(String pSPName, ABID pSessionID, IResultListener pListener) 
    {
        // does nothing
    }

    /**
     * Releases the given proxy through its {@link ProxyHandlerSP} interface.
     * 
     * @param proxy The proxy to close.
     * @throws ProxyReleaseException when something goes wrong,
     * including if the proxy wasn't obtained from the factory
     */
    public synchronized void releaseSPProxy(Object proxy) 
    {
        // Only proxies implementing ProxyHandlerSP can be released. Any other object, or null,
        // fails here, and the error is passed through ProxyReleaseException.combine.
        try 
        {
            ((ProxyHandlerSP) proxy).releaseSPProxy();
        }
        catch (Throwable t) 
        {
            throw ProxyReleaseException.combine("Error releasing proxy", t);
        }
    }

    // Internal helper methods

    private static void validateSPName(String pSPName) 
    {
        // An empty name is rejected the same way as null.
        if (pSPName == null || pSPName.length() == 0) 
        {
            throw new ProxyCreationException(
                    "SP name must not be null or zero-length");
        }
    }

    private static void validateSessionID(ABID pSessionID) 
    {
        if (pSessionID == null) 
        {
            throw new ProxyCreationException("Session ID must not be null");
        }
    }

    private static void validateListener(IResultListener pListener) 
    {
        if (pListener == null) 
        {
            throw new ProxyCreationException("Listener must not be null");
        }
    }

}
