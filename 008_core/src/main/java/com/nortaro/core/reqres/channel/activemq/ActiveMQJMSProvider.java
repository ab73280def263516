/*
 * Provides ActiveMQ queues and topics by JNDI lookup. createQueueCreator and createTopicCreator
 * each return a new Creator, which must get a ChannelConfiguration before use; its create methods
 * take the InitialContext from that configuration and call the outer lookUp methods. Naming
 * failures become CommunicationException.
 */
package com.nortaro.core.reqres.channel.activemq;

import com.nortaro.core.reqres.channel.ChannelConfiguration;
import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.JMSProvider;
import com.nortaro.core.reqres.channel.QueueCreator;
import com.nortaro.core.reqres.channel.TopicCreator;

import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * JMSProvider for an Apache ActiveMQ broker reached through ActiveMQ's JNDI context factory
 * (com.nortaro.core.reqres.JMSProvider in reqres.properties). ActiveMQ makes a destination when
 * it is first used, and its context hands out any destination under its dynamic names, so creating
 * a destination is looking it up.
 */
public class ActiveMQJMSProvider implements JMSProvider
{
    /**
     * Name prefixes under which ActiveMQ's context resolves any name to a queue or a topic.
     */
    private static final String QUEUES = "dynamicQueues/";
    private static final String TOPICS = "dynamicTopics/";

    public QueueCreator createQueueCreator()
    {
        return new Creator();
    }

    public Queue lookUpQueue(InitialContext pInitialContext, String pQueueName) throws NamingException
    {
        // The given name gets the prefix, so "orders" is looked up as "dynamicQueues/orders".
        return (Queue) pInitialContext.lookup(QUEUES + pQueueName);
    }

    public TopicCreator createTopicCreator()
    {
        return new Creator();
    }

    public Topic lookUpTopic(InitialContext pInitialContext, String pTopicName) throws NamingException
    {
        return (Topic) pInitialContext.lookup(TOPICS + pTopicName);
    }

    public Throwable process(Throwable pThrowable)
    {
        // Throwables are passed back unchanged.
        return pThrowable;
    }

    /**
     * An inner class, so it can call the provider's lookUp methods; a single class serves both
     * creator interfaces.
     */
    private class Creator implements QueueCreator, TopicCreator
    {
        /**
         * Null until setChannelConfiguration is called; createQueue and createTopic dereference
         * it.
         */
        private ChannelConfiguration mChannelConfiguration;

        public void setChannelConfiguration(ChannelConfiguration chanConfig)
        {
            mChannelConfiguration = chanConfig;
        }

        public Queue createQueue(String queueName) throws CommunicationException
        {
            // The context is fetched again for each call.
            InitialContext context = mChannelConfiguration.getInitialContext();
            try
            {
                return lookUpQueue(context, queueName);
            }
            catch (NamingException e)
            {
                // The NamingException is kept as the cause.
                throw new CommunicationException("Couldn't create queue " + queueName, e);
            }
        }

        public Topic createTopic(String topicName) throws CommunicationException
        {
            InitialContext context = mChannelConfiguration.getInitialContext();
            try
            {
                return lookUpTopic(context, topicName);
            }
            catch (NamingException e)
            {
                throw new CommunicationException("Couldn't create topic " + topicName, e);
            }
        }
    }
}
