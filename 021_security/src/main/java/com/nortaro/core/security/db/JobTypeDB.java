/*
 * Stores and loads job types and their application, module and function privileges in JDBC tables.
 * It implements JobTypePersistence on top of DBPersistence, which provides the connection handler
 * and the execute and close helpers. Each public method borrows a connection from
 * mConnectionHandler, runs prepared statements, and returns the connection in a finally block.
 * Inserting walks the job type's application map down through modules to functions and writes one
 * row at each level; updating rewrites the job type row and then deletes and reinserts every
 * privilege row. Loading goes the other way: populate builds the object from a result row, then
 * fills its privileges either from the link tables or, for the job type named "Admin JT", from the
 * full application, module and function catalog.
 */
package com.nortaro.core.security.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.db.ApplicationPersistenceDB;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.impl.AdministratableJobType;
import com.nortaro.core.security.impl.AdministratorJobTypeImpl;
import com.nortaro.core.security.impl.JobTypePersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JobTypeDB extends DBPersistence implements JobTypePersistence {
    
    /**
     * Empties the job type store. Application data is removed first through
     * ApplicationPersistenceDB on the same connection, then every user-to-job-type link, and last
     * every job type row. Two statement variables are used so that both can be closed in the
     * finally block.
     */
    public void delete()
    {
        PreparedStatement stmt  = null;
        PreparedStatement stmt2 = null;
        Connection con = null;
        try
        {
			con = mConnectionHandler.getConnection();
			
			//delete applications
			ApplicationPersistenceDB.delete(con);
			
			String sql = "DELETE FROM IASEC_USER_JOBTYPE";

			stmt = con.prepareStatement(sql);
			execute(stmt);

			sql = "DELETE FROM IASEC_JOBTYPE";
            
            stmt2 = con.prepareStatement(sql);
            execute(stmt2);
        } catch (SQLException se){
            // The SQLException is printed and then replaced by an unchecked exception. Callers do
            // not receive it as a cause.
            se.printStackTrace();
            throw new SecurityRuntimeException("Failed to delete data groups " );
        } finally {
            close(stmt);
            close(stmt2);
            returnConnection(con);            
        }
    }
    
    /**
     * Removes one job type's function and module privileges, application links, user links and
     * then the job type row, in that order. A null id throws NullPointerException at toString.
     */
    public void delete(ABID objId)
    {
        PreparedStatement stmt = null;
        Connection con = null;
        try
        {
		
			con = mConnectionHandler.getConnection();
	
			String sql = "DELETE FROM iasec_priv_function WHERE JOBTYPE_ID = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, objId.toString());
			execute(stmt);
			// Each statement is closed before the variable is reused. The finally block only
			// closes whatever stmt holds at the end, so without this every earlier statement would
			// stay open.
			close(stmt);

			sql = "DELETE FROM iasec_priv_module WHERE JOBTYPE_ID = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, objId.toString());
			execute(stmt);
			close(stmt);

			sql = "DELETE FROM IASEC_JOBTYPE_APP WHERE JOBTYPE_ID = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, objId.toString());

			execute(stmt);	
			close(stmt);
            
			sql = "DELETE FROM IASEC_USER_JOBTYPE WHERE JOBTYPE_ID = ?";
            
			stmt = con.prepareStatement(sql);
			stmt.setString(1, objId.toString());
			
			execute(stmt);
			close(stmt);
			
            sql = "DELETE FROM IASEC_JOBTYPE WHERE JOBTYPE_ID = ?";
            
            stmt = con.prepareStatement(sql);
            stmt.setString(1, objId.toString());
            
            // This last statement is left open on purpose; the finally block closes it.
            execute(stmt);
            
        } catch (SQLException se){
            se.printStackTrace();
            throw new SecurityRuntimeException("Failed to delete jobtypes. " );
        } finally {
            close(stmt);
            returnConnection(con);            
        }        
    }
    
    /**
     * Deletes the ids one at a time, and each delete uses its own connection. If one throws, the
     * earlier ids stay deleted and the later ones are never attempted.
     */
    public void delete(ABID[] objIds)
    {
        for (int i = 0; i < objIds.length; i++)
        {
            delete(objIds[i]);
        }
    }
    
    /**
     * Only the id is used, so any other field values on the passed object are ignored.
     */
    public void delete(JobType objToDelete)
    {
        delete(objToDelete.getID());
    }
    
    public void delete(JobType[] objsToDelete)
    {
        for (int i = 0; i < objsToDelete.length; i++)
        {
            delete(objsToDelete[i]);
        } 
    }
    
    /**
     * Writes the job type row and then its whole privilege tree on the same connection. The six
     * positional values are id, name, description, created date, last modified date and test flag,
     * so the table's column order must match. The object must be an AdministratableJobType and
     * both dates must be Timestamp instances, or a ClassCastException is thrown. The same object
     * that was passed in is returned.
     */
    public JobType insert(JobType jobtype)
    {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = mConnectionHandler.getConnection();
            
            String sql = "INSERT INTO IASEC_JOBTYPE VALUES(?,?,?,?,?,?)";
            stmt = con.prepareStatement(sql);
            
            AdministratableJobType jt = (AdministratableJobType) jobtype;
            stmt.setString( 1, jt.getID().toString());
            stmt.setString( 2, jt.getName());
            stmt.setString( 3, jt.getDescription());
            
            stmt.setTimestamp( 4, (Timestamp) jt.getDateCreated());
            stmt.setTimestamp( 5, (Timestamp) jt.getLastModified());

			stmt.setBoolean(6, jt.isTest());
            
			stmt.execute();
			
			// insert apps
			insertApplications(jobtype, con);
            
			return jt;
        } catch (SQLException se){
        
            se.printStackTrace();
            // Maps the driver's vendor error code to an exception: code 1 becomes
            // DuplicateObjectException, code 1400 becomes InvalidObjectException, and any other
            // code becomes SecurityRuntimeException.
            if ( se.getErrorCode() == 1 )
            {
                throw  new DuplicateObjectException("Failed to create jobtype: " + jobtype.getName() );
            } else if ( se.getErrorCode() == 1400 ) {
                throw new InvalidObjectException("Failed to create jobtype: " + jobtype.getName() );
            }
                    
            throw new SecurityRuntimeException("Failed to create jobtype: " + jobtype.getName() );
        } finally {
            close(stmt);
            returnConnection(con);            
        }        
    }
    
	/**
	 * Prepares one statement and reuses it for every entry in the application map, whose values
	 * are ApplicationPriv objects. Each entry writes a (job type id, application id) link row and
	 * then that application's module rows. An empty map writes nothing. SQLException propagates so
	 * that insert or update can translate it.
	 */
	private void insertApplications(JobType jobtype, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		
		try {
			Map apps = jobtype.getApplicationPrivSet();
			Iterator iter = apps.keySet().iterator();
			String sql = "INSERT INTO iasec_jobtype_app VALUES(?,?)";
			stmt = con.prepareStatement(sql);
			
			while (iter.hasNext()) {
				String appName = (String) iter.next();
				ApplicationPriv app = (ApplicationPriv) apps.get(appName);
				
				stmt.setString(1, jobtype.getID().toString());
				stmt.setString(2, app.getID().toString());				
				stmt.execute();
				
				insertModules(jobtype, app, con);
			}
		}
		finally {			
			close(stmt);
		}
	}
	
	/**
	 * Writes one (job type id, application id, module name) row per module. Each module's function
	 * rows are written straight after its own row, so the order runs from parent to child. An
	 * empty module array writes nothing.
	 */
	private void insertModules(JobType jobtype, ApplicationPriv app, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		
		try {
			ModulePriv[] mods = app.getModulePrivs();
			String sql = "INSERT INTO iasec_priv_module VALUES(?,? ,?)";
			stmt = con.prepareStatement(sql);			

			for (int i = 0; i < mods.length; i++) {
				stmt.setString(1, jobtype.getID().toString());
				stmt.setString(2, app.getID().toString());
				stmt.setString(3, mods[i].getName());
				stmt.execute();

				insertFunctions(jobtype, app, mods[i], con);
			}
		}
		finally {
			close(stmt);			
		}
	}
	
	/**
	 * Writes one row per function, keyed by job type id, application id, module name and function
	 * name, reusing a single prepared statement.
	 */
	private void insertFunctions(JobType jobtype, ApplicationPriv app, ModulePriv mod, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		
		try {
			FunctionPriv[] funcs = mod.getFunctionPrivs();
			String sql = "INSERT INTO iasec_priv_function VALUES(?,?, ?, ?)";
			stmt = con.prepareStatement(sql);
			
			for (int i = 0; i < funcs.length; i++) {
				stmt.setString(1, jobtype.getID().toString());
				stmt.setString(2, app.getID().toString());
				stmt.setString(3, mod.getName());
				stmt.setString(4, funcs[i].getName());
				stmt.execute();
			}
		}
		finally {
			close(stmt);
			
		}
	}

    /**
     * Results keep the index order of the input. If an element fails, the elements before it stay
     * inserted and a new array is not returned.
     */
    public JobType[] insert(JobType[] objs)
    {
        JobType[] inserted = new JobType[objs.length];       
        for (int i = 0; i < objs.length; i++)
        {
            inserted[i] = insert(objs[i]);
        }
        
        return inserted;
    }
    
    /**
     * Loads every job type. populate runs further queries on the same connection while this result
     * set is still being read. An empty table yields an empty array. The 20 is only the list's
     * starting capacity.
     */
    public JobType[] query()
    {
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet res = null;
        try {
            
            con = mConnectionHandler.getConnection();
            
            Collection jts = new ArrayList(20);                
            String sql = "SELECT * FROM IASEC_JOBTYPE";
            
            stmt = con.prepareStatement(sql);
            res  = stmt.executeQuery();
            while (res.next() )
            {           
                AdministratableJobType jt = populate(res, con);
                jts.add(jt);
            }
            return (JobType[]) jts.toArray(new JobType[0]);
        } catch (SQLException se){
            se.printStackTrace();
            throw new SecurityRuntimeException("Failed to get jobtypes: "  );
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SecurityRuntimeException("Failed to get jobtype: "  );
        }
        finally {
            close (res);
            close(stmt);
            returnConnection(con);            
        }                
    }
    
    /**
     * Returns null when no row matches. Only the first row is used if more than one comes back.
     */
    public JobType query(ABID id)
    {
        PreparedStatement stmt = null;
        ResultSet res = null;
        Connection con = null;
        try {
            con = mConnectionHandler.getConnection();
            
            String sql = "SELECT * FROM IASEC_JOBTYPE WHERE JOBTYPE_ID = ?";
            
            stmt = con.prepareStatement(sql);
            stmt.setString(1, id.toString());
            
            res  = stmt.executeQuery();
            AdministratableJobType jt = null;
            if (res.next() )
            {           
                jt = populate(res, con);
            }    

            return jt;
        } catch (SQLException se){
            se.printStackTrace();
            throw new SecurityRuntimeException("Failed to get jobtype: " + id, se );
        } catch (Exception e)
        {
            e.printStackTrace();
            throw new SecurityRuntimeException("Failed to get jobtype: " + id, e );
        }
        finally {
            close (res);
            close(stmt);
            returnConnection(con);            
        }        
    }
    
	
    /**
     * Looks a job type up by exact name using the database's comparison rules. It returns null
     * when nothing matches. Unlike the other lookups, it chains the cause without printing a stack
     * trace.
     */
    public JobType query( String jobTypeName )
    {
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet res = null;
        try {
			con = mConnectionHandler.getConnection();
            String sql = "SELECT * FROM IASEC_JOBTYPE WHERE JOBTYPE_NAME = ?";
            
            stmt = con.prepareStatement(sql);
			stmt.setString(1, jobTypeName);
			
            res  = stmt.executeQuery();
            JobType jt = null;
            if (res.next() )
            {           
                jt =  populate(res,con);
            }    

            return jt;
        } catch (SQLException se){           
            throw new SecurityRuntimeException("Failed to get jobtype: " + jobTypeName, se );
        } catch (Exception e)
        {
            throw new SecurityRuntimeException("Failed to get jobtype: " + jobTypeName, e );
        }
        finally {
            close (res);
            close(stmt);
            returnConnection(con);            
        }                
    }
    
    /**
     * Changes only the name, description and last modified date; the created date and test flag
     * keep their stored values. The privilege tree is then fully replaced: every existing row for
     * this job type is deleted and the current map is reinserted.
     */
    public JobType update(JobType jobtype)
        throws StaleDataException
    {
        PreparedStatement stmt = null;            
        Connection con = null;
        try {
                con = mConnectionHandler.getConnection();
                
                StringBuffer sql = new StringBuffer(300);
                
                sql.append("UPDATE IASEC_JOBTYPE SET JOBTYPE_NAME = ?, DESCRIPTION = ?, ");
                sql.append(" LAST_MODIFIED_DATE = ? WHERE JOBTYPE_ID = ? ");
                stmt = con.prepareStatement(sql.toString());
        
                AdministratableJobType jt = (AdministratableJobType) jobtype;
                stmt.setString( 1, jt.getName());
                stmt.setString( 2, jt.getDescription());
                stmt.setTimestamp( 3, (Timestamp) jt.getLastModified());
                stmt.setString(4, jt.getID().toString());

				stmt.execute();
				// Closed here so the same variable is not left holding an open statement while the
				// helpers run. The second close in finally has no effect, because JDBC ignores
				// close on a statement that is already closed.
				stmt.close();

				deleteApplications(jobtype, con);
				insertApplications(jobtype, con);
                
				return jt;
        } catch (SQLException se){       
            throw new SecurityRuntimeException("Failed to create jobtype: " + jobtype.getName(), se );
        } finally {
            close(stmt);
            returnConnection(con);            
        }                
    }
   
	/**
	 * Removes rows keyed only by job type id, in this order: application links, then module
	 * privileges, then function privileges. deleteModules and deleteFunctions are chained so that
	 * one call clears all three tables.
	 */
	private void deleteApplications(JobType jobtype, Connection con) throws SQLException {
		PreparedStatement stmt = null;
				
		try {
			String sql = "DELETE FROM iasec_jobtype_app WHERE JOBTYPE_ID = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, jobtype.getID().toString());
			stmt.execute();

			deleteModules(jobtype, con);
		}
		finally {
			close(stmt);
		}
	}
	
	private void deleteModules(JobType jobtype, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		
		try {
			String sql = "DELETE FROM iasec_priv_module WHERE JOBTYPE_ID = ? ";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, jobtype.getID().toString());
			stmt.execute();

			deleteFunctions(jobtype, con);
		}
		finally {
			close(stmt);
		}
	}

	private void deleteFunctions(JobType jobtype, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		
		try {
			String sql = "DELETE FROM iasec_priv_function WHERE jobtype_id = ? ";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, jobtype.getID().toString());
			stmt.execute();
		}
		finally {			
			close(stmt);
		}
	}
    
    /**
     * Updates in index order, one connection per element. A failure part way through leaves the
     * earlier updates in place.
     */
    public JobType[] update(JobType[] objs)
        throws StaleDataException
    {
        JobType[] updated = new JobType[objs.length];
        
        for (int i = 0; i < objs.length; i++)
        {
            updated[i] = update(objs[i]);
        }
        
        return updated;
    }
    
    /**
     * Builds a job type from the current row. It reads the name by column label, then reads
     * columns 1 to 5 by position as id, name, description, created date and last modified date, so
     * SELECT * must return them in that order. A null name throws NullPointerException. For
     * example, a row named "admin jt" matches "Admin JT" while ignoring case, so it becomes an
     * AdministratorJobTypeImpl loaded with every application. Any other name gets the
     * ObjectFactory instance with only its linked privileges.
     */
    protected static AdministratableJobType populate(ResultSet res, Connection con ) 
        throws SQLException, ABIDFormatException 
    {
		String jobTypeName = res.getString("JOBTYPE_NAME");
        AdministratableJobType jt = null;
		Object o;

		if ( jobTypeName.equalsIgnoreCase("Admin JT"))
			o = new AdministratorJobTypeImpl();
		else
        	o = (AdministratableJobType) ObjectFactory.getObject( JobType.class );

        ((AdministratableJobType)o).setID( ABID.create(res.getString(1)));
        ((AdministratableJobType)o).setName( res.getString(2));
        ((AdministratableJobType)o).setDescription(res.getString(3));
        ((AdministratableJobType)o).setDateCreated(res.getTimestamp(4));
        ((AdministratableJobType)o).setLastModified(res.getTimestamp(5));
        
		if ( ((AdministratableJobType)o).getName().equalsIgnoreCase("Admin JT") ) {
			queryAllApplications((AdministratableJobType)o, con);
		}
		else {
			queryApplications((AdministratableJobType)o, con);
		}
			
        //last, then set modified to false
        ((AdministratableJobType)o).setIsModified(false);
        return (AdministratableJobType)o;
    }
	
	/**
	 * Loads every row of iasec_application, whatever the job type links say. Each application's
	 * modules are filled in before the application is added to the job type.
	 */
	private static void queryAllApplications(AdministratableJobType jt, Connection con) throws SQLException {
		
		PreparedStatement stmt  = null;
		ResultSet res = null;
		try {
	            
			String sql = null;
			sql = "SELECT * from iasec_application";
			
			stmt = con.prepareStatement(sql);
			res = stmt.executeQuery();
			ApplicationPriv app = null;
			
			while (res.next() ) {
				app = ApplicationPersistenceDB.populate(res, new AppPrivImpl());
				queryAllModules(jt, app, con);
				jt.addApplicationPriv(app);
			}
		}
		finally {
			close(res);
			close(stmt);
		}
	}
	
	/**
	 * Loads only the applications linked to this job type through iasec_jobtype_app. The subquery
	 * binds the job type id.
	 */
	private static void queryApplications(AdministratableJobType jt, Connection con) throws SQLException {
		
		PreparedStatement stmt  = null;
		ResultSet res = null;
		try {
	            
			String sql = null;
			sql = "SELECT * from iasec_application where app_id in (select app_id FROM iasec_jobtype_app WHERE JOBTYPE_ID = ?)";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, jt.getID().toString());
			res = stmt.executeQuery();
			ApplicationPriv app = null;
			
			while (res.next() ) {
				app = ApplicationPersistenceDB.populate(res, new AppPrivImpl() );			
				queryModules(jt, app, con);
				jt.addApplicationPriv(app);
			}
		}
		finally {
			close(res);
			close(stmt);
		}
	}
	
	/**
	 * Joins each module to its privilege row on both module name and application id, limited to
	 * this job type and application. This way a module name used by two applications is not picked
	 * up twice.
	 */
	private static void queryModules(AdministratableJobType jt, ApplicationPriv app, Connection con) throws SQLException {
		
		PreparedStatement stmt = null;
		ResultSet res = null;
		try {
	         
			String sql = "SELECT * from iasec_module M, iasec_priv_module P "
						+ " where M.module_name = P.module_name and m.app_id = p.app_id and  p.jobtype_id =  ? AND p.app_id = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, jt.getID().toString());
			stmt.setString(2, app.getID().toString());
			
			res  = stmt.executeQuery();
			ModulePriv mod = null;
			while (res.next() )
			{           
				mod = ApplicationPersistenceDB.populateModule(res);
				
				populateFunctions(jt, app, mod,con);
				
				app.addModulePriv(mod);
			}
		}
		finally {
			close(res);
			close(stmt);
		}
	}
	
	/**
	 * Loads every module of the application without checking any job type privilege rows. This is
	 * used for the all-applications case.
	 */
	private static void queryAllModules(AdministratableJobType jt, ApplicationPriv app, Connection con) throws SQLException {
		
		PreparedStatement stmt = null;
		ResultSet res = null;
		try {
	         
			String sql = "SELECT * from iasec_module M "
						+ " where m.app_id = ? ";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());
			
			res  = stmt.executeQuery();
			ModulePriv mod = null;
			while (res.next() )
			{           
				mod = ApplicationPersistenceDB.populateModule(res);
				
				populateAllFunctions(jt, app, mod,con);
				
				app.addModulePriv(mod);
			}
		}
		finally {
			close(res);
			close(stmt);
		}
	}
	/**
	 * Matches function and privilege rows on function name, application id and module name. This
	 * keeps a function name that appears under several modules tied to the right module for this
	 * job type.
	 */
	private static void populateFunctions(AdministratableJobType jt, ApplicationPriv app, ModulePriv mod, Connection con) throws SQLException  {

		PreparedStatement stmt = null;
		ResultSet res = null;
		try {
	            
			String sql = "SELECT * from iasec_FUNCTION F, iasec_priv_function P  " 
						  + " where F.function_name = P.function_name and F.app_id = p.app_id and  p.module_name = f.module_name and "
						  + " p.JOBTYPE_ID = ? AND p.app_id = ? AND p.MODULE_name = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, jt.getID().toString());
			stmt.setString(2, app.getID().toString());
			stmt.setString(3, mod.getName());

			res  = stmt.executeQuery();
			FunctionPriv func = null;
			while (res.next() )
			{           
				func = ApplicationPersistenceDB.populateFunction(res);            
				mod.addFunctionPriv(func);
			}
		}
		finally {
			close(res);
			close(stmt);
		}
	}
	
	/**
	 * Loads every function of the module, ignoring privilege rows, for the all-applications case.
	 */
	private static void populateAllFunctions(AdministratableJobType jt, ApplicationPriv app, ModulePriv mod, Connection con) throws SQLException  {

		PreparedStatement stmt = null;
		ResultSet res = null;
		try {
	            
			String sql = "SELECT * from iasec_FUNCTION F  " 
						  + " where F.app_id = ? and  f.MODULE_name = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());
			stmt.setString(2, mod.getName());

			res  = stmt.executeQuery();
			FunctionPriv func = null;
			while (res.next() )
			{           
				func = ApplicationPersistenceDB.populateFunction(res);            
				mod.addFunctionPriv(func);
			}
		}
		finally {
			close(res);
			close(stmt);
		}
	}
}
