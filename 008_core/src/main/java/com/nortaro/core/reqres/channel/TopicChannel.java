package com.nortaro.core.reqres.channel;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.Serializable;
import java.util.Date;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class TopicChannel extends JMSChannel
{
    protected static final String LOG_NAME = TopicChannel.class.getName();

    protected TopicRoutingIndicator mTopicRoutingIndicator;
    protected Topic                 mTopic;
    protected TopicSession          mTopicSession;
    protected TopicPublisher        mTopicPublisher;

    protected String                mID;


    /**
     *  Constructor for subclasses.
     *  Nothing is initialized.
     */
    protected TopicChannel() { /*Nothing*/ }

    /**
     *  Create a new TopicChannel to send messages to the given destination,
     *  looking up the topic or creating it if it cannot be found.
     *
     *  @param tri The {@link RoutingIndicator} defining where messages should be routed.
     *
     *  @throws CommunicationException Thrown when any backend communication error happens.
     */
    public TopicChannel(TopicRoutingIndicator tri) throws CommunicationException
    {
        mID = tri.toString() + " - ";
        mTopicRoutingIndicator = tri;
        Logger.finer( LOG_NAME, "TopicChannel", mID + "Creating Topic channel" );

        InitialContext initialContext = getChanConfig().getInitialContext();
        String         topicName      = mTopicRoutingIndicator.getTopicName();

        try
        {
            Logger.finer( LOG_NAME, "TopicChannel", mID + "Looking up topic" );
            JMSProvider     jmsProvider = JMSProviderFactory.getJMSProvider( getChanConfig());
            mTopic = jmsProvider.lookUpTopic( initialContext, topicName );
        }
        catch (NamingException ne)
        {
            Logger.config( LOG_NAME, "TopicChannel", mID + "topic not found, creating one");
            mTopic = TopicFactory.instance( getChanConfig()).createTopic( topicName );
        }

        resetSession();

        getTopicConnection().add( this );
    }


    /**
     *  Get this channel's {@link JMSTopicConnection}.
     */
    protected JMSTopicConnection getTopicConnection()
    {
        return JMSConnectionFactory.instance().getTopicConnection( mTopicRoutingIndicator );
    }

    /**
     *  Get this channel's {@link ChannelConfiguration}, a convenient
     *  shortcut to the connection's channel configuration.
     */
    protected ChannelConfiguration getChanConfig()
    {
        return getTopicConnection().getChannelConfig();
    }

    /**
     *  Reset the JMS topic session, used in the cases where
     *  we have a connection but no active session.  A publisher
     *  is only created for the local server.
     */
    public synchronized void resetSession() throws CommunicationException
    {
        Logger.finer( LOG_NAME, "resetSession", mID + "Resetting the session" );

        if (mTopicSession != null)
        {
            try { mTopicSession.close(); } catch (JMSException e) {}
        }
        mTopicSession = null;

        if (mTopicPublisher != null)
        {
            try { mTopicPublisher.close(); } catch (JMSException e) {}
        }

        Logger.finer( LOG_NAME, "resetSession", mID + "Create a new session" );
        mTopicPublisher = null;
        mTopicSession = getTopicConnection().createSession();

        try
        {
            if (mTopicRoutingIndicator.getServer().isLocalServer())
            {
                Logger.finer( LOG_NAME, "resetSession", mID + "Create a new publisher" );
                mTopicPublisher  = mTopicSession.createPublisher( mTopic );
            }
        }
        catch (JMSException e)
        {
            Logger.severe( LOG_NAME, "resetSession", mID + "Unable to create publisher for topic", e);
            throw new CommunicationException( mID + "Unable to create publisher for topic", e);
        }
    }

    /**
     *  Get this channel's topic name.
     */
    public String getTopicName()
    {
        return mTopicRoutingIndicator.getTopicName();
    }

    /**
     *  Get the {@link TopicRoutingIndicator} that defines the topic.
     */
    public TopicRoutingIndicator getTopicRoutingIndicator()
    {
        return mTopicRoutingIndicator;
    }

    /**
     *  Send a message to the specified topic.
     *
     *  @param obj     the (what):  message object; must implement java.io.Serializable
     *  @param pAttrs  the (how):   the message attributes, including whether the message is persistent
     */
    public synchronized Serializable send( Serializable obj, ChannelMessageAttrs pAttrs ) throws CommunicationException
    {
        Logger.finer( LOG_NAME, "send", mID + "Publishing a message" );
        TopicMessageAttrs attrs = (TopicMessageAttrs)pAttrs;

        try
        {
            ObjectMessage message;
            message = mTopicSession.createObjectMessage( obj );
            attrs.setMessageProperties( message );
            message.setJMSDeliveryMode( attrs.isPersistent() ?
                                            DeliveryMode.PERSISTENT :
                                            DeliveryMode.NON_PERSISTENT );
            message.setLongProperty( "Timestamp",
                                     (new Date()).getTime());
            message.setStringProperty( "ServiceID",
                                       ABID.getOneUniqueID().toString());
            mTopicPublisher.publish( message,
                                     message.getJMSDeliveryMode(),
                                     mTopicPublisher.getPriority(),
                                     mTopicPublisher.getTimeToLive() );
            return Channel.ACK;
        }
        catch (JMSException jmse)
        {
            Throwable t = relink( jmse );
            Logger.severe( LOG_NAME, "send", mID + "Could not publish message to topic", t );
            throw new CommunicationException( mID + "Could not publish message to topic", t );
        }
    }


    /**
     *  Get a message consumer on this channel's topic with the given selector.
     *  A selector is a SQL-like query that interrogates the JMS properties and
     *  is standard under the JMS API specification.  For example, the selector might be
     *  <code>myfield='some value'</code>.
     *
     *  <p>The object returned is a {@link TopicSubscriber}, which can be used
     *  to add a listener using the {@link TopicSubscriber#setMessageListener} method.
     *
     *  @param selector This <code>String</code> is used as the selector.  This
     *  analog to the SQL WHERE clause in querying the database, but instead
     *  of fields, it works on the message properties.
     *
     *  @return A JMS consumer for this channel's topic.
     */
    public synchronized MessageConsumer getNewConsumer( String selector ) throws CommunicationException
    {
        try
        {
            Logger.finer( LOG_NAME, "getNewConsumer", mID + "Create topic subscriber " + selector );
            return mTopicSession.createSubscriber( mTopic, selector, false );
        }
        catch (JMSException jmse)
        {
            Logger.severe( LOG_NAME, "getNewConsumer", mID + "Could not create listener", jmse );
            throw new CommunicationException( mID + "Could not create listener", jmse );
        }
    }

    /**
     *  Return the durable subscription name of this {@link TopicChannel}.
     *  A plain topic channel has none, so this returns <code>null</code>.
     */
    public String getDurableSubscriptionName()
    {
        return null;
    }
}
