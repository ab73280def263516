/*
 * Stores and versions electronic-signature settings for action groups in two tables: one row per
 * group in iaesg_action_group and its actions in iaesg_action, linked by eag_id. Rows are never
 * removed; a status column marks the live row as CURRENT, replaced rows as MODIFIED and deleted
 * ones as OBSOLETE. An update marks the current row MODIFIED and inserts a copy with the minor
 * version raised by one, so every read filters on CURRENT. All reads share one column list and go
 * through populate, which also loads the audit group and the CURRENT actions of each group.
 */
package com.nortaro.core.esig.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.AuditConfigSP;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.db.AuditConfigDB;
import com.nortaro.core.esig.ActionGroupESigInfo;
import com.nortaro.core.esig.ESigAction;
import com.nortaro.core.esig.ESigRuntimeException;
import com.nortaro.core.esig.impl.ActionGroupESigInfoImpl;
import com.nortaro.core.esig.impl.ActionGroupESigInfoPersistence;
import com.nortaro.core.esig.impl.ESigActionImpl;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;
import com.nortaro.core.security.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ActionGroupESigInfoPersistenceDB extends DBPersistence
																	implements ActionGroupESigInfoPersistence
{
	/**
	*	constants
	*/
	private static	final String	mSelectClause = "SELECT a.action_group_id, a.major_version, " +
													"a.minor_version, a.action_group_name, " +
													"a.isesig_req, a.audit_group_id, a.parent_action_group_id, " +
													"a.challenge_text, a.status, a.userstamp, a.timestamp ";

	/**
	 * The alias a is required because every column in mSelectClause is prefixed with it.
	 */
	private static	final String	mFromClause = "FROM iaesg_action_group a ";


	/**
	 * The group and all its actions get the same userstamp and timestamp, and are inserted on one
	 * connection. The group row goes in first, and each action is then linked to it so its eag_id
	 * matches the group ID.
	 */
	public void create(ActionGroupESigInfo agei)
	{

		Connection con = null;

		try
		{
			con = mConnectionHandler.getConnection();

			String userstamp = DBHelper.getUserstamp();
			java.sql.Timestamp timestamp = DBHelper.getTimestamp();
			((ActionGroupESigInfoImpl)agei).setUserstamp(userstamp);
			((ActionGroupESigInfoImpl)agei).setTimestamp(timestamp);

			create(con, agei);

			// The cast needs getESigActions to return an ArrayList; any other collection type
			// fails with a ClassCastException.
			ArrayList esigActions = (ArrayList)agei.getESigActions();

			for (int i = 0; i < esigActions.size(); i++)
			{
				ESigAction action = (ESigAction)esigActions.get(i);

				((ESigActionImpl)action).setActionGroupESigInfo(agei);
				((ESigActionImpl)action).setUserstamp(userstamp);
				((ESigActionImpl)action).setTimestamp(timestamp);

				create(con, action);
			}
		}
		catch (SQLException se)
		{
			se.printStackTrace();
			throw new ESigRuntimeException("Failed to create action group esig info : "
																	+ agei.getName());
		}
		finally
		{
			returnConnection(con);
		}
	}



	/**
	 * Inserts one group row as CURRENT, using whatever versions and stamps the object holds;
	 * callers set them beforehand. Afterwards it clears the new, dirty and populating flags so the
	 * object reads as persisted.
	 */
	private void create(Connection con, ActionGroupESigInfo agei) throws SQLException
	{
		PreparedStatement stmt = null;

		try
		{
			StringBuffer sql = new StringBuffer();

			sql.append("INSERT INTO iaesg_action_group (action_group_id, major_version, ");
			sql.append("minor_version, action_group_name, isesig_req, audit_group_id, ");
			sql.append("parent_action_group_id, challenge_text, status,");
		    sql.append("userstamp, timestamp) ");

			sql.append("VALUES (?,?,?,?,?,?,?,?,?,?,?)");

			stmt = con.prepareStatement(sql.toString());

			int i = 1;
			stmt.setString(i++, agei.getID().toString());
			stmt.setInt(i++, agei.getMajorVersion().intValue());
			stmt.setInt(i++, agei.getMinorVersion().intValue());
			stmt.setString(i++, agei.getName());
			stmt.setString(i++, DBHelper.getString(agei.isESigEnabled()));
			stmt.setString(i++, agei.getAuditGroup().getID().toString());
			// parent_action_group_id comes from the implementation's action group ID, so agei must
			// be an ActionGroupESigInfoImpl.
			stmt.setString(i++, ((ActionGroupESigInfoImpl)agei).getActionGroupID().toString());
			stmt.setString(i++, agei.getChallengeText());
			stmt.setString(i++, "CURRENT");
			stmt.setString(i++, agei.getUserstamp());
			stmt.setTimestamp(i++, agei.getTimestamp());

			stmt.execute();


			agei.setNew(Boolean.FALSE);
			agei.setDirty(Boolean.FALSE);
			agei.setPopulating(Boolean.FALSE);
		}
		finally
		{
			close(stmt);
		}
	}


	/**
	 * Inserts one action row as CURRENT. eag_id is read from the action's group, so
	 * setActionGroupESigInfo must be called before this, or a null group fails here.
	 */
	private void create(Connection con, ESigAction action) throws SQLException
	{
		PreparedStatement stmt = null;

		try
		{
		    int j = 1;
			StringBuffer sql = new StringBuffer();

			sql.append("INSERT INTO iaesg_action (action_id, major_version, ");
			sql.append("minor_version, action_name, eag_id, meaning_text, ");
			sql.append("status, userstamp, timestamp) ");

			sql.append("VALUES (?,?,?,?,?,?,?,?,?)");

			stmt = con.prepareStatement(sql.toString());

			stmt.setString(j++, action.getID().toString());
			stmt.setInt(j++, action.getMajorVersion().intValue());
			stmt.setInt(j++, action.getMinorVersion().intValue());
			stmt.setString(j++, action.getName());
			stmt.setString(j++, action.getActionGroupESigInfo().getID().toString());
			stmt.setString(j++, action.getMeaning());
			stmt.setString(j++, "CURRENT");
			stmt.setString(j++, action.getUserstamp());
			stmt.setTimestamp(j++, action.getTimestamp());

			stmt.execute();

			action.setNew(Boolean.FALSE);
			action.setDirty(Boolean.FALSE);
			action.setPopulating(Boolean.FALSE);
		}
		finally
		{
			close(stmt);
		}
	}


	/**
	 * Each ActionGroup is paired with the same audit group and saved by a separate create call. If
	 * one of them throws, the loop stops and the remaining groups are not created.
	 */
	public void create(Collection actionGroups, AuditGroup auditGroup)
	{
		/**
		*	build an ActionGroupESigInfoImpl object, which is a composite
		* of the auditgroup and the function groups passed.
		*/

		Iterator iter = actionGroups.iterator();

		while (iter.hasNext())
		{
			ActionGroup actionGroup = (ActionGroup)iter.next();

			ActionGroupESigInfoImpl agei = new ActionGroupESigInfoImpl(actionGroup, auditGroup);
			create(agei);
		}
	}


	/**
	*	END CREATE METHODS
	*/


	/**
	*	BEGIN QUERY METHODS
	*
	*/

	public Collection query(AuditGroup auditGroup)
	{
		// Returns every CURRENT group of the audit group, each fully populated; the list is empty,
		// not null, when none match.
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet res = null;

		try
		{
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer(mSelectClause);

			sql.append(mFromClause);

			sql.append("WHERE audit_group_id = ? AND status = ? ");

			stmt = con.prepareStatement(sql.toString());

			stmt.setString(1, auditGroup.getID().toString());
			stmt.setString(2, "CURRENT");

			res = stmt.executeQuery();

			ArrayList actionGroupESigInfos = new ArrayList();

			while (res.next())
			{
				// The same connection is handed to populate so the audit group lookup reuses it
				// while this result set is still open.
				ActionGroupESigInfo agei = populate(res, con);

				actionGroupESigInfos.add(agei);
			}

			return actionGroupESigInfos;
		}
		catch (SQLException se)
		{
			se.printStackTrace();
			throw new ESigRuntimeException( "Failed to get electronic " +
																			"signature actions " +
																			"information for the " +
																			"audit group : " +
																			auditGroup.getName(),
																			se);
		}
		finally
		{
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}


	public ActionGroupESigInfo query(ABID actionGroupESigInfoID)
	{
		// Looks up the CURRENT row for an ID and returns null if there is none. The update path
		// relies on that null.
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet res = null;

		try
		{
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer(mSelectClause);

			sql.append(mFromClause);

			sql.append("WHERE action_group_id = ? AND status = ? ");

			stmt = con.prepareStatement(sql.toString());

			stmt.setString(1, actionGroupESigInfoID.toString());
			stmt.setString(2, "CURRENT");

			res = stmt.executeQuery();

			ActionGroupESigInfo ag = null;

			// The ID is shared by all versions of a group, but only one row should be CURRENT;
			// only the first row read is used.
			if (res.next())
			{
				ag = populate(res, con);
			}

			return ag;
		}
		catch (SQLException se)
		{
			se.printStackTrace();
			throw new ESigRuntimeException("Failed to get action group: " +
																	actionGroupESigInfoID,
																	se);
		}
		finally
		{
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	public ActionGroupESigInfo query(String actionGroupName,
																		AuditGroup auditGroup)
	{
		// Finds a CURRENT group by name within one audit group; returns null when nothing matches.
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet res = null;

		try
		{
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer(mSelectClause);

			sql.append(mFromClause);

			sql.append("WHERE action_group_name = ? AND audit_group_id = ? AND status = ? ");

			stmt = con.prepareStatement(sql.toString());

			stmt.setString(1, actionGroupName);
			stmt.setString(2, auditGroup.getID().toString());
			stmt.setString(3, "CURRENT");

			res = stmt.executeQuery();

			ActionGroupESigInfo agei = null;

			if (res.next())
			{
				agei = populate(res, con);
			}

			return agei;
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to get action group: " +
																			actionGroupName,
																			se);
		}
		finally
		{
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	public ActionGroupESigInfo queryByActionName(String actionName,
																								AuditGroup auditGroup)
	{
		// Finds the group that owns a CURRENT action with the given name, within one audit group.
		// Both the group and the action row must be CURRENT.
		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet res = null;

		try
		{
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer(mSelectClause);

			// The join cannot reuse mFromClause because it also needs iaesg_action, but it keeps
			// the alias a that the select list expects.
			sql.append("FROM iaesg_action_group a, iaesg_action b ");

			sql.append("WHERE a.action_group_id = b.eag_id ");
			sql.append("AND b.action_name = ? AND a.audit_group_id = ? ");
			sql.append("AND a.status = ? AND b.status = ? ");

			stmt = con.prepareStatement(sql.toString());

			stmt.setString(1, actionName);
			stmt.setString(2, auditGroup.getID().toString());
			stmt.setString(3, "CURRENT");
			stmt.setString(4, "CURRENT");

			res = stmt.executeQuery();

			ActionGroupESigInfo agei = null;

			if (res.next())
			{
				// Only the first matching group is used, and populate loads all of that group's
				// CURRENT actions, not just the one that matched.
				agei = populate(res, con);
			}

			return agei;
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to get action group for action: " +
																			actionName,
																			se);
		}
		finally
		{
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}


	/**
	*	END QUERY METHODS
	*/

	public ActionGroupESigInfo update(ActionGroupESigInfo agei) throws StaleDataException
	{
		// Writes a new version of the group and of its dirty actions. It first reloads the stored
		// row with query, which uses its own connection, so this method takes its connection only
		// afterwards.
		PreparedStatement stmt = null;
		Connection con = null;

		try
		{
			/**
			*	first do optimistic locking check
			*/
			ActionGroupESigInfo ageiFromDB = query(agei.getID());

/*
 * "ageiFromDB" may be null, and "ageiFromDB.getTimestamp()" may return null.
 */
			
			if (ageiFromDB != null && ageiFromDB.getTimestamp() != null &&  
					agei.getTimestamp() != null &&
					agei.getTimestamp().before(ageiFromDB.getTimestamp()))
			{
				throw new StaleDataException();
			}

			con = mConnectionHandler.getConnection();

			String userstamp = DBHelper.getUserstamp();
			java.sql.Timestamp timestamp = DBHelper.getTimestamp();

			StringBuffer sql = new StringBuffer();

			sql.append("UPDATE iaesg_action_group SET status = ? ");
			sql.append("WHERE action_group_id = ? ");
			sql.append("AND status = ? ");

			boolean checkTimestamp = agei.getTimestamp() != null;

			if (checkTimestamp)
			{
				// The database repeats the check so a change made between the query above and this
				// statement is still caught; it is left out when the caller has no timestamp.
				sql.append("AND (timestamp IS NULL OR timestamp <= ?) ");
			}

			stmt = con.prepareStatement(sql.toString());

			int i = 1;
			stmt.setString(i++, "MODIFIED");
			stmt.setString(i++, agei.getID().toString());
			stmt.setString(i++, "CURRENT");

			if (checkTimestamp)
			{
				stmt.setTimestamp(i++, agei.getTimestamp());
			}

			int count = stmt.executeUpdate();

			// No row changed while a CURRENT row existed means another writer got there first. If
			// no CURRENT row existed at all, the update goes ahead and the insert below creates
			// one.
			if (count == 0 && ageiFromDB != null)
			{
				throw new StaleDataException();
			}

			((ActionGroupESigInfoImpl)agei).setMinorVersion(new Integer(agei.getMinorVersion().intValue() + 1));

			((ActionGroupESigInfoImpl)agei).setUserstamp(userstamp);
			((ActionGroupESigInfoImpl)agei).setTimestamp(timestamp);

			// The minor version has just been raised by one, for example 2.3 becomes 2.4 with the
			// major version kept. This inserts that copy as the new CURRENT row with the same ID
			// and fresh stamps.
			create(con, agei);

			ArrayList actions = (ArrayList)agei.getESigActions();

			for (int ii = 0; ii < actions.size(); ii++)
			{
				ESigAction action = (ESigAction)actions.get(ii);

				// Only dirty actions are written. New ones are linked to the group and inserted;
				// existing ones are versioned through update(con, action). Clean actions keep
				// their current rows, which still point to the same group ID.
				if (action.isDirty())
				{
					((ESigActionImpl)action).setUserstamp(userstamp);
					((ESigActionImpl)action).setTimestamp(timestamp);

					if (action.isNew())
					{
						((ESigActionImpl)action).setActionGroupESigInfo(agei);
						create(con, action);
					}
					else
					{
						update(con, action);
					}
				}
			}

			return agei;
		}
		catch(SQLException se)
		{
			throw new ESigRuntimeException("Failed to update action group: " +
																			agei.getName(),
																		 	se);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 * Versions a single action on the caller's connection: its CURRENT row is marked MODIFIED,
	 * then a copy with the minor version plus one is inserted. SQL errors are rethrown as
	 * ESigRuntimeException, not SQLException.
	 */
	private void update(Connection con, ESigAction action)
	{
		PreparedStatement stmt = null;

		try
		{
			StringBuffer sql = new StringBuffer();

			sql.append("UPDATE iaesg_action SET status = ? ");
			sql.append("WHERE action_id = ? ");
			sql.append("AND status = ? ");

			stmt = con.prepareStatement(sql.toString());

			int i = 1;
			stmt.setString(i++, "MODIFIED");
			stmt.setString(i++, action.getID().toString());
			stmt.setString(i++, "CURRENT");

			// How many rows changed is not checked, so an action with no CURRENT row is still
			// inserted as a new version.
			stmt.execute();

			((ESigActionImpl)action).setMinorVersion(new Integer(action.getMinorVersion().intValue() + 1));

			create(con, action);
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to update action: " + action.getName(), se);
		}
		finally
		{
			close(stmt);
		}
	}

	/**
	 * Groups are updated one at a time in iteration order and results come back in that same
	 * order. A StaleDataException stops the loop, and groups updated earlier stay updated.
	 */
	public Collection update(Collection ags) throws StaleDataException
	{
		Collection updated = new ArrayList(ags.size());

		Iterator iter = ags.iterator();

		while (iter.hasNext())
		{
			ActionGroupESigInfo ag = (ActionGroupESigInfo)iter.next();

			updated.add(update(ag));
		}

		return updated;
	}

	/**
	 * Each list entry is an Object[] holding an ActionGroup at index 0 and a FunctionPriv at index
	 * 1. CURRENT action rows whose name equals the function's qualified name are marked MODIFIED
	 * with no replacement row, so they drop out of every CURRENT query. The match is by name only
	 * and is not limited to the entry's group.
	 */
	public void delete(ArrayList list)
	{
		PreparedStatement stmt = null;
		Connection con = null;

		// Holds the group name of the entry being processed, only for the error message.
		String actionName = "";

		try
		{
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer();

			sql.append("UPDATE iaesg_action SET status = ? ");
			sql.append("WHERE action_name = ? ");
			sql.append("AND status = ? ");

			for (int ii = 0; ii < list.size(); ii++)
			{
				// A new statement is prepared and closed for each entry.
				stmt = con.prepareStatement(sql.toString());

				Object entry[] = (Object[])list.get(ii);

				ActionGroup ag = (ActionGroup)entry[0];
				FunctionPriv func = (FunctionPriv)entry[1];

				actionName = ag.getName();

				int i = 1;
				stmt.setString(i++, "MODIFIED");
				stmt.setString(i++, func.getQualifiedName());
				stmt.setString(i++, "CURRENT");

				stmt.execute();
				stmt.close();
			}
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to delete action: " +
																			actionName,
																			se);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 * Deletes a group by marking its CURRENT row and all of its CURRENT actions OBSOLETE, with one
	 * shared userstamp and timestamp. An ID that has no CURRENT rows changes nothing and raises no
	 * error.
	 */
	public void delete(ABID actionGroupESigInfoID)
	{
		PreparedStatement stmt1 = null;
		PreparedStatement stmt2 = null;

		Connection con = null;

		try
		{
			con = mConnectionHandler.getConnection();

			String userstamp = DBHelper.getUserstamp();
			java.sql.Timestamp timestamp = DBHelper.getTimestamp();

			StringBuffer sql = new StringBuffer();

			sql.append("UPDATE iaesg_action_group SET status = ?, userstamp =?, timestamp = ? ");
			sql.append("WHERE action_group_id = ? ");
			sql.append("AND status = ? ");

			stmt1 = con.prepareStatement(sql.toString());

			stmt1.setString(1, "OBSOLETE");
			stmt1.setString(2, userstamp);
			stmt1.setTimestamp(3, timestamp);

			stmt1.setString(4, actionGroupESigInfoID.toString());
			stmt1.setString(5, "CURRENT");

			// The group row is retired before its actions; both statements run on the same
			// connection.
			stmt1.execute();

			sql = new StringBuffer();

			sql.append("UPDATE iaesg_action SET status = ?, userstamp = ?, timestamp = ? ");
			sql.append("WHERE eag_id = ? ");
			sql.append("AND status = ? ");

			stmt2 = con.prepareStatement(sql.toString());

			stmt2.setString(1, "OBSOLETE");
			stmt2.setString(2, userstamp);
			stmt2.setTimestamp(3, timestamp);

			stmt2.setString(4, actionGroupESigInfoID.toString());
			stmt2.setString(5, "CURRENT");

			stmt2.execute();
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to delete action group: " +
																			actionGroupESigInfoID.toString(),
																			se);
		}
		finally
		{
			close(stmt1);
			close(stmt2);
			returnConnection(con);
		}
	}

	/**
	 * Builds a group from the current row of res, reading columns by position as laid out in
	 * mSelectClause. The populating flag stays TRUE while the setters run and is cleared at the
	 * end together with new and dirty, so the result reads as a clean, persisted object.
	 */
	private ActionGroupESigInfo populate(ResultSet res, Connection con)
	{
		PreparedStatement s = null;
		Connection c = null;
		ResultSet r = null;

		ActionGroupESigInfoImpl ageiImpl = null;

		try
		{
			ageiImpl = new ActionGroupESigInfoImpl();
			ageiImpl.setPopulating(Boolean.TRUE);

			ageiImpl.setID(ABID.create(res.getString(1)));
			ageiImpl.setMajorVersion(new Integer(res.getInt(2)));
			ageiImpl.setMinorVersion(new Integer(res.getInt(3)));
			ageiImpl.setName(res.getString(4));
			ageiImpl.setESigEnabled(DBHelper.getBooleanValue(res.getString(5)));

			// Column 6 holds the audit group ID; it is resolved into an AuditGroup through
			// AuditConfigDB on the caller's connection.
			ABID agID = ABID.create(res.getString(6));

			ageiImpl.setActionGroupID(ABID.create(res.getString(7)));
			ageiImpl.setChallengeText(res.getString(8));
			ageiImpl.setStatus(res.getString(9));
			ageiImpl.setUserstamp(res.getString(10));
			ageiImpl.setTimestamp(res.getTimestamp(11));

			AuditConfigSP acSP = (AuditConfigSP)ProxyFactory.instance().getSyncSPProxy("AuditConfigSP");

			AuditConfigDB auditConfigDB = new AuditConfigDB();

			AuditGroup ag = auditConfigDB.query(agID, con);

			ageiImpl.setAuditGroup(ag);

			// get esig actions

			c = mConnectionHandler.getConnection();

			// Actions are read on a second connection, c, because the caller's result set is still
			// open on con. Only c is returned in the finally block; con stays with the caller.
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT action_id, major_version, minor_version, ");
			sql.append("action_name, meaning_text, status, userstamp, timestamp ");
			sql.append("FROM iaesg_action WHERE eag_id = ? AND status = ? ");

			s = c.prepareStatement(sql.toString());

			s.setString(1, ageiImpl.getID().toString());
			s.setString(2, "CURRENT");

			r = s.executeQuery();

			// Each CURRENT action is linked back to this group and added to it, then marked clean
			// and not new. That is why update later writes only the actions that change after
			// loading.
			while(r.next())
			{
				ESigActionImpl action = new ESigActionImpl();
				action.setPopulating(Boolean.TRUE);

				action.setID(ABID.create(r.getString(1)));
				action.setMajorVersion(new Integer(r.getInt(2)));
				action.setMinorVersion(new Integer(r.getInt(3)));
				action.setName(r.getString(4));
				action.setMeaning(r.getString(5));
				action.setStatus(r.getString(6));
				action.setUserstamp(r.getString(7));
				action.setTimestamp(r.getTimestamp(8));

				action.setActionGroupESigInfo(ageiImpl);
				ageiImpl.addESigAction(action);

				action.setDirty(false);
				action.setNew(false);
				action.setPopulating(Boolean.FALSE);
			}

			ageiImpl.setNew(Boolean.FALSE);
			ageiImpl.setDirty(Boolean.FALSE);
			ageiImpl.setPopulating(Boolean.FALSE);
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to populate action group.", se);
		}
		catch (ABIDFormatException e)
		{
			// An ID string in any column that ABID.create cannot parse ends the load here.
			throw new ESigRuntimeException("Failed to populate action group (id format error): ", e);
		}
		finally
		{
			close(r);
			close(s);
			returnConnection(c);
		}

		// The object is returned only after finally has released the second connection; any
		// failure above has already thrown instead.
		return ageiImpl;
	}
}
