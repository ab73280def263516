/*
 * Holds the context of a service-provider call as a raw HashMap: reserved string keys carry the
 * provider name, method name, argument array, session ID and identity properties, and any other
 * keys carry caller settings. The inherited put, putAll, remove and clear are overridden so that
 * keys under the "ab.proxy.sp." and "ab.request-response." prefixes can't be changed through them.
 * The *Internal methods call the HashMap versions directly and so can write any key. The typed
 * getters cast whatever is stored under their key. The four settings methods each return a shallow
 * copy of part of the entries, split by key prefix: one pair splits by whether the caller may
 * change an entry, the other by whether it travels with a propagated call.
 */
package com.nortaro.core.reqres.serviceprovider.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.serviceprovider.InvocationObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InvocationObjectDefault extends HashMap implements InvocationObject {
    /**
     * Stores only the entries of pContext; no name, method or arguments are set.
     */
    public InvocationObjectDefault(Map pContext)
    {
        this(null, null, null, pContext);
    }

    public InvocationObjectDefault(
        String pSPName, String pSPMethodName, Object[] pSPMethodArgs, Map pContext)
    {
        // Context entries are copied first and through the unguarded path, so reserved keys in
        // pContext are accepted. The non-null provider fields below then overwrite entries with
        // the same key: a context holding provider name "A" with pSPName "B" ends with "B", while
        // a null pSPName keeps "A".
        if (pContext != null) putAllInternal(pContext);

        if (pSPName != null) setSPNameInternal(pSPName);

        if (pSPMethodName != null) setSPMethodNameInternal(pSPMethodName);

        if (pSPMethodArgs != null) setSPMethodArgsInternal(pSPMethodArgs);
    }

    public String getSPName()
    {
        return (String) get("ab.proxy.sp.name");
    }

    public void setSPName(String pSPName)
    {
        // Unlike setSPNameInternal, this goes through the overridden put and its reserved-key
        // check.
        put("ab.proxy.sp.name", pSPName);
    }

    public String getSPMethodName()
    {
        return (String) get("ab.proxy.sp.method.name");
    }

    public void setSPMethodName(String pSPMethodName)
    {
        put("ab.proxy.sp.method.name", pSPMethodName);
    }

    public String removeSPMethodName()
    {
        return (String) remove("ab.proxy.sp.method.name");
    }

    public Object[] getSPMethodArgs()
    {
        Object[] ret = (Object[]) get("ab.proxy.sp.method.args");
        // A missing entry comes back as a new empty array, so this never returns null; otherwise
        // the stored array itself is returned, not a copy.
        return ret != null ? ret : new Object[0];
    }

    public void setSPMethodArgs(Object[] pSPMethodArgs)
    {
        put("ab.proxy.sp.method.args", pSPMethodArgs);
    }

    public Object[] removeSPMethodArgs()
    {
        Object[] ret = (Object[]) remove("ab.proxy.sp.method.args");
        // Same empty-array rule as getSPMethodArgs, but the guarded remove is used, so the key
        // check applies.
        return ret != null ? ret : new Object[0];
    }

    public ABID getSessionID()
    {
        return (ABID) get("ab.request-response.session.id");
    }

    public void setSessionID(ABID pSessionID)
    {
        // A null ID removes the entry instead of storing null, so a null getSessionID means no ID
        // is set. Both paths are guarded: storing succeeds while no ID is set, but once one is
        // stored, replacing or removing it is rejected by isClientModifiableSetting.
        if (pSessionID != null)
            put("ab.request-response.session.id", pSessionID);
        else
            remove("ab.request-response.session.id");
    }

    public Map getSPIDProperties()
    {
        // Returns the stored map itself, or null when none is present.
        return (Map) get("ab.proxy.sp.id-properties");
    }

    public String getSPInstanceName()
    {
        Map props = getSPIDProperties();
        // Null when no identity-properties map is stored or it has no instance-name entry.
        return (props != null) ?
            (String) props.get("com.nortaro.core.reqres.InstanceName") : null;
    }

    public Map getClientModifiableSettings()
    {
        // Shallow copy of every entry the caller may change, classified by the key's toString
        // text. The session ID entry lands here only while getSessionID is null.
        HashMap clientMap = new HashMap(size());
        Iterator itr = entrySet().iterator();
        Map.Entry entry;
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            if (isClientModifiableSetting(entry.getKey().toString()))
                clientMap.put(entry.getKey(), entry.getValue());
        }
        return clientMap;
    }

    public Map getNonClientModifiableSettings()
    {
        // Complement of getClientModifiableSettings: as long as the map doesn't change between the
        // two calls, each entry lands in exactly one of the two results.
        HashMap rrMap = new HashMap(size());
        Iterator itr = entrySet().iterator();
        Map.Entry entry;
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            if (!isClientModifiableSetting(entry.getKey().toString()))
                rrMap.put(entry.getKey(), entry.getValue());
        }
        return rrMap;
    }

    public Map getPropagatedSettings()
    {
        // Keeps only entries outside the "ab.proxy." and "ab.request-response." prefixes. For
        // example, "ab.security.authentication.id" is kept, while "ab.proxy.sp.name" and
        // "ab.proxy.other" are dropped, even though the latter is client-modifiable.
        HashMap clientMap = new HashMap(size());
        Iterator itr = entrySet().iterator();
        Map.Entry entry;
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            if (isPropagatedSetting(entry.getKey().toString()))
                clientMap.put(entry.getKey(), entry.getValue());
        }
        return clientMap;
    }

    public Map getNonPropagatedSettings()
    {
        // Complement of getPropagatedSettings; every proxy and request-response entry ends up
        // here.
        HashMap rrMap = new HashMap(size());
        Iterator itr = entrySet().iterator();
        Map.Entry entry;
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            if (!isPropagatedSetting(entry.getKey().toString()))
                rrMap.put(entry.getKey(), entry.getValue());
        }
        return rrMap;
    }

    // The methods below allow internal code to modify anything
    // within the internal map. They should never be called by
    // client code. They exist solely because internals need
    // to modify the InvocationObject.

    public void setSPNameInternal(String pSPName)
    {
        // Uses putInternal, bypassing the reserved-key check that setSPName goes through.
        putInternal("ab.proxy.sp.name", pSPName);
    }

    public void setSPMethodNameInternal(String pSPMethodName)
    {
        putInternal("ab.proxy.sp.method.name", pSPMethodName);
    }

    public String removeSPMethodNameInternal()
    {
        return (String) removeInternal("ab.proxy.sp.method.name");
    }

    public void setSPMethodArgsInternal(Object[] pSPMethodArgs)
    {
        putInternal("ab.proxy.sp.method.args", pSPMethodArgs);
    }

    public Object[] removeSPMethodArgsInternal()
    {
        Object[] ret = (Object[]) removeInternal("ab.proxy.sp.method.args");
        return ret != null ? ret : new Object[0];
    }

    public void setSessionIDInternal(ABID pSessionID)
    {
        // Same null-means-remove rule as setSessionID, but without the check, so an existing ID
        // can be replaced or cleared.
        if (pSessionID != null)
            putInternal("ab.request-response.session.id", pSessionID);
        else
            removeInternal("ab.request-response.session.id");
    }

    public void clearInternal()
    {
        // Unlike the overridden clear, this removes every entry, reserved ones included.
        super.clear();
    }

    public void putAllInternal(Map t)
    {
        // Each entry goes through putInternal, so reserved keys are accepted; a null map throws
        // NullPointerException at entrySet.
        Iterator itr = t.entrySet().iterator();
        Map.Entry entry;
        while (itr.hasNext())
        {
            entry = (Map.Entry) itr.next();
            putInternal(entry.getKey(), entry.getValue());
        }
    }

    public Object putInternal(Object key, Object value)
    {
        // Calls HashMap.put directly, skipping the override's key check; returns the previous
        // value or null.
        return super.put(key, value);
    }

    public Object removeInternal(Object key)
    {
        return super.remove(key);
    }

    // NON_CLIENT_MODIFIABLE_KEYS are those keys determining entries
    // that are set (or modified) by RR processes. These keys cannot
    // be changed (added, removed, put, etc.) by clients.

    protected static String[] NON_CLIENT_MODIFIABLE_KEYS =
        {"ab.proxy.sp.",
         "ab.request-response."};

    /**
     * Decides by key prefix. Any key starting with "ab.proxy.sp." or "ab.request-response." is
     * reserved and returns false; the trailing dots count, so "ab.proxy.spx" doesn't match. Every
     * other key returns true. The one exception is the session ID key, allowed while no ID is
     * stored: a first put of a session ID passes and a second one is rejected.
     */
    public boolean isClientModifiableSetting(String key)
    {
        // The session ID can be added by the client as long
        // as no session ID has been set yet.
        if (key.equals("ab.request-response.session.id") &&
            getSessionID() == null)
        {
            return true;
        }

        for (int ii = 0; ii < NON_CLIENT_MODIFIABLE_KEYS.length; ii++)
        {
            if (key.startsWith(NON_CLIENT_MODIFIABLE_KEYS[ii]))
                return false;
        }
        return true;
    }

    // NON_PROPAGATED_KEYS are those keys determining entries
    // that are set (or modified) by proxy or RR processes but
    // which should *not* be sent as part of an InvocationObject
    // that is propagated to other machines that
    // will be involved in the service call.

    protected static String[] NON_PROPAGATED_KEYS =
        {"ab.proxy.",
         "ab.request-response."};

    /**
     * A key is propagated unless it starts with a NON_PROPAGATED_KEYS prefix. "ab.proxy." is wider
     * than the reserved "ab.proxy.sp.", so some caller-settable keys still stay local.
     */
    public boolean isPropagatedSetting(String key)
    {
        for (int ii = 0; ii < NON_PROPAGATED_KEYS.length; ii++)
        {
            if (key.startsWith(NON_PROPAGATED_KEYS[ii]))
                return false;
        }
        return true;
    }

    public void clear()
    {
        // Remove only the client-modifiable elements.
        Iterator itr = keySet().iterator();
        Object key;
        // Removal goes through the iterator so the walk doesn't hit a
        // ConcurrentModificationException; a stored session ID survives because it counts as
        // reserved once set.
        while (itr.hasNext())
        {
            key = itr.next();
            if (isClientModifiableSetting(key.toString()))
                itr.remove();
        }
    }

    public void putAll(Map t)
    {
        // Emulate the behavior of put: if an attempt is made
        // to put a new (key, value) pair, and the key is a
        // non-client-modifiable key, then throw an exception.

        Iterator itr = t.keySet().iterator();
        Object key;
        // Every key is checked before anything is inserted, so a map with even one reserved key is
        // rejected whole and this map stays unchanged.
        while (itr.hasNext())
        {
            key = itr.next();
            if (!isClientModifiableSetting(key.toString()))
                throw new IllegalArgumentException(
                    key.toString() + " represents an internal RR entry and cannot be modified");
        }

        super.putAll(t);
    }

    public Object put(Object key, Object value)
    {
        // A rejected key throws before anything is stored, leaving the existing value in place.
        if (!isClientModifiableSetting(key.toString()))
            throw new IllegalArgumentException(
                key.toString() + " represents an internal RR entry and cannot be modified");

        return super.put(key, value);
    }

    public Object remove(Object key)
    {
        // A reserved key is rejected even when absent; for example, removing "ab.proxy.sp.name"
        // from an empty map throws.
        if (!isClientModifiableSetting(key.toString()))
            throw new IllegalArgumentException(
                key.toString() + " represents an internal RR entry and cannot be modified");

        return super.remove(key);
    }
}
