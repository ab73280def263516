package com.nortaro.core.reqres.channel;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Topic;

/**
 *  A convenience singleton is defined to create topics
 *  using the default JMS API destination class when one
 *  isn't supplied.
 */
final class TopicFactory
{
    private static final Object sLock = TopicFactory.class;
    private static Map sInstanceMap = new HashMap();
    private TopicCreator mCreator;

    
    public static TopicFactory instance( ChannelConfiguration config )
    {
        synchronized (sLock)
        {
            TopicFactory ins = (TopicFactory)sInstanceMap.get( config );
            if (ins == null)
            {
                ins = new TopicFactory( config );
                sInstanceMap.put( config, ins );
            }
            
            return ins;
        }
    }
    
    
    /**
     * Constructor hidden
     */
    private TopicFactory( ChannelConfiguration config )
    {
        mCreator = JMSProviderFactory.getJMSProvider( config ).createTopicCreator();
        mCreator.setChannelConfiguration( config );
    }

    /**
     *  Create a topic with the given name.
     */
    public Topic createTopic( String topicName ) throws CommunicationException 
    {
        return mCreator.createTopic( topicName );
    }
}
