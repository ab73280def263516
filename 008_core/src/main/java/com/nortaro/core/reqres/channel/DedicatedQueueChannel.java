/*
 * Sends serializable requests over a queue session and creates receivers on the channel's receive
 * queue. In send, the message attributes choose the path: request-reply creates a temporary
 * receiver filtered by the attribute selector, sends with the attribute priority and waits up to
 * the attribute timeout for the reply; otherwise the message is sent and ACK returned at once.
 * getNewConsumer supplies the receivers that JMSChannel and ListenerCollection attach listeners
 * to, both at first and after a session reset. Both methods synchronize on the instance, so they
 * never use the shared queue session at the same time.
 */
package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.QueueReceiver;

/**
 * A wrapper for JMS objects representing a dedicated queue channel.
 */
public class DedicatedQueueChannel extends QueueChannel {


    // constants
                
    /** Log name constants for this class. */
    protected static final String LOG_NAME = DedicatedQueueChannel.class.getName();


    // methods
        
    /**
     * Constructor
     * @param pQRI queue routing indicator
     * @throws CommunicationException
     */
    public DedicatedQueueChannel(QueueRoutingIndicator pQRI) throws CommunicationException {
        super(pQRI);
    }
    
    
    /**
     * Send a request.
     * @param pRequest message to send
     * @param pAttrs message attributes
     * @return response object, as an ack if the request is asynchronous
     * @throws CommunicationException
     */
    public synchronized Serializable send(Serializable pRequest, ChannelMessageAttrs pAttrs) 
    		throws CommunicationException {
        
        Logger.finer(LOG_NAME, "send", "Sending request");
        // The cast requires queue channels to be given QueueMessageAttrs, which supply the
        // properties, priority, selector and timeout used below.
        QueueMessageAttrs seMsgAttrs = (QueueMessageAttrs) pAttrs;
        Serializable resp = null;
        String filterString;

        try {
            
            ObjectMessage om = getQueueSession().createObjectMessage(pRequest);
            // Properties are set before the branch, so synchronous and asynchronous requests carry
            // the same properties.
            seMsgAttrs.setMessageProperties(om);
            
            if (seMsgAttrs.waitsForResponse()) {           

                // create a temporary receiver using the selector from the message attributes
                
                filterString = seMsgAttrs.getSelector();
                Logger.finer(LOG_NAME, "send", "Creating synchrousnous receiver for request " + filterString);

                // The reply receiver exists before the request is sent, and the finally block
                // closes it on a reply, a timeout or any send or receive failure.
                QueueReceiver qr = getQueueSession().createReceiver(getReceiveQueue(), filterString);
                ObjectMessage rom;
                try {

                    // send the request
            
                    getQueueSender().setPriority(seMsgAttrs.getPriority());
                    Logger.finer(LOG_NAME, "send", "Sending synchrousnous message for request " + filterString);
                    getQueueSender().send(om);     // send the request message
                
                
                    // wait for the response
                
                    rom = (ObjectMessage) qr.receive(seMsgAttrs.getTimeout());
                    Logger.finer(LOG_NAME, "send", "Return message received for request " + filterString);
                } finally {
                    qr.close();
                }

                // A timeout becomes NoResponseException, a CommunicationException subclass, so
                // callers can tell a missing reply from other failures.
                if (rom == null) {
                    Logger.severe(LOG_NAME, "send", "Request " + filterString + " timed out.");
                    throw new NoResponseException("Request " + filterString + " timed out.");
                }

                resp = rom.getObject();
                if (resp == null) {
                    Logger.severe(LOG_NAME, "send", "Received a message with a null payload. " +
                        "This usually indicates that the payload of the message that was sent contained an object that " +
                        "is either not Serializable or not in the recipient's classpath.");
                    throw new CommunicationException(
                        "Received a message with a null payload. This usually indicates that the " +
                        "payload of the message that was sent contained an object that is either not Serializable or " +
                        "not in the recipient's classpath.");
                }
                
            }
            else {
                
                Logger.finer(LOG_NAME, "send", "Sending asynchrousnous message");
                getQueueSender().send(om);
                resp = ACK;                
            }

        } catch (JMSException jmse) {
        	// JMS failures are first passed through the configured provider's process method, so
        	// the logged and wrapped cause is whatever the provider returns.
        	Throwable relinked = relink(jmse);
            Logger.severe(LOG_NAME, "send", "Could not send message", relinked);
            throw new CommunicationException("Could not send message", relinked);
            
        } catch (Throwable t) {
        	throw t;
            
        }


        return resp;

    }


    /* (non-Javadoc)
     * @see com.nortaro.core.reqres.channel.QueueChannel#getNewConsumer(java.lang.String)
     */
    public synchronized MessageConsumer getNewConsumer(String pFilterString) throws CommunicationException {
        
        try {
            // A null filter gives a receiver with no selector, which takes every message on the
            // receive queue.
            if (pFilterString == null) {
                Logger.finer(LOG_NAME, "getNewConsumer", "Create receiver, no selector");
                return getQueueSession().createReceiver(getReceiveQueue());
            }
            else {
                Logger.finer(LOG_NAME, "getNewConsumer",  "Create receiver, selector = " + pFilterString);
                return getQueueSession().createReceiver(getReceiveQueue(), pFilterString);
            }
        }
        catch (JMSException jmse) {
            Logger.severe(LOG_NAME, "getNewConsumer", "Could not create receiver", jmse);
            throw new CommunicationException("Could not create receiver", jmse);
        }
    }


}
