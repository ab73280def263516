/*
 * Stores action groups in JDBC tables: one row per group in iasec_action_group and one row per
 * assigned action (function name, module name, application id) in iasec_action_group_actions.
 * Every read path builds its result through populate, which queries the actions table again on the
 * caller's connection and joins iasec_application to rebuild each action as an
 * "application:module:function" string. create and update both refuse an action already held by a
 * different group, using queryByActionName for the check. The bulk update turns each group's
 * action strings into privilege objects with getActionObjects before calling the per-group update.
 */
package com.nortaro.core.security.fac.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.ApplicationSP;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.fac.ModulePriv;
import com.nortaro.core.security.fac.impl.ActionGroupActionObject;
import com.nortaro.core.security.fac.impl.ActionGroupPersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

// works with iasec_action_group and iasec_action_group_actions tables
public class ActionGroupPersistenceDB extends DBPersistence implements ActionGroupPersistence {

	/**
	 * Rejects a taken name or any action already in another group before this method takes its own
	 * connection, then inserts the group row and one actions row per entry of actionObjects. The
	 * duplicate check reads ag.getActions() strings while the inserted rows come from
	 * actionObjects, so callers must keep the two in step.
	 */
	public void create(ActionGroup ag, ArrayList actionObjects) 
	{
		PreparedStatement s = null;
		Connection con = null;
		
		try {
		
			// A non-null result from the name lookup means the name is already used.
			if (query(ag.getName()) != null) {
				throw new DuplicateObjectException();
			}
		
			// make sure no other action group already contains the action
			String[] actions = ag.getActions();
			for (int j = 0; j < actions.length; j++) {
				// queryByActionName throws SecurityRuntimeException unless the string has exactly
				// three colon-separated parts, so a malformed action also aborts creation here.
				if (queryByActionName(actions[j]) != null) {
					throw new DuplicateObjectException("Action '" + actions[j] + "' is already assigned to another action group");
				}
			}
			
			//create action group
			con = mConnectionHandler.getConnection();
			String sql = "INSERT INTO iasec_action_group (action_group_id, action_group_name) VALUES (?,?)";
			s = con.prepareStatement(sql);
			
			int i = 1;
			s.setString(i++, ag.getID().toString());
			s.setString(i++, ag.getName());
			s.execute();
			// Closed here so s can be reassigned to the second statement; the finally block closes
			// whatever s holds last.
			s.close();

			//assign actions
			sql = "INSERT INTO iasec_action_group_actions (ag_actions_id, function_name, module_name, app_id, action_group_id) VALUES (?,?,?,?,?)";
			s = con.prepareStatement(sql);
			
			for (int ii = 0; ii < actionObjects.size(); ii++){
				ActionGroupActionObject ao = (ActionGroupActionObject)actionObjects.get(ii);
				// Each action row gets its own generated key; column 5 links it back to the group.
				s.setString(1, ABID.getOneUniqueID().toString());
				s.setString(2, ao.getFunctionPriv().getName());
				s.setString(3, ao.getModulePriv().getName());
				s.setString(4, ao.getApplicationPriv().getID().toString());
				s.setString(5, ag.getID().toString());
				s.execute();
			}
			s.close();
		
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to create action group: " + ag.getName(), se);
		} finally {
			super.close(s);
			returnConnection(con);
		}
	}


