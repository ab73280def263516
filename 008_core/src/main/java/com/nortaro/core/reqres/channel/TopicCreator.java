package com.nortaro.core.reqres.channel;

import javax.jms.Topic;

/**
 *  This is the interface that a specific JMS API provider
 *  implements to get topics.  They represent a factory
 *  for topics, since the provider may create a topic
 *  differently than the JMS API provider.
 */
public interface TopicCreator
{
    /**
     *  Set up the channel configuration with destination and provider
     *  specific information that may be used by this {@link TopicCreator},
     *  particularly the {@link InitialContext}.
     */
    void setChannelConfiguration( ChannelConfiguration chanConfig );

    /**
     *  Create topic of the given name.
     */
    Topic createTopic( String topicName ) throws CommunicationException;
}
