/*
 * Keeps the mappings of one federated server current over messaging: a queue to the mapping
 * service provider answers full load requests, and a topic subscription delivers single updates
 * and removals that onMessage applies to the shared map of maps. For the local server both
 * channels are set up in the constructor and a missing provider is an error. For any other server
 * the constructor starts a thread running run, which retries channel setup after a pause until it
 * succeeds and then refreshes every map type from this server. mIsInitialized tells the owner
 * whether that setup has finished.
 */
package com.nortaro.core.reqres.mapmanager;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.QueueChannel;
import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.channel.QueueRoutingIndicator;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.filter.FilterException;
import com.nortaro.core.reqres.filter.IDFilter;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.ReservedPropertyNames;
import com.nortaro.core.reqres.servicelocator.CacheSPLocator;
import com.nortaro.core.reqres.servicelocator.InstanceTuple;
import com.nortaro.core.reqres.servicelocator.RemoteInstanceTuple;
import com.nortaro.core.reqres.servicemap.ConfigurationException;
import com.nortaro.core.reqres.servicemap.ConfigurationRTException;
import com.nortaro.core.reqres.servicemap.UpdatableMap;
import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

class RemoteCacheLoader implements CacheLoader, MessageListener, Runnable
{
    protected static final String LOG_NAME = RemoteCacheLoader.class.getName();

    public FederatedServer getServer()
    {
        return mServer;
    }

    /**
     * Log prefix: the server text plus " - ", preceded by "Local:" for the local server.
     */
    protected String mLogID;
    /**
     * Subscription to the MappingDownload topic of mServer; created once and kept across retries,
     * reset to null only if creation fails.
     */
    protected TopicChannel mUpdateChannel;
    /**
     * Request queue to the chosen mapping SP instance; null until one is found, and loadCache
     * returns null while it is.
     */
    protected QueueChannel mLoadChannel;
    /**
     * Unique per loader: sent as RequestID with each load request and used in the IDFilter built
     * for the reply.
     */
    protected ABID mID;
    /**
     * Property name to type declarations sent with every load request, matching the three
     * properties set in send.
     */
    protected HashMap mProptypeMap;
    protected InstanceTuple mMappingSP;
    /**
     * Timeout handed to every load request's QueueMessageAttrs.
     */
    protected static final long TIMEOUT = 10000L;
    protected FederatedServer mServer;
    /**
     * Map type to UpdatableMap, shared with the owner; changed by onMessage and updateCache.
     */
    protected Map mMapOfMaps;

    public RemoteCacheLoader(Map mapOfMaps) throws ConfigurationException
    {
        // Uses FederatedServer.LOCAL_SERVER; MapCacheManager builds its single remote loader
        // through this constructor.
        this(FederatedServer.LOCAL_SERVER, mapOfMaps);
    }

    public RemoteCacheLoader(FederatedServer pServer, Map mapOfMaps) throws ConfigurationException
    {
        mServer = pServer;
        mMapOfMaps = mapOfMaps;
        mLogID = (mServer.isLocalServer() ? "Local:" : "") + mServer.toString() + " - ";

        Logger.fine(LOG_NAME, "RemoteCacheLoader", mLogID + "Initializing RemoteCacheLoader");
        mID = ABID.getOneUniqueID();
        mProptypeMap = new HashMap();
        mProptypeMap.put("RequestID", ReservedPropertyNames.getPropertyType("RequestID"));
        mProptypeMap.put("maptype", "string");
        mProptypeMap.put("allServers", "boolean");

        try
        {
            if (mServer.isLocalServer())
            {
                // Local setup runs on the caller's thread; false means no non-remote mapping SP
                // tuple was found, and the throw below is caught, logged and wrapped again.
                mIsInitialized = initChannels();
                if (!mIsInitialized)
                {
                    throw new ConfigurationException("Mapper service provider is not running");
                }

                Logger.fine(LOG_NAME, "RemoteCacheLoader", mLogID + "Succesfully initialized RemoteCacheLoader");
            }
            else
            {
                // Returns at once with mIsInitialized false; run keeps trying in the background.
                start();
            }
        }
        catch (ConfigurationException ce)
        {
            Logger.log(mServer.isLocalServer() ? Level.SEVERE : Level.WARNING, LOG_NAME, "RemoteCacheLoader", mLogID + "Error initializing RemoteCacheLoader", ce);
            throw new ConfigurationException("Error initializing RemoteCacheLoader", ce);
        }
    }