	/**
	 * Returns null when no row matches; only the first row is used.
	 */
	public ActionGroup query(ABID agID) {
		
		PreparedStatement s = null;
		Connection con = null;
		ResultSet r = null;
		try {

			con = mConnectionHandler.getConnection();
			String sql = "SELECT action_group_id, action_group_name FROM iasec_action_group" + " WHERE action_group_id = ?";
			s = con.prepareStatement(sql);

			s.setString(1, agID.toString());
			
			r = s.executeQuery();
			ActionGroup ag = null;
			if (r.next()) {
				// populate receives the open connection so its actions query runs before the
				// finally block returns the connection.
				ag = populate(r, con);
			}

			return ag;
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to get action group: " + agID, se);
		} finally {
			close(r);
			close(s);
			returnConnection(con);
		}
	}

	
	/**
	 * Returns an empty collection when the table is empty; each group costs one extra actions
	 * query inside populate.
	 */
	public Collection query() {
		
		PreparedStatement s = null;
		Connection con = null;
		ResultSet r = null;
		try {

			con = mConnectionHandler.getConnection();
			String sql = "SELECT action_group_id, action_group_name FROM iasec_action_group";
			s = con.prepareStatement(sql);

			r = s.executeQuery();
			Collection ags = new ArrayList(50);
			while(r.next()) {
				ags.add(populate(r, con));
			}

			return ags;
		} catch (SQLException e) {
			throw new SecurityRuntimeException("Failed to get action groups ", e);
		} finally {
			close(r);
			close(s);
			returnConnection(con);
		}
	}

		
	/**
	 * Returns null when no group has this name; if several match, only the first row is used.
	 */
	public ActionGroup query(String agName) {
		
		PreparedStatement s = null;
		Connection con = null;
		ResultSet r = null;
		try {

			con = mConnectionHandler.getConnection();
			String sql = "SELECT action_group_id, action_group_name FROM iasec_action_group" + " WHERE action_group_name = ?";
			s = con.prepareStatement(sql);

			s.setString(1, agName);
			
			r = s.executeQuery();
			ActionGroup ag = null;
			if (r.next()) {
				ag = populate(r, con);
			}

			return ag;
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to get action group: " + agName, se);
		} finally {
			close(r);
			close(s);
			returnConnection(con);
		}
	}

	// actionName has the form application:module:function
	public ActionGroup queryByActionName(String actionName) {
		
		PreparedStatement s = null;
		Connection con = null;
		ResultSet r = null;
		try {

			// StringTokenizer skips empty tokens, so "app::func" yields 2 tokens and "a:b:c:d"
			// yields 4, and both are rejected; only "app:mod:func" passes.
			StringTokenizer stFields = new StringTokenizer(actionName, ":");
			if (stFields.countTokens() != 3) {
				throw new SecurityRuntimeException("Invalid action name format: " + actionName);
			}

			String appl = stFields.nextToken();
			String mod = stFields.nextToken();
			String func = stFields.nextToken();

			con = mConnectionHandler.getConnection();
			// The innermost subquery turns the application name into app_id, the middle one finds
			// the group id holding that function and module, and the outer query reads that
			// group's row.
			String sql = "SELECT action_group_id, action_group_name "  
					+ "FROM iasec_action_group "
					+ "WHERE action_group_id = ("
							+ "select action_group_id "
							+ "from iasec_action_group_actions "
							+ "where function_name = ? and module_name = ? and  "
							+ "app_id = (select app_id from iasec_application where app_name = ? ))";
			
			s = con.prepareStatement(sql);

			// Bind order follows the placeholders: function, then module, then application name.
			s.setString(1, func);
			s.setString(2, mod);
			s.setString(3, appl);
			
			r = s.executeQuery();
			ActionGroup actionGroup = null;
			if (r.next()) {
				actionGroup = populate(r, con);
			}

			return actionGroup;
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to get action group for the given action name : " + actionName, se);
		} finally {
			close(r);
			close(s);
			returnConnection(con);
		}
	}
	

