/*
 * Creates topics through the shared JMX path in JBossDestinationCreator, casting the looked-up
 * object to Topic.
 */
package com.nortaro.core.reqres.channel.jboss;

import com.nortaro.core.reqres.channel.CommunicationException;
import com.nortaro.core.reqres.channel.TopicCreator;

import javax.jms.Topic;

/**
 * Creates topics on a JBoss application server using JMX calls.
 */

class JBossTopicCreator
    extends JBossDestinationCreator
    implements TopicCreator
{

  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------


  public Topic createTopic( String pTopicName )
      throws CommunicationException
  {
    // Runs the manager's "createTopic" operation, then looks up "topic/<name>". The cast sits
    // outside createDestination, so a non-Topic binding throws an unwrapped ClassCastException.
    return ( Topic )createDestination( "createTopic", pTopicName,
        JBossJMSConstants.TOPIC_CONTEXT_NAME );
  }

}
