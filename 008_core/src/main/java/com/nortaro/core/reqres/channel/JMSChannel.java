package com.nortaro.core.reqres.channel;

import javax.jms.MessageListener;

/**
 * Channel implementation for JMS, common to both Topics and Queues.
 */
abstract class JMSChannel implements Channel, ConsumerCreator {


    //--- INSTANCE VARIABLES ---

    private final ListenerCollection mListeners = new ListenerCollection();

    
    //--- INSTANCE METHODS ---


    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.channel.Channel#addListener(javax.jms.MessageListener, java.lang.String)
     */
    public void addListener(MessageListener pListener, String pFilterString) throws CommunicationException {
        mListeners.addListener(getNewConsumer(pFilterString), pListener, pFilterString);
    }
    
    
    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.channel.Channel#addListener(javax.jms.MessageListener)
     */
    public void addListener(MessageListener pListener) throws CommunicationException {
        addListener(pListener, null);
    }


    public void releaseListener(MessageListener pListener) throws CommunicationException {         
        mListeners.removeListener(pListener);
    }


    /**
     * Reset the JMS session and all listeners associated with the channel.
     * 
     * @throws CommunicationException if there's a problem resetting the channel
     */
    public void resetSessionAndListeners() throws CommunicationException {

        resetSession();
        mListeners.resetConsumers(this);

    }


    abstract protected void resetSession() throws CommunicationException;


    protected Throwable relink(Throwable pThrowable) {
    	return JMSProviderFactory.getJMSProvider(getChanConfig()).process(pThrowable);
    }


    abstract protected ChannelConfiguration getChanConfig();

    
}