	/**
	 * When the group is marked for deletion, removes it and its actions through delete, which
	 * takes its own connections. Otherwise it only adds actions: ones held by another group abort
	 * with DuplicateObjectException, ones already in this group are skipped, and unassigned ones
	 * are inserted. Actions absent from actionObjects are never removed here; delete(ArrayList)
	 * does single removals. Returns the same object that was passed in, not a reloaded copy.
	 */
	public ActionGroup update(ActionGroup actionGroup, ArrayList actionObjects) 
	{
		PreparedStatement s = null;
		Connection con = null;
		
		ActionGroup ret = actionGroup;
		
		try {
		
			con = mConnectionHandler.getConnection();

			if (actionGroup.getMarkedForDeletionFlag()) {
				delete(actionGroup);
			} else {
				
				// add the actions to the action group
				String sql = "INSERT INTO iasec_action_group_actions " + "(ag_actions_id, function_name, module_name, app_id, action_group_id) " 
						+ "VALUES (?,?,?,?,?)";
				s = con.prepareStatement("INSERT INTO iasec_action_group_actions " + "(ag_actions_id, function_name, module_name, app_id, action_group_id) " 
						+ "VALUES (?,?,?,?,?)");
				
				Iterator ite = actionObjects.iterator();
				while(ite.hasNext()) {

					ActionGroupActionObject ao = (ActionGroupActionObject)ite.next();

					// make sure no other action group contains the action
					ActionGroup tmp = this.queryByActionName(ao.getName());
					// Groups are compared by name, so a found group with this group's name counts
					// as this group.
					if (tmp != null && (!tmp.getName().equals(actionGroup.getName()))) {
						throw new DuplicateObjectException("Action '" + ao.getName() + "' is already assigned to another action group");
					}
										
					// A null tmp means the action is unassigned; a non-null tmp that reaches here
					// belongs to this group, so its row already exists and is not inserted twice.
					if (tmp == null) {
						s.setString(1, ABID.getOneUniqueID().toString());
						s.setString(2, ao.getFunctionPriv().getName());
						s.setString(3, ao.getModulePriv().getName());
						s.setString(4, ao.getApplicationPriv().getID().toString());
						s.setString(5, actionGroup.getID().toString());
						s.execute();
					}
				}
				
				s.close();
			}
		
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to update action group " + actionGroup.getName(), se);
		} finally {
			super.close(s);
			returnConnection(con);
		}
		
		return ret;
	}

	/**
	 * Results keep the input order. An exception from any group stops the loop, and groups updated
	 * before it stay written.
	 */
	public Collection update(Collection actionGroups) {
		
		Collection list = new ArrayList(actionGroups.size());
		Iterator iter = actionGroups.iterator();
		while(iter.hasNext()) {
			
			ActionGroup ag = (ActionGroup)iter.next();
			// getActionObjects throws if an application, module or function name is not known to
			// ApplicationSP.
			ActionGroup newActionGroup = update(ag, getActionObjects(ag.getActions()));
			list.add(newActionGroup);
		}
		
		return list;
	}


	/**
	 * Deletes the actions rows before the group row, so no actions row is left pointing at a
	 * removed group. The check reads the in-memory action array, not the database.
	 */
	public void delete(ActionGroup ag) {
		if (ag.getActions().length > 0) {
			deleteActions(ag, "iasec_action_group_actions");
		}
		deleteActions(ag, "iasec_action_group");
		
	}
	
	/**
	 * Each list entry is an Object[] with the ActionGroup at index 0 and the FunctionPriv at index
	 * 1; the module and application come from the function's parent chain. Each entry removes one
	 * action row.
	 */
	public void delete(ArrayList list) {
		PreparedStatement s = null;
		Connection con = null;
		try {

			con = mConnectionHandler.getConnection();
			String sql = "DELETE FROM iasec_action_group_actions " + "WHERE ACTION_GROUP_ID = ? and FUNCTION_NAME = ? and MODULE_NAME = ? and app_id = ?";
			for(int ii = 0; ii < list.size(); ii++) {
				Object[] entry = (Object[])list.get(ii);
				ActionGroup ag = (ActionGroup)entry[0];
				FunctionPriv function = (FunctionPriv)entry[1];

				// The statement is prepared and closed per entry; the finally block covers a
				// failure partway through an iteration.
				s = con.prepareStatement(sql);
				s.setString(1, ag.getID().toString());
				s.setString(2, function.getName());
				s.setString(3, function.getParentModule().getName());
				s.setString(4, function.getParentModule().getParentApplication().getID().toString());
				s.execute();
				s.close();
			}
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to delete actions ", se);
		} finally {
			close(s);
			returnConnection(con);
		}
	}


