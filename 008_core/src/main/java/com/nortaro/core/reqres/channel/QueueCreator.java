package com.nortaro.core.reqres.channel;

import javax.jms.Queue;

/**
 *  This is the interface that a specific JMS API provider
 *  implements to get queues.  They represent a factory
 *  for queues, since the provider may create a queue
 *  differently than the JMS API provider.
 */
public interface QueueCreator 
{
    /**
     *  Set up the channel configuration with destination and provider
     *  specific information that may be used by this QueueCreator,
     *  particularly the {@link InitialContext}.
     */
    void setChannelConfiguration( ChannelConfiguration chanConfig );

    /**
     *  Create a queue of the given name.
     */
    Queue createQueue( String queueName ) throws CommunicationException;
}
