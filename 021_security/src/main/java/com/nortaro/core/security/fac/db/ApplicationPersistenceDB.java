/*
 * Stores application privileges, with their modules and each module's functions, in database
 * tables over JDBC, and rebuilds them from rows. Reads go through queryApps, which builds each
 * application with populate and then loads its modules and their functions with further queries on
 * the same connection. insert writes the application row and then its modules and functions;
 * update loads the stored copy first and compares by name to delete, insert or descend into each
 * module and function. Deletes remove dependent rows before the application rows. Methods that
 * open a connection get it from mConnectionHandler and hand it back in finally, and SQLExceptions
 * are rethrown as the security runtime exceptions.
 */
package com.nortaro.core.security.fac.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.impl.AdministratableAppPriv;
import com.nortaro.core.security.fac.impl.AppPrivImpl;
import com.nortaro.core.security.fac.impl.FuncPrivImpl;
import com.nortaro.core.security.fac.impl.ModulePrivImpl;
import com.nortaro.core.security.impl.ApplicationPersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Declares no fields of its own; the connection handler and the close and returnConnection helpers
 * come from DBPersistence, and each public call works on the connection it obtains or is given.
 */
public class ApplicationPersistenceDB extends DBPersistence implements ApplicationPersistence
{

	public ApplicationPersistenceDB()
	{
		super();
	}

