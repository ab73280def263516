/*
 * Lazily creates one shared handler that forwards getConnection, returnConnection and releasePool
 * to a JDCConnectionPool built from the first URL, user and password it receives.
 */
package com.nortaro.core.util.jdbc;

import com.nortaro.core.util.jdbc.pool.JDCConnectionPool;

import java.sql.Connection;
import java.sql.SQLException;

public class ConnectionPoolHandler implements ConnectionHandler
{
	private ConnectionPoolHandler()
	{
	}

	public static ConnectionHandler getConnectionHandler(String url, String user, String password)
	{
		// Only the first call builds the pool; later calls return the same handler and ignore
		// their arguments.
		if (mHandler==null)
			mHandler= new ConnectionPoolHandler(url, user,password);
		return mHandler;
	}
	
	private ConnectionPoolHandler(String url, String user, String password)
	{
    	mPool= new JDCConnectionPool(url, user,password);
	}

	public Connection getConnection() throws SQLException
	{
		return mPool.getConnection();
	}

	public void returnConnection(Connection con) throws SQLException
	{
		mPool.returnConnection(con);
	}
	public void releasePool()throws SQLException
	{
		mPool.releasePool();
	}	
	


	JDCConnectionPool mPool;
	static ConnectionHandler mHandler;

}