    /**
     * Used to initialize the communication channels, returns false if the mapping service provider is not running.
     */
    private boolean initChannels() throws ConfigurationException
    {
        // Subscribe to be notified about mapping updates
        try
        {
            Logger.fine(LOG_NAME, "initChannels", mLogID + "Initializing update channel");
            // The null check keeps retries from subscribing this listener a second time once the
            // topic channel exists.
            if (mUpdateChannel == null)
            {
                mUpdateChannel = new TopicChannel(new TopicRoutingIndicator("MappingDownload", mServer));
                mUpdateChannel.addListener(this);
            }
        }
        catch (Throwable th)
        {
            // Cleared so the next attempt builds the channel again.
            mUpdateChannel = null;
            Logger.log(mServer.isLocalServer() ? Level.SEVERE : Level.INFO, LOG_NAME, "initChannels", mLogID + "Could not find or create mapping channel", th);
            throw new ConfigurationException("Could not find or create mapping channel", th);
        }

        // Only the request channel decides the result; the update channel is already in place when
        // this returns false.
        return createRequestChannel();
    }

    private boolean createRequestChannel() throws ConfigurationException
    {
        // Get the client side equivalent of the mapping service provider
        try
        {
            Logger.finer(LOG_NAME, "createRequestChannel", mLogID + "Setting up the mapping SP request queue");
            // Takes the first matching tuple: for the local server any tuple that is not a
            // RemoteInstanceTuple, otherwise a RemoteInstanceTuple whose server equals mServer.
            Collection instances = CacheSPLocator.instance().findSPInstances("MappingSP", "CacheLoader");
            InstanceTuple instance;

            boolean useInstance;
            for (Iterator it = instances.iterator(); it.hasNext();)
            {
                instance = (InstanceTuple) it.next();
                Logger.finer(LOG_NAME, "createRequestChannel", mLogID + "Checking mapping SP tuple: " + instance.toString());
                useInstance = false;
                if (mServer.isLocalServer())
                {
                    useInstance = !(instance instanceof RemoteInstanceTuple);
                }
                else
                {
                    useInstance = (instance instanceof RemoteInstanceTuple) && ((RemoteInstanceTuple) instance).getServer().equals(mServer);
                }

                if (useInstance)
                {
                    Logger.finer(LOG_NAME, "createRequestChannel", mLogID + "Found the correct mapping SP tuple");
                    mMappingSP = instance;
                    mLoadChannel = new QueueChannel((QueueRoutingIndicator) instance.getRoutingIndicator());
                    return true;
                }
            }
        }
        catch (Throwable th)
        {
            // Both fields are cleared so loadCache sees an unready loader; a
            // ConfigurationException is rethrown unwrapped, any other Throwable wrapped.
            mMappingSP = null;
            mLoadChannel = null;
            Logger.severe(LOG_NAME, "createRequestChannel", mLogID + "Could not set up to contact mapping service provider", th);
            throw (th instanceof ConfigurationException) ? (ConfigurationException) th : new ConfigurationException("Could not set up to contact mapping service provider", th);
        }

        Logger.fine(LOG_NAME, "createRequestChannel", mLogID + "Mapping service provider not running");
        // No match leaves mMappingSP and mLoadChannel as they were.
        return false;
    }

    /**
     * True once channels exist and, on the retry path, every map has been refreshed; start resets
     * it and the init thread sets it.
     */
    protected boolean mIsInitialized = false;

    public boolean IsInitialized()
    {
        return mIsInitialized;
    }

    protected Thread mInitThread = null;

    /**
     * Default pause between retries, 180000 ms, shared by all loaders.
     */
    protected static long sInitInterval = 180000;
    protected long mShorterInterval;
    /**
     * Count of pauses still to use mShorterInterval instead of sInitInterval; each shorter pause
     * takes one off.
     */
    protected int mNumShorterTries = 0;

    public void start(long pShorterInterval, int pNumShorterTries)
    {
        // Set before the thread starts so its first pause already sees them.
        mShorterInterval = pShorterInterval;
        mNumShorterTries = pNumShorterTries;
        start();
    }

