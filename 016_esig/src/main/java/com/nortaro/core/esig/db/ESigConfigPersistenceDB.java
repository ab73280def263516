/*
 * Stores e-signature configuration and method records as versioned rows in the iaesg_config and
 * iaesg_method tables, where the live row of each ID has status CURRENT. queryESigConfig reads the
 * CURRENT config row and builds it through populateESigConfig, which loads the referenced CURRENT
 * method by ID. update(ESigConfig) checks the caller's timestamp against the stored row, marks the
 * old row MODIFIED and hands over to create, which first supersedes a dirty method and then
 * inserts the new config row. Each method gets its own connection from mConnectionHandler and
 * returns it in finally.
 */
package com.nortaro.core.esig.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ESigConfig;
import com.nortaro.core.esig.ESigMethod;
import com.nortaro.core.esig.impl.ESigConfigImpl;
import com.nortaro.core.esig.impl.ESigConfigPersistence;
import com.nortaro.core.esig.impl.ESigMethodImpl;
import com.nortaro.core.security.SecurityRuntimeException;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Provides persistence for the ESigConfig object for the iaesg_* tables.
 */
public class ESigConfigPersistenceDB extends DBPersistence implements ESigConfigPersistence
{

	/*
	*    (non-Javadoc)
	* @see com.nortaro.core.esig.impl.ESigConfigPersistence#queryESigConfig()
	*/
	public ESigConfig queryESigConfig() {

		PreparedStatement stmt = null;

		Connection con = null;
		ResultSet res = null;

		try {
			con = mConnectionHandler.getConnection();

			// Column order here must match the positions 1 to 21 read in populateESigConfig, so
			// any added or reordered column must be changed in both places.
			String sql = "SELECT config_id, major_version, minor_version, description, full_checksum, core_checksum, " +
				"is_userid_req, is_esig_enabled, onfail_log_entry, onfail_alert_admin, onfail_email_alert, " +
				"onfail_page_alert, onfail_exit_app, max_failures, timeout_interval, lockout_user_duration, " +
				"lockout_user_units, status, timestamp, userstamp, esm_id FROM iaesg_config WHERE status = ? ";

			stmt = con.prepareStatement(sql);
			// Only the live version is read; older versions stay in the table with status
			// MODIFIED.
			stmt.setString(1, "CURRENT");

			res = stmt.executeQuery();

			ESigConfig config = null;
			// No CURRENT row gives null. If several CURRENT rows exist, only the first one the
			// driver returns is used.
			if (res.next()) {
				config = populateESigConfig(res);
			}
			return config;

		} catch (SQLException se) {
			se.printStackTrace();
			// SQLException is wrapped in the unchecked SecurityRuntimeException, so callers get no
			// checked exception from a read.
			throw new SecurityRuntimeException("Failed to get Electronic Signature configuration.", se);
		} finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 * @param config
	 */
	public ESigConfig update(ESigConfig config) throws StaleDataException {
		PreparedStatement prepStmt = null;

		Connection con = null;
		try {
			//ensure time stamp has not changed from time of retrieval by client app
			ESigConfig configFromDB=queryESigConfig();
			// Optimistic check: if the caller loaded at time T and a later save stamped the row at
			// T plus five seconds, T is before the stored stamp and the update is refused. Equal
			// stamps pass.
			if (configFromDB!=null && configFromDB.getTimestamp()!=null && config.getTimestamp()!=null && config.getTimestamp().before(configFromDB.getTimestamp()) ) {
				throw new StaleDataException();
			} else if (configFromDB!=null && configFromDB.getTimestamp()!=null && config.getTimestamp()==null ) {
				throw new StaleDataException();
			}
			
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer(300);
			sql.append("UPDATE iaesg_config SET status = ? WHERE config_id = ? "
				+ "  AND status = ? ");
			if (config.getTimestamp()!=null) {
				// The database applies the timestamp check again, so a save made between
				// queryESigConfig and this statement still matches no row.
				sql.append("AND (timestamp IS NULL OR timestamp <= ?) ");
			}

			prepStmt = con.prepareStatement(sql.toString());

			int i = 1;

			prepStmt.setString(i++, "MODIFIED");
			prepStmt.setString(i++, config.getID().toString()); //config ID
			prepStmt.setString(i++, "CURRENT"); //so can't update old records
			if (config.getTimestamp()!=null) {
				prepStmt.setTimestamp(i++, config.getTimestamp());
			}
			// Zero rows with an existing config means another writer retired or changed the
			// CURRENT row after the check. With no stored config, zero rows is expected and the
			// first row is inserted.
			if (prepStmt.executeUpdate()==0 && configFromDB!=null) {
				throw new StaleDataException();
			}
			//now create new
			((ESigConfigImpl)config).setMinorVersion(new Integer(config.getMinorVersion().intValue() + 1));
			return create(config);
		} catch (SQLException se) {
			throw new SecurityRuntimeException(
			"Failed to update ESig Configuration. Method Name: " + config.getESigMethod().getMethodName(),
			se);
		} finally {
			close(prepStmt);
			returnConnection(con);
		}
	} //update




	/**
	 *  @param config
	 */
	private ESigConfig create(ESigConfig config) {
		PreparedStatement prepStmt = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();


			//Set supercede audit data in preparation for column insertion
			((ESigConfigImpl)config).setUserstamp(DBHelper.getUserstamp());
			((ESigConfigImpl)config).setTimestamp(DBHelper.getTimestamp());

			StringBuffer sql = new StringBuffer(300);
			sql.append("insert into iaesg_config "
				+ "(config_id, major_version, minor_version, status, timestamp, userstamp, description, "
				+ "full_checksum, core_checksum, is_userid_req, is_esig_enabled, "
				+ "onfail_log_entry, onfail_alert_admin, onfail_email_alert, onfail_page_alert, "
				+ "onfail_exit_app, max_failures, timeout_interval, lockout_user_duration, lockout_user_units, "
				+ "esm_id)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

			prepStmt = con.prepareStatement(sql.toString());

			int i = 1;

			//if the ESigMethod is dirty, supersede it first, before saving the ESigConfig which refers to it
			if (config.getESigMethod().isDirty()) {
				// The method is superseded the same way as a config: its old row is marked
				// MODIFIED and a new row is inserted with the same ID. This keeps the esm_id bound
				// below pointing at the method ID.
				update(config.getESigMethod());
			}

			// Binding order follows the column list of the insert, which has 21 placeholders; a
			// shifted index stores values in the wrong columns.
			prepStmt.setString(i++, config.getID().toString());
			prepStmt.setInt(i++, config.getMajorVersion());
			prepStmt.setInt(i++, config.getMinorVersion());
			prepStmt.setString(i++, "CURRENT");
			prepStmt.setTimestamp(i++, config.getTimestamp());
			prepStmt.setString(i++, config.getUserstamp());
			prepStmt.setString(i++, config.getDescription());
			// Booleans are stored as strings through DBHelper.getString and read back with
			// DBHelper.getBoolean in populateESigConfig.
			prepStmt.setString(i++, DBHelper.getString(config.isFullChecksumReq()));
			prepStmt.setString(i++, DBHelper.getString(config.isCoreChecksumReq()));
			prepStmt.setString(i++, DBHelper.getString(config.isUseridReq()));
			prepStmt.setString(i++, DBHelper.getString(config.isESigEnabled()));
			
			// Because of these casts, any config passed in must be an ESigConfigImpl, otherwise a
			// ClassCastException is thrown before the insert runs.
			prepStmt.setString(i++, DBHelper.getString(((ESigConfigImpl)config).isLogReq()));
			prepStmt.setString(i++, DBHelper.getString(((ESigConfigImpl)config).isAlertAdminReq()));
			prepStmt.setString(i++, DBHelper.getString(((ESigConfigImpl)config).isEmailAlertReq()));
			prepStmt.setString(i++, DBHelper.getString(((ESigConfigImpl)config).isPageAlertReq()));
			prepStmt.setString(i++, DBHelper.getString(((ESigConfigImpl)config).isExitAppReq()));
			prepStmt.setInt(i++, ((ESigConfigImpl)config).getMaxFailuresAllowed());
			prepStmt.setInt(i++, ((ESigConfigImpl)config).getTimeoutInterval());
			prepStmt.setInt(i++, ((ESigConfigImpl)config).getLockoutDuration());
			prepStmt.setString(i++, ((ESigConfigImpl)config).getLockoutUnit());
			prepStmt.setString(i++, config.getESigMethod().getID().toString());

			prepStmt.execute();
			// The flags are cleared after a successful insert, so the returned object matches its
			// stored row and is not dirty.
			config.setNew(Boolean.FALSE);
			config.setDirty(Boolean.FALSE);
			config.setPopulating(Boolean.FALSE);

			return config;
		} catch (SQLException se) {
			throw new SecurityRuntimeException(
			"Failed to create ESig Configuration. Method Name: " + config.getESigMethod().getMethodName(),
			se);
		} finally {
			close(prepStmt);
			returnConnection(con);
		}
	}

	/**
	 *  @param method
	 */
	private ESigMethod create(ESigMethod method) {
		PreparedStatement prepStmt = null;
		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();

			//Set supercede audit data in preparation for column insertion
			((ESigMethodImpl)method).setUserstamp(DBHelper.getUserstamp());
			((ESigMethodImpl)method).setTimestamp(DBHelper.getTimestamp());


			StringBuffer sql = new StringBuffer(300);
			sql.append("insert into iaesg_method "
				+ "(method_id, major_version, minor_version, method_name, status, timestamp, userstamp, description, isactive) "
				+ " values (?,?,?,?,?,?,?,?,?) ");

			prepStmt = con.prepareStatement(sql.toString());

			int i = 1;
			// The versions are taken from the object as given, so update(ESigMethod) must raise
			// the minor version before calling this.
			prepStmt.setString(i++, method.getID().toString());
			prepStmt.setInt(i++, method.getMajorVersion());
			prepStmt.setInt(i++, method.getMinorVersion());
			prepStmt.setString(i++, method.getMethodName());
			// Every inserted method row starts as the live version.
			prepStmt.setString(i++, "CURRENT");
			prepStmt.setTimestamp(i++, method.getTimestamp());
			prepStmt.setString(i++, method.getUserstamp());
			prepStmt.setString(i++, method.getDescription());
			prepStmt.setString(i++, DBHelper.getString(method.isActive()));

			prepStmt.execute();
			method.setNew(Boolean.FALSE);
			method.setDirty(Boolean.FALSE);
			method.setPopulating(Boolean.FALSE);

			return method;
		} catch (SQLException se) {
			throw new SecurityRuntimeException(
			"Failed to create an ESig method. Method Name: " + method.getMethodName(),
			se);
		} finally {
			close(prepStmt);
			returnConnection(con);
		}
	}

