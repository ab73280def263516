/*
 * Stores and loads data groups in IASEC_DATA_GROUP and keeps the per-user links in
 * IASEC_USER_JOBTYPE_DATA_GROUP in step. Each public database method takes its own connection from
 * the handler set up by DBPersistence. Its finally block closes the result set and statements and
 * returns the connection, even when the work failed. Read methods turn rows into objects through
 * populate, deletes remove link rows before group rows, and SQL errors are rethrown as
 * SecurityRuntimeException.
 */
package com.nortaro.core.security.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DataGroupAccess;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.impl.DataGroupPersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DataGroupDB extends DBPersistence implements DataGroupPersistence
{

	@Override
	public void create(DataGroup dg)
	{
        PreparedStatement stmt  = null;
        
        Connection con = null;
        
        try
        {
        	con = mConnectionHandler.getConnection();
        	
            // This is a positional insert: values bind in the table's column order, so the eight
            // placeholders must match the table's columns one for one.
            String sql = "INSERT INTO IASEC_DATA_GROUP VALUES(?,?,?,?,?,?,?,?)";
          
            stmt = con.prepareStatement(sql);
            // The counter starts at 1 because JDBC parameters are 1-based; each i++ advances one
            // slot, ending after slot 8.
            int i = 1;

            stmt.setString(i++, dg.getID().toString());
            stmt.setString(i++, dg.getName());
            stmt.setString(i++, dg.getDescription());
            // The creation time fills both the fourth and fifth slots, so a new row starts with
            // one time in both. The cast needs a java.sql.Timestamp; any other Date throws
            // ClassCastException, which the SQLException catch does not handle.
            stmt.setTimestamp(i++, (Timestamp) dg.getDateCreated());
            stmt.setTimestamp(i++, (Timestamp)dg.getDateCreated());
            stmt.setBoolean(i++, dg.isTest());
            stmt.setBoolean(i++, dg.getDefaultFlag());
            stmt.setInt(i++, 0);
            
            stmt.execute();
            
            stmt.close();
        }
        catch(SQLException se) 
        {
        	se.printStackTrace();
            throw new SecurityRuntimeException("Failed to create data group: " + dg.getName());
        }
        finally
        {
            close(stmt);
            
            returnConnection(con);
        }
	}

	
	@Override
	public DataGroup query(ABID dgID)
	{
		PreparedStatement stmt  = null;
        Connection con = null;
        ResultSet  res = null;
        
        try
        {
        	con = mConnectionHandler.getConnection();
        	
        	String sql = "SELECT * FROM IASEC_DATA_GROUP WHERE DATA_GROUP_ID = ?";
        	
        	stmt = con.prepareStatement(sql);
        	stmt.setString(1, dgID.toString());
        	
        	res = stmt.executeQuery();
        	
        	DataGroup dg = null;
        	
        	// Only the first matching row is used; no match returns null.
        	if(res.next())
        	{
        		dg = populate(res);
        	}
        	
			return dg;
		}
        catch(SQLException se) 
        {
        	se.printStackTrace();
            throw new SecurityRuntimeException("Failed to get data group: " + dgID, se);
        }
        finally
        {
            close(res);
            close(stmt);
            
            returnConnection(con);
        }
	}
	
	public Collection query()
	{
		PreparedStatement stmt  = null;
        Connection con = null;
        ResultSet  res = null;
        
        try
        {
        	con = mConnectionHandler.getConnection();
        	
        	// Returns every group except the built-in security group, whose ID is bound as the
        	// excluded value.
        	String sql = "SELECT * FROM IASEC_DATA_GROUP WHERE DATA_GROUP_ID <> ?";
        	
        	stmt = con.prepareStatement(sql);
        	stmt.setString(1, DataGroup.SECURITY_DG.getID().toString());
        	
        	res = stmt.executeQuery();
        	
        	// 100 is only an initial capacity, not a limit; an empty table gives an empty list.
        	Collection dgs = new ArrayList(100);
        	
        	while(res.next())
        	{
        		dgs.add(populate(res));
        	}
        	
			return dgs;
		}
        catch(SQLException e) 
        {
            throw new SecurityRuntimeException("Failed to get data groups ", e);
        }
        finally
        {
            close(res);
            close(stmt);
            
            returnConnection(con);
        }
	}

	@Override
	public DataGroup query(String name) 
	{
		PreparedStatement stmt  = null;
        Connection con = null;
        ResultSet  res = null;
        
        try
        {
        	con = mConnectionHandler.getConnection();
        	
        	String sql = "SELECT * FROM IASEC_DATA_GROUP WHERE NAME = ?";
        	
        	stmt = con.prepareStatement(sql);
        	stmt.setString(1, name);
        	
        	res = stmt.executeQuery();
        	
        	DataGroup dg = null;
        	
        	// A name matching several rows yields whichever row the database returns first; no
        	// match gives null.
        	if(res.next())
        	{
        		dg = populate(res);
        	}
        	
			return dg;
		}
        catch(SQLException se) 
        {
            throw new SecurityRuntimeException("Failed to get data group: " + name, se);
        }
        finally
        {
            close(res);
            close(stmt);
            
            returnConnection(con);
        }
	}

	public DataGroup update(DataGroup dg)
	{
        PreparedStatement  stmt  = null;
        Connection con = null;
        
        try
        {
        	con = mConnectionHandler.getConnection();         
        	StringBuffer sql = new StringBuffer(300);
        	
        	// Only name, description, last-modified time and default flag change; the creation
        	// date and test flag keep their stored values.
        	sql.append("UPDATE IASEC_DATA_GROUP SET NAME = ?, DESCRIPTION = ?, ");
        	sql.append(" LAST_MODIFIED = ?, IS_DEFAULT = ? WHERE DATA_GROUP_ID = ? ");

        	stmt = con.prepareStatement(sql.toString());
        	stmt.setString(1, dg.getName());
        	stmt.setString(2, dg.getDescription());
        	stmt.setTimestamp(3, (Timestamp) dg.getLastModified());
        	stmt.setBoolean(4, dg.getDefaultFlag());
        	stmt.setString(5, dg.getID().toString());
        	

        	// The affected row count is not checked, so an ID with no row changes nothing and dg
        	// is still returned.
        	stmt.execute();
        	
        	return dg;
		}
        catch(SQLException se) 
        {
            throw new SecurityRuntimeException("Failed to create jobtype: " + dg.getName(), se);
        }
        finally
        {
            close(stmt);
            
            returnConnection(con);
        }
	}
	
	/**
	 * Updates each element in iteration order, each on its own connection. The first failure
	 * throws, and this method makes no attempt to undo the updates already made. Every element
	 * must be a DataGroup.
	 */
	public Collection update(Collection dgs)
	{
		Collection updated = new ArrayList(dgs.size());
		
		Iterator iter = dgs.iterator();
		
		while(iter.hasNext())
		{
			DataGroup dg = (DataGroup) iter.next();

			updated.add(update(dg));
		}
		
		return updated;
	}
	
	protected static DataGroup populate(ResultSet res)
	{
		try
		{
			DataGroup dg = null;
			
			// An ID string that ABID cannot parse raises ABIDFormatException, which is caught
			// below.
			ABID id = ABID.create(res.getString("DATA_GROUP_ID"));
			String name = res.getString("NAME");
			String desc = res.getString("DESCRIPTION");
			
			dg = new DataGroup(id, name, desc);
			dg.setDateCreated(res.getTimestamp("CREATED_DATE"));
			dg.setLastModified(res.getTimestamp("LAST_MODIFIED"));
			dg.setTest(res.getBoolean("TEST"));
			dg.setDefaultFlag(res.getBoolean("IS_DEFAULT"));
			
			// Cleared last, after the setters, so a freshly loaded group starts as unmodified.
			dg.setIsModified(false);
			
			return dg;
		}
		catch(SQLException se) 
        {
            throw new SecurityRuntimeException("Failed to populate data group.", se);
        }
        catch (ABIDFormatException  e) 
        {
           throw new SecurityRuntimeException("Failed to populate group: ", e);
        }
	}

	/**
	 * Removes every data group flagged TEST, together with its user links.
	 */
	@Override
	public void delete()
	{
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		
		Connection con = null;
	    
	    try
	    {
	    	con = mConnectionHandler.getConnection();
	    	
	        //Delete data groups for users
	    	String sql = "DELETE FROM IASEC_USER_JOBTYPE_DATA_GROUP " + 
	    	             " WHERE data_group_id in (select data_group_id from iasec_data_group where TEST = ?)";

	    	
	        // Link rows go first because the subquery finds the test groups in IASEC_DATA_GROUP.
	        // Deleting the groups first would leave their links behind with nothing to match.
	        stmt = con.prepareStatement(sql);
	        stmt.setBoolean(1,true);
	        // execute closes stmt itself; the close in finally then has no effect.
	        execute(stmt);
	        
            //Delete data groups
	        sql = "DELETE FROM IASEC_DATA_GROUP WHERE TEST = ?";		
	        stmt2 = con.prepareStatement(sql);
	        stmt2.setBoolean(1,true);
	        
	        execute(stmt2);
	    }
        catch(SQLException se) 
        {
            throw new SecurityRuntimeException("Failed to delete data groups ");
	    }
	    finally
	    {
	        close(stmt);
	        close(stmt2);
	        
	        returnConnection(con);
	    }
		
	}

	@Override
	public void delete(DataGroup dg)
	{
		PreparedStatement stmt = null;
		PreparedStatement stmt2 = null;
		
		Connection con = null;
	    
	    try
	    {
	    	con = mConnectionHandler.getConnection();
	    	
	        //Delete data groups for users
	    	String sql = "DELETE FROM IASEC_USER_JOBTYPE_DATA_GROUP " + 
	    	             " WHERE data_group_id = ? ";

	    	
	        stmt = con.prepareStatement(sql);
	        // Link rows are removed before the group row, so no link is left pointing at a group
	        // that no longer exists.
	        stmt.setString(1, dg.getID().toString());
	        execute(stmt);
	        
            //Delete data groups
	        sql = "DELETE FROM IASEC_DATA_GROUP WHERE DATA_GROUP_ID = ?";		
	        stmt2 = con.prepareStatement(sql);
	        stmt2.setString(1, dg.getID().toString());
	        execute(stmt2);
	    }
        catch(SQLException se) 
        {
            throw new SecurityRuntimeException("Failed to delete data groups ");
	    }
	    finally
	    {
	        close(stmt);
	        close(stmt2);
	        
	        returnConnection(con);
	    }
		
	}

	@Override
	public void insertDataGroupsToAdmin(JobType jt, DataGroup dg)
	{
		PreparedStatement stmt = null;
		Connection con = null;
		
		try
		{
			con = mConnectionHandler.getConnection();
			
			// This INSERT ... SELECT adds one row per user holding jt, giving that user dg with
			// full access. With three such users, three rows are added; with none, the statement
			// inserts nothing and does not fail.
			String insertUsersDGs = 
				  " INSERT INTO iasec_user_jobtype_data_group " +
			      " ( select UJ.user_id, ?, ?, ?, ? from iasec_user_jobtype UJ" +  
			      "   where UJ.jobtype_id = ? " + 
			      " )";
			
			stmt = con.prepareStatement(insertUsersDGs);
			
			// The job type ID is bound twice: slot 1 as the inserted value, and slot 5 as the
			// filter on iasec_user_jobtype.
			stmt.setString(1, jt.getID().toString());
			stmt.setString(2, dg.getID().toString());
			stmt.setString(3, dg.getName());
			stmt.setInt(4, DataGroupAccess.ALL);
			stmt.setString(5, jt.getID().toString());
			
			stmt.execute();
		}
		catch (SQLException e) 
		{
			 throw new SecurityRuntimeException("Failed to add data group to admin jt. ", e);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}

}
