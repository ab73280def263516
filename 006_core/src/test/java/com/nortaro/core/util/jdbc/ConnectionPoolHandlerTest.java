/*
 * Checks that ConnectionPoolHandler reuses a returned connection and that releasePool closes
 * connections still handed out.
 */
package com.nortaro.core.util.jdbc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class ConnectionPoolHandlerTest {

	@Test
	public void returnedConnectionsAreReusedAndReleasedWithThePool() throws Exception {
		// Sends Derby's log file under target instead of the working directory.
		System.setProperty("derby.stream.error.file", "target/derby.log");
		// An in-memory Derby database, created by the first connection.
		ConnectionHandler handler = ConnectionPoolHandler.getConnectionHandler(
				"jdbc:derby:memory:poolTest;create=true", "app", "app");
		Connection first = handler.getConnection();
		Connection second = handler.getConnection();
		assertNotSame(first, second);
		assertTrue(first.createStatement().executeQuery("VALUES 1").next());

		// The returned connection is expected back on the next request, instead of a newly opened
		// one.
		handler.returnConnection(first);
		assertSame(first, handler.getConnection());

		// "second" was never returned, yet it must be closed as well.
		handler.releasePool();
		assertTrue(first.isClosed());
		assertTrue(second.isClosed());
	}
}
