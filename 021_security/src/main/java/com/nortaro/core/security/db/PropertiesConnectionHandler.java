package com.nortaro.core.security.db;

import com.nortaro.core.util.jdbc.ConnectionHandler;
import com.nortaro.core.util.jdbc.PersistenceException;
import com.nortaro.core.util.jdbc.StorageFactory;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Connections from the pool that StorageFactory opens with the driver, url, user and password of
 * security.properties. Selected with
 * -Dcom.nortaro.core.security.db.ConnectionHandler=com.nortaro.core.security.db.PropertiesConnectionHandler
 * where no application server serves the DataSource.
 */
public class PropertiesConnectionHandler implements ConnectionHandler
{
	private final ConnectionHandler mPool;

	public PropertiesConnectionHandler() throws PersistenceException
	{
		mPool = StorageFactory.getConnectionHandler();
	}

	public Connection getConnection() throws SQLException
	{
		return mPool.getConnection();
	}

	public void returnConnection(Connection con) throws SQLException
	{
		mPool.returnConnection(con);
	}

	public void releasePool() throws SQLException
	{
		mPool.releasePool();
	}
}
