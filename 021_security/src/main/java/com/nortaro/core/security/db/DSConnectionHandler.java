/*
 * Supplies connections from a DataSource looked up by name through ProxyFactory, and gives them
 * back by closing them.
 */
package com.nortaro.core.security.db;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.util.jdbc.ConnectionHandler;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DSConnectionHandler implements ConnectionHandler
{

	/**
	 * Read once per instance; when the property is unset, the constructor uses SecurityDataSource.
	 */
	String mDSName = System.getProperty("com.nortaro.core.security.db.DataSource");
	
	static int i =0;
	
	public DSConnectionHandler()
	{
		if(mDSName == null)
        {
			mDSName = "SecurityDataSource";
        }
	}
	
	@Override
	public Connection getConnection() throws SQLException 
	{
		// The lookup is repeated on every call, so no DataSource is kept between calls.
		DataSource ds = (DataSource)ProxyFactory.instance().getSyncSPProxy(mDSName);
		return ds.getConnection();
	}

	@Override
	public void returnConnection(Connection con) throws SQLException 
	{
		con.close();
	}

	@Override
	public void releasePool() throws SQLException
	{
		//Nothing to do
	}

}
