package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.util.internal.Logger;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *  This is the default channel that is created when there is a
 *  JMS queue connection.
 *  The channel requires a {@link QueueRoutingIndicator} in order to work.  
 *  
 *  <p>Messages are sent and received as JMS API 
 *  <code>ObjectMessage</code>s; thus almost any <code>Serializable</code>
 *  object can be sent over a JMS queue.  A {@link #send} call puts
 *  the <code>ObjectMessage</code> on the requested queue.  If the 
 *  {@link QueueMessageAttrs} do not have a {@link Filter}, then the 
 *  provider is fire and forget; no response is sent back.
 * 
 *  <p>If a <code>QueueChannel</code> message is waiting for a response, then 
 *  a consumer is constructed with the {@link Filter#getSelector()}, and 
 *  waits for the given timeout until either the message returns or
 *  the timeout is exceeded.
 * 
 *  <p>Construction of a <code>QueueChannel</code> may have to create the send
 *  or receive queues if they do not already exist.
 */
public class QueueChannel extends JMSChannel
{
    protected static final String LOG_NAME = QueueChannel.class.getName();

    private static final String JVM_PROPERTY = "InstanceJVMID";

    private final QueueRoutingIndicator mQueueRoutingIndicator;

    private Queue mSendQueue,           // The queue to which we send messages
                  mReceiveQueue;        // The queue from which responses are received


    private QueueSession mQueueSession;

    private QueueSender mQueueSender;

    private String mJVMID,               // Stamped on each sent message and used in the base selector
                   mBaseSelector;        // Used to create the full selector


    /**
     *  Create a new QueueChannel to send messages to the given destination,
     *  looking up the send and receive queues or creating them if they
     *  cannot be found.
     *
     *  @param qri The {@link RoutingIndicator} defining where messages should be routed.
     *
     *  @throws CommunicationException Thrown when any backend communication error happens.
     */
    public QueueChannel(QueueRoutingIndicator qri) throws CommunicationException
    {
        Logger.finer( LOG_NAME, "QueueChannel", "Creating Queue channel to " + qri );

        mQueueRoutingIndicator = qri;
        setJVMID( mQueueRoutingIndicator.getJVMString() );
        InitialContext initialContext = getChanConfig().getInitialContext();

        JMSProvider     jmsProvider = JMSProviderFactory.getJMSProvider( getChanConfig());

        try
        {
            Logger.finer( LOG_NAME, "QueueChannel", "Looking up send queue " + mQueueRoutingIndicator.getSendQueueName());
            mSendQueue    = jmsProvider.lookUpQueue( initialContext, mQueueRoutingIndicator.getSendQueueName());
        }
        catch (NamingException ne)
        {
            Logger.config( LOG_NAME, "QueueChannel", "Send queue not found, creating one" );
            // Too bad, we gotta create it
            mSendQueue = QueueFactory.instance( getChanConfig()).createQueue( mQueueRoutingIndicator.getSendQueueName());
        }

        try
        {
            Logger.finer( LOG_NAME, "QueueChannel", "Looking up receive queue " + mQueueRoutingIndicator.getReceiveQueueName());
            mReceiveQueue = jmsProvider.lookUpQueue( initialContext, mQueueRoutingIndicator.getReceiveQueueName());
        }
        catch (NamingException ne)
        {
            Logger.config( LOG_NAME, "QueueChannel", "Receive queue not found, creating one" );
            // Too bad, we gotta create it
            mReceiveQueue = QueueFactory.instance( getChanConfig()).createQueue( mQueueRoutingIndicator.getReceiveQueueName());
        }

        resetSession();

        getQueueConnection().add( this );
    }


    /**
     *  Get this channel's {@link JMSQueueConnection}.
     */
    protected JMSQueueConnection getQueueConnection() 
    {
        return JMSConnectionFactory.instance().getQueueConnection( mQueueRoutingIndicator );
    }


    /**
     *  Get this channel's {@link ChannelConfiguration}, a convenient
     *  shortcut to the connection's channel configuration.
     */
    protected ChannelConfiguration getChanConfig() 
    {
        return getQueueConnection().getChannelConfig();
    }


    /**
     *  Save the instance JVM ID used to distinguish one JVM instance from
     *  another, stamped on each sent message and used to select messages
     *  from the receive queue.  The JMS Selector must include
     *  the tag <b>InstanceJVMID='<i>jvmid</i>'</b>, so we save
     *  <i>jvmid</i> and set up the base selector for REQ/RES requests.
     *  
     *  <p>RR11 servers require the ID in lower case.  
     */
    public void setJVMID( String id ) 
    {
        mJVMID = mQueueRoutingIndicator.getServer().isRR11Server() ?
                                            id.toLowerCase() :
                                            id;
        mBaseSelector = JVM_PROPERTY + "='" + mJVMID + "'";
    }


    /**
     *  Reset the JMS queue session, used in the cases where
     *  we have a connection but no active session.
     */
    public synchronized void resetSession() throws CommunicationException
    {
        Logger.finer( LOG_NAME, "resetSession", "Resetting the session" );

        if (mQueueSession != null)
        {
            try { mQueueSession.close(); } catch (JMSException e) {}
        }
        mQueueSession = null;

        if (mQueueSender != null)
        {
            try { mQueueSender.close(); } catch (JMSException e) {}
        }

        Logger.finer( LOG_NAME, "resetSession", "Create a new session" );
        mQueueSender = null;
        mQueueSession = getQueueConnection().createSession();

        try
        {
            Logger.finer( LOG_NAME, "resetSession", "Create a new sender" );
            mQueueSender  = mQueueSession.createSender( mSendQueue );
            mQueueSender.setTimeToLive( getChanConfig().getTimeToLive());
        }
        catch (JMSException e)
        {
            Logger.severe( LOG_NAME, "resetSession", "Could not create message sender for " + mQueueRoutingIndicator.getSendQueueName(), e);
            throw new CommunicationException( "Could not create message sender for " + mQueueRoutingIndicator.getSendQueueName(), e);
        }
    }


    /**
     *  Get this queue channel's receive {@link Queue}.
     */
    protected Queue getReceiveQueue() 
    {
        return mReceiveQueue;
    }


    /**
     *  Get this queue channel's {@link QueueSession}.
     */
    protected synchronized QueueSession getQueueSession()
    {
        return mQueueSession;
    }


    /**
     *  Get this queue channel's {@link QueueSender}.
     */
    protected synchronized QueueSender getQueueSender()
    {
        return mQueueSender;
    }

    /**
     *  Send a message.  If the attributes wait for a response, block until
     *  the response arrives or the timeout expires; otherwise return Channel.ACK.
     *
     *@param  request  the (what):  message object; must implement java.io.Serializable
     *@param  pAttrs   the (how):   the queue message attributes
     *@return          the response payload, or Channel.ACK for asynchronous messages
     */
    public synchronized Serializable send( Serializable request, ChannelMessageAttrs pAttrs ) throws CommunicationException
    {
        Logger.finer( LOG_NAME, "send", "Sending a message" );
        QueueMessageAttrs attrs = (QueueMessageAttrs) pAttrs;

        try
        {
            ObjectMessage   message;
            message = mQueueSession.createObjectMessage( request );
            MessagePropertyAdder.addProperty( message, JVM_PROPERTY, mJVMID, "string" );
            attrs.setMessageProperties( message );
            Serializable   returned = null;

            mQueueSender.setPriority( attrs.getPriority());

            if ( attrs.waitsForResponse() )
            {
                String fullSelector = mBaseSelector + " and " + attrs.getSelector();
                Logger.finer( LOG_NAME, "send", "Creating receiver for request " + fullSelector );
                QueueReceiver queueReceiver = mQueueSession.createReceiver( mReceiveQueue, fullSelector );
                try
                {
                    Logger.finer( LOG_NAME, "send", "Sending a synchronous message for request " + fullSelector );
                    mQueueSender.send( message );
                    ObjectMessage  returnMessage = (ObjectMessage) queueReceiver.receive( attrs.getTimeout());
                    Logger.finer( LOG_NAME, "send", "Received return message for request " + fullSelector );
                    if ( returnMessage == null )
                    {
                        throw new NoResponseException( "Request " + fullSelector + " timed out." );
                    }
                    Logger.finer( LOG_NAME, "send", "JVM ID = " + returnMessage.getStringProperty( JVM_PROPERTY ));
                    Logger.finer( LOG_NAME, "send", "Req = " + returnMessage.getStringProperty( "RequestID" ));

                    returned = returnMessage.getObject();
                    if ( returned == null )
                    {
                        Logger.severe( LOG_NAME, "send", "Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath." );
                        throw new CommunicationException( "Received a message with a null payload. This usually indicates that the payload of the message that was sent contained an object that is either not Serializable or not in the recipient's classpath." );
                    }
                }
                finally
                {
                    queueReceiver.close();
                }
            }
            else
            {
                Logger.finer( LOG_NAME, "send", "Sending an asynchronous message" );
                mQueueSender.send( message );
                returned = Channel.ACK;
            }

            return returned;
        }
        catch (JMSException jmse)
        {
            Throwable t = relink( jmse );
            Logger.severe( LOG_NAME, "send", "Could not send message", t );
            throw new CommunicationException( "Could not send message", t );
        }
    }


    /**
     *  Get a message consumer on this queue with the given selector
     *  appended to this queue channel's selector.  A selector is a SQL-like
     *  query that interrogates the JMS properties and is standard under the
     *  JMS API specification.  For example, the selector might be 
     *  <code>myfield='some value'</code>.</p>
     * 
     *  @return A JMS consumer for this queue channel's receive queue.
     */
    public synchronized MessageConsumer getNewConsumer( String pSelector ) throws CommunicationException
    {
        try
        {
            String fullSelector = mBaseSelector;

            if (pSelector != null)
            {
                fullSelector += " and " + pSelector;
            }

            Logger.finer( LOG_NAME, "getNewConsumer", "Create message receiver " + fullSelector );
            return getQueueSession().createReceiver( mReceiveQueue, fullSelector );
        }
        catch (JMSException	jmse)
        {
            Logger.severe( LOG_NAME, "getNewConsumer", "Could not create receiver", jmse );
            throw new CommunicationException( "Could not create receiver", jmse );
        }
    }
	
}