	/**
	 * @param method
	 */
	private ESigMethod update(ESigMethod method) {
		PreparedStatement prepStmt = null;

		Connection con = null;
		try {
			con = mConnectionHandler.getConnection();

			StringBuffer sql = new StringBuffer(300);

			// Unlike the config update, this has no timestamp condition.
			sql.append("UPDATE iaesg_method SET status = ? WHERE method_id = ? "
				+ "  AND status = ? ");

			prepStmt = con.prepareStatement(sql.toString());

			int i = 1;

			prepStmt.setString(i++, "MODIFIED");
			prepStmt.setString(i++, method.getID().toString());
			prepStmt.setString(i++, "CURRENT");
			// The affected-row count is not checked, so a method with no CURRENT row is still
			// inserted through create.
			prepStmt.execute();
			//now create new ESigMethod
			((ESigMethodImpl)method).setMinorVersion(new Integer(method.getMinorVersion().intValue() + 1));
			return create(method);
		} catch (SQLException se) {
			throw new SecurityRuntimeException(
			"Failed to update ESig Method. Method Name: " + method.getMethodName(),
			se);
		} finally {
			close(prepStmt);
			returnConnection(con);
		}
	}

	/**
	 *  @param rs
	 */
	private ESigConfig populateESigConfig(ResultSet rs) {
		ESigConfigImpl config = null;
		try {
			config = new ESigConfigImpl();
			// The object is marked as populating while its setters run, and at the end it is
			// neither dirty nor new, so a freshly loaded config counts as unmodified.
			config.setPopulating(Boolean.TRUE);
			// A stored ID that ABID.create cannot parse raises ABIDFormatException, which is
			// rethrown below as SecurityRuntimeException.
			config.setID(ABID.create(rs.getString(1)));
			config.setMajorVersion(new Integer(rs.getInt(2)));
			config.setMinorVersion(new Integer(rs.getInt(3)));
			config.setDescription(rs.getString(4));
			config.setFullChecksumReq(DBHelper.getBoolean(rs.getString(5)));
			config.setCoreChecksumReq(DBHelper.getBoolean(rs.getString(6)));
			config.setUserIDReq(DBHelper.getBoolean(rs.getString(7)));
			config.setESigEnabled(DBHelper.getBoolean(rs.getString(8)));
			
			config.setLogReq(DBHelper.getBoolean(rs.getString(9)));
			config.setAlertAdminReq(DBHelper.getBoolean(rs.getString(10)));
			config.setEmailAlertReq(DBHelper.getBoolean(rs.getString(11)));
			config.setPageAlertReq(DBHelper.getBoolean(rs.getString(12)));
			config.setExitAppReq(DBHelper.getBoolean(rs.getString(13)));
			// JDBC getInt returns 0 for SQL NULL, so empty numeric columns load as 0 rather than
			// null.
			config.setMaxFailuresAllowed(new Integer(rs.getInt(14)));
			config.setTimeoutInterval(new Integer(rs.getInt(15)));
			config.setLockoutDuration(new Integer(rs.getInt(16)));
			config.setLockoutUnit(rs.getString(17));
			
			config.setStatus(rs.getString(18));
			config.setTimestamp(rs.getTimestamp(19));
			config.setUserstamp(rs.getString(20));

			//Populate the ESigMethod for this ESigConfiguration
			ABID esigMethodID = ABID.create(rs.getString(21));
			// The method is looked up by ID with status CURRENT. If that method has no CURRENT
			// row, the config gets a null method.
			config.setESigMethod(queryESigMethodByID(esigMethodID));

			config.setDirty(Boolean.FALSE);
			config.setNew(Boolean.FALSE);
			config.setPopulating(Boolean.FALSE);

			return config;
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to populate Electronic Signature configuration.", se);
		} catch (ABIDFormatException e) {
			throw new SecurityRuntimeException("Failed to populate Electronic Signature configuration (id format error).", e);
		}

	}

