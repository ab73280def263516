/*
 * Keeps, for each message listener, its selector and its current consumer, so listeners can be
 * reattached after a channel's session is rebuilt. JMSChannel adds an entry with a consumer it has
 * just created and removes the entry on release. After resetSession, JMSChannel calls
 * resetConsumers, which closes every old consumer and asks the channel for a new one per listener
 * using the stored selector. No method is synchronized.
 */
package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

class ListenerCollection {


	protected static final String LOG_NAME = ListenerCollection.class.getName();

	
    /**
     * The Vector keeps listeners in the order they were added, which resetConsumers follows; the
     * maps are keyed by listener, so adding one listener twice leaves two Vector entries but only
     * the latest selector and consumer.
     */
    private final Vector mListeners = new Vector();
    private final HashMap mSelectors = new HashMap();
    private final HashMap mConsumers = new HashMap();


    public void addListener(MessageConsumer pConsumer, MessageListener pListener, String pFilterString)
    		throws CommunicationException {
        // The entry is recorded before setMessageListener, so if that call fails the listener
        // stays registered with its consumer.
        mListeners.add(pListener);
        mSelectors.put(pListener, pFilterString);
        mConsumers.put(pListener, pConsumer);
    	try {
    		pConsumer.setMessageListener(pListener);
    	}
    	catch (JMSException jmse) {
    		Logger.severe(LOG_NAME, "addListener", "Could not set listener", jmse);
    		throw new CommunicationException("Could not set listener", jmse); 
    	}
    }


    public void removeListener(MessageListener pListener) {
        mSelectors.remove(pListener);
        // The listener must have been added; for an unknown listener c is null and the close below
        // throws NullPointerException.
        MessageConsumer c = (MessageConsumer) mConsumers.get(pListener);
        mConsumers.remove(pListener);
        mListeners.removeElement(pListener);
        
        // Close the consumer
        try {
            c.close();
        } catch (JMSException jmse) {
            Logger.warning(LOG_NAME, "removeListener", "Could not close message consumer", jmse);
        }
    }
    
    

    public void resetConsumers(ConsumerCreator pChannel) throws CommunicationException {
    	
        // First close all the old consumers
    
        Iterator i = mConsumers.values().iterator();
        while (i.hasNext()) {
            MessageConsumer c = (MessageConsumer) i.next();
            try {
                c.close();
            } catch (JMSException e) {
                Logger.warning(LOG_NAME, "resetConsumers", "Could not close message consumer", e);
            }
        }
        
        // Clearing after closing keeps closed consumers out of the map if creating a new one fails
        // part way.
        mConsumers.clear();
        
        
        // Then create new consumers
        
       i = mListeners.iterator();
        while (i.hasNext()) {
            MessageListener listener = (MessageListener) i.next();
            String selector = (String) mSelectors.get(listener);
            // The stored selector, null included, goes back to the channel unchanged; if
            // getNewConsumer throws, the loop stops and the remaining listeners have no consumer.
            MessageConsumer newConsumer = pChannel.getNewConsumer(selector);
            mConsumers.put(listener, newConsumer);
            
            try {
                newConsumer.setMessageListener(listener);
            } catch (JMSException jmse) {
                Logger.warning(LOG_NAME, "resetConsumers", "Couldn't set message listener", jmse);
                throw new CommunicationException("Couldn't set message listener", jmse);
            }
        }
    }


}
