/*
 * JMS listener for a one-shot service reply. It decodes the ObjectMessage into a ServiceResult,
 * sets the result's session ID on UserSessionHolder, runs any post-processor registered for its
 * identifier, and then delivers the result to the IResultListener registered in RRLManager.
 * Receive or decoding failures are replaced by a ServiceResult carrying an ErrorStatus, so the
 * listener is still called. After delivery, the listener, its post-processor and the
 * ListenerRegistry entry are released, so a later message for the same identifier finds no
 * listener unless one is added again.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.util.internal.Logger;
import com.nortaro.core.usercontext.UserSessionHolder;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Represents the JMS relay used for returning results to the client.
 */
public final class ResultRelayer extends Relayer {
    
    protected final static String LOG_NAME = ResultRelayer.class.getName();

    
    private static final long serialVersionUID = 1738297592021414993L;

    
    
    
    /**
     * Constructor.
     */
    public ResultRelayer(ABID id, String selector) {
        super(id, selector);
    }





    /**
     * Listener callback method.
     */
    public void onMessage(Message message) {
        ABID id = null;
        ServiceResult res = null;
        try {
            id = getIdentifier();
            Logger.finer(LOG_NAME, "onMessage", "Received service result message, ID = " + id);

            // Unlike RRMessageRelayer, this path does no duplicate check, and the payload keeps
            // its own identifier instead of being restamped.
            res = (ServiceResult)((ObjectMessage)message).getObject();
            
            if (res == null) {
                Logger.warning(LOG_NAME, "onMessage", "Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath.");
                // Error results built on this thread take their session ID from whatever
                // UserSessionHolder holds when they are constructed, since ServiceResult reads it
                // in a field initializer.
                res = new ServiceResult(id);
                res.setErrorStatus(new ErrorStatus(new CommunicationException("Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath.")));
            }
                
        } catch(JMSException jmse) {
            Logger.warning(LOG_NAME, "onMessage", "Error receiving result of service ", jmse);
            res = new ServiceResult(id);
            res.setErrorStatus(new ErrorStatus(new CommunicationException("Error receiving result of service ", jmse)));
        } catch(Throwable th) {
            // Catches anything else, including ClassCastException when the message is not an
            // ObjectMessage or its payload is not a ServiceResult.
            Logger.warning(LOG_NAME, "onMessage", "Invalid or garbled result of service ", th);
            res = new ServiceResult(id);
            res.setErrorStatus(new ErrorStatus(new CommunicationException("Invalid or garbled result of service ", th)));
        }
        
        // dispatch the result to the client
        try {
            // set the session ID
            UserSessionHolder.instance().setUserSessionID(res.getSessionID());
            
            // check to see if there's an postprocessor set
            IPostProcessListener postlis;
            if (RRLManager.instance().hasPostProcessListener(id)) {
                postlis = RRLManager.instance().getPostProcessListener(id);
            } else {
                postlis = null;
            }
            
            
            // if a postprocessor was included, dispatch the result to it 
            if (postlis != null) { 
                postlis.postProcess(res); // dispatch result to listener
            }
            

            // always dispatch the result to the IResultListener
            IResultListener rl = RRLManager.instance().getResultListener(id);
            try {
                // If no listener is registered, rl is null; the resulting NullPointerException
                // still passes through finally, so cleanup runs before the outer catch logs the
                // exception.
                rl.onResult(res); // dispatch result to listener
            } finally {
                // Releasing in finally means a listener that throws is still removed, along with
                // any post-processor and the JMS listener registration.
                RRLManager.instance().releaseResultListener(id);  // release the listener
            }

        } catch(Throwable th) {
            // Failures after decoding, whether from session setting, the post-processor or the
            // listener, are only logged at finer level and never reach the JMS provider.
            Logger.finer(LOG_NAME, "onMessage", "Error processing message", th);
        }
    }

} /* End of ResultRelayer class */