	@Override
	public void insert(ApplicationPriv app)
	{
		// Both start as null so the finally block can refer to them even when getConnection or
		// prepareStatement fails first.
		Connection con = null;
		PreparedStatement stmt = null;

		try	
		{
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(ApplicationDBStmts.insertApp);
			// The index advances after each setter, so the setters must stay in the placeholder
			// order of insertApp: ID, name, description, challenge flag.
			int	i = 1;
			stmt.setString(i++, app.getID().toString());   
			stmt.setString(i++, app.getName());   			
			stmt.setString(i++, app.getDescription());   
			stmt.setBoolean(i++, app.getChallengeFlag());   
			stmt.execute();
			stmt.close();

			// Modules and functions are written only after the application row has been executed,
			// on the same connection.
			insertModules(app, con);			
		}
		catch (SQLException se)	
		{
			// Error codes 1 and 30000 become DuplicateObjectException, 1400 becomes
			// InvalidObjectException, and any other code becomes SecurityRuntimeException.
			int errorCode = se.getErrorCode();
			if (errorCode == 1 || errorCode == 30000)
				throw new DuplicateObjectException("Failed to create app: " + app.getName(), se);
			else if (errorCode == 1400)
				throw new InvalidObjectException("Failed to create app: " + app.getName(), se);
			else
				throw new SecurityRuntimeException("Failed to create app: " + app.getName(), se);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public ApplicationPriv query(ABID appID)
	{
		PreparedStatement stmt = null;
		Connection con = null;

		try	
		{
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(ApplicationDBStmts.queryAppByID);
			stmt.setString(1, appID.toString());   
			// queryApps fills in modules and functions as well, so a single ID lookup runs one
			// query per module for its functions.
			Collection apps = queryApps(stmt, con);

			if (apps == null || apps.size() == 0)
				throw new NoSuchObjectException("Failed to get application <" + appID + ">");

			// If several rows match, only the first one the iterator returns is used.
			return (ApplicationPriv) apps.iterator().next();
		}
		catch (SQLException se)	
		{
			throw new SecurityRuntimeException("Failed to get application <" + appID + ">", se);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}	

	/**
	 * Builds one fully loaded application per result row; the capacity of 100 is only a starting
	 * size, not a limit, and an empty result gives an empty collection.
	 */
	private Collection queryApps(PreparedStatement stmt, Connection con)
		throws SQLException
	{
		ResultSet res = stmt.executeQuery();
		Collection apps = new ArrayList(100);
		while (res.next())
		{
			// The factory's object is cast to AppPrivImpl, so it must be of that class or a
			// ClassCastException follows.
			ApplicationPriv app = (ApplicationPriv) ObjectFactory.getObject(ApplicationPriv.class);
			app = populate(res, (AppPrivImpl) app);
			// This nested query runs while res is still open on the same connection.
			queryModules(app, con);
			apps.add(app);
			((AdministratableAppPriv) app).setIsModified(false);
		}							
		res.close();
		return apps;
	}

	/**
	 * Copies one row's columns into app, which must also be an AdministratableAppPriv; APP_NAME is
	 * trimmed, so a stored 'Sales   ' reads back as 'Sales', and a null APP_NAME throws
	 * NullPointerException.
	 */
	public static ApplicationPriv populate(ResultSet res, ApplicationPriv app) 
		throws SecurityRuntimeException
	{
		try
		{
			((AdministratableAppPriv) app).setID(ABID.create(res.getString("APP_ID")));
			app.setDescription(res.getString("DESCRIPTION"));   		
			app.setName(res.getString("APP_NAME").trim());  
			app.setChallengeFlag(res.getBoolean("CHALLENGE"));
			((AdministratableAppPriv) app).setIsModified(false);
			return app;
		}
		catch (SQLException se)
		{
			// The message uses whatever name app holds at the moment of failure, which may still
			// be unset if the failure came before setName.
			throw new SecurityRuntimeException("Failed to get application <" + app.getName() + ">", se);
		}
		catch (ABIDFormatException e)
		{
			throw new SecurityRuntimeException("Failed to get application <" + app.getName() + ">", e);
		}
	}

	@Override
	public Collection query()
	{
		PreparedStatement stmt = null;
		Connection con = null;

		try	
		{
			con = mConnectionHandler.getConnection();
			// No rows yields an empty collection rather than NoSuchObjectException, unlike the
			// single-item queries.
			stmt = con.prepareStatement(ApplicationDBStmts.queryApps);
			return queryApps(stmt, con);
		}
		catch (SQLException se)	
		{
			throw new SecurityRuntimeException("Failed to get applications. ", se);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public ApplicationPriv query(String name)
	{
		PreparedStatement stmt = null;
		Connection con = null;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(ApplicationDBStmts.queryAppByAppname);
			stmt.setString(1, name);   
			Collection apps = queryApps(stmt, con);

			if (apps == null || apps.size() == 0)
				throw new NoSuchObjectException("Failed to get application <" + name + ">");

			stmt.close();
			return (ApplicationPriv) apps.iterator().next();
		}
		catch (SQLException se)	{
			String msg = "Failed to get application <" + name + ">";
			// When the SQL state equals the code in derbyErrorCode, the generic message is
			// replaced with one about multiple connections; the cause is kept either way.
			String sqlState = se.getSQLState();
			String derbyErrorCode = "XJ040";
			if (derbyErrorCode.equals(sqlState)) {
				msg = "Cannot have more than one connection to Derby database. (" + derbyErrorCode + ")";
			}
			throw new SecurityRuntimeException(msg, se);
		}
		finally	{
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public ApplicationPriv update(ApplicationPriv app)
		throws StaleDataException
	{
		ApplicationPriv ret = null;
		Connection con = null;
		PreparedStatement stmt = null;
		// The stored copy is read first on its own connection; if the ID is not stored,
		// NoSuchObjectException ends the update before anything is written.
		ApplicationPriv oldApp = query(app.getID());

		try	
		{
			con = mConnectionHandler.getConnection();

			// A marked application is deleted through delete(app), which takes a second
			// connection, and ret stays null, so callers get null after a deletion and app
			// otherwise.
			if (app.getMarkedForDeletionFlag())
				delete(app);
			else
			{
				stmt = con.prepareStatement(ApplicationDBStmts.updateApp);
				int	i = 1;
				stmt.setString(i++, app.getName());
				stmt.setString(i++, app.getDescription());
				stmt.setBoolean(i++, app.getChallengeFlag());
				// The ID goes last because it fills the where clause of updateApp.
				stmt.setString(i++, app.getID().toString());   
				stmt.execute();

				updateModules(app, oldApp, con);

				stmt.close();
				ret = app;
			}
		}
		catch (SQLException e) {
			throw new SecurityRuntimeException("Failed to update app: " + app.getName(), e);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}

		return ret;
	}

	/**
	 * Walks only the modules in app, so a module that exists in oldApp but not in app is left in
	 * the database. Example: stored {A, B}, new {A marked, C} gives A removed, C inserted, B
	 * untouched.
	 */
	private void updateModules(ApplicationPriv app, 
			ApplicationPriv oldApp,
			Connection con)
		throws SQLException
	{
		ModulePriv[] modules = app.getModulePrivs();
		ModulePriv[] oldModules = oldApp.getModulePrivs();
		ModulePriv module, oldModule;

		for (int ii = 0; ii < modules.length; ii++)
		{
			module = modules[ii];
			if (module.getMarkedForDeletionFlag())
				removeModule(app, module, con);
			else if (exists(module, oldModules))
			{
				// The lookup by name is safe here because exists has just found the same name in
				// oldModules.
				oldModule = oldApp.getModulePriv(module.getName());
				updateFunctions(app, module, oldModule, con);
			}
			else
				insertNewModule(app, module, con);
		}
	}

	/**
	 * Deletes each listed function, together with its action group entries, before the module row,
	 * and then deletes any function rows for the module that were not in the in-memory list.
	 */
	private void removeModule(ApplicationPriv app, 
			ModulePriv module,
			Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		FunctionPriv[] funcs = module.getFunctionPrivs();

		for (int ii = 0; ii < funcs.length; ii++)
			removeFunction(app, module, funcs[ii], con);

		try	{
			String sql =
				"delete from iasec_module " +
				"where app_id = ? and module_name = ? ";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());
			stmt.setString(2, module.getName());
			stmt.execute();
			stmt.close();

			// This second delete catches function rows stored for the module but not present in
			// module's list.
			sql = "delete from iasec_function where app_id = ? and module_name = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());
			stmt.setString(2, module.getName());
			stmt.execute();			
		}
		finally
		{
			close(stmt);
		}
	}

	/**
	 * The insert has no column list, so the values must follow the table's column order: module
	 * name, description, app ID.
	 */
	private void insertNewModule(ApplicationPriv app, 
			ModulePriv module,
			Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			String sql = "insert into iasec_module values (?, ?, ?)";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, module.getName());   
			stmt.setString(2, module.getDescription());   
			stmt.setString(3, app.getID().toString());   
			stmt.execute();
			// Every function of the new module is inserted here without checking the
			// marked-for-deletion flag, unlike insertFunctions.
			insertNewFunctions(app, module, con);
		}
		finally
		{
			close(stmt);
		}
	}

	private void insertNewFunctions(ApplicationPriv app, 
				ModulePriv module,
				Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			// One prepared statement is reused, with all four parameters set again for each
			// function.
			String sql = "insert into iasec_FUNCTION values (?, ?, ?, ?)";

			FunctionPriv[] funcs = module.getFunctionPrivs();
			stmt = con.prepareStatement(sql);
			for (int ii = 0; ii < funcs.length; ii++)
			{
				stmt.setString(1, funcs[ii].getName());
				stmt.setString(2, funcs[ii].getDescription());
				stmt.setString(3, module.getName());   
				stmt.setString(4, app.getID().toString());   
				stmt.execute();
			}
		}
		finally
		{
			close(stmt);
		}
	}

	/**
	 * Matches by name with equals, so the comparison is case sensitive and a module with a null
	 * name throws NullPointerException.
	 */
	private boolean exists(ModulePriv module, ModulePriv[] oldModules)
	{
		for (int ii = 0; ii < oldModules.length; ii++)
			if (module.getName().equals(oldModules[ii].getName()))
				return true;

		return false;
	}

	/**
	 * Functions are only inserted or removed; a function present in both lists is not rewritten,
	 * and one missing from the new list stays stored.
	 */
	private void updateFunctions(ApplicationPriv app, 
			ModulePriv module, ModulePriv oldModule,
			Connection con)
		throws SQLException
	{
		FunctionPriv[] functions = module.getFunctionPrivs();
		FunctionPriv[] oldFunctions = oldModule.getFunctionPrivs();
		
		for (int ii = 0; ii < functions.length; ii++)
		{
			if (functions[ii].getMarkedForDeletionFlag())
				removeFunction(app, module, functions[ii], con);
			else if (! exists(functions[ii], oldFunctions))
			{
				insertNewFunction(app, module, functions[ii], con);
			}	
		}
	}

	private void removeFunction(ApplicationPriv app, 
			ModulePriv module, FunctionPriv function,
			Connection con)
		throws SQLException
	{
		// Action group entries that refer to the function are deleted before the function row
		// itself.
		removeActionGroupActionsEntry(app, module, function, con);
		PreparedStatement stmt = null;
		try	{
			String sql = "delete from iasec_FUNCTION " +
						 "where app_id = ? and module_name = ? and function_name = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());
			stmt.setString(2, module.getName());
			stmt.setString(3, function.getName());
			stmt.execute();
		}
		finally
		{
			close(stmt);
		}
	}

	private void removeActionGroupActionsEntry(ApplicationPriv app, ModulePriv module, FunctionPriv function,
			Connection con) throws SQLException
		{
		PreparedStatement stmt = null;
		try
		{
			String sql =
				"delete from IASEC_ACTION_GROUP_ACTIONS " +
				"where app_id = ? and module_name = ? and function_name = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());
			stmt.setString(2, module.getName());
			stmt.setString(3, function.getName());
			stmt.execute();
		}
		finally
		{
			close(stmt);
		}
	}

	private void insertNewFunction(ApplicationPriv app, 
				ModulePriv module, FunctionPriv function,
				Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			String sql = "insert into iasec_FUNCTION values (?, ?, ?, ?)";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, function.getName());
			stmt.setString(2, function.getDescription());
			stmt.setString(3, module.getName());   
			stmt.setString(4, app.getID().toString());   
			stmt.execute();
		}
		finally
		{
			close(stmt);
		}
	}

