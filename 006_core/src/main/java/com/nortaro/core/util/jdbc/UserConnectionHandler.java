/*
 * Wraps one caller-supplied connection in a UserConnection and hands that same wrapper out on
 * every request; returning and releasing do nothing.
 */
package com.nortaro.core.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public class UserConnectionHandler implements ConnectionHandler
{
	private Connection mCon;
	private UserConnectionHandler()
	{}

	public UserConnectionHandler(Connection con)
	{
		mCon = new UserConnection(con);
	}

	public Connection getConnection()
	{
		return mCon;
	}

	public void returnConnection(Connection con)
	{}


	public void releasePool() throws SQLException
	{}


}
