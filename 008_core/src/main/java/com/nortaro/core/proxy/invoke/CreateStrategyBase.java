/*
 * Builds dynamic proxies for service providers from a context map. createProxy reads the provider
 * name, obtains an InvocationHandler, reads the interface array, calls Proxy.newProxyInstance and
 * then hands the finished proxy back to the handler. The handler wraps an instance that is fetched
 * only when the context has no container entry. In singleton mode such instances are cached in a
 * static map shared by all strategies and keyed by name, implementation type and id properties.
 * The mode string also decides whether the handler gets this strategy back, which happens only in
 * new-instance mode.
 */
package com.nortaro.core.proxy.invoke;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.util.internal.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CreateStrategyBase implements CreateStrategy
{
    protected static final String LOG_NAME = CreateStrategyBase.class.getName();

    /**
     * Mode names are compared case-insensitively against the "ab.proxy.sp.mode" context entry, so
     * "Singleton" also selects singleton mode; a missing mode matches none of them.
     */
    public static final String MODE_NEW_INSTANCE = "new-instance";
    public static final String MODE_SINGLETON = "singleton";
    public static final String MODE_SESSION = "session";

    /**
     * Static singleton cache shared by every instance of this class and its subclasses, mapping
     * ProxyIdentifier to handler instance; access is guarded by synchronizing on the map itself,
     * and entries are only ever added here.
     */
    protected static Map mProxiesToSingletonSPs = new HashMap();

    public Object createSyncProxy(Map pContext) throws ProxyCreationException {
        return createProxy(pContext, null);
    }
    public Object createAsyncProxy(Map pContext, IResultListener pListener) throws ProxyCreationException {
        return createProxy(pContext, pListener);
    }

    /**
     * Cache key that copies three context entries, so two contexts are equal when name, impl-type
     * and id-properties match, whatever other entries such as mode they carry.
     */
    protected static class ProxyIdentifier{
        protected Map mContext = new HashMap();

        /**
         * The listener plays no part in identity, so synchronous and asynchronous requests for the
         * same provider share one key.
         */
        public ProxyIdentifier(Map pContext, IResultListener pListener) {
            this(pContext);
        }

        public ProxyIdentifier(Map pContext) {
            // Absent keys are stored as null values, so the key map always holds exactly these
            // three entries.
            mContext.put("ab.proxy.sp.name", pContext.get("ab.proxy.sp.name"));
            mContext.put("ab.proxy.sp.impl-type", pContext.get("ab.proxy.sp.impl-type"));
            mContext.put("ab.proxy.sp.id-properties", pContext.get("ab.proxy.sp.id-properties"));
        }
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ProxyIdentifier)){
                return false;
            }
            ProxyIdentifier pi = (ProxyIdentifier) obj;
            int size = mContext != null ? mContext.size() : 0;
            int piSize = pi.mContext != null ? pi.mContext.size() : 0;

            if (size != piSize){
                return false;
            }
            if (size == 0){
                return true;
            }
            Iterator itr = mContext.entrySet().iterator();
            while (itr.hasNext()){
                Map.Entry entry = (Map.Entry) itr.next();
                if (!pi.mContext.containsKey(entry.getKey())){
                    return false;
                }
                Object value = entry.getValue();
                Object piValue = pi.mContext.get(entry.getKey());
                // Null-aware value comparison: two nulls match, one null against a value does not,
                // otherwise equals decides.
                if (piValue == null && value != null ||
                    piValue != null && (value == null || !value.equals(piValue))){
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Sums the hashes of the non-null values, which makes the result independent of map
            // order and consistent with equals; for example, name "a" with the other two entries
            // null hashes to "a".hashCode().
            int hash = 0;
            if (mContext != null){
                Iterator itr = mContext.values().iterator();
                while (itr.hasNext()){
                    Object next = itr.next();
                    if (next == null){
                        continue;
                    }
                    hash += next.hashCode();
                }
            }
            return hash;
        }
    }
    protected Object createProxy(Map pContext, IResultListener pListener) throws ProxyCreationException {
        String spn = (String) pContext.get("ab.proxy.sp.name");
        try {
            Logger.finer(LOG_NAME, "createProxy", "Creating proxy for service provider " + spn);
            InvocationHandler handler = createHandler(pContext, pListener);
            Class[] interfaces = getInterfaces(pContext);
            // The cast below requires createHandler to return a ProxyHandlerBase; the proxy is
            // passed to the handler only after creation because the proxy itself needs the handler
            // first.
            Object proxy = createProxy(interfaces, handler);
            ((ProxyHandlerBase)handler).setProxyInstance(proxy);
            Logger.finer(LOG_NAME, "createProxy", "Created proxy for service provider " + spn);
            return proxy;
        } catch (Throwable th){
            throw ProxyCreationException.combine("Error creating proxy for " + spn, th);
        }
    }

    /**
     * The base always manages singletons; an override returning false makes singleton mode create
     * a new instance on every call.
     */
    protected boolean manageSingleton(Map pContext){
        return true;
    }

    protected boolean isSingletonMode(Map pContext){
        String mode = (String) pContext.get("ab.proxy.sp.mode");
        return mode != null && mode.equalsIgnoreCase(MODE_SINGLETON);
    }

    protected boolean isSessionMode(Map pContext){
        String mode = (String) pContext.get("ab.proxy.sp.mode");
        return mode != null && mode.equalsIgnoreCase(MODE_SESSION);
    }
    protected boolean isNewInstanceMode(Map pContext){
        String mode = (String) pContext.get("ab.proxy.sp.mode");
        return mode != null && mode.equalsIgnoreCase(MODE_NEW_INSTANCE);
    }

    protected InvocationHandler createHandler(Map pContext, IResultListener pListener) throws ProxyCreationException {
        Logger.finer(LOG_NAME, "createHandler", "Creating handler for service provider " + pContext.get("ab.proxy.sp.name"));
        // An instance is fetched only when the context has no container entry; otherwise the
        // handler is built with a null instance.
        Object instance = needsHandlerInstance(pContext) ? getHandlerInstance(pContext) : null;
        InvocationHandler handler = createHandler(instance, pContext, pListener, needsCreateStrategy(pContext));
        return handler;
    }

    protected boolean needsHandlerInstance(Map pContext){
        boolean needs = pContext.get("ab.proxy.container") == null;
        Logger.finer(LOG_NAME, "needsHandlerInstance", "Service provider " + pContext.get("ab.proxy.sp.name") + " needs handler instance: " + needs);
        return needs;
    }

    protected Object getHandlerInstance(Map pContext) throws ProxyCreationException {
        Logger.finer(LOG_NAME, "getHandlerInstance", "Getting handler instance for service provider " + pContext.get("ab.proxy.sp.name"));
        Object instance;
        boolean singleton = isSingletonMode(pContext);
        boolean manageSingleton = manageSingleton(pContext);
        ProxyIdentifier pi = null;
        // Lookup and store happen in two separate locked blocks so that instance creation runs
        // outside the lock.
        if (singleton && manageSingleton){
            Logger.finer(LOG_NAME, "getHandlerInstance", "Managing singleton for service provider " + pContext.get("ab.proxy.sp.name") + " check if already created");
            synchronized (mProxiesToSingletonSPs) {
                pi = new ProxyIdentifier(pContext);
                instance = mProxiesToSingletonSPs.get(pi);
                if (instance != null){
                    Logger.finer(LOG_NAME, "getHandlerInstance", "Singleton instance for service provider " + pContext.get("ab.proxy.sp.name") + " found");
                    return instance;
                }
            }
        }
        // Created without holding the lock, so two threads asking for the same singleton at once
        // may both reach this call.
        instance = createHandlerInstance(pContext);
        if (singleton && manageSingleton){
            Logger.finer(LOG_NAME, "getHandlerInstance", "Managing singleton for service provider " + pContext.get("ab.proxy.sp.name") + ", store instance for later");
            synchronized (mProxiesToSingletonSPs) {
                // Recheck under the lock: if another thread stored an instance first, that one is
                // returned and the one just created is not cached.
                Object existing = mProxiesToSingletonSPs.get(pi);
                if (existing != null){
                    return existing;
                }
                mProxiesToSingletonSPs.put(pi, instance);
            }
        }
        return instance;
    }

    /**
     * The base returns null, so without an override handlers built in this class wrap no instance.
     */
    public Object createHandlerInstance(Map pContext) throws ProxyCreationException {
        return null;
    }

    protected boolean needsCreateStrategy(Map pContext){
        // Only new-instance mode passes this strategy into the handler; every other mode passes
        // null.
        return isNewInstanceMode(pContext);
    }
    protected InvocationHandler createHandler(Object pInstance, Map pContext, IResultListener pListener, boolean pNeedsCreateStrategy) throws ProxyCreationException {
        Logger.finer(LOG_NAME, "createHandler", "Creating handler for service provider " + pContext.get("ab.proxy.sp.name"));
        ProxyHandlerBase handler = new ProxyHandlerBase(pInstance, pContext, pListener, pNeedsCreateStrategy ? this : null);
        return handler;
    }

    protected Class[] getInterfaces(Map pContext) throws ProxyCreationException {
        // The entry must be a Class array; any other type fails the cast, which createProxy wraps
        // in a ProxyCreationException.
        return (Class[])pContext.get("ab.proxy.sp.interfaces");
    }

    protected Object createProxy(Class[] pInterfaces, InvocationHandler pHandler) throws ProxyCreationException {
        try {
            Logger.finer(LOG_NAME, "createProxy", "Creating proxy for service provider");
            // Uses the calling thread's context class loader, so every interface must be visible
            // from that loader.
            return Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), pInterfaces, pHandler);
        } catch (Throwable th){
            Logger.severe(LOG_NAME, "createProxy", "Error instantiating proxy", th);
            throw ProxyCreationException.combine("Error instantiating proxy", th);
        }
    }

    /**
     * Does nothing in the base class.
     */
    public void releaseSyncProxy(String pSPNAme) throws ProxyCreationException {
    }
}
