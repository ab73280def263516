/*
 * Holds one shared map from action names to Checksummer objects, created lazily by the
 * synchronized getInstance; register, get and unregister then act on that map without locking.
 */
package com.nortaro.core.security;

import com.nortaro.core.security.fac.Checksummer;

import java.util.HashMap;

public final class ChecksumRegistrar
{
    public static synchronized ChecksumRegistrar getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ChecksumRegistrar();
        }

        return sInstance;
    }

    private ChecksumRegistrar()
    {
    }

    public void register(String actionName, Checksummer cs)
    {
        // Registering a name again replaces the earlier Checksummer.
        mMap.put(actionName, cs);
    }

    public Checksummer get(String actionName)
    {
        // Returns null when no Checksummer is registered under the name.
        return(Checksummer)mMap.get(actionName);
    }

    public void unregister(String actionName)
    {
        mMap.remove(actionName);
    }

    private HashMap mMap = new HashMap();

    private static ChecksumRegistrar sInstance;
}
