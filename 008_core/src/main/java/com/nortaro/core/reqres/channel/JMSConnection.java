package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import java.util.Iterator;
import java.util.Vector;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * The common state ojbject for topic and queue connections.
 */
abstract class JMSConnection implements ExceptionListener {


    //--- CLASS VARIABLES ---
                
    private ChannelConfiguration mChannelConfig;


    //--- CONSTRUCTION ---
    
    protected JMSConnection(ChannelConfiguration pChannelConfig) {

        mChannelConfig = pChannelConfig;

    }


    //--- ABSTRACT METHODS ---
    
    /**
     * Create the connection used to create topic and queue channels.
     * 
     * @throws CommunicationException if there are problems properly setting up the connection
     */
    abstract protected void createConnection() throws CommunicationException;


    //--- SYNCHRONIZATION METHODS ---
    

    /** Log name constants for this class. */
    protected static final String LOG_NAME = JMSConnection.class.getName();
    

    private final Vector mJMSChannels = new Vector();


    /**
     * @return Returns the channelConfig.
     */
    protected ChannelConfiguration getChannelConfig() {
    	return mChannelConfig;
    }


    protected synchronized void add(JMSChannel pJMSChannel) {
        mJMSChannels.add(pJMSChannel);
    }


    public synchronized void onException(JMSException pJMSException) {
        
    	try {
	        Logger.warning(LOG_NAME, "onException", "Notified of exception by JMS; reconnecting ...", pJMSException);
	        
	        int waitFor = mChannelConfig.getJMSReconnectionInterval();
	        
	        while (true) {
	            try {
	                createConnection();
	                Iterator i = mJMSChannels.iterator();
	                while (i.hasNext()) {
	                    JMSChannel chan = (JMSChannel) i.next();
	                    chan.resetSessionAndListeners();
	                }
	                Logger.info(LOG_NAME, "onException", "Reconnected.");
	                return;
	            } catch (CommunicationException ce) {
	                Logger.severe(LOG_NAME, "onException", "Couldn't reconnect; waiting " + waitFor + " seconds before retrying ...", ce);
	                try {
	                    Thread.sleep(waitFor * 1000);
	                }
	                catch (InterruptedException ie) {
	                    // thread interrupted -- just continue
	                }
	            }
	        }
	        
    	} catch (Throwable t) {
    		Logger.severe(LOG_NAME, "onException", "Unexpected error while trying to reconnect; giving up.", t);	
    	}
    }


}
