/*
 * Opens one JMS queue connection from a factory found by JNDI and hands out sessions on it.
 * createSession calls createConnectionIfNecessary, which opens the connection on first use.
 * createConnection is also what the inherited onException reconnect loop calls, because this
 * object registers itself as the connection's exception listener. All three methods and
 * onException synchronize on the same instance, so a reconnect and a session request never
 * interleave.
 */
package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.NamingException;

/**
 * Provides access to a JMS queue.
 */
class JMSQueueConnection extends JMSConnection {


    //--- CLASS VARIABLES ---
    
    protected static final String LOG_NAME = JMSQueueConnection.class.getName();
    
    private QueueConnection mConnection;
    /**
     * Set true only by createConnectionIfNecessary after createConnection returns without
     * throwing; createConnection itself clears it.
     */
    private boolean mConnectionIsInitialized = false;


    //--- CONSTRUCTION ---

    /**
     * Constructor
     * @param pChannelConfig
     */
    public JMSQueueConnection(ChannelConfiguration pChannelConfig) {

        super(pChannelConfig);

    }

	
    /**
     * Replaces any existing connection: the old one is closed and the field and flag cleared
     * first, so if the lookup or creation below fails, no stale connection is kept.
     */
    protected synchronized void createConnection() throws CommunicationException {

        // Close previous connection (if not previously closed)
        
	    if (mConnection != null) {
	        // A close failure is only logged, so a broken old connection cannot block building the
	        // new one.
	        try {
                mConnection.close();
            } catch (JMSException jmse) {
                Logger.warning(LOG_NAME, "createConnection", "Couldn't close connection:", jmse);
            }
	    }
        mConnection = null;
        mConnectionIsInitialized = false;
        
        try {
            Logger.finer(LOG_NAME, "createConnection", "Creating the connection");
            // The factory name comes from the channel configuration; a failed JNDI lookup is
            // wrapped in a CommunicationException naming that factory.
            QueueConnectionFactory qConnectFactory = (QueueConnectionFactory) getChannelConfig().getInitialContext().lookup(getChannelConfig().getQueueConnectionFactoryName());
            mConnection = qConnectFactory.createQueueConnection();
            // Registering this object means a later connection failure calls onException, which
            // rebuilds the connection and resets every registered channel.
            mConnection.setExceptionListener(this);
            // A JMS connection delivers nothing to consumers until started, so receivers and
            // listeners made from its sessions get messages right away.
            mConnection.start();
        } catch (NamingException ne) {
            Logger.severe(LOG_NAME, "createConnection", "Unable to look up queue connection factory " +
                getChannelConfig().getQueueConnectionFactoryName(), ne);
            throw new CommunicationException("Unable to look up queue connection factory " +
                getChannelConfig().getQueueConnectionFactoryName(), ne);
        } catch (JMSException jmse) {
            Logger.severe(LOG_NAME, "createConnection", "Unable to create queue connection for " +
                getChannelConfig().getQueueConnectionFactoryName(), jmse);
            throw new CommunicationException("Unable to create queue connection for " +
            	getChannelConfig().getQueueConnectionFactoryName(), jmse);
        }
    }

    
    /**
     * Create the connection used to create topic and queue channels if it hasn't yet been created.
     * 
     * @throws CommunicationException
     */
    private synchronized void createConnectionIfNecessary() throws CommunicationException {
        // The flag is set only after createConnection succeeds, so a failed attempt leaves it
        // false and the next call tries again.
        if (!mConnectionIsInitialized) {
            createConnection();
            mConnectionIsInitialized = true;
        }
    }
    

    /**
     * Create a non-transacted, auto-acknowledging session used to send and receive messages.
     * The connection is created first if necessary.
     * @return a queue session
     * @throws CommunicationException
     */
    public synchronized QueueSession createSession() throws CommunicationException {

        createConnectionIfNecessary();
        
        try {
            Logger.finer(LOG_NAME, "createSession", "Creating the Queue session");
            // Each call returns a new session on the one shared connection.
            return mConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException jmse) {
            Logger.severe(LOG_NAME, "createSession", "Unable to create queue session", jmse);
            throw new CommunicationException("Unable to create queue session", jmse);
        }

    }


}
