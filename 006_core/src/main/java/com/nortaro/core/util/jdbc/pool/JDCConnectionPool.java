package com.nortaro.core.util.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple pool of JDBC connections to one database. getConnection hands out an idle connection
 * or opens a new one through DriverManager; returnConnection puts it back for reuse; releasePool
 * closes every connection the pool has opened.
 */
public class JDCConnectionPool
{
	public JDCConnectionPool(String url, String user, String password)
	{
		mUrl = url;
		mUser = user;
		mPassword = password;
	}

	public synchronized Connection getConnection() throws SQLException
	{
		while (!mIdle.isEmpty())
		{
			Connection con = (Connection) mIdle.remove(mIdle.size() - 1);
			if (!con.isClosed())
				return con;
			mAll.remove(con);
		}
		Connection con = DriverManager.getConnection(mUrl, mUser, mPassword);
		mAll.add(con);
		return con;
	}

	/**
	 * Connections the pool did not open, or already holds as idle, are ignored.
	 */
	public synchronized void returnConnection(Connection con) throws SQLException
	{
		if (mAll.contains(con) && !mIdle.contains(con))
			mIdle.add(con);
	}

	public synchronized void releasePool() throws SQLException
	{
		SQLException failure = null;
		for (int i = 0; i < mAll.size(); i++)
		{
			try
			{
				((Connection) mAll.get(i)).close();
			}
			catch (SQLException e)
			{
				failure = e;
			}
		}
		mAll.clear();
		mIdle.clear();
		if (failure != null)
			throw failure;
	}

	private final String mUrl;
	private final String mUser;
	private final String mPassword;
	/** Every open connection of the pool, handed out or idle. */
	private final List mAll = new ArrayList();
	private final List mIdle = new ArrayList();
}
