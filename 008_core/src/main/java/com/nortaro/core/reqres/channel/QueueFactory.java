package com.nortaro.core.reqres.channel;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Queue;

/**
 *  A convenience singleton is defined to create queues
 *  using the default JMS API provider class when one
 *  isn't supplied.  An additional instance is created
 *  for each channel configuration.
 */
final class QueueFactory
{
    private      static Map       sInstanceMap = new HashMap();
    private      static final           Object      sLock = QueueFactory.class;

    private      QueueCreator           mCreator;



    /**
     *  We create QueueFactory singletons to facilitate
     *  access over InitialContexts represented
     *  by exclusive channel configurations.
     */
    public static QueueFactory instance( ChannelConfiguration config )
    {
        synchronized (sLock)
        {
            QueueFactory ins = (QueueFactory) sInstanceMap.get( config );
            if (ins == null)
            {
                ins = new QueueFactory( config );
                sInstanceMap.put( config, ins );
            }

            return ins;
        }
    }


    /**
     * Constructor hidden
     */
    private QueueFactory(ChannelConfiguration config)
    {
        mCreator = JMSProviderFactory.getJMSProvider( config ).createQueueCreator();
        mCreator.setChannelConfiguration( config );
    }


    /**
     *  Create a queue with the given name.
     */
    public Queue createQueue( String queueName ) throws CommunicationException 
    {
        return mCreator.createQueue( queueName );
    }
}
