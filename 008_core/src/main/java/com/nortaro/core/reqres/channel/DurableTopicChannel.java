package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

/**
 * A wrapper for JMS objects representing durable topic channel.
 */
public class DurableTopicChannel extends TopicChannel {


    // constants
                
    /** Log name constants for this class. */
    protected static final String LOG_NAME = DurableTopicChannel.class.getName();
    

    // variables
    
    /**
     * The durable subscription name.
     */
    protected String mDurableSubscriptionName = null;


    // methods
    
    
    public DurableTopicChannel(TopicChannel pTopicChannel, String pDurableSubscriptionName) {
    	mTopicRoutingIndicator = pTopicChannel.mTopicRoutingIndicator;
    	mTopic = pTopicChannel.mTopic; // cached reference to the topic
    	mTopicSession = pTopicChannel.mTopicSession; // The session used for topic operations
    	mTopicPublisher = pTopicChannel.mTopicPublisher; // The producer for topic sends
    	mID = pTopicChannel.mID;
    	mDurableSubscriptionName = pDurableSubscriptionName;
    }


    /**
     * Get the durable subscription name.
     * 
     * @return the durable subscription name for this durable topic
     */
    public String getDurableSubscriptionName() {
        return mDurableSubscriptionName;
    }


    /* (non-Javadoc)
	 * @see com.nortaro.core.reqres.channel.TopicChannel#getNewConsumer(java.lang.String)
	 */
	public synchronized MessageConsumer getNewConsumer(String pFilterString) throws CommunicationException {

		try {
            
            /*
             * durable subscriptions require a name
             */
            String subName = getDurableSubscriptionName();

            /*
             * The noLocal flag is always false.
             */
            Logger.finer(LOG_NAME, "getNewConsumer", mID + "Create durable topic subscriber " + pFilterString + 
            		"subscriber name = " + subName);
            return mTopicSession.createDurableSubscriber(mTopic, subName, pFilterString, false);
		}
		catch (JMSException jmse) {
			Logger.severe(LOG_NAME, "getNewConsumer", mID + "Could not create listener", jmse);
			throw new CommunicationException(mID + "Could not create listener", jmse);
		}
		
	}
	
	
    public void releaseListener(MessageListener pListener) throws CommunicationException {
    	
    	try {
    		
    		super.releaseListener(pListener);
    		mTopicSession.unsubscribe(getDurableSubscriptionName());
    		
    	}
    	catch (Throwable t) {
    		throw new CommunicationException("Error unsubscribing durable topic: " + getDurableSubscriptionName(), t);
    	}
    	
    }


}
