/*
 * Hides provider-specific JMS work: making queue and topic creators, JNDI lookup of destinations,
 * and converting exceptions through process, which JMSChannel.relink applies.
 */
package com.nortaro.core.reqres.channel;

import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public interface JMSProvider {

	QueueCreator createQueueCreator();

	Queue lookUpQueue(InitialContext pInitialContext, String pQueueName) throws NamingException ;

	TopicCreator createTopicCreator();

	Topic lookUpTopic(InitialContext pInitialContext, String pTopicName) throws NamingException;

	Throwable process(Throwable pThrowable);

}