	private boolean exists(FunctionPriv function, FunctionPriv[] functions)
	{
		for (int ii = 0; ii < functions.length; ii++)
			if (function.getName().equals(functions[ii].getName()))
				return true;

		return false;
	}

	public Collection update(Collection apps)
		throws StaleDataException
	{
		// don't support this yet
		return null;
	}

	/**
	 * query throws NoSuchObjectException when no application has this name; the delete then runs
	 * on a fresh connection.
	 */
	public void delete(String	name)
	{
		ApplicationPriv app = query(name);
		delete(app);
	}

	public void delete(ABID	id)
	{
		ApplicationPriv	app = query(id);
		delete(app);
	}

	/**
	 * Removes per-module rows using the in-memory module list, then runs the by-ID statements,
	 * which cover rows for this ID whatever the list held. The privilege, JT and prod rows go
	 * first and the application row last, so dependents are gone before the row they refer to.
	 */
	public void delete(ApplicationPriv app)
	{
		Connection con = null;
		PreparedStatement stmt = null;
		try	
		{
			con = mConnectionHandler.getConnection();
			ModulePriv[] mods = app.getModulePrivs();
			for (int ii = 0; ii < mods.length; ii++)
				removeModule(app, mods[ii], con);

			stmt = con.prepareStatement(ApplicationDBStmts.deletePrivFuncsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deletePrivModsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteJTAppsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteProdAppsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteFuncsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteModsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteAppsByID);
			stmt.setString(1, app.getID().toString());
			stmt.execute();
			stmt.close();
		}
		catch (SQLException e)
		{
			throw new SecurityRuntimeException("Failed to delete app <" + app.getName() + ">", e);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}	

	/**
	 * Removes every application and its dependent rows on one pooled connection.
	 */
	public void delete()
	{
		Connection con = null;
		try	{
			con = mConnectionHandler.getConnection();
			delete(con);
		}
		catch (SQLException e) 
		{
			throw new SecurityRuntimeException("Failed to delete apps.", e);
		}
		finally
		{
			returnConnection(con);
		}
	}

	/**
	 * Static and given the connection, so a caller can run it on a connection it already holds; it
	 * closes only its statements and leaves returning the connection to the caller. clearApps runs
	 * after deleteApps, as the last step.
	 */
	public static void delete(Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		try	{
			stmt = con.prepareStatement(ApplicationDBStmts.deletePrivFuncs);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deletePrivMods);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteJTApps);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteProdApps);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteFuncs);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteMods);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.deleteApps);
			stmt.execute();
			stmt.close();

			stmt = con.prepareStatement(ApplicationDBStmts.clearApps);
			stmt.execute();
			stmt.close();
		}
		finally
		{
			close(stmt);
		}
	}

	/**
	 * Skips modules marked for deletion along with all their functions; one statement is reused
	 * for every module row.
	 */
	private void insertModules(ApplicationPriv	app, Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			String sql = "insert into iasec_module values (?, ?, ?)";

			ModulePriv[] mods = app.getModulePrivs();
			stmt = con.prepareStatement("insert into iasec_module values (?, ?, ?)");
			for (int i = 0; i < mods.length; i++)
			{
				if (! mods[i].getMarkedForDeletionFlag())
				{
					stmt.setString(1, mods[i].getName());   
					stmt.setString(2, mods[i].getDescription());   
					stmt.setString(3, app.getID().toString());   
					stmt.execute();
					insertFunctions(app, mods[i], con);
				}
			}
		}
		finally
		{
			close(stmt);
		}
	}

	/**
	 * Each module row is turned into a module, its functions are loaded, and only then is it
	 * attached to app.
	 */
	private void queryModules(ApplicationPriv app, Connection con)
		throws SQLException
	{
		PreparedStatement stmt  = null;
		ResultSet res = null;

		try	
		{
			String sql = "select * from iasec_module where app_id = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, app.getID().toString());   
			res = stmt.executeQuery();

			while (res.next())
			{
				ModulePriv mod = populateModule(res);
				queryFunctions(app, mod, con);
				app.addModulePriv(mod);
			}	
		}
		finally
		{
			// The result set is closed before the statement that produced it.
			close(res);
			close(stmt);
		}
	}

	public static ModulePriv populateModule(ResultSet res)
		throws SQLException
	{
		// Modules are built directly as ModulePrivImpl rather than through ObjectFactory;
		// MODULE_NAME is trimmed as APP_NAME is in populate.
		ModulePriv mod = new ModulePrivImpl();
		mod.setDescription(res.getString("DESCRIPTION"));   		
		mod.setName(res.getString("MODULE_NAME").trim());   		
		return (mod);
	}

	/**
	 * Skips functions marked for deletion; the same statement is reused with fresh parameters for
	 * each remaining function.
	 */
	private void insertFunctions(ApplicationPriv app, 
				ModulePriv mod, Connection con)
		throws SQLException
	{
		PreparedStatement stmt = null;
		try	{
			String sql = "insert into iasec_FUNCTION values (?, ?, ?, ?)";

			FunctionPriv[] funcs = mod.getFunctionPrivs();
			stmt = con.prepareStatement("insert into iasec_FUNCTION values (?, ?, ?, ?)");
			for (int ii = 0; ii < funcs.length; ii++)
				if (! funcs[ii].getMarkedForDeletionFlag())
				{
					stmt.setString(1, funcs[ii].getName());
					stmt.setString(2, funcs[ii].getDescription());
					stmt.setString(3, mod.getName());   
					stmt.setString(4, app.getID().toString());   
					stmt.execute();
				}
		}
		finally	{
			close(stmt);
		}
	}

	private void queryFunctions(ApplicationPriv app, ModulePriv mod, Connection con)
		throws SQLException
	{
		PreparedStatement stmt  = null;
		ResultSet res = null;

		try	
		{
			// Functions are keyed by module name and app ID together, so modules with the same
			// name in different applications keep separate function lists.
			String sql = "select * from iasec_FUNCTION where module_name = ? and app_id = ?";

			stmt = con.prepareStatement(sql);
			stmt.setString(1, mod.getName());   
			stmt.setString(2, app.getID().toString());   
			res = stmt.executeQuery();

			while (res.next())
			{
				FunctionPriv func = populateFunction(res);
				mod.addFunctionPriv(func);
			}
		}
		finally
		{
			close(stmt);
			close(res);
		}
	}

	/**
	 * Builds a FuncPrivImpl from one row, with FUNCTION_NAME trimmed and the description kept as
	 * stored.
	 */
	public static FunctionPriv populateFunction(ResultSet res)
		throws SQLException
	{
		FuncPrivImpl func = new FuncPrivImpl();   
		func.setDescription(res.getString("DESCRIPTION"));   		
		func.setName(res.getString("FUNCTION_NAME").trim());   		
		return(func);
	}
}
