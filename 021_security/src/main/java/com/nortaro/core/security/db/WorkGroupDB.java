/*
 * Stores work groups and their links to data groups in relational tables through JDBC, and reads
 * them back. Every method that opens a connection borrows it from mConnectionHandler, runs
 * prepared statements on it, and in a finally block closes the statement and returns the
 * connection. Work group rows sit in IASEC_WORK_GROUP and their data-group membership sits in
 * IASEC_WORK_GROUP_DATA_GROUP; the single-id and by-name deletes clear the link rows first, and
 * update rewrites the links wholesale. Reads go through populate, which builds a work group from
 * six columns by position and then loads its data groups with a second query on the same
 * connection. Several queries join user, job type and data group assignments to find the work
 * groups or users related to a given user.
 */
package com.nortaro.core.security.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.fac.db.ApplicationPersistenceDB;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.impl.AdministratableWorkGroup;
import com.nortaro.core.security.impl.SecTimestamp;
import com.nortaro.core.security.impl.WorkGroupPersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class WorkGroupDB extends DBPersistence
		implements WorkGroupPersistence {

	public WorkGroupDB() {}

	@Override
	public void delete()
	{
		PreparedStatement stmt = null;
		Connection con = null;
		try {

			// NEED TO DELETE EVERYTHING CORRESPONDING TO A TABLE, 
			// THIS REQUIRES DELETING THE FOREIGN VALUES, 
			// AND THEN DELETE THE ACTUAL TABLE VALUES
			con = mConnectionHandler.getConnection();
			// Runs on the same connection before the work group delete, so whatever it removes is
			// gone before the parent rows are.
			ApplicationPersistenceDB.delete(con);
			String sql = "DELETE FROM IASEC_WORK_GROUP";
			stmt = con.prepareStatement(sql);
			execute(stmt);

		}
		catch (SQLException se) {
			// The SQLException becomes the cause of an unchecked SecurityRuntimeException, so
			// callers need no throws clause.
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to delete work groups ", se);
		}
		finally {
			// Runs whether the delete succeeded or failed, so the connection always goes back to
			// the handler.
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public void delete(ABID objId)
	{
		// Two statements share one connection: the link rows are deleted first, then the work
		// group row.
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			
			 con = mConnectionHandler.getConnection();
			 //DELETE THE DATAGROUP FOREIGN KEY THAT REFERES TO THIS WORK GROUP BEFORE YOU DELETE THE WORK GROUP ITSELF
				String sql = "DELETE FROM IASEC_WORK_GROUP_DATA_GROUP WHERE WORK_GROUP_ID = ?";
				stmt = con.prepareStatement(sql);
				stmt.setString(1, objId.toString());
				execute(stmt);
				// The first statement is closed here before stmt is reassigned, because the
				// finally block only closes whatever stmt holds last.
				close(stmt);
				sql = "DELETE FROM IASEC_WORK_GROUP WHERE WORK_GROUP_ID = ?";
				stmt = con.prepareStatement(sql);
				stmt.setString(1, objId.toString());
			
			execute(stmt);

		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to delete work groups", se);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public void delete(ABID[] objIds)
	{
		// Deletes one id at a time, each on its own connection; if the third of five ids fails,
		// the first two are already deleted and the last two are never tried.
		for (int i = 0; i < objIds.length; i++) {
			delete(objIds[i]);
		}
	}

	@Override
	public void delete(String workGroupName)
	{
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			
			 con = mConnectionHandler.getConnection();
			 // The link table holds only ids, so its rows are found through a subquery on name;
			 // this must run before the name delete, or the subquery would match nothing and the
			 // links would stay.
			 String sql = "DELETE FROM IASEC_WORK_GROUP_DATA_GROUP WHERE WORK_GROUP_ID in ( select work_group_id from IASEC_WORK_GROUP where name = ?)";
				stmt = con.prepareStatement(sql);
				stmt.setString(1, workGroupName);
				execute(stmt);
				close(stmt);
				sql = "DELETE FROM IASEC_WORK_GROUP WHERE NAME = ?";
				stmt = con.prepareStatement(sql);
				stmt.setString(1, workGroupName);
			
			execute(stmt);

		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to delete work groups", se);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}		
	}

	@Override
	public void delete(WorkGroup objToDelete)
	{
		// Only the id is used; the other fields of objToDelete play no part.
		delete(objToDelete.getID());
	}

	@Override
	public WorkGroup insert(WorkGroup wg)
	{
		PreparedStatement stmt = null;
		Connection con = null;
		int i = 1;
		// One timestamp is taken and bound to both the created and last-modified columns, so a new
		// row starts with equal values.
		SecTimestamp now = new SecTimestamp(new java.util.Date().getTime());

		try {
			con = mConnectionHandler.getConnection();
			// No column list is given, so the six values must follow the table's column order,
			// which populate also reads by position: id, name, display name, description, created,
			// last modified.
			String sql = "INSERT INTO IASEC_WORK_GROUP VALUES(?,?,?,?,?, ?)";
			stmt = con.prepareStatement(sql);
			stmt.setString(i++, wg.getID().toString());
			stmt.setString(i++, wg.getName());
			stmt.setString(i++, wg.getDisplayName());
			stmt.setString(i++, wg.getDescription());
			stmt.setTimestamp(i++, now);
			stmt.setTimestamp(i++, now);
			
			stmt.execute();
			
			//inserting every datagroup that the work group belongs to
			insertDataGroups(wg,con);
			
			return wg;
		}
		catch (SQLException se) {
			// Vendor error codes pick the exception type: code 1 gives DuplicateObjectException,
			// codes 1400, 23000 or 30000 give InvalidObjectException, and any other code gives the
			// plain SecurityRuntimeException.
			if (se.getErrorCode()==1) {
				throw new DuplicateObjectException(
					"Failed to create work group: " + wg.getName(), se);
			}
			if (se.getErrorCode() == 1400 || se.getErrorCode() == 23000 || se.getErrorCode() == 30000) {
				throw new InvalidObjectException(
					"Failed to create work group:: " + wg.getName(), se);
			}
			throw new SecurityRuntimeException(
				"Failed to create work group: " + wg.getName(), se);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}
	}
	
	/**
	 * Reuses one prepared statement for every data group of wg and rebinds both parameters on each
	 * pass; an empty collection inserts nothing. SQLException passes to the caller, which owns the
	 * connection and maps the error.
	 */
	private void insertDataGroups(WorkGroup wg, Connection con)
		throws SQLException 
	{
		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(
				"insert into IASEC_WORK_GROUP_DATA_GROUP values (?, ?)");
			Iterator dgs = wg.getDataGroups().iterator();
			while (dgs.hasNext()) {
				DataGroup dg = (DataGroup)dgs.next();
				stmt.setString(1, wg.getID().toString());
				stmt.setString(2, dg.getID().toString());
				stmt.execute();
			}
		}
		finally {
			close(stmt);
		}
	}


@Override
	public WorkGroup query(ABID id) {
		// Returns null when no row has this id; if several rows matched, only the first would be
		// used.
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();
			String sql =
					"SELECT * FROM IASEC_WORK_GROUP " +
					"WHERE WORK_GROUP_ID = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, id.toString());
			res = stmt.executeQuery();
			AdministratableWorkGroup wg = null;
			if (res.next()) {
				// populate runs its own query on the same connection while res is still open.
				wg = populate(res, con);
			}
			return wg;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
					"Failed to get jobtype: " + id, se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
					"Failed to get jobtype: " + id, e);
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public Collection query() {
		// Builds a full work group, data groups included, for every row, so a table of N work
		// groups costs N+1 queries.
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();
			// The capacity of 20 is only a sizing hint; the list grows as needed.
			Collection wgs = new ArrayList(20);
			String sql = "SELECT * FROM IASEC_WORK_GROUP";
			stmt = con.prepareStatement(sql);
			ResultSet res = stmt.executeQuery();
			while (res.next()) {
				AdministratableWorkGroup jt = populate(res, con);
				wgs.add(jt);
			}
			return wgs;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get work groups.", se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get work groups.", e);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public WorkGroup query(String workGroupName) {
		// Returns null when no work group has this name; with several matches only the first row
		// is used.
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();
			String sql =
					"SELECT * FROM IASEC_WORK_GROUP " +
					"WHERE NAME = ?";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, workGroupName);
			ResultSet res = stmt.executeQuery();
			WorkGroup wg = null;
			if (res.next()) {
				wg = populate(res, con);
			}
			return wg;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
					"Failed to get work group: " + workGroupName, se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
					"Failed to get work group: " + workGroupName, e);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	//Associated work groups query for a particular data group 
	public Collection query(DataGroup dg) {
		// Returns an empty list, not null, when no work group links to dg.
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();
			String sql =
					"SELECT * FROM IASEC_WORK_GROUP "+
						"WHERE WORK_GROUP_ID in "+ 
						" (select work_group_id from IASEC_WORK_GROUP_DATA_GROUP where data_group_id = ?)";
			stmt = con.prepareStatement(sql);
			stmt.setString(1, dg.getID().toString());
			res = stmt.executeQuery();
			AdministratableWorkGroup wg = null;
			Collection wgs = new ArrayList();
			while (res.next()) {
				wg = populate(res, con);
				wgs.add(wg);
			}
			return wgs;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				 "Failed to get Work Group for: " + dg.getName());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
				 "Failed to get Work Group for: " + dg.getName());
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}
	
	
	// Querying by a set of data groups is not supported; always returns null
	@Override
	public Collection query(Collection dg) {
		return null;
	}
	
	
	//GETS JUST THOSE WORKGROUPS THAT HAVE THE SAME JOB TYPES, 
	//AND WORKGROUPS THAT HAVE DATA GROUPS THAT BELONG TO OTHER JOB 
	//TYPES, BUT MATCH IN THE CURRENT JOB TYPE ARE ALSO RETRIEVED
	public Collection query(User user, JobType jobtype) {
		// Three nested levels: the user's data groups under this job type, the work groups linked
		// to any of them, then those work group rows. The IN subqueries drop duplicates, so a work
		// group reached through two of the user's data groups appears once.
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			ArrayList wgs = new ArrayList();
			con = mConnectionHandler.getConnection();
			
			String sql = 
					"SELECT * FROM IASEC_WORK_GROUP " +
					"WHERE WORK_GROUP_ID in "+
					" (select work_group_id from IASEC_WORK_GROUP_DATA_GROUP where data_group_id in "+ 
					" (select  data_group_id from iasec_user_jobtype_data_group where user_id = ? and jobtype_id = ?))";
			
			stmt = con.prepareStatement(sql);
			// The first placeholder takes the user id, the second the job type id.
			stmt.setString(1, user.getID().toString());
			stmt.setString(2, jobtype.getID().toString());
			res = stmt.executeQuery();
			AdministratableWorkGroup wg = null;
			while (res.next()) {
				wg = populate(res, con);
				wgs.add(wg);
				
			}
			return wgs;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Groups", se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Group", e);
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}
	
	@Override
	//GETS ONLY ASSOCIATED USERS QUERY (THOSE USERS CONNECTED BY WORKGROUPS)
	public Collection queryWorkGroupUsers(User user) {
		// Finds users G who hold a data group that shares a work group with one of the given
		// user's data groups: U_DG gives the user's data groups, WK maps them to work groups, WK2
		// maps those work groups back to data groups, and G_DG finds who holds them. If the user
		// holds dg1 and work group W links dg1 and dg2, any holder of dg2 is returned. Job types
		// are not compared.
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			// Keyed by login name, so rows sharing a login name collapse to the last one read; the
			// returned values follow no fixed order.
			HashMap usersInWk = new HashMap();
			con = mConnectionHandler.getConnection();
			
			String sql = 
					"SELECT "+
					 "  * "+
					"from iasec_user "+
					"where user_id in ("+
					"select G.user_id "+
					"FROM IASEC_USER G, "+
					"  IASEC_WORK_GROUP_DATA_GROUP WK, "+
					"  IASEC_WORK_GROUP_DATA_GROUP WK2, "+
					 " IASEC_USER U, "+
					"  IASEC_USER_JOBTYPE_DATA_GROUP G_DG, "+
					" IASEC_USER_JOBTYPE_DATA_GROUP U_DG "+
					"WHERE (u_dg.user_id = ? and "+
					"  G.USER_ID=G_DG.USER_ID ) AND "+
				   "  ( WK.DATA_GROUP_ID=U_DG.DATA_GROUP_ID ) AND "+
					"  ( G_DG.DATA_GROUP_ID=WK2.DATA_GROUP_ID ) AND "+
				   "  ( wK.WORK_GROUP_ID=WK2.WORK_GROUP_ID ) AND "+
					"  ( U_DG.USER_ID=U.USER_ID ) "+
					" )";
					
			
			stmt = con.prepareStatement(sql);
			stmt.setString(1, user.getID().toString());
			res = stmt.executeQuery();
			AdministratableUser userInWG = null;
			while (res.next()) {
				userInWG = UserDB.populate(res, con);
				usersInWk.put(userInWG.getLoginName(), userInWG);
			}
			return usersInWk.values();
		}
		catch (SQLException se) {
			
			throw new SecurityRuntimeException(
				"Failed to get Work Groups", se);
		}
		catch (Exception e) {
			
			throw new SecurityRuntimeException(
				"Failed to get Work Group", e);
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	@Override
	public WorkGroup update(WorkGroup obj) throws StaleDataException {
		// Writes the last-modified value held by the object, not the current time, and leaves the
		// created date alone. The cast to Timestamp throws ClassCastException unless that value is
		// a java.sql.Timestamp.
		PreparedStatement stmt = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();
			StringBuffer sql = new StringBuffer(300);
			sql.append(
				"UPDATE IASEC_WORK_GROUP SET NAME = ?, " +
				" DISPLAY_NAME = ?," +
				"DESCRIPTION = ?, ");
			sql.append(" LAST_MODIFIED_DATE = ? WHERE WORK_GROUP_ID = ? ");
			stmt = con.prepareStatement(sql.toString());
			AdministratableWorkGroup wg = (AdministratableWorkGroup)obj;
			int i = 1;
			stmt.setString(i++, wg.getName());
			stmt.setString(i++, wg.getDisplayName());
			stmt.setString(i++, wg.getDescription());
			stmt.setTimestamp(i++, (Timestamp)wg.getLastModified());
			stmt.setString(i++, wg.getID().toString());
			stmt.execute();
			// Closed before updateDataGroups reuses the connection; the later close in finally
			// acts on a statement already closed, which JDBC allows.
			stmt.close();
			
			//method that will update the workgroup data groups
			updateDataGroups(wg,con);
			return wg;
		}
		catch (SQLException se) {
			throw new SecurityRuntimeException(
				"Failed to create jobtype: " + obj.getName(), se);
		}
		finally {
			close(stmt);
			returnConnection(con);
		}

	}
	
	/**
	 * Replaces the link set wholesale: all links for wg are deleted, then the current ones are
	 * inserted. The order matters, because inserting first would let the delete wipe out the new
	 * rows.
	 */
	private void updateDataGroups(WorkGroup wg, Connection con) {
		try {
			deleteDataGroups(wg, con);
			insertDataGroups(wg, con);
		}
		catch (SQLException e) {
			throw new SecurityRuntimeException(
				"Failed to update work group: " + wg.getName(), e);
		}
	}
	
	/**
	 * Catches its own SQLException and rethrows it unchecked; the connection belongs to the caller
	 * and is not returned here.
	 */
	private void deleteDataGroups(WorkGroup wg, Connection con) {
		PreparedStatement stmt = null;
		
		try {
			String sql = "DELETE FROM IASEC_WORK_GROUP_DATA_GROUP" +
					" WHERE WORK_GROUP_ID = ?";
	
			stmt = con.prepareStatement(sql);
			stmt.setString(1, wg.getID().toString());
			
			execute(stmt);
	
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to delete work groups", se);
		}
		finally {
			close(stmt);
		}
		
	}

	
	//The next method will be used to query the users that are associated by the following rule:
	//user who has a correct data group, and job type
	//and sees other users that have the same data group, and job type
	//users that have dg_1, and a job type j_1 in association and another have job type j_2 in association,
	//will show both users
	
	//GETS ALL ASSOCIATED USERS THROUGH WORKGROUPS AND JOBTYPES
	public Collection queryAssociatedUsers(User user) {
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			ArrayList usersInWk = new ArrayList();
			con = mConnectionHandler.getConnection();
			
			Date d11 = new Date();
			
			// The outer select joins two sets with OR: users reached through shared work groups,
			// as in queryWorkGroupUsers, and users holding the same data group under the same job
			// type as the given user. Each iasec_user row matches the outer select at most once,
			// so the list needs no map to remove repeats.
			String sql = 
					//This is the user down stream part
					"SELECT "+
					 "  * "+
					"from iasec_user "+
					"where user_id in ("+
					"select G.user_id "+
					"FROM IASEC_USER G, "+
					"  IASEC_WORK_GROUP_DATA_GROUP WK, "+
					"  IASEC_WORK_GROUP_DATA_GROUP WK2, "+
					 " IASEC_USER U, "+
					"  IASEC_USER_JOBTYPE_DATA_GROUP G_DG, "+
					" IASEC_USER_JOBTYPE_DATA_GROUP U_DG "+
					"WHERE (u_dg.user_id = ? and "+
					"  G.USER_ID=G_DG.USER_ID ) AND "+
				   "  ( WK.DATA_GROUP_ID=U_DG.DATA_GROUP_ID ) AND "+
					"  ( G_DG.DATA_GROUP_ID=WK2.DATA_GROUP_ID ) AND "+
				   "  ( wK.WORK_GROUP_ID=WK2.WORK_GROUP_ID ) AND "+
					"  ( U_DG.USER_ID=U.USER_ID ) "+
					" ) "+
					
					"OR user_id in (SELECT \n"+
					"  U2.user_id\n"+
					"FROM \n"+
					"  IASEC_USER U1, \n"+
					"  IASEC_USER_JOBTYPE_DATA_GROUP U1_JT, \n"+
					"  IASEC_USER U2, \n"+
					"  IASEC_USER_JOBTYPE_DATA_GROUP U2_JT\n"+
					"WHERE \n"+
					"(  u1.user_id = ? AND U1.USER_ID=U1_JT.USER_ID ) AND \n"+
					"  ( U1_JT.JOBTYPE_ID=U2_JT.JOBTYPE_ID ) AND \n"+
					"  ( U1_JT.DATA_GROUP_ID=U2_JT.DATA_GROUP_ID ) AND\n"+
					"  ( U2.USER_ID=U2_JT.USER_ID ) )";
			stmt = con.prepareStatement(sql);
			// Both placeholders take the same user id, one for each half of the query.
			stmt.setString(1, user.getID().toString());
			stmt.setString(2, user.getID().toString());
			res = stmt.executeQuery();
			AdministratableUser userInWG = null;
			while (res.next()) {
				userInWG = UserDB.populate(res, con);
				usersInWk.add(userInWG);
			}
			Date d12 = new Date();
			return usersInWk;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Groups", se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Group", e);
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	//Gets the work groups reachable through any of the user's data groups, one per work group name
	
	@Override
	public Collection queryAllWks(User user) {
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			HashMap wgs = new HashMap();
			con = mConnectionHandler.getConnection();
					
			
			// No job type filter is applied, so data groups held under any job type count.
			String sql = 
					"SELECT * FROM IASEC_WORK_GROUP " +
					"WHERE WORK_GROUP_ID in "+
					" (select work_group_id from IASEC_WORK_GROUP_DATA_GROUP where data_group_id in "+ 
					" (select data_group_id from iasec_user_jobtype_data_group where user_id = ?))";
			
			stmt = con.prepareStatement(sql);
			stmt.setString(1, user.getID().toString());
			res = stmt.executeQuery();
			AdministratableWorkGroup wg = null;
			while (res.next()) {
				wg = populate(res, con);
				// Keeps the first work group seen for each name; a later row with the same name is
				// still built by populate but then dropped.
				if(wgs.get(wg.getName())==null)wgs.put(wg.getName(),wg);
				
			}
			
			
			return wgs.values();
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Groups", se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Group", e);
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}
	
	//Same as above, but both halves of the query are restricted to the given job type
