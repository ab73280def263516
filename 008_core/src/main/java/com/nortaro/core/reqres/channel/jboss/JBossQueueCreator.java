/*
 * Creates queues through the shared JMX path in JBossDestinationCreator, casting the looked-up
 * object to Queue.
 */
package com.nortaro.core.reqres.channel.jboss;

import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.QueueCreator;

import javax.jms.Queue;

/**
 * Creates queues on a JBoss application server using JMX calls.
 */

class JBossQueueCreator
    extends JBossDestinationCreator
    implements QueueCreator
{

  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------


  public Queue createQueue( String pQueueName )
      throws CommunicationException
  {
    // Runs the manager's "createQueue" operation, then looks up "queue/<name>". The cast sits
    // outside createDestination, so a non-Queue binding throws an unwrapped ClassCastException.
    return ( Queue )createDestination( "createQueue", pQueueName,
        JBossJMSConstants.QUEUE_CONTEXT_NAME );
  }

}
