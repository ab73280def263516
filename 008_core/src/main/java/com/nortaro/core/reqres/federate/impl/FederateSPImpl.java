package com.nortaro.core.reqres.federate.impl;

import com.nortaro.core.mapping.MappingServiceProvider;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.reqres.channel.TopicChannel;
import com.nortaro.core.reqres.channel.TopicMessageAttrs;
import com.nortaro.core.reqres.channel.TopicRoutingIndicator;
import com.nortaro.core.reqres.federate.FederateSP;
import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.federate.FederationException;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.servicelocator.UniversalSPLocator;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Implements the FederateSP.
 * It is responsible for managing updates to the list of federated servers.
 * All changes get propagated to every server in the set of federated servers
 */
public class FederateSPImpl
    implements FederateSP,MessageListener
{

    /**
     * The logger name
     */
    protected static final String LOG_NAME = FederateSPImpl.class.getName();

    /**
     * The singleton instance
     */
    protected static FederateSPImpl sInstance = null;

    /**
     * Returns this class's singleton instance
     * @return This FederateSPImpl instance, or null if start has not been called
     */
    public static FederateSPImpl instance()
    {
        return sInstance;
    }

    /**
     * This class is to be a singleton - there is only one instance per JVM
     * Construct the instance.
     * @throws FederationException if there was an error creating the topic to publish updates to
     */
    public FederateSPImpl()
        throws FederationException
    {
        try {
            mUpdateChannel = new TopicChannel(   
                                new TopicRoutingIndicator( FEDERATE_UPDATE_TOPIC ));
        }
        catch (Throwable th) {
            Logger.severe( LOG_NAME, 
                           "FederateSPImpl",
                           "Could not find or create federation locator topic",
                           th);
            throw new FederationException("Could not find or create federation locator topic", th);
        }
    }


    /**
     * This flag is set by the start and stop methods
     * The goal is to prevent multiple simultaneous calls
     * but allow multiple calls to start if there are
     * intervening calls to stop
     */
    protected static boolean   sStarted = false;
    protected static boolean   sStopped = false;

    /**
     * Start listening for updates to the list of federated servers
     * @throws FederationException if there is a problem setting up the federated locators
     */
    public void start()
        throws FederationException
    {
        boolean   restarted;
        try {
            synchronized(FederateSPImpl.class) {
                if (sStarted) {
                    return;
                }
                sStarted = true;
                restarted = sStopped;
                sStopped = false;
            }
            Logger.info( LOG_NAME, "start", "Starting the federation service provider" );


            //
            // Get the configured set of federated servers
            //
            Set   initialServers = (restarted) 
                                ? FederatedServers.reinitialize().getServers()
                                : FederatedServers.instance().getServers();

            //
            // Create the add locator threads
            //
            Iterator itr = initialServers.iterator();
            while (itr.hasNext()) {

                //
                //get the server
                //
                FederatedServer   server = (FederatedServer)itr.next();

                //
                // Skip local server
                //
                if (server.isLocalServer()) {
                    continue;
                }

                addServerImpl(server, false); // start listening and add
            }
        }
        catch (Throwable th) {
            synchronized(FederateSPImpl.class) {
                sStarted = false;
            }
            Logger.severe( LOG_NAME, 
                           "start",
                           "Error initializing federated servers",
                           th);
            throw new FederationException("Error initializing federated servers", th);
        }

        sInstance = this;
    }

    /**
     * Stops the federation service provider if it was started
     * @throws FederationException if there is a problem shutting down the federated listeners
     */
    public void  stop()
        throws FederationException
    {
        try {
            synchronized(FederateSPImpl.class) {
                if (sStopped) {
                    return;
                }
                sStopped = true;
                sStarted = false;
            }

            Logger.info( LOG_NAME, "stop", "Stopping the federation service provider" );

            for (Iterator itr = new ArrayList(mRemoteThreadMap.values()).iterator(); itr.hasNext();) {
                ((RemoteFederateTopicThread)itr.next()).shutdown();
            }
            for (Iterator itr = new ArrayList(mRemoteChannelMap.values()).iterator(); itr.hasNext();) {
                 ((TopicChannel)itr.next()).releaseListener(this);
            }
        }
        catch (Throwable th) {
            Logger.severe( LOG_NAME, 
                           "start",
                           "Error stopping federated servers",
                           th);
            throw new FederationException("Error stopping federated servers", th);
        }

    }

    /**
     * Adds the specified server to the list of federated servers
     * All methods used to update the federated server list
     * eventually call this method or removeServerImpl
     * <P>
     * If the server is R&R 1.1 based, no thread is started to listen
     * to the remote server's federation updates topic
     * @param   server      The server to add to the list of federated servers
     * @param   fromClient  indicates from whether this is being added from a client connecting to the server
     */
    protected void  addServerImpl( FederatedServer  server,
                                   boolean          fromClient )
        throws FederationException
    {
        try {
            Logger.config( LOG_NAME, "addServerImpl", "Adding server " + server.toString() );

            //
            // Add the various instances necessary to support requests going to this remote server
            //
            UniversalSPLocator.universalInstance().addRemoteSPLocator(server);
            MappingServiceProvider.instance().addServer(server);

            //
            // If this is an R&R 1.1 server then no listener is set up for
            // the remote server's federation updates
            //
            if (!server.isRR11Server()) {
                //
                //create and start a thread to listen to the remote server's
                //federation updates topic
                //
                RemoteFederateTopicThread thread = new RemoteFederateTopicThread(server, fromClient);
                thread.start();
            }
        }
        catch (Throwable th) {
            String msg = "Error adding server " + server.toString() +
                         " to the federation of servers";
            Logger.severe( LOG_NAME, "addServerImpl", msg, th);
            throw new FederationException(msg, th);
        }
}

    /**
     * Adds the server to the list of federated servers, if required.
     * This updates the servers table file,
     * and publishes a federation update to all federation updates listeners
     * @param server The server to add to this server's federated server list
     * @return true if the server was added
     */
    public boolean addServer(FederatedServer server)
        throws FederationException
    {
        Logger.fine( LOG_NAME, "addServer", "addServer called for " + server.toString() );

        //
        // First check that this server can be added
        // 1) it cannot be the local server
        // 2) it has not been added already
        //
        if (! FederatedServers.instance().canAddServer(server)) {
            Logger.fine( LOG_NAME, "addServer", "Server is local or already is federated");
            return false;
        }

        return addServer(server, true);
    }

    /**
     * Implementation of adding a server.
     * @param   server      The server to add
     * @param   fromClient  Indicates whether this is being added from a client connecting to a server
     * @return  true if the server was added
     */
    protected boolean addServer(FederatedServer server, boolean fromClient)
        throws FederationException
    {
        try {
            //
            // Update the table of federated servers
            // returns false if the server is not to be added
            // because it does not pass the conditions for adding it
            //
            if (! FederatedServers.instance().addServer(server) ) {
                return false;
            }

            addServerImpl(server, fromClient);
            
            if (fromClient) publishAddServer(server);

        }
        catch (Throwable th) {

            //
            //log the message and throw an exception
            //
            String msg = "Error adding server " + server.toString() +
                         " to the federation of servers";
            Logger.severe( LOG_NAME, "addServer", msg, th);
            throw new FederationException(msg, th);
        }

        return true;
    }

    /**
     * Called to implement removing a server
     * @param server The server to remove from the list of federated servers
     */
    protected void  removeServerImpl( FederatedServer  server )
        throws FederationException
    {
        try {
            Logger.config( LOG_NAME, "removeServerImpl", "Removing server " + server.toString() );

            //
            //remove the locator and service provider for this server
            //
            UniversalSPLocator.universalInstance().removeRemoteSPLocator(server);
            MappingServiceProvider.instance().removeServer(server);

            //
            //The topic remote server listener thread is shutdown
            // if there is one
            //
            RemoteFederateTopicThread thread = (RemoteFederateTopicThread)mRemoteThreadMap.get(server);
            if (thread != null) {
                thread.shutdown();
            }

            //
            //The message driven container for the remote topic is
            // released if there is one
            //
            TopicChannel channel = (TopicChannel)mRemoteChannelMap.get(server);
            if (channel != null) {
                channel.releaseListener( this );
            }
        
        }
        catch (Throwable th) {
            String msg = "Error removing server " + server.toString() +
                         " from the federation of servers";
            Logger.severe( LOG_NAME, "removeServerImpl", msg, th);
            throw new FederationException(msg, th);
        }
    }




    /**
     * Removes the specified server from the list of federated servers
     * @param   server The server to remove from the list of federated servers
     * @return  true if the server was removed
     */
    public boolean  removeServer( FederatedServer  server )
        throws FederationException
    {
        Logger.fine( LOG_NAME, "removeServer", "removeServer called for " + server.toString() );

        //
        // First check that this server can be removed
        // 1) it cannot be the local server
        // 2) it has not been removed already
        //
        if (! FederatedServers.instance().canRemoveServer(server)) {
            Logger.fine( LOG_NAME, "removeServer", "Server is local or is not federated");
            return false;
        }

        return removeServer(server, true);
    }

    /**
     * Implementation of removing a server
     * @param   server      The server to remove from the list of federated servers
     * @param   fromClient  Indicates whether this is being removed from a client connecting to a server
     * @return  true if the server was removed
     */
    protected boolean  removeServer( FederatedServer  server,
                                     boolean          fromClient )
        throws FederationException
    {
        try {
            //
            // Update the table of federated servers
            // returns false if the server is not to be removed
            //
            if (! FederatedServers.instance().removeServer(server) ) {
                return false;
            }

            //
            // Remove the listeners from remote servers for this server
            //
            removeServerImpl(server);

            if (fromClient) publishRemoveServer(server);

        }
        catch (Throwable th) {
            String msg = "Error removing server " + server.toString() +
                         " from the federation of servers";
            Logger.severe( LOG_NAME, "removeServerImpl", msg, th);
            throw new FederationException(msg, th);
        }

        return true;
    }

    /**
     * Re-reads the federated servers config file,
     * removes the servers which are no longer listed,
     * adds the newly listed ones and publishes both updates
     * @return A list holding the set of removed servers followed by the set of added servers
     */
    public List   updateServers()
        throws FederationException
    {
        try {
            Logger.fine( LOG_NAME, "updateServers", "Updating the federation of servers" );

            //
            // Save the original servers
            //
            Set   oldFeds = FederatedServers.instance().getServers();

            //
            //Re-read the server list
            //
            Set   newFeds = FederatedServers.reinitialize().getServers();

            //
            // The returned list to hold the set of
            // removed servers followed by the set of added servers
            // We always return both sets
            //
            List   ret = new LinkedList();

            //
            // Remove the servers which are no longer federated
            //
            Set    removed = new HashSet();
            ret.add(removed);
            Iterator  itr = oldFeds.iterator();
            while (itr.hasNext()) {
                //
                // Get the next old federated server
                // which is not included in the new federated servers list
                // Remove it from the runnning federation
                //
                FederatedServer server = (FederatedServer)itr.next();
                if (! newFeds.contains(server)) {

                    removeServerImpl(server);

                    //
                    // Add the server to the list of removed servers
                    //
                    removed.add(server);        
                }
            }

            //
            // Setup the federation of servers
            // for the servers which were not already federated
            //
            Set    added = new HashSet();
            ret.add(added);
            itr = newFeds.iterator();
            while (itr.hasNext()) {

                //
                // Add a federated server which was not
                // in the original federated server list
                //
                FederatedServer server = (FederatedServer)itr.next();
                if (! oldFeds.contains(server)) {

                    addServerImpl( server, true );

                    //
                    // Add the server to the list of added servers
                    //
                    added.add(server);        
                }
            }

            //
            // Publish the collection of updates
            //
            publishAddServers(added);
            publishRemoveServers(removed);

            return ret;
        }
        catch (Throwable th) {
            String msg = "Error updating the federation of servers";
            Logger.severe( LOG_NAME, "updateServers", msg, th);
            throw new FederationException(msg, th);
        }
    }

    /**
     * Gets the current list of federated servers on this server
     * @return The list of federated servers for this server
     */
    public Set  getServers()
        throws FederationException
    {
        Logger.fine( LOG_NAME, "getServers", "Getting the federated servers" );

        return FederatedServers.instance().getServers();
    }




    /**
     * Adds any of the given servers which are not yet federated
     * and starts federating with them
     * @param   servers   The list of servers to set-up
     */
    public void   setServers(Set   servers)
        throws FederationException
    {
        try {
            Logger.fine( LOG_NAME, "setServers", "Setting the federated servers" );

            //
            //Set the unfederated servers
            // Returns a set of federated servers from the 
            // input set which were not previously in this
            // set of federated servers
            //
            Set   newServers = FederatedServers.instance().addServers(servers);

            //
            //Setup the federation of servers
            // for the servers which were not already federated
            //
            Iterator  itr = newServers.iterator();
            while (itr.hasNext()) {

                //
                // Create and start a thread to listen for updates from the federated server
                //
                FederatedServer server = (FederatedServer)itr.next();
                addServerImpl( server, false );
            }
        }
        catch (Throwable th) {
            String msg = "Error setting the federated servers";
            Logger.severe( LOG_NAME, "setServers", msg, th);
            throw new FederationException(msg, th);
        }
    }

    /**
     * Publishes the update to add the specified server to the topic listeners
     * @param   server   The server to publish to all listeners of the federate topic
     */
    protected void publishAddServer(FederatedServer server)
        throws FederationException
    {
        Set  set = new HashSet();
        set.add(server);
        publishAddServers(set);
    }

    protected void publishAddServers(Set  servers)
        throws FederationException
    {
        try {
            logServerSet(Level.FINER, servers, "publishAddServers");
            mUpdateChannel.send( (Serializable)servers, sAddServersAttrs );
        }
        catch (Throwable th) {
            String msg = "Error publishing the federated add servers update";
            Logger.severe( LOG_NAME, "publishAddServers", msg, th);
            throw new FederationException(msg, th);
        }
    }

    /**
     * Publishes the update to remove the specified server to the topic listeners
     * @param   server   The server to publish to all listeners of the federate topic
     */
    protected void publishRemoveServer(FederatedServer server)
        throws FederationException
    {
        Set  set = new HashSet();
        set.add(server);
        publishRemoveServers(set);
    }

    protected void publishRemoveServers(Set   servers)
        throws FederationException
    {
        try {
            logServerSet(Level.FINER, servers, "publishRemoveServers");
            mUpdateChannel.send( (Serializable)servers, sRemoveServersAttrs );
        }
        catch (Throwable th) {
            String msg = "Error publishing the federated remove servers update";
            Logger.severe( LOG_NAME, "publishRemoveServers", msg, th);
            throw new FederationException(msg, th);
        }
    }

    protected void logServerSet(Level   level, Set servers, String  methodName)
    {
        if (Logger.wouldBeLogged( level, LOG_NAME )) {
            for (Iterator  itr = servers.iterator(); itr.hasNext();) {
                Logger.log( level,
                            LOG_NAME,
                            methodName,
                            itr.next().toString() + "\n");
            }
        }
    }

    /**
     * This is a thread which listens to the remote federation of servers
     * to get any updates required to the list of federated servers
     */
    protected class RemoteFederateTopicThread
        extends Thread
    {
        protected FederatedServer   mServer;
        protected boolean           mFromClient;

        public RemoteFederateTopicThread( FederatedServer server,
                                          boolean         fromClient)
        {
            mServer = server;
            mFromClient = fromClient;
        }

        /**
         * This flag is set to true by the shutdown method
         */
        protected boolean           mShutdown = false;

        /**
         * Signals that this thread's run() method is to exit
         * because the local server is no longer federated to
         * the remote server
         */
        public synchronized void    shutdown()
        {
            Logger.info(LOG_NAME, "shutdown", "Setting shutdown flag");
            mShutdown = true;
            notifyAll();
        }

        public void run()
        {
            mRemoteThreadMap.put( mServer, this );

            //
            // Start by listening for messages
            //
            boolean    listening = false;
            while (!mShutdown && !listening) {
                try {
                    Logger.fine(LOG_NAME, "run", "Start listening to federate topic at " + mServer.toString());
                    
                    TopicChannel channel = 
                                new TopicChannel(  
                                        new TopicRoutingIndicator(
                                                    FederateSPImpl.FEDERATE_UPDATE_TOPIC, 
                                                    mServer   ));

                    //
                    //add the message driven container for listening to the remote federate topic
                    //this instance will get notified of any updates
                    //published on the remote server
                    //
                    channel.addListener( FederateSPImpl.this, 
                                         null  );

                    //
                    // Keep our map of the server to its channel
                    //
                    mRemoteChannelMap.put( mServer, channel );
                    listening = true;
                    Logger.fine(LOG_NAME, "run", "Started listening to federate topic on " + mServer.toString());
                }
                catch (Throwable th) {
                    Logger.warning( LOG_NAME, "run", "Error creating or listening to topic", th);
                }

                if (!mShutdown && !listening) {
                    waitTime( REMOTE_RETRY_PERIOD );
                }
            }
            
            if (!mShutdown) {
                waitTime(5000L);  // wait for 5 seconds
            }

            //
            // Initialize this local computer with the servers which are already federated 
            // on the remote server (if there are any)
            //
            boolean   successful = false;
            while (!mShutdown && !successful) {
                try {
                    //
                    //get a proxy to the remote server's federate service provider
                    //
                    Map properties = new HashMap();
                    properties.put( "com.nortaro.core.reqres.Server", mServer );
                    FederateSP sp = 
                        (FederateSP)ProxyFactory.instance().getSyncSPProxy( "FederateSP",
                                                                            properties );

                    //
                    // Either give the other server which added us the list of federated servers from this server
                    // or get the list of federated servers from the other server
                    //
                    if (mFromClient) {
                        Logger.fine(LOG_NAME, "run", "Server  " + mServer.toString() + " added from client, calling setServers on the server");
                        sp.setServers( FederatedServers.instance().getServers() );
                    }
                    else {
                        Logger.fine(LOG_NAME, "run", "Server  " + mServer.toString() + " updated from another server, calling getServers");
                        // Set the returned values (which should be the entire set)
                        setServers(sp.getServers());
                    }
                    Logger.fine(LOG_NAME, "run", "Made successful call to server  " + mServer.toString());
                    successful = true;
                }
                catch (Throwable th) {
                    Logger.warning( LOG_NAME, "run", "Error calling Federate SP on server " + mServer.toString(), th);
                    if (!mShutdown) {
                        waitTime( REMOTE_RETRY_PERIOD );
                    }
                }
            }
            synchronized (mRemoteThreadMap) {
                if (mRemoteThreadMap.get( mServer ) == this) {
                    mRemoteThreadMap.remove( mServer );
                }
            }
        }
        protected synchronized void  waitTime(long   ms)
        {
            long startTime = System.currentTimeMillis();
            long currTime  = startTime;
            for (;!mShutdown && (currTime - startTime)<ms; currTime = System.currentTimeMillis()  ) {
                try {
                    wait( ms - (currTime - startTime) );
                }
                catch (Throwable th) {
                }
            }
        }
    }

    /**
     * Period in miliseconds between retrying to contact
     * the remote server (if we are unable to contact it), or
     * going back to try to listen for updates
     * 180000 milli = 180 seconds = 3 minutes
     */
    protected static final int    REMOTE_RETRY_PERIOD = (60*1000)*3;  // 3 minutes in milliseconds

    /**
     * This is called when our listener detects an update for the federated servers
     * This gets called on every server, so the processing must be the same on all servers
     */
    public void onMessage( Message   message )
    {
        try {


            //
            // Get the type of message
            //
            String msgType = message.getStringProperty(MSGTYPE);

            Logger.finer( LOG_NAME, 
                          "onMessage",
                          "Federation update message received, type = " + msgType);

            //
            // Call the message handler for each impacted server
            //
            Set        servers = (Set)((ObjectMessage)message).getObject();
            Iterator   itr = servers.iterator();
            while (itr.hasNext()) {

                //
                // Do the particular operation on this impacted server
                //
                if (msgType.equals(ADD_SERVERS)) {
                    addServer( (FederatedServer)itr.next(), false );
                }
                else if (msgType.equals(REMOVE_SERVERS)) {
                    removeServer( (FederatedServer)itr.next(), false );
                }
                else {

                    //
                    // Skip this server and log the error - we have an invalid msgtype designation
                    //
                    itr.next();
                    Logger.warning( LOG_NAME, 
                                    "onMessage",
                                    "Unknown message type = " + msgType);
                }
            }

            Logger.finer( LOG_NAME, "onMessage", "Federation servers have been updated" );
        }
        catch (Throwable th) {
            Logger.severe(LOG_NAME, "onMessage", "Error processing federation update", th);
        }
    }

    //
    // The topic to which remote servers publish updates about adding and removing servers
    //
    public static final String   FEDERATE_UPDATE_TOPIC = "FederationUpdate";

    /**
     * Message property used to distinguish the different message types
     * Standard MessageProperties property
     */
    public static final String   MSGTYPE         = "msgtype";
    public static final String   ADD_SERVERS     = "addservers";
    public static final String   REMOVE_SERVERS  = "removeservers";


    /**
     * The TopicMessageAttrs object for publishing the add servers update
     */
    protected static final TopicMessageAttrs sAddServersAttrs;

    /**
     * The TopicMessageAttrs object for publishing the remove server update
     */
    protected static final TopicMessageAttrs sRemoveServersAttrs;

    /**
     * static initializer
     */
    static 
    {
        HashMap ptMap = new HashMap();
        ptMap.put( MSGTYPE, "string" );

        MessagePropertiesImpl   addProps = new MessagePropertiesImpl();
        addProps.setProperty( MSGTYPE, ADD_SERVERS );
        sAddServersAttrs = new TopicMessageAttrs( addProps, true, ptMap );

        MessagePropertiesImpl   removeProps = new MessagePropertiesImpl();
        removeProps.setProperty( MSGTYPE, REMOVE_SERVERS );
        sRemoveServersAttrs = new TopicMessageAttrs( removeProps, true, ptMap );
    }


    /**
     * This is the topic to publish updates about adding and removing servers
     */
    protected TopicChannel  mUpdateChannel;

    /**
     * Maps servers to remote server topic listener threads
     */
    protected Map  mRemoteThreadMap  = Collections.synchronizedMap(new HashMap());

    /**
     * Maps servers to remote server topic message driven containers
     */
    protected Map  mRemoteChannelMap = Collections.synchronizedMap(new HashMap());
}
