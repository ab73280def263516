/*
 * Keeps, per federated server, a set of typed mapping maps keyed by map type name, and resolves
 * lookups against one server, the local server, or all of them. The local server's set is created
 * at construction; remote servers are added and removed through addServer and removeServer, all
 * sharing the mHostMaps table. getBestMapping prefers the local result, then a non-RR11 server,
 * then an RR11 server.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.mapping.Mapping;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MapManager
{
    protected static final String LOG_NAME = MapManager.class.getName();
    

    protected static MapManager sInstance;


    public static MapManager instance() throws ConfigurationException
    {
        return sInstance;
    }



    protected MapManager() throws ConfigurationException
    {
        Logger.fine(LOG_NAME, "MapManager", "Initializing the Map Manager");
        
        mHostMaps = new HashMap();
        // The local server's maps exist from construction on, so the direct lookups below find an
        // entry for LOCAL_SERVER.
        mHostMaps.put(FederatedServer.LOCAL_SERVER, initMapOfMaps(false));
    }


    /**
     * Builds one map per mapping type, keyed by type name; an RR11 server gets four, with no
     * ejb-provider map, while any other server gets five.
     */
    private HashMap initMapOfMaps(boolean rr11server) throws ConfigurationException
    {
        HashMap mapOfMaps = new HashMap();
        mapOfMaps.put("service-provider", new ServiceMap());
        if (!rr11server)
            mapOfMaps.put("ejb-provider", new EJBServiceMap());
        mapOfMaps.put("sender", new SenderMap());
        mapOfMaps.put("instance-map", new InstanceMapMap());
        mapOfMaps.put("logical-topic", new LogicalTopicMap());
        
        return mapOfMaps;
    }


    protected HashMap mHostMaps;
	
	
	public boolean addServer(FederatedServer server) throws ConfigurationException
	{
		// The local server is never added here, and a server already present is left alone so its
		// loaded maps are not replaced by empty ones.
		if (!server.isLocalServer() && !mHostMaps.containsKey(server))
        {
            Logger.finer(LOG_NAME, "addServer", "Adding the map of mappings for " + server);
            mHostMaps.put(server, initMapOfMaps(server.isRR11Server()));
            return true;
        }
        else
            return false;
	}
	
	
	public boolean removeServer(FederatedServer server) throws ConfigurationException
	{
		if (!server.isLocalServer() && mHostMaps.containsKey(server))
        {
            Logger.finer(LOG_NAME, "removeServer", "Removing the map of mappings for " + server);
            mHostMaps.remove(server);
            return true;
        }
        else
            return false;
	}



    public String getDirectServerName()
    {
        String host = ReqResProps.instance().getProviderHost();
        // Falls back to the literal "localHost" when no provider host is configured.
        return (host != null) ? host : "localHost";
    }



    public HashMap getMapOfMaps(FederatedServer server)
    {
        return (HashMap)mHostMaps.get(server);
    }
    
    public HashMap getDirectMapOfMaps()
    {
        return getMapOfMaps(FederatedServer.LOCAL_SERVER);
    }
    
    public Set getMappingTypes()
    {
        // The types come from the local server's set, which includes ejb-provider even when some
        // remote server lacks it.
        return getDirectMapOfMaps().keySet();
    }
    
    public UpdatableMap getMap(FederatedServer server, String maptype)
    {
        HashMap mappings = getMapOfMaps(server);
        // An unknown server or map type gives null rather than an exception.
        return (mappings != null) ? (UpdatableMap)mappings.get(maptype) : null;
    }
    
    public UpdatableMap getDirectMap(String maptype)
    {
        return getMap(FederatedServer.LOCAL_SERVER, maptype);
    }
    
    public HashMap getAllMaps(String maptype)
    {
        // Capacity is twice the server count; servers lacking this map type, such as RR11 servers
        // for ejb-provider, are skipped.
        HashMap ret = new HashMap(mHostMaps.size() * 2);
        Iterator itr = mHostMaps.keySet().iterator();
        
        while (itr.hasNext())
        {
            FederatedServer nextServer = (FederatedServer)itr.next();
            UpdatableMap map = getMap(nextServer, maptype);
            if (map != null)
                ret.put(nextServer, map);
        }
        
        return ret;
    }


    
    public Mapping getMapping(FederatedServer server, String maptype, String mapkey) throws ConfigurationException
    {
        // Any Throwable from the lookup, including runtime errors inside the mapper, is wrapped as
        // ConfigurationException naming the type, key and server.
        try
        {
            UpdatableMap map = getMap(server, maptype);
            if (map == null)
                return null;
            
            return map.getMapper().getMapping(mapkey);
        } 
        catch (Throwable th)
        { throw new ConfigurationException("Error getting the " + maptype + " mapping: " + mapkey + ", for server " + server, th); }
    }
    
    public Mapping getDirectMapping(String maptype, String mapkey) throws ConfigurationException
    {
        return getMapping(FederatedServer.LOCAL_SERVER, maptype, mapkey);
    }
    
    public Mapping getBestMapping(String maptype, String mapkey) throws ConfigurationException
    {
        ConfigurationException cex = null;
        
        // A local failure is kept rather than thrown, so remote servers are still tried; it
        // becomes the cause only if nothing is found.
        try {
            Mapping mapping = getDirectMapping(maptype, mapkey);
            if (mapping != null)
                return mapping;
        } catch (ConfigurationException ex) { cex = ex; }
        
        Mapping mapping11 = null;
        Iterator itr = mHostMaps.keySet().iterator();
        
        // The local server is also in mHostMaps and is queried again; HashMap order is
        // unspecified, so among several RR11 matches the one kept depends on it. Example: local
        // returns null, RR11 server A and non-RR11 server B both match, so B is returned.
        while (itr.hasNext())
        {
            FederatedServer nextServer = (FederatedServer)itr.next();
            
            try {
                Mapping mapping = getMapping(nextServer, maptype, mapkey);
                if (mapping != null)
                {
                    if (nextServer.isRR11Server())
                        mapping11 = (mapping11 != null) ? mapping11 : mapping;
                    else
                        return mapping;
                }
            } catch (ConfigurationException ex) {}
        }
        
        if (mapping11 != null)
            return mapping11;
      
        if (cex == null)
            throw new ConfigurationException("Could not find any mappings for " + maptype + " mapping: " + mapkey);
        else
            throw new ConfigurationException("Error getting the best " + maptype + " mapping: " + mapkey, cex);
    }
    
    public HashMap getAllMappings(String maptype, String mapkey) throws ConfigurationException
    {
        HashMap ret = new HashMap(mHostMaps.size() * 2);
        Iterator itr = mHostMaps.keySet().iterator();
        
        while (itr.hasNext())
        {
            FederatedServer nextServer = (FederatedServer)itr.next();
            
            // Servers that fail or have no mapping are left out rather than failing the whole
            // call, so the result can be empty.
            try {
                Mapping mapping = getMapping(nextServer, maptype, mapkey);
                if (mapping != null)
                    ret.put(nextServer, mapping);
            } catch (ConfigurationException ex) {}
        }
        
        return ret;
    }
}