@Override
	public Collection queryAssociatedUsers(User user, JobType jt) {
		PreparedStatement stmt = null;
		ResultSet res = null;
		Connection con = null;
		try {
			ArrayList usersInWk = new ArrayList();
			con = mConnectionHandler.getConnection();
			Date d11 = new Date();
			
			// In the work-group half, jt is bound to G_DG and U_DG must share it, so both users
			// hold their data groups under jt; in the direct half U1_JT is fixed to jt and U2_JT
			// must match it.
			String sql = 
					//This is the user down stream part
					"SELECT "+
					 "  * "+
					"from iasec_user "+
					"where user_id in ("+
					"select G.user_id "+
					"FROM IASEC_USER G, "+
					"  IASEC_WORK_GROUP_DATA_GROUP WK, "+
					"  IASEC_WORK_GROUP_DATA_GROUP WK2, "+
					 " IASEC_USER U, "+
					"  IASEC_USER_JOBTYPE_DATA_GROUP G_DG, "+
					" IASEC_USER_JOBTYPE_DATA_GROUP U_DG "+
					"WHERE (u_dg.user_id = ? and "+
					"  G.USER_ID=G_DG.USER_ID ) AND "+
					" (G_DG.JOBTYPE_ID=?) AND (G_DG.JOBTYPE_ID=U_DG.JOBTYPE_ID) AND "+
				   "  ( WK.DATA_GROUP_ID=U_DG.DATA_GROUP_ID ) AND "+
					"  ( G_DG.DATA_GROUP_ID=WK2.DATA_GROUP_ID ) AND "+
				   "  ( wK.WORK_GROUP_ID=WK2.WORK_GROUP_ID ) AND "+
					"  ( U_DG.USER_ID=U.USER_ID ) "+
					" ) "+
								
					"OR user_id in (SELECT \n"+
					"  U2.user_id\n"+
					"FROM \n"+
					"  IASEC_USER U1, \n"+
					"  IASEC_USER_JOBTYPE_DATA_GROUP U1_JT, \n"+
					"  IASEC_USER U2, \n"+
					"  IASEC_USER_JOBTYPE_DATA_GROUP U2_JT\n"+
					"WHERE \n"+
					"(  u1.user_id = ? AND U1.USER_ID=U1_JT.USER_ID ) AND \n"+
					"  ( U1_JT.JOBTYPE_ID=U2_JT.JOBTYPE_ID ) AND (U1_JT.JOBTYPE_ID=?) AND \n"+
					"  ( U1_JT.DATA_GROUP_ID=U2_JT.DATA_GROUP_ID ) AND\n"+
					"  ( U2.USER_ID=U2_JT.USER_ID ) )";
			stmt = con.prepareStatement(sql);
			// Placeholders follow their order in the text: user id, job type id, user id, job type
			// id.
			stmt.setString(1, user.getID().toString());
			stmt.setString(2, jt.getID().toString());
			stmt.setString(3, user.getID().toString());
			stmt.setString(4, jt.getID().toString());
			res = stmt.executeQuery();
			AdministratableUser userInWG = null;
			while (res.next()) {
				userInWG = UserDB.populate(res, con);
				usersInWk.add(userInWG);
			}
			Date d12 = new Date();
			return usersInWk;
		}
		catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Groups", se);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SecurityRuntimeException(
				"Failed to get Work Group", e);
		}
		finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}

		
	}
	

	/**
	 * Reads columns 1 to 6 by position, matching the value order used by insert, so a change to
	 * the table's column order breaks both. ObjectFactory must return an AdministratableWorkGroup
	 * for WorkGroup.class or the cast fails. Data groups load through a further query on con, and
	 * the modified flag is cleared last, after every setter has run.
	 */
	protected static AdministratableWorkGroup populate(
			ResultSet res, Connection con)
		throws SQLException, ABIDFormatException
	{
		AdministratableWorkGroup wg = null;
		int i = 1;

		wg = (AdministratableWorkGroup)ObjectFactory.getObject(WorkGroup.class);
		// A stored id that ABID.create cannot parse raises ABIDFormatException, which the query
		// methods catch as Exception and wrap.
		wg.setID(ABID.create(res.getString(i++)));
		wg.setName(res.getString(i++));
		wg.setDisplayName(res.getString(i++));
		wg.setDescription(res.getString(i++));
		wg.setDateCreated(res.getTimestamp(i++));
		wg.setLastModified(res.getTimestamp(i++));

		populateDataGroups(wg,con);

		wg.setIsModified(false);

		return wg;
	}

	
	/**
	 * Runs on the caller's connection, often while the caller's result set is still open; each row
	 * becomes a DataGroup through DataGroupDB.populate and is added to wg.
	 */
	private static void populateDataGroups(WorkGroup wg, Connection con)
		throws SQLException 
	{
		PreparedStatement stmt = null;

		try {
			stmt = con.prepareStatement(
				"select * from IASEC_DATA_GROUP where data_group_id in ( "
					+ "select data_group_id from IASEC_WORK_GROUP_DATA_GROUP "
					+ "where work_group_id = ?)");
			stmt.setString(1, wg.getID().toString());
			ResultSet res = stmt.executeQuery();
			DataGroup dg = null;
			while (res.next()) {
				dg = DataGroupDB.populate(res);
				wg.addDataGroup( dg );
			}
			close(res);
		}
		finally {
			close(stmt);
		}
	}
}
