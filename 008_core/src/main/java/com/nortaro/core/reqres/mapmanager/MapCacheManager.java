/*
 * Singleton map manager that picks its cache loader from the two-tier setting and, at
 * construction, loads every type returned by getMappingTypes. On a client, loading asks the loader
 * for the mappings of all federated servers, registers each server through addServer and pushes
 * its mappings into that server's updatable map; on a server it only records the type as loaded.
 * On the server side addServer also starts a RemoteCacheLoader for each new non-local server and
 * keeps it in mFederatedCacheLoaders, and removeServer drops it again.
 */
package com.nortaro.core.reqres.mapmanager;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.MapManager;
import com.nortaro.core.reqres.servicemap.UpdatableMap;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.reqres.util.internal.ReqResProps;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages cached mappings, using a local cache loader in a two-tier configuration
 * and remote cache loaders otherwise.
 * This class will run as a singleton.
 */
public final class MapCacheManager extends MapManager
{
    protected static final String LOG_NAME = MapCacheManager.class.getName();

    /**
     * Goes through instance(), so if nothing exists yet a client-side manager is built; the cast
     * assumes the shared instance is a MapCacheManager.
     */
    public static MapCacheManager cacheInstance() throws ConfigurationException
    {
        return (MapCacheManager) instance();
    }

    public static MapManager instance() throws ConfigurationException
    {
        return instance(/*isServer*/false);
    }

    /**
     * Only the first successful call decides pIsServer; later calls get the existing instance
     * whatever they pass. If the constructor throws, sInstance stays null and the next call tries
     * again.
     */
    public static MapManager instance(boolean pIsServer) throws ConfigurationException
    {
        if (sInstance == null)
        {
            // First time through acquire lock
            synchronized (MapCacheManager.class)
            {
                // Subsequent times through wait till first one is finished
                // This avoids creating multiple instances of this manager
                if (sInstance == null)
                {
                    try
                    {
                        sInstance = new MapCacheManager(pIsServer);
                    }
                    catch (ConfigurationException ex)
                    {
                        Logger.severe(LOG_NAME, "instance", "Error creating MapCacheManager", ex);
                        throw ex;
                    }
                }
            }
        }

        return sInstance;
    }

    /**
     * A LocalCacheLoader in two-tier mode, otherwise a RemoteCacheLoader built over the direct map
     * of maps; it serves client loading and getMap.
     */
    protected CacheLoader mCacheLoader;
    /**
     * Remote loaders keyed by FederatedServer, filled only on the server side and never for the
     * local server.
     */
    protected HashMap mFederatedCacheLoaders = new HashMap();
    protected boolean mLocalOnly;
    protected boolean mIsServer;

    /**
     * The role and loader are set before the loading loop because loadCache reads both; field
     * initializers such as mMapTypeLoaded have already run by then.
     */
    protected MapCacheManager(boolean pIsServer) throws ConfigurationException
    {
        try
        {
            Logger.fine(LOG_NAME, "MapCacheManager", "Initializing the Map Cache Manager");
            mIsServer = pIsServer;
            mLocalOnly = ReqResProps.instance().is2Tier();
            if (mLocalOnly)
            {
                Logger.config(LOG_NAME, "MapCacheManager", "Initializing the local cache loader");
                mCacheLoader = new LocalCacheLoader(getDirectMapOfMaps());
            }
            else
            {
                Logger.config(LOG_NAME, "MapCacheManager", "Initializing the remote cache loaders");
                // A ConfigurationException from this loader's setup fails the whole manager and
                // passes out through instance().
                mCacheLoader = new RemoteCacheLoader(getDirectMapOfMaps());
            }

            Iterator itr = getMappingTypes().iterator();
            while (itr.hasNext())
            {
                loadCache((String) itr.next());
            }
        }
        catch (ConfigurationException ex)
        {
            // Passed on as is so it is not wrapped twice; any other Throwable below is wrapped
            // into a ConfigurationException.
            throw ex;
        }
        catch (Throwable th)
        {
            throw new ConfigurationException("Error creating MapCacheManager", th);
        }

        Logger.fine(LOG_NAME, "MapCacheManager", "Succesfully initialized the Map Cache Manager");
    }

    protected HashMap mMapTypeLoaded = new HashMap();

    public void loadCache(String maptype) throws ConfigurationException
    {
        // A second call for the same type does nothing, even if the first found no servers.
        if (mMapTypeLoaded.containsKey(maptype))
        {
            return;
        }

        if (!mIsServer)
        {
            Logger.fine(LOG_NAME, "loadCache", "Loading " + maptype + " cache on client");
            // The result maps each FederatedServer to its name-to-mapping map; the local loader
            // returns an empty map, so nothing is added. For example {S1: {a, b}, S2: {c}}
            // registers S1 and S2 and updates S1's map with a and b.
            Map smaps = mCacheLoader.loadCache(maptype);
            Iterator itr = smaps.entrySet().iterator();
            while (itr.hasNext())
            {
                Map.Entry entry = (Map.Entry) itr.next();
                FederatedServer server = (FederatedServer) entry.getKey();
                Logger.finer(LOG_NAME, "loadCache", "Loading " + maptype + " cache from " + server);
                Map mappings = (Map) entry.getValue();
                addServer(server);
                UpdatableMap map = (UpdatableMap) getMapOfMaps(server).get(maptype);
                map.update(mappings);
            }
            Logger.fine(LOG_NAME, "loadCache", "Finished loading " + maptype + " cache on client");
        }

        // Recorded on the server side too, where no mappings are fetched here.
        mMapTypeLoaded.put(maptype, new Boolean(true));
    }

    /**
     * Used to add a server to the mapping manager.
     * On the server side a remote cache loader is also started for each non-local server.
     */
    @Override
    public boolean addServer(FederatedServer server) throws ConfigurationException
    {
        // A false from the base class is passed on and no remote loader is created.
        if (!super.addServer(server))
        {
            return false;
        }

        if (!mIsServer)
        {
            return true;
        }

        if (!server.isLocalServer() && !mFederatedCacheLoaders.containsKey(server))
        {
            Logger.finer(LOG_NAME, "addServer", "Initializing the remote cache loader for " + server);
            // For a non-local server the constructor starts the loader's background init thread
            // and returns without waiting for it.
            RemoteCacheLoader loader = new RemoteCacheLoader(server, getMapOfMaps(server));
            mFederatedCacheLoaders.put(server, loader);

            if (!loader.IsInitialized())
            {
                // The constructor has already started the loader's init thread; it only gets the
                // shorter retries here.
                synchronized (loader)
                {
                    // The loader's run loop reads these under the same lock: six pauses of 5000
                    // ms, then its default sInitInterval of 180000 ms between tries.
                    loader.mShorterInterval = 5000;
                    loader.mNumShorterTries = 6;
                }
            }

            return true;
        }

        return true;
    }

    @Override
    public boolean removeServer(FederatedServer server) throws ConfigurationException
    {
        if (mIsServer)
        {
            // The base removal is skipped here, so such a server stays registered and false is
            // returned.
            if (server.isLocalServer() || !mFederatedCacheLoaders.containsKey(server))
            {
                return false;
            }

            Logger.finer(LOG_NAME, "addServer", "Removing the remote cache loader for " + server);
            mFederatedCacheLoaders.remove(server);
        }

        return super.removeServer(server);
    }

    /**
     * Served by mCacheLoader, whose map of maps came from getDirectMapOfMaps at construction.
     */
    public UpdatableMap getMap(String maptype) throws ConfigurationException
    {
        return mCacheLoader.getMap(maptype);
    }
}
