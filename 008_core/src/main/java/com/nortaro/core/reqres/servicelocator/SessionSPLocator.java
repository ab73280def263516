package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.abid.ABID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 *  The SessionSPLocator is the singleton repository of the service providers
 *  dedicated to each session.
 */
public final class SessionSPLocator
{
    /** key is a ABID from the SessionID, value is a Vector of the InstanceTuples for that session,
     *  at most one per spn and scgn
     */
    private HashMap mMap = new HashMap();
    
    private static SessionSPLocator sInstance = new SessionSPLocator();
    
    private SessionSPLocator()
    {
    }
    
    public static SessionSPLocator instance()
    {
        return sInstance;
    }
    
    /**
     *  Get the instance for the given session for the given spn and group.
     *  @return null if not available
     */
    public synchronized InstanceTuple get(ABID sessionID, String spn, String scgn)
    {
        if (sessionID == null)
            return null;
        Vector providers = (Vector)mMap.get(sessionID);
        if (providers == null)
            return null;
        Iterator it = providers.iterator();
        while (it.hasNext())
        {
            InstanceTuple tuple = (InstanceTuple)it.next();
            if (spn.equals(tuple.getSPN()) &&
                scgn.equals(tuple.getSCGN()))
                return tuple;
        }
        return null;
    }
    
    /**
     *  Put the instance tuple into the session's list. If there was already an
     *  instance there, overwrite it.
     */
    public synchronized void put(ABID sessionID, InstanceTuple tuple)
    {
        Vector providers = (Vector)mMap.get(sessionID);
        if (providers == null)
            providers = new Vector();
        else
        {
            //Replace any old one
            InstanceTuple match = null;
            Iterator it = providers.iterator();
            while (it.hasNext())
            {
                InstanceTuple oldTuple = (InstanceTuple)it.next();
                if (oldTuple.getSPN().equals(tuple.getSPN()) &&
                    oldTuple.getSCGN().equals(tuple.getSCGN()))
                {
                    it.remove();
                    break;
                }
            }
        }
        providers.add(tuple);
        mMap.put(sessionID, providers);
    }
}