	/**
	 *  @param methodName
	 */
	private ESigMethod queryESigMethodByName(String methodName) {

		PreparedStatement stmt = null;

		Connection con = null;
		ResultSet res = null;

		try {
			con = mConnectionHandler.getConnection();

			// Column order must match positions 1 to 9 in populateESigMethod, which both query
			// methods share.
			String sql = "SELECT method_id, method_name, major_version, minor_version, description, isactive, status, timestamp, userstamp FROM iaesg_method WHERE method_name = ? "
				+ "  AND status = ? ";

			stmt = con.prepareStatement(sql);

			stmt.setString(1, methodName);
			stmt.setString(2, "CURRENT");

			res = stmt.executeQuery();

			ESigMethod method = null;
			// Returns the first CURRENT method with this name, or null if there is none.
			if (res.next()) {
				method = populateESigMethod(res);
			}
			return method;

		} catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException("Failed to get Electronic Signature configuration ", se);
		} finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 *  @param id
	 */
	private ESigMethod queryESigMethodByID(ABID id) {

		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet res = null;

		try {
			con = mConnectionHandler.getConnection();

			String sql = "SELECT method_id, method_name, major_version, minor_version, description, isactive, status, timestamp, userstamp FROM iaesg_method WHERE method_id = ? "
				+ " AND status = ? ";
			stmt = con.prepareStatement(sql);

			// A null id throws on toString before any query runs.
			stmt.setString(1, id.toString());
			stmt.setString(2, "CURRENT");

			res = stmt.executeQuery();

			ESigMethod method = null;
			if (res.next()) {
				method = populateESigMethod(res);
			}
			return method;

		} catch (SQLException se) {
			se.printStackTrace();
			throw new SecurityRuntimeException("Failed to get Electronic Signature configuration ", se);
		} finally {
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 *  @param rs
	 */
	private ESigMethod populateESigMethod(ResultSet rs) {
		ESigMethodImpl method = null;
		
		try {
			method = new ESigMethodImpl();
			// Populating follows the same flag sequence as populateESigConfig, so the returned
			// method is neither dirty nor new.
			method.setPopulating(Boolean.TRUE);
			method.setID(ABID.create(rs.getString(1)));
			method.setMethodName(rs.getString(2));
			method.setMajorVersion(new Integer(rs.getInt(3)));
			method.setMinorVersion(new Integer(rs.getInt(4)));
			method.setDescription(rs.getString(5));
			// isactive is stored as a string and turned into a Boolean by DBHelper.getBoolean, the
			// reverse of DBHelper.getString in create.
			method.setActive(DBHelper.getBoolean(rs.getString(6)));
			method.setStatus(rs.getString(7));
			method.setTimestamp(rs.getTimestamp(8));
			method.setUserstamp(rs.getString(9));

			method.setDirty(Boolean.FALSE);
			method.setNew(Boolean.FALSE);
			method.setPopulating(Boolean.FALSE);
			return method;
		} catch (SQLException se) {
			throw new SecurityRuntimeException("Failed to populate Electronic Signature method.", se);
		} catch (ABIDFormatException e) {
			throw new SecurityRuntimeException("Failed to populate Electronic Signature method (id format error).", e);
		}
	}

}
