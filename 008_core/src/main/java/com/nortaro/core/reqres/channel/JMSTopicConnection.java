package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.NamingException;

/**
 * Provides access to a JMS topic.
 */
public class JMSTopicConnection extends JMSConnection {


    //--- CLASS VARIABLES ---
    
    protected static final String LOG_NAME = JMSTopicConnection.class.getName();
    
    private TopicConnection mConnection;
    private boolean mConnectionIsInitialized = false;


	// METHODS

    /**
     * Constructor.
     */
    public JMSTopicConnection(ChannelConfiguration pChannelConfig) {

        super(pChannelConfig);

    }


    /**
	 * Create the topic connection, closing any previous one.
	 */
    protected synchronized void createConnection() throws CommunicationException {

        // Close previous connection (if not previously closed)
	    if (mConnection != null) {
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
            TopicConnectionFactory tConnectFactory = (TopicConnectionFactory) getChannelConfig().getInitialContext().lookup(getChannelConfig().getTopicConnectionFactoryName());
            mConnection = tConnectFactory.createTopicConnection();
            mConnection.setExceptionListener(this);
            mConnection.start();
        } catch (NamingException ne) {
            Logger.severe(LOG_NAME, "createConnection", "Unable to look up topic connection factory " +
                getChannelConfig().getTopicConnectionFactoryName(), ne);
            throw new CommunicationException("Unable to look up topic connection factory " +
                getChannelConfig().getTopicConnectionFactoryName(), ne);
        } catch (JMSException jmse) {
            Logger.severe(LOG_NAME, "createConnection", "Unable to create topic connection for " +
                getChannelConfig().getTopicConnectionFactoryName(), jmse);
            throw new CommunicationException("Unable to create topic connection for " +
            	getChannelConfig().getTopicConnectionFactoryName(), jmse);
        }
	    
	}

    
    /**
     * Create the connection used to create topic and queue channels if it hasn't yet been created.
     * @throws CommunicationException
     */
    protected synchronized void createConnectionIfNecessary() throws CommunicationException {
        if (!mConnectionIsInitialized) {
            createConnection();
            mConnectionIsInitialized = true;
        }
    }
    

    /**
     * Create a non-transacted, auto-acknowledging session used to send and receive messages.
     * The connection is created first if necessary.
     * @return a topic session
     * @throws CommunicationException
     */
    public synchronized TopicSession createSession() throws CommunicationException {
        
        createConnectionIfNecessary();
        
        // Create the session
        
        try {
            Logger.finer(LOG_NAME, "createSession", "Creating the Topic session");
            return mConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (JMSException jmse) {
            Logger.severe(LOG_NAME, "createSession", "Unable to create topic session", jmse);
            throw new CommunicationException("Unable to create topic session", jmse);
        }
        
    }


}