	/**
	 * The table name is concatenated into the SQL; within this class it is only called with the
	 * two literal table names, both of which have an ACTION_GROUP_ID column.
	 */
	private void deleteActions(ActionGroup ag, String table) {
		
		PreparedStatement s = null;
		Connection con = null;
		try {

			con = mConnectionHandler.getConnection();
			String sql = "DELETE FROM " + table + " WHERE ACTION_GROUP_ID = ?";
			s = con.prepareStatement(sql);
			s.setString(1, ag.getID().toString());
			s.execute();
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to delete actions ", se);
		} finally {
			close(s);
			returnConnection(con);
		}
	}

	
	/**
	 * Builds an ActionGroup from the current row of r, then loads its actions with a second query
	 * on the caller's connection, which it does not return; it closes only its own statement and
	 * result set. The inner join drops action rows whose app_id has no matching application row.
	 */
	private ActionGroup populate(ResultSet r, Connection con) 
	{
		PreparedStatement s = null;
		ResultSet r2 = null;
		ActionGroup agToReturn = null;
		
		try {
			
			agToReturn = (ActionGroup)ObjectFactory.getObject(ActionGroup.class);
			// ABID.create throws ABIDFormatException for a malformed stored id, which is wrapped
			// below.
			agToReturn.setID(ABID.create(r.getString("ACTION_GROUP_ID")));
			agToReturn.setName(r.getString("ACTION_GROUP_NAME"));
			
			//Get the actions for this agToReturn
			String sql = "SELECT app_name, module_name, function_name "
				           + "FROM iasec_action_group_actions, iasec_application " 
					       + "WHERE iasec_action_group_actions.app_id = iasec_application.app_id " 
				           + "  AND action_group_id = ? ";
			
			s = con.prepareStatement(sql);

			s.setString(1, agToReturn.getID().toString());
			r2 = s.executeQuery();
			while (r2.next()) {
				// Column order app_name, module_name, function_name gives strings such as
				// "app:mod:func", the same form queryByActionName parses.
				String actionName = r2.getString(1) + ":" + r2.getString(2) + ":" + r2.getString(3);
				agToReturn.addAction(actionName);
			}

		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to populate action group.", se);
		} catch (ABIDFormatException e) {
			throw new SecurityRuntimeException("Failed to populate action group (id format error): ", e);
		} finally {
			close(r2);
			close(s);
		}

		return agToReturn;
		
	}
	
	
	/**
	 * Resolves each "application:module:function" string through ApplicationSP, fetched from
	 * ProxyFactory on every call. An empty array gives an empty list; a bad format or an unknown
	 * name throws SecurityRuntimeException.
	 */
	private ArrayList getActionObjects(String[] actions) {
		
		ArrayList actionObjects = new ArrayList();
		ApplicationSP mAppSP = (ApplicationSP)ProxyFactory.instance().getSyncSPProxy("ApplicationSP");
		
        for(int i = 0; i < actions.length; i++) {
        	
			StringTokenizer stFields = new StringTokenizer(actions[i], ":");
			if (stFields.countTokens() != 3) {
				throw new SecurityRuntimeException("Found invalid action name format: " + actions[i]);
			}

			String app = stFields.nextToken();
			String mod = stFields.nextToken();
			String func = stFields.nextToken();
			
            ApplicationPriv appPriv = mAppSP.queryApp(app);
            if(appPriv == null) {
            	throw new SecurityRuntimeException("Application name " + app + " not found.");
            }
            
            // contains is checked before getModulePriv and getFunctionPriv so that a missing name
            // raises an error naming it.
            if(!appPriv.contains(mod)){
            	throw new SecurityRuntimeException("Module name " + mod + " not found.");
            }
            
            ModulePriv modPriv = appPriv.getModulePriv(mod);
            if(!modPriv.contains(func)){
            	throw new SecurityRuntimeException("Function name " + func + " not found.");
            }
			
            FunctionPriv funcPriv = modPriv.getFunctionPriv(func);

            actionObjects.add(new ActionGroupActionObject(appPriv, modPriv, funcPriv));
        }
        
		return actionObjects;
	}

	
}
