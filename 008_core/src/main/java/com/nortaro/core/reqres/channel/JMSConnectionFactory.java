package com.nortaro.core.reqres.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton that stores default JMS connections.
 */
public class JMSConnectionFactory {


	// variable

    
	/** The singleton instance */
    protected static JMSConnectionFactory sInstance = null;
	

	// methods

	
    /**
     * Get the singleton instance of the factory.
     * @return the singleton instance of the factory
     */
    public static JMSConnectionFactory instance() {        
    	if (sInstance == null) {
            synchronized (JMSConnectionFactory.class) {
            	if (sInstance == null) {
            		sInstance = new JMSConnectionFactory();
            	}
            }
        }
        return sInstance;        
    }


    /**
     * Change the singleton instance.
     * @param pFactory
     */
    public static void setInstance(JMSConnectionFactory pFactory) {
        sInstance = pFactory;
    }


    /**
     * Protected constructor.
     */
    protected JMSConnectionFactory() {
    }


    /** Map of queue connections by routing */
    protected static Map sQueueConnectionsMap = new HashMap();

    
    /**
     * Get a queue connection from the connection pool.
     * @param pQRI
     * @return the queue connection for the routing indicator
     */
    public JMSQueueConnection getQueueConnection(QueueRoutingIndicator pQRI) {
    	synchronized (sQueueConnectionsMap) {
    	JMSQueueConnection conn = (JMSQueueConnection) sQueueConnectionsMap.get(pQRI);
    	if (conn == null) {
    		conn = new JMSQueueConnection(new ChannelConfiguration(pQRI));
    		sQueueConnectionsMap.put(pQRI, conn);
    	}
    	return conn;
    	}
    }

    
    /** Map of topic connections by routing */
    protected static Map sTopicConnectionsMap = new HashMap();
        
    
    /**
     * Get a topic connection from the connection pool.
     * @param pTRI
     * @return the topic connection for the routing indicator
     */
    public JMSTopicConnection getTopicConnection(TopicRoutingIndicator pTRI) {
    	synchronized (sTopicConnectionsMap) {
    	JMSTopicConnection conn = (JMSTopicConnection) sTopicConnectionsMap.get(pTRI);
    	if (conn == null) {
    		conn = new JMSTopicConnection(new ChannelConfiguration(pTRI));
    		sTopicConnectionsMap.put(pTRI, conn);
    	}
    	return conn;
    	}
    }


}
