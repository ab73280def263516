package com.nortaro.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.EventObject;

import org.junit.Test;

public class EventPublisherTest {

	public static class Counter {
		int count;

		public void handle(EventObject event) {
			count++;
		}
	}

	@Test
	public void unsubscribedHandlerGetsNoMoreEvents() throws Exception {
		EventPublisher publisher = EventPublisher.getInstance();
		Counter counter = new Counter();
		publisher.subscribe(EventObject.class, counter, "handle", false);
		assertTrue(publisher.unsubscribe(EventObject.class, counter, "handle", false));
		publisher.publish(new EventObject(this));
		assertEquals(0, counter.count);
	}
}
