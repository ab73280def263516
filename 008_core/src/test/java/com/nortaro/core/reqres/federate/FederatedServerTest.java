/*
 * Sets four naming and factory properties both as system properties and in ReqResProps, then
 * expects the local server's JNDI port to be 61616, the port in the tcp provider URL.
 */
package com.nortaro.core.reqres.federate;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.reqres.util.internal.ReqResProps;

import javax.naming.Context;

import org.junit.Test;

public class FederatedServerTest {

	@Test
	public void localServerTakesTheJndiPortOfATcpProviderUrl() {
		String[] keys = { Context.INITIAL_CONTEXT_FACTORY, Context.PROVIDER_URL,
				"com.nortaro.core.reqres.TopicFactoryKey", "com.nortaro.core.reqres.QueueFactoryKey" };
		String[] values = { "org.apache.activemq.jndi.ActiveMQInitialContextFactory", "tcp://localhost:61616",
				"TopicConnectionFactory", "QueueConnectionFactory" };
		try {
			for (int i = 0; i < keys.length; i++) {
				System.setProperty(keys[i], values[i]);
				ReqResProps.instance().setProperty(keys[i], values[i]);
			}
			assertEquals("61616", FederatedServer.LOCAL_SERVER.getJNDIPortNumber());
		} finally {
			// The finally block removes every key from both places even when the assertion fails,
			// so later tests start without them.
			for (int i = 0; i < keys.length; i++) {
				System.clearProperty(keys[i]);
				ReqResProps.instance().remove(keys[i]);
			}
		}
	}
}