    public void start()
    {
        // Each call starts a new thread that runs until setup succeeds.
        mIsInitialized = false;
        mInitThread = new Thread(this);
        mInitThread.start();
    }

    public void run()
    {
        // Check to see if the mapping channels become available
        while (!mIsInitialized)
        {
            try
            {
                // Subscribe to be notified about mapping updates
                if (initChannels())
                {
                    Logger.info(LOG_NAME, "run", mLogID + "Initialized channels for previously unavailable server");
                    Iterator itr = mMapOfMaps.keySet().iterator();
                    while (itr.hasNext())
                    {
                        // Refreshes each map type in the map of maps with this server's mappings
                        // only (allServers false).
                        updateCache((String) itr.next());
                    }
                    // Set only after every map was refreshed; if an update throws, the flag stays
                    // false and the next pass retries while the existing update channel is kept.
                    mIsInitialized = true;
                    Logger.info(LOG_NAME, "run", mLogID + "Initialized maps for previously unavailable server");
                }
                else
                {
                    Logger.warning(LOG_NAME, "run", mLogID + "Unable to initialize server, Mapping service provider is not running");
                }
            }
            catch (Throwable th)
            {
                Logger.warning(LOG_NAME, "run", mLogID + "Unable to initialize server", th);
            }

            if (!mIsInitialized)
            {
                // wait needs this monitor and releases it while pausing, so onMessage, also
                // synchronized on this, can run during the pause.
                synchronized (this)
                {
                    try
                    {
                        // With mShorterInterval 5000 and mNumShorterTries 6, passes one to six
                        // wait 5000 ms and later passes 180000 ms.
                        long interval = sInitInterval;
                        if (mNumShorterTries > 0)
                        {
                            interval = mShorterInterval;
                            mNumShorterTries--;
                        }

                        long start = System.currentTimeMillis();
                        long now = start;
                        // Waits again for the time left when wait returns early, so a notify or
                        // spurious wakeup does not shorten the pause; after 2000 of 5000 ms it
                        // waits 3000 more.
                        while (now - start < interval)
                        {
                            try
                            {
                                wait(interval + start - now);
                            }
                            catch (Throwable th)
                            {
                            }

                            now = System.currentTimeMillis();
                        }
                    }
                    catch (Throwable th)
                    {
                    }
                }
            }
        }
    }

    /**
     * Applies a mapping update or removal received on the update channel.
     */
    public synchronized void onMessage(Message message)
    {
        try
        {
            // The maptype, optype and mapkey string properties select the map, choose removal or
            // update, and name the entry.
            String maptype = message.getStringProperty("maptype");
            String optype = message.getStringProperty("optype"); //update or remove
            String key = message.getStringProperty("mapkey");

            Logger.finer(LOG_NAME, "onMessage", mLogID + "Message rcvd: map type = " + maptype + ", op type = " + optype + ", key = " + key);
            ObjectMessage msg = (ObjectMessage) message;
            Object msgObj = msg.getObject();
            // A byte[] or null body is used as is; any other body is cast to String and turned
            // into bytes with the platform default charset.
            byte[] xml = (msgObj == null || msgObj instanceof byte[]) ? (byte[]) msgObj : ((String) msgObj).getBytes();
            UpdatableMap updatable = (UpdatableMap) mMapOfMaps.get(maptype);
            // Only "remove" removes; any other optype updates the key with the body.
            if (optype.equals("remove"))
            {
                updatable.remove(key);
            }
            else
            {
                updatable.update(key, xml);
            }
        }
        catch (Throwable th)
        {
            // Any failure, such as an unknown map type, a missing optype or a non-String body, is
            // logged and the message dropped.
            Logger.severe(LOG_NAME, "onMessage", mLogID + "Problem reading map cache update", th);
        }
    }

    /**
     * Used to perform an initial load of the entire cache.
     * Returns a Map of maps with the federated server as the key.
     */
    public Map loadCache(String maptype) throws ConfigurationException
    {
        // Returns null instead of sending when mLoadChannel is null.
        return loadCache(maptype, /*all servers*/true);
    }

