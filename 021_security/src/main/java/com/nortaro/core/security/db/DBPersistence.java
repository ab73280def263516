/*
 * Base class for the security JDBC stores. Its constructor picks the connection handler that every
 * subclass then uses to get and give back connections. Its static helpers close, commit, roll back
 * and execute, turning each SQLException into a SecurityRuntimeException. Because the handler
 * field is static, every construction of any subclass replaces it for all instances.
 */
package com.nortaro.core.security.db;

import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.Util;
import com.nortaro.core.util.jdbc.ConnectionHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBPersistence
{

    protected static ConnectionHandler mConnectionHandler = null;
    
    /**
     * Tries the class named by the property first, and a null result falls back to the data-source
     * handler. Any failure, including one from that fallback, becomes a SecurityRuntimeException.
     */
    protected DBPersistence()
    {
    	try 
    	{
            //Create connection handler
        	mConnectionHandler = (ConnectionHandler) Util.getInstanceFromProperty("com.nortaro.core.security.db.ConnectionHandler");
        	
        	if(mConnectionHandler == null)
        	{
        		//Default to datasource
        		mConnectionHandler = new DSConnectionHandler();
        	}
    	}
    	catch (Exception e) {
			throw new SecurityRuntimeException("Failed to create Connection handler.", e);
		}
	}

	/**
	 * Null is ignored so finally blocks can call this even when getConnection failed and left the
	 * connection unset.
	 */
	protected void returnConnection(Connection con)
	{
	    try
	    {
	        if(con != null)
	        {
	        	mConnectionHandler.returnConnection(con);
	        }      
	    }
	    catch(SQLException e)
	    {
	        throw new SecurityRuntimeException("Failed to return Connection.", e);
	    }
	}

	protected static void commit(Connection con)
	{
	    try
	    {
	        if(con != null)
	        {
	            con.commit();
	        }
	    }
	    catch(SQLException e)
	    {
	        throw new SecurityRuntimeException("Failed to close statement. ", e);
	    }
	}
	
	protected static void rollback(Connection con)
	{
	    try
	    {
	        // A closed connection is skipped, since rolling it back would itself throw.
	        if(con != null && !con.isClosed())
	        {
	            con.rollback();
	        }
	    }
	    catch(SQLException e)
	    {
	        throw new SecurityRuntimeException("Failed to close connection. ", e);
	    }
	}
	
	protected static void close(ResultSet rs)
	{
	    try
	    {
	        if(rs != null)
	        {
	            rs.close();
	        }
	    }
	    catch(SQLException e)
	    {
	        throw new SecurityRuntimeException("Failed to close result set. ", e);
	    }
	}
	
	protected static void close(PreparedStatement  rs)
	{
	    try
	    {
	        if(rs != null)
	        {
	            rs.close();
	        }
	    }
	    catch(SQLException e)
	    {
	        throw new SecurityRuntimeException("Failed to close statement. ", e);
	    }
	}
	
	protected static void close(Statement  rs)
	{
	    try
	    {
	        if(rs != null)
	        {
	            rs.close();
	        }
	    }
	    catch(SQLException e)
	    {
	        throw new SecurityRuntimeException("Failed to close statement. ", e);
	    }
	}
	
	protected static void execute(PreparedStatement  stmt)
	{
	    try
	    {
	        stmt.execute();
	    }
	    catch(SQLException e)
	    {
	        e.printStackTrace();
	        throw new SecurityRuntimeException(e.getMessage(), e);
	    }
	    finally
	    {
	        // Closes the statement whether or not it ran, so callers must not use it afterwards; a
	        // later close on it has no effect under JDBC.
	        close(stmt);
	    }
	}

}
