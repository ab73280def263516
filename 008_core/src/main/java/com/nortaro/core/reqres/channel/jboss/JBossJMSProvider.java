/*
 * Supplies JBoss-specific destination creators and lookups. Queues live under the JNDI prefix
 * "queue/" and topics under "topic/", the same names the creators look up after creating a
 * destination.
 */
package com.nortaro.core.reqres.channel.jboss;

import com.nortaro.core.reqres.channel.JMSProvider;
import com.nortaro.core.reqres.channel.QueueCreator;
import com.nortaro.core.reqres.channel.TopicCreator;

import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implements a JMS provider for use with the JBoss application server.
 */

public class JBossJMSProvider implements JMSProvider
{

  //-----------------------------------------------------------------------------
  // Public Instance Methods
  //-----------------------------------------------------------------------------

  public JBossJMSProvider()
  {
    // Do nothing.
  }

  /**
   * Each call returns a new creator whose channel configuration is not yet set.
   */
  public QueueCreator createQueueCreator()
  {
    return new JBossQueueCreator();
  }

  public Queue lookUpQueue(InitialContext pInitialContext,
          String pQueueName) throws NamingException
  {
    // For example, "Orders" is looked up as "queue/Orders"; a binding that is not a Queue throws
    // ClassCastException.
    return (Queue)pInitialContext
        .lookup(JBossJMSConstants.QUEUE_CONTEXT_NAME + "/" + pQueueName);
  }

  public TopicCreator createTopicCreator()
  {
    return new JBossTopicCreator();
  }

  public Topic lookUpTopic(InitialContext pInitialContext,
          String pTopicName) throws NamingException
  {
    return (Topic) pInitialContext.lookup(
        JBossJMSConstants.TOPIC_CONTEXT_NAME + "/" + pTopicName);
  }
  
  public Throwable process(Throwable pThrowable)
  {
    // Throwables are handed back unchanged, with no JBoss-specific translation.
    return pThrowable;
  }

}