    /**
     * Requests the mappings of a map type from the mapping service provider.
     * With all servers the results are keyed by the federated server and then by name,
     * otherwise by name. Returns null if the loader is not initialized.
     */
    protected Map loadCache(String maptype, boolean allServers) throws ConfigurationException
    {
        if (mLoadChannel != null)
        {
            Logger.finer(LOG_NAME, "loadCache", mLogID + "Loading cache for maptype = " + maptype + ", all servers = " + allServers);
            return send(maptype, allServers);
        }

        Logger.finer(LOG_NAME, "loadCache", mLogID + "Loader not initialized, unable to load cache for maptype = " + maptype);
        return null;
    }

    public void updateCache(String maptype) throws ConfigurationException
    {
        // Types absent from the map of maps are skipped without a request.
        UpdatableMap map = (UpdatableMap) mMapOfMaps.get(maptype);
        if (map == null)
        {
            return;
        }

        // Asks for this server only, so the result maps names to mappings; null (no load channel)
        // leaves the map unchanged.
        Map mappings = loadCache(maptype, /*all servers*/false);
        if (mappings != null)
        {
            map.update(mappings);
        }
    }

    private HashMap send(String maptype, boolean allServers) throws ConfigurationException
    {
        Logger.finer(LOG_NAME, "send", mLogID + "Sending a load request, maptype = " + maptype + ", all servers = " + allServers);
        MessagePropertiesImpl loadProps = new MessagePropertiesImpl();
        // The IDFilter built below on RequestID uses the same mID.
        loadProps.setProperty("RequestID", mID.toString());
        loadProps.setProperty("maptype", maptype);
        // Sent as text; mProptypeMap declares allServers as boolean.
        loadProps.setProperty("allServers", (allServers) ? "true" : "false");
        QueueMessageAttrs loadAttrs = null;
        try
        {
            loadAttrs = new QueueMessageAttrs(TIMEOUT, loadProps, mProptypeMap, new IDFilter("RequestID", mID));
        }
        catch (FilterException fe)
        {
            Logger.severe(LOG_NAME, "send", mLogID + "Cache corrupted, maptype = " + maptype, fe);
            // Thrown unchecked, so it does not appear in the ConfigurationException signatures of
            // the callers.
            throw new ConfigurationRTException("Cache corrupted, maptype = " + maptype, fe);
        }

        HashMap updates = null;
        try
        {
            // Sends a null body and casts the reply to HashMap: keyed by FederatedServer then name
            // when allServers is true, by name otherwise.
            updates = (HashMap) mLoadChannel.send(null, loadAttrs);

            Logger.finer(LOG_NAME, "send", mLogID + "Updates received, maptype = " + maptype);
            // The per-entry dump runs only when FINEST logging is on for this class.
            if (Logger.wouldBeLogged(Level.FINEST, LOG_NAME))
            {
                Iterator itr = updates.entrySet().iterator();
                while (itr.hasNext())
                {
                    Map.Entry entry = (Map.Entry) itr.next();
                    if (allServers)
                    {
                        FederatedServer server = (FederatedServer) entry.getKey();
                        Map maps = (Map) entry.getValue();
                        Iterator sitr = maps.entrySet().iterator();
                        while (sitr.hasNext())
                        {
                            Map.Entry sEntry = (Map.Entry) sitr.next();
                            Logger.finest(LOG_NAME, "send", mLogID + "Server = " + server + ", Maptype = " + maptype + ", Name = " + sEntry.getKey() + "\n" + sEntry.getValue());
                        }
                    }
                    else
                    {
                        Logger.finest(LOG_NAME, "send", mLogID + "Maptype = " + maptype + ", Name = " + entry.getKey() + "\n" + entry.getValue());
                    }
                }
            }
        }
        catch (CommunicationException ce)
        {
            Logger.severe(LOG_NAME, "send", mLogID + "Could not get update for map " + maptype, ce);
            // Communication failures reach callers as ConfigurationException.
            throw new ConfigurationException("Could not get update for map " + maptype, ce);
        }

        return updates;
    }

    public UpdatableMap getMap(String maptype) throws ConfigurationException
    {
        // Plain lookup in the shared map of maps.
        return (UpdatableMap) mMapOfMaps.get(maptype);
    }
}
