/*
 * Stores and loads security users in relational tables through JDBC: the user row itself,
 * user-to-job-type link rows, per-job-type data-group rows with an access level, and data-right
 * rows. The public methods take a connection from the inherited connection handler and give it
 * back in a finally block. Helpers that receive a Connection work on the caller's connection.
 * Loading always goes through populate, which fills a UserImpl from the current row and then runs
 * further queries for its job types, data groups and access levels. Writing inserts or rewrites
 * the user row first and then deletes and re-inserts the dependent rows. SQL failures are turned
 * into unchecked security exceptions.
 */
package com.nortaro.core.security.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DuplicateObjectException;
import com.nortaro.core.security.InvalidObjectException;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.NoSuchObjectException;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.auth.PasswordFormatException;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.impl.UserImpl;
import com.nortaro.core.security.impl.UserPersistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Declares no fields of its own; every method works through the inherited mConnectionHandler,
 * close, returnConnection and execute members.
 */
public class UserDB extends DBPersistence implements UserPersistence {
  public UserDB() {
    super();
  }

  /**
   * Delegates with a null password array, so the user row is written without password bytes from
   * this call.
   */
  public void insert(User u) {
    insert(u, null);
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   * @param u
   */
  public void insert(User u, byte[] password) {
    // The cast below requires u to be an AdministratableUser; any other User fails with
    // ClassCastException, which the SQLException handler does not catch.
    Connection con = null;
    PreparedStatement stmt = null;

    try {
      con = mConnectionHandler.getConnection();
      AdministratableUser user = (AdministratableUser) u;

      String insertUser = UserDBStmts.insertUser;
      stmt = con.prepareStatement(insertUser);

      // The counter binds parameters by position, 1 to 15, so their order must match the
      // placeholders of UserDBStmts.insertUser exactly.
      int i = 1;
      stmt.setString(i++, user.getID().toString());
      stmt.setString(i++, user.getLoginName());
      stmt.setString(i++, user.getFullName());
      stmt.setString(i++, user.getDescription());
      stmt.setBytes(i++, password);
      stmt.setInt(i++, user.getAccountState());
      // The date getters are cast to Timestamp, so a user holding a plain java.util.Date here
      // would fail with ClassCastException.
      stmt.setTimestamp(i++, (Timestamp) user.getStatusChangeDate());
      stmt.setTimestamp(i++, (Timestamp) user.getLastPasswordChangeDate());
      stmt.setTimestamp(i++, (Timestamp) user.getLastModifiedDate());
      stmt.setBoolean(i++, user.isPasswordExpired());
      stmt.setString(i++, user.getCustomID());
      stmt.setTimestamp(i++, (Timestamp) user.getAccountCreationDate());
      // The thirteenth and fourteenth parameters are fixed to 0 and null rather than read from the
      // user object.
      stmt.setInt(i++, 0);
      stmt.setTimestamp(i++, null);
      stmt.setBoolean(i++, user.isTest());
      stmt.execute();

      // @todo catch SQLException if any JobTypes already exist for this user
      // throw duplicate user exception
      insertJobType(user, con);

      // Datagroups
      insertDataGroups(user, con);

      // Datarights
      insertDataRights(user, con);
    } catch (SQLException se) {
      // Only SQLExceptions reach this handler, including those from insertDataGroups and
      // insertDataRights; failures from job type links arrive already wrapped by insert(User,
      // JobType, Connection). Driver error code 1 maps to DuplicateObjectException, 1400 to
      // InvalidObjectException, and any other code to SecurityRuntimeException.
      if (se.getErrorCode() == 1) {
        throw new DuplicateObjectException("Failed to create user: " + u.getLoginName(), se);
      }
      if (se.getErrorCode() == 1400) {
        throw new InvalidObjectException("Failed to create user: " + u.getLoginName(), se);
      }
      throw new SecurityRuntimeException("Failed to create user: " + u.getLoginName(), se);
    }

    finally {
      // The statement is closed before the connection is handed back.
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * @param user
   * @param con
   */
  private void insertJobType(User user, Connection con) {
    // Writes one link row per job type, in array order; an empty array writes nothing.
    JobType[] jobtypes = user.getJobTypes();



    for (int i = 0; i < jobtypes.length; i++)
      insert(user, jobtypes[i], con);
  }

  /**
   * associate the supplied user with the supplied JobType
   * 
   * @param user
   * @param jobType
   */
  private void insert(User user, JobType jobType, Connection con) {
    // Wraps its own SQLException, naming both user and job type, so callers never see the
    // error-code mapping done in insert(User, byte[]). Only the statement is closed; the
    // connection belongs to the caller.
    PreparedStatement stmt = null;

    try {
      String sql = "INSERT INTO IASEC_USER_JOBTYPE VALUES(?,?)";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, user.getID().toString());
      stmt.setString(2, jobType.getID().toString());
      stmt.execute();
    } catch (SQLException se) {
      throw new SecurityRuntimeException("Failed to associate user '" + user.getName() + "' with jobtype '" + jobType.getName() + "'.", se);
    } finally {
      close(stmt);
    }
  }


  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  public byte[] getPassword(String loginName) {
    // Returns the stored password bytes of the first row whose USERNAME matches, or null when no
    // row matches. Any exception, not just SQLException, is printed and replaced by a
    // SecurityRuntimeException that carries no cause.
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet res = null;

    try {
      con = mConnectionHandler.getConnection();
      // initialize statement 

      String sql = "SELECT PASSWORD FROM IASEC_USER WHERE USERNAME = ?";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, loginName);
      res = stmt.executeQuery();
      byte[] password = null;

      if (res.next()) {
        password = res.getBytes("PASSWORD");
      }
      return password;
    } catch (Exception e) {
      e.printStackTrace();
      throw new SecurityRuntimeException("Failed to get password ");
    }

    finally {
      close(res);
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  public User query(ABID userID) {
    // Looks a user up by ID and returns the first match. No match throws NoSuchObjectException,
    // which passes through unchanged because only SQLException and ABIDFormatException are caught.
    PreparedStatement stmt = null;
    Connection con = null;

    try {
      con = mConnectionHandler.getConnection();
      stmt = con.prepareStatement(UserDBStmts.queryUserByID);
      stmt.setString(1, userID.toString());

      Collection users = retrieveUsers(stmt, con);
      if (users == null || users.size() == 0)
        throw new NoSuchObjectException("Failed to get user: " + userID);

      return (User) users.iterator().next();
    } catch (SQLException se) {
      throw new SecurityRuntimeException("Failed to get user: " + userID, se);
    } catch (ABIDFormatException se) {
      throw new SecurityRuntimeException("Failed to get user: " + userID, se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  public User query(ABID userID, Connection con) {
    // Same lookup as query(ABID), but on the caller's connection. Only the statement is closed
    // here.
    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement(UserDBStmts.queryUserByID);
      stmt.setString(1, userID.toString());

      Collection users = retrieveUsers(stmt, con);
      if (users == null || users.size() == 0)
        throw new NoSuchObjectException("Failed to get user: " + userID);

      return (User) users.iterator().next();
    } catch (SQLException se) {
      throw new SecurityRuntimeException("Failed to get user: " + userID, se);
    } catch (ABIDFormatException se) {
      throw new SecurityRuntimeException("Failed to get user: " + userID, se);
    } finally {
      close(stmt);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  // return a collection of users with given accountState so all elements in the collection has the
  // same account state
  public Collection query(int accountState) {

    // Returns every user with the given state, possibly an empty collection. Unlike the
    // single-user lookups, it never throws NoSuchObjectException.
    PreparedStatement stmt = null;
    Connection con = null;

    try {
      con = mConnectionHandler.getConnection();
      stmt = con.prepareStatement(UserDBStmts.mQueryUserByState);
      stmt.setInt(1, accountState);
      return retrieveUsers(stmt, con);
    } catch (SQLException e) {
      throw new SecurityRuntimeException("Failed to get users ", e);
    } catch (ABIDFormatException se) {
      throw new SecurityRuntimeException("Failed to get users ", se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Runs the prepared query and builds one user per row with populate, which runs its own queries
   * on the same connection while this result set is still open. Always returns a non-null list.
   * Only the result set is closed; the statement stays with the caller.
   */
  private Collection retrieveUsers(PreparedStatement stmt, Connection con) throws SQLException, ABIDFormatException {
    ResultSet res = null;
    try {
      res = stmt.executeQuery();
      Collection users = new ArrayList(100);
      while (res.next()) {
        AdministratableUser user = UserDB.populate(res, con);
        user.setIsModified(false);
        users.add(user);
      }

      return users;
    }

    finally {
      close(res);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public Collection query() {

    // Loads every row of IASEC_USER, and each row goes through populate, so the cost grows with
    // the number of users times their job types and data groups.
    Statement stmt = null;
    ResultSet res = null;
    Connection con = null;

    try {
      con = mConnectionHandler.getConnection();

      String sql = "SELECT * FROM IASEC_USER";
      stmt = con.createStatement();
      res = stmt.executeQuery(sql);
      Collection users = new ArrayList(10);

      while (res.next()) {
        AdministratableUser user = (AdministratableUser) ObjectFactory.getObject(User.class);
        user = populate(res, con);
        user.setIsModified(false);
        users.add(user);
      }

      return users;
    }

    catch (SQLException e) {
      throw new SecurityRuntimeException("Failed to get users ", e);
    } catch (ABIDFormatException e) {
      throw new SecurityRuntimeException("Failed to get user: ", e);
    }

    finally {
      close(res);
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public User query(String name) {
    // Looks a user up by login name. The handler check comes before the try, so a missing handler
    // throws without touching any connection. An empty result throws NoSuchObjectException.
    PreparedStatement stmt = null;
    Connection con = null;

    if (mConnectionHandler == null) {
      throw new SecurityRuntimeException("Failed to create Connection Handler. Unknown error.");
    }

    try {
      con = mConnectionHandler.getConnection();
      stmt = con.prepareStatement(UserDBStmts.queryUserByUsername);
      stmt.setString(1, name);
      Collection users = retrieveUsers(stmt, con);
      if (users == null || users.size() == 0) {
        throw new NoSuchObjectException("Failed to get user: " + name);
      }
      return (User) users.iterator().next();
    } catch (SQLException se) {
      se.printStackTrace();
      throw new SecurityRuntimeException("Failed to get user: " + name, se);
    } catch (ABIDFormatException se) {
      throw new SecurityRuntimeException("Failed to get user: " + name, se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Same login-name lookup as query(String), run on the supplied connection.
   */
  public User query(String name, Connection con) {
    PreparedStatement stmt = null;

    if (mConnectionHandler == null) {
      throw new SecurityRuntimeException("Failed to create Connection Handler. Unknown error.");
    }

    try {
      stmt = con.prepareStatement(UserDBStmts.queryUserByUsername);
      stmt.setString(1, name);
      Collection users = retrieveUsers(stmt, con);
      if (users == null || users.size() == 0) {
        throw new NoSuchObjectException("Failed to get user: " + name);
      }
      return (User) users.iterator().next();
    } catch (SQLException se) {
      se.printStackTrace();
      throw new SecurityRuntimeException("Failed to get user: " + name, se);
    } catch (ABIDFormatException se) {
      throw new SecurityRuntimeException("Failed to get user: " + name, se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Runs getUsersJobTypes for the user's ID and adds each row, built by JobTypeDB.populate, to the
   * given user. It returns that same object. It is static so the static populate can reach it.
   */
  public static AdministratableUser populateJobTypes(AdministratableUser user, Connection con) throws SQLException, ABIDFormatException {

    PreparedStatement stmt = null;
    ResultSet res = null;

    try {
      stmt = con.prepareStatement(UserDBStmts.getUsersJobTypes);

      stmt.setString(1, user.getID().toString());

      res = stmt.executeQuery();

      while (res.next()) {
        JobType jt = JobTypeDB.populate(res, con);
        user.addJobType(jt);
      }

      return user;
    } finally {
      close(res);
      close(stmt);
    }
  }

  /**
   * Prepares mGetDGs once and reuses it for each job type. A user with two job types causes two
   * executions of it, plus one getAccess query for every data group found.
   */
  public static AdministratableUser populateDataGroups(AdministratableUser user, Connection con) throws SQLException, ABIDFormatException {

    PreparedStatement stmt = null;
    ResultSet res = null;

    try {
      stmt = con.prepareStatement(UserDBStmts.mGetDGs);
      // Job types must be loaded first, because the data-group lookup below runs once per job type
      // taken from user.getJobTypes().
      user = populateJobTypes(user, con);

      JobType[] jts = user.getJobTypes();
      for (int i = 0; i < jts.length; i++) {
        addJobTypeUserDataGroups(con, stmt, jts[i], user, res);
      }

      return user;
    } finally {
      close(res);
      close(stmt);
    }
  }

  /**
   * @param con
   * @param p
   * @param jt
   * @param user
   * @param res
   */
  private static ResultSet addJobTypeUserDataGroups(Connection con, PreparedStatement p, JobType jt, AdministratableUser user, ResultSet res) throws SQLException {

    // The three parameters are the ID of DataGroup.SECURITY_DG, the job type ID and the user ID,
    // in that order. For each data-group row, getAccess runs a separate query on the same
    // connection before the group is added under this job type. The result set is closed here, so
    // the caller's statement can be run again for the next job type.
    try {
      p.setString(1, DataGroup.SECURITY_DG.getID().toString());
      p.setString(2, jt.getID().toString());
      p.setString(3, user.getID().toString());
      res = p.executeQuery();
      while (res.next()) {
        DataGroup dg = DataGroupDB.populate(res);

        int access = getAccess(con, user, jt, dg);
        user.addDataGroup(jt, dg, access);
      }


      return res;
    } finally {
      if (res != null) {
        close(res);
      }
    }
  }

  /**
   * @param user
   * @param jt
   * @param dg
   */
  private static int getAccess(Connection con, AdministratableUser user, JobType jt, DataGroup dg) throws SQLException {
    // Reads DATA_GROUP_ACCESS from the first matching row. The default of -1 means that finding no
    // row throws, as does a negative stored value. A stored 3 returns 3; no row gives -1 and a
    // SecurityRuntimeException naming user, job type and data group.
    PreparedStatement p = null;
    ResultSet res = null;

    int access = -1;

    try {
      p = con.prepareStatement(UserDBStmts.mQueryAccess);
      p.setString(1, user.getID().toString());
      p.setString(2, jt.getID().toString());
      p.setString(3, dg.getID().toString());
      res = p.executeQuery();

      if (res.next()) {
        access = res.getInt("DATA_GROUP_ACCESS");
      }

      if (access < 0) {
        throw new SecurityRuntimeException("Access not obtained from DB or bad value set in DB (user=" + user.getName() + ", jt=" + jt.getName() + ", dg=" + dg.getName() + ", access=" + access
            + ")");

      }
    } finally {
      close(p);
      close(res);
    }

    return access;
  }

  /**
   * Reads the row the cursor currently points at and never moves the cursor, so callers must call
   * next() first. ABID.create throws ABIDFormatException for a USER_ID value it cannot parse.
   */
  public static AdministratableUser populate(ResultSet res, Connection con) throws SQLException, ABIDFormatException {
    AdministratableUser user = new UserImpl();

    user.setID(ABID.create(res.getString("USER_ID")));
    user.setLoginName(res.getString("USERNAME"));
    user.setFullName(res.getString("FULLNAME"));
    user.setCustomID(res.getString("CUSTOM_ID"));
    user.setAccountState(res.getInt("STATUS_ID"));
    user.setDescription(res.getString("DESCRIPTION"));
    user.setLastModifiedDate(res.getTimestamp("LAST_MODIFIED_DATE"));
    user.setLastStatusChangeDate(res.getTimestamp("STATUS_CHANGED_DATE"));
    user.setAccountCreationDate(res.getTimestamp("CREATED"));
    user.setLastPasswordChangeDate(res.getTimestamp("PASSWORD_CHANGED_DATE"));
    user.expirePassword(res.getBoolean("PASSWORD_EXPIRED"));
    user.setTest(res.getBoolean("TEST"));
    user.setGraceCount(res.getInt("GRACE_COUNT"));
    user.setSuspendedTo(res.getTimestamp("SUSPEND_TO"));
    // Data groups are loaded last because their queries need the user ID set above.
    user = populateDataGroups(user, con);
    // Cleared after all setters and loads, so the returned user reports no unsaved changes.
    user.setIsModified(false);

    return user;
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  public User update(User u) {
    // Updates one user on a freshly obtained connection, with the same error-code mapping as
    // insert: 1 becomes DuplicateObjectException, 1400 becomes InvalidObjectException, and
    // anything else becomes SecurityRuntimeException.
    Connection con = null;
    try {
      con = mConnectionHandler.getConnection();
      User user = update(u, con);
      return user;
    } catch (SQLException se) {
      if (se.getErrorCode() == 1) {
        throw new DuplicateObjectException("Failed to update user: " + u.getLoginName(), se);
      }

      if (se.getErrorCode() == 1400) {
        throw new InvalidObjectException("Failed to update user: " + u.getLoginName(), se);
      }
      throw new SecurityRuntimeException("Failed to update user: " + u.getLoginName(), se);
    } finally {
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  private User update(User u, Connection con) throws SQLException {
    // Binds 11 positional parameters matching UserDBStmts.updateUser, with the user ID last as the
    // row key. It then replaces the job type and data group rows and returns the same object it
    // was given. SQLExceptions propagate so each public caller can map them.
    PreparedStatement stmt = null;
    AdministratableUser user = (AdministratableUser) u;

    try {
      String updateAll = UserDBStmts.updateUser;
      stmt = con.prepareStatement(updateAll);
      int i = 1;
      // The last-modified time comes from the user object; nothing here sets it to the current
      // time.
      stmt.setTimestamp(i++, (Timestamp) user.getLastModifiedDate());
      stmt.setString(i++, u.getLoginName());
      stmt.setInt(i++, user.getAccountState());
      stmt.setTimestamp(i++, (Timestamp) user.getStatusChangeDate());
      stmt.setString(i++, user.getDescription());
      stmt.setString(i++, user.getFullName());
      stmt.setString(i++, user.getCustomID());
      stmt.setBoolean(i++, user.isPasswordExpired());
      stmt.setInt(i++, user.getGraceCount());
      stmt.setTimestamp(i++, (Timestamp) user.getSuspendedTo());
      stmt.setString(i++, user.getID().toString());
      stmt.execute();


      // Job Types
      updateJobTypes(user, con);

      // Data Groups
      updateDataGroups(user, con);

      return user;
    } finally {
      close(stmt);
    }
  }

  /**
   * Replaces rather than merges: all link rows for the user are deleted and the current job types
   * are inserted, so a job type removed in memory loses its row.
   */
  private void updateJobTypes(AdministratableUser user, Connection con) throws SQLException {
    deleteJobtypes(user, con);

    insertJobtypes(user, con);
  }

  /**
   * Reuses one prepared statement for every job type. It is prepared before the try, so a failure
   * to prepare leaves nothing to close.
   */
  private void insertJobtypes(AdministratableUser user, Connection con) throws SQLException {
    JobType[] jts = user.getJobTypes();
    PreparedStatement stmt = null;
    String sql = "INSERT INTO IASEC_USER_JOBTYPE VALUES(?,?)";
    stmt = con.prepareStatement(sql);
    try {
      for (int i = 0; i < jts.length; i++) {
        stmt.setString(1, user.getID().toString());
        stmt.setString(2, jts[i].getID().toString());
        stmt.execute();
      }
    } finally {
      stmt.close();
    }
  }

  /**
   * Removes every job type link row for the user's ID in one statement.
   */
  private void deleteJobtypes(AdministratableUser user, Connection con) throws SQLException {
    PreparedStatement stmt = null;
    String sql = "DELETE FROM IASEC_USER_JOBTYPE WHERE USER_ID = ?";
    stmt = con.prepareStatement(sql);
    try {
      stmt.setString(1, user.getID().toString());
      stmt.execute();
    } finally {
      stmt.close();
    }
  }

  /**
   * A single INSERT … SELECT adds one row for each distinct user linked to jt, holding jt's ID,
   * dg's ID and name, and the given access. If three users hold jt, three rows are added. The
   * SQLException is declared, not wrapped.
   */
  public void insertAdminJTDataGroups(Collection users, JobType jt, DataGroup dg, int access) throws SQLException {
    PreparedStatement stmt = null;
    Connection con = null;
    try {
      con = mConnectionHandler.getConnection();
      String insertUsersDGs = " INSERT INTO iasec_user_jobtype_data_group " + " ( select unique UJ.user_id," + " ?, ?, ?, ?" + " from iasec_user_jobtype UJ " + "  where UJ.jobtype_id = ? " + " )";
      stmt = con.prepareStatement(insertUsersDGs);
      stmt.setString(1, jt.getID().toString());
      stmt.setString(2, dg.getID().toString());
      stmt.setString(3, dg.getName());
      stmt.setInt(4, access);
      stmt.setString(5, jt.getID().toString());
      stmt.execute();
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * @param user
   * @param con
   */
  private void insertDataGroups(AdministratableUser user, Connection con) throws SQLException {

    // For a job type whose name is exactly "Admin JT", every data group returned by DataGroupDB is
    // written. Otherwise only the user's own data groups for that job type are written. The access
    // level always comes from user.getAccess for the pair.
    PreparedStatement stmt = null;
    try {
      stmt = con.prepareStatement(UserDBStmts.insertUsersDGs);

      JobType jts[] = user.getJobTypes();
      for (int i = 0; i < jts.length; i++) {
        Iterator dgs = null;
        if (jts[i].getName().equals("Admin JT")) {
          dgs = new DataGroupDB().query().iterator();

        } else {
          dgs = user.getDataGroupSet(jts[i]).iterator();
        }
        while (dgs.hasNext()) {
          DataGroup dg = (DataGroup) dgs.next();
          // Retrieve the access level
          int access = user.getAccess(jts[i], dg);

          stmt.setString(1, user.getID().toString());
          stmt.setString(2, jts[i].getID().toString());
          stmt.setString(3, dg.getID().toString());
          stmt.setString(4, dg.getName());
          stmt.setInt(5, access);
          stmt.execute();
        }
      }
    } finally {
      close(stmt);
    }
  }

  /**
   * @param user
   * @param con
   */
  private void insertDataRights(AdministratableUser user, Connection con) throws SQLException {
    // Writes one data-right row per job type and data group pair from the user's own sets, storing
    // the login name and the group's name and description. A group held under two job types is
    // written twice. There is no "Admin JT" expansion here.
    PreparedStatement stmt = null;
    try {
      stmt = con.prepareStatement(UserDBStmts.insertUsersDataRights);

      JobType jts[] = user.getJobTypes();
      for (int i = 0; i < jts.length; i++) {
        Iterator dgs = user.getDataGroupSet(jts[i]).iterator();
        while (dgs.hasNext()) {
          DataGroup dg = (DataGroup) dgs.next();
          stmt.setString(1, user.getID().toString());
          stmt.setString(2, user.getLoginName());
          stmt.setString(3, dg.getID().toString());
          stmt.setString(4, dg.getName());
          stmt.setString(5, dg.getDescription());

          stmt.execute();
        }
      }
    } finally {
      close(stmt);
    }
  }


  private void deleteDataGroups(AdministratableUser user, Connection con) throws SQLException {
    // Removes all of the user's job type and data-group rows by user ID, through the inherited
    // execute helper.
    PreparedStatement deleteDGStmt = con.prepareStatement(UserDBStmts.deleteUserJobTypeDGs);
    deleteDGStmt.setString(1, user.getID().toString());
    execute(deleteDGStmt);

  }

  private void deleteDataRights(AdministratableUser user, Connection con) throws SQLException {
    PreparedStatement stmt = con.prepareStatement(UserDBStmts.deleteUserRights);
    stmt.setString(1, user.getID().toString());
    execute(stmt);
  }

  /**
   * Both deletes run before both inserts, so rows for groups no longer held are gone before the
   * current sets are written.
   */
  void updateDataGroups(AdministratableUser user, Connection con) throws SQLException {
    deleteDataRights(user, con);

    deleteDataGroups(user, con);

    insertDataGroups(user, con);

    insertDataRights(user, con);


  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public Collection update(Collection users) {
    // Updates every user on one shared connection and returns the results in iteration order. The
    // first SQLException stops the loop, with users before it already written. There is no
    // error-code mapping here.
    Collection res = new ArrayList(users.size());
    Connection con = null;
    try {
      con = mConnectionHandler.getConnection();


      Iterator iter = users.iterator();
      while (iter.hasNext()) {
        res.add(update((User) iter.next(), con));
      }
    } catch (SQLException e) {
      throw new SecurityRuntimeException("Failed to update user ", e);
    } finally {
      returnConnection(con);
    }

    return res;
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   * @param newPassword
   */
  public void setPassword(User u, byte[] newPassword) throws PasswordFormatException {

    // Writes the new password bytes together with the password-change date, last-modified date,
    // grace count and expiry flag taken from the user object, keyed by user ID. The dates must be
    // Timestamp instances, as in insert.
    PreparedStatement stmt = null;
    Connection con = null;

    int i = 1;
    try {

      con = mConnectionHandler.getConnection();
      AdministratableUser user = (AdministratableUser) u;

      String updatePasswd = UserDBStmts.updateUserPasswd;
      stmt = con.prepareStatement(updatePasswd);
      stmt.setBytes(i++, newPassword);
      stmt.setTimestamp(i++, (Timestamp) user.getLastPasswordChangeDate());
      stmt.setTimestamp(i++, (Timestamp) user.getLastModifiedDate());
      stmt.setInt(i++, user.getGraceCount());
      stmt.setBoolean(i++, user.isPasswordExpired());
      stmt.setString(i++, user.getID().toString());
      stmt.execute();
    } catch (SQLException se) {
      throw new SecurityRuntimeException("Failed to set password ", se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */
  public void delete() {
    // Clears the link tables first, then the user table, then all password history. Each statement
    // is closed before the next is prepared, so the finally block only has to handle the last one.
    PreparedStatement stmt = null;
    Connection con = null;

    try {

      con = mConnectionHandler.getConnection();
      // clear up user to jobtype to datagroup table
      stmt = con.prepareStatement(UserDBStmts.clearUserJobTypeDG);
      stmt.setBoolean(1, true);
      execute(stmt);
      close(stmt);

      // clear up user rights.
      stmt = con.prepareStatement(UserDBStmts.clearUserRights);
      stmt.setBoolean(1, true);
      execute(stmt);
      close(stmt);

      // clear up user to jobtype table
      stmt = con.prepareStatement(UserDBStmts.clearUserJobType);
      stmt.setBoolean(1, true);
      execute(stmt);
      close(stmt);

      // clear up users
      stmt = con.prepareStatement(UserDBStmts.clearUsers);
      stmt.setBoolean(1, true);
      execute(stmt);
      close(stmt);
      
      // clear up all password history
      stmt = con.prepareStatement("DELETE FROM IASEC_PASSWORD_HISTORY");
      execute(stmt);

    } catch (SQLException se) {
      se.printStackTrace();
      throw new SecurityRuntimeException("Failed to delete user ", se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public void delete(User user) {
    // Deletes one user's rows in the same order as delete(), each statement bound to the user's
    // ID, ending with that user's password history.
    PreparedStatement stmt = null;
    Connection con = null;

    try {

      con = mConnectionHandler.getConnection();

      // clear up user to jobtype to datagroup
      stmt = con.prepareStatement(UserDBStmts.clearUserJobTypeDGByID);
      stmt.setString(1, user.getID().toString());
      execute(stmt);
      close(stmt);

      // clean up user rights
      stmt = con.prepareStatement(UserDBStmts.clearUserRightsByID);
      stmt.setString(1, user.getID().toString());
      execute(stmt);
      close(stmt);

      // clear up user to job type
      stmt = con.prepareStatement(UserDBStmts.clearUserJobTypeByID);
      stmt.setString(1, user.getID().toString());
      execute(stmt);
      close(stmt);

      // users
      stmt = con.prepareStatement(UserDBStmts.clearUserByID);
      stmt.setString(1, user.getID().toString());
      execute(stmt);
      close(stmt);
      
      // clear up all password history for the user
      stmt = con.prepareStatement("DELETE FROM IASEC_PASSWORD_HISTORY WHERE USER_ID = ?");
      stmt.setString(1, user.getID().toString());
      execute(stmt);
    } catch (SQLException se) {
      throw new SecurityRuntimeException("Failed to delete user ", se);
    } finally {
      close(stmt);
      returnConnection(con);
    }
  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public Collection query(WorkGroup wg) {

    // Returns users holding any data-group row whose data group belongs to the workgroup. The IN
    // subquery yields each user once, even when several groups link them.
    PreparedStatement stmt = null;
    ResultSet res = null;
    Connection con = null;

    try {
      con = mConnectionHandler.getConnection();

      String sql =
          "SELECT * FROM IASEC_USER " + " where  user_id in " + " (select user_id from iasec_user_jobtype_data_group where data_group_id in " + "  (select data_group_id from iasec_work_group_data_group where work_group_id = ?)" + ")";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, wg.getID().toString());
      res = stmt.executeQuery();
      Collection users = new ArrayList(10);

      while (res.next()) {
        AdministratableUser user = (AdministratableUser) ObjectFactory.getObject(User.class);
        user = populate(res, con);
        user.setIsModified(false);
        users.add(user);
      }

      return users;
    } catch (SQLException e) {
      throw new SecurityRuntimeException("Failed to get users for workgroup", e);
    } catch (ABIDFormatException e) {
      throw new SecurityRuntimeException("Failed to get user for workgroup ", e);
    } finally {
      close(res);
      close(stmt);
      returnConnection(con);
    }

  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public Collection query(WorkGroup wg, JobType jt) {
    // Narrows the workgroup lookup to data-group rows held under jt. The job type ID binds first
    // and the workgroup ID second, matching the order of the placeholders.
    PreparedStatement stmt = null;
    ResultSet res = null;
    Connection con = null;

    try {
      con = mConnectionHandler.getConnection();
      String sql =
          "SELECT * FROM IASEC_USER " + " where user_id in " + " (select user_id from iasec_user_jobtype_data_group where jobtype_id  = ? and data_group_id in " + " (select data_group_id from iasec_work_group_data_group where work_group_id = ?)" + ")";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, jt.getID().toString());
      stmt.setString(2, wg.getID().toString());
      res = stmt.executeQuery();
      Collection users = new ArrayList(10);

      while (res.next()) {
        AdministratableUser user = (AdministratableUser) ObjectFactory.getObject(User.class);
        user = populate(res, con);
        user.setIsModified(false);
        users.add(user);
      }

      return users;
    } catch (SQLException e) {
      throw new SecurityRuntimeException("Failed to get users for workgroup", e);
    } catch (ABIDFormatException e) {
      throw new SecurityRuntimeException("Failed to get user for workgroup ", e);
    } finally {
      close(res);
      close(stmt);
      returnConnection(con);
    }

  }

  /**
   * Can handle possible SQLExceptions that are thrown and log details to more explicit exceptions
   * 
   */

  public Collection query(JobType jt) {
    // Returns every user with a link row for jt; each user appears once because of the IN
    // subquery.
    PreparedStatement stmt = null;
    ResultSet res = null;
    Connection con = null;

    try {
      con = mConnectionHandler.getConnection();
      String sql = "SELECT * FROM IASEC_USER " + " where user_id in " + " (select user_id from iasec_user_jobtype where jobtype_id = ?)";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, jt.getID().toString());
      res = stmt.executeQuery();
      Collection users = new ArrayList(10);

      while (res.next()) {
        AdministratableUser user = (AdministratableUser) ObjectFactory.getObject(User.class);
        user = populate(res, con);
        user.setIsModified(false);
        users.add(user);
      }

      return users;

    } catch (SQLException e) {
      throw new SecurityRuntimeException("Failed to get users for jobtype", e);
    } catch (ABIDFormatException e) {
      throw new SecurityRuntimeException("Failed to get user for jobtype ", e);
    } finally {
      close(res);
      close(stmt);
      returnConnection(con);
    }

  }

}
