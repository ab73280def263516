/*
 * Contract for borrowing a JDBC connection, handing it back, and releasing the pool behind it.
 */
package com.nortaro.core.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionHandler
{
	Connection getConnection() throws SQLException;

	void returnConnection(Connection con) throws SQLException;
	void releasePool() throws SQLException;


}
