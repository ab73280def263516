/*
 * Writes audit records to database tables through JDBC and reads them back as audit objects,
 * action summaries and rebuilt record instances. On write, insertAuditRecords borrows one
 * connection and, for each record, writes an audit record row, a detail row and attribute path
 * rows, plus a transaction row the first time a transaction ID is seen. Attribute records also
 * reuse or create an audit object row keyed by instance ID and version, while action records get
 * one action object row per object info. On read, each public query appends a caller-supplied SQL
 * suffix to a fixed statement, and private helpers reuse the same open connection to fill in
 * names, counts, paths and object infos. Every public method returns its connection in a finally
 * block and wraps SQL and ID-format failures in AuditRuntimeException.
 */
package com.nortaro.core.audit.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.ActionObjectImpl;
import com.nortaro.core.audit.impl.ActionObjectInfoImpl;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.audit.impl.AuditObjectImpl;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.audit.impl.AuditRecordPersistence;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.fac.SecureObjectInfo;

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
import java.util.TimeZone;
import java.util.Vector;

/**
 * The class declares no fields; it works only through mConnectionHandler, close and
 * returnConnection inherited from DBPersistence and the connection each call borrows.
 */
public class AuditRecordDB extends DBPersistence implements AuditRecordPersistence {
	/**
	 * Writes the records in array order on a single connection, and a record that is neither an
	 * attribute nor an action record is skipped without error. A SQLException stops the loop, so
	 * rows for records before the failing one have already been executed on the connection.
	 */
	public void insertAuditRecords(AuditRecord[] records) { 
		Connection con = null;
		PreparedStatement stmt = null;
		ABID auditObjectID = null;
		ABID auditRecordID = null;
		ABID auditRecordDetailID = null;

		try { 
			con = mConnectionHandler.getConnection();
			for (int i=0; i<records.length; i++) { 
				// Three fresh IDs are drawn for every record even though some may go unused: the
				// audit object ID is replaced when a matching audit object already exists, and
				// action records never use it.
				auditObjectID = ABID.getOneUniqueID();
				auditRecordID = ABID.getOneUniqueID();
				auditRecordDetailID = ABID.getOneUniqueID();
				if (records[i] instanceof AuditRecordAttribute) { 
					AuditRecordAttribute ara = (AuditRecordAttribute) records[i];
					// The returned ID is either an existing audit object's ID or the fresh one
					// just inserted, and the record row must reference whichever comes back.
					auditObjectID = insertAuditObject(auditObjectID, ara, con);
				
					// The attribute and action branches prepare different insert SQL but bind both
					// through insertAuditRecord, which executes and closes the statement.
					stmt = con.prepareStatement(AuditRecordDBStmts.insertAuditRecordForAttribute);
					insertAuditRecord(auditObjectID, auditRecordID, ara, stmt);
					close(stmt);
					
					// The detail row carries the record ID, so it must follow the record row; the
					// path rows are then keyed by the detail ID.
					insertAuditRecordDetail(auditRecordID, auditRecordDetailID, ara, con);
					insertAttributePath(auditRecordDetailID, ara.getAttributePath(), con);
					// Several records that share one transaction ID produce only one transaction
					// row, because insertTransaction checks for an existing row first.
					insertTransaction(ara, con);
				} else if (records[i] instanceof AuditRecordAction) { 
					AuditRecordAction ara = (AuditRecordAction) records[i];
					stmt = con.prepareStatement(AuditRecordDBStmts.insertAuditRecordForAction);
					// Passing a null audit object ID makes insertAuditRecord bind column 2 as SQL
					// NULL.
					insertAuditRecord(null, auditRecordID, ara, stmt);
					close(stmt);					
					// action objects do not have audit objects
					insertAuditRecordDetail(auditRecordID, auditRecordDetailID, ara, con);
					// Action object rows are keyed by the audit record ID rather than the detail
					// ID, and getActionObjectInfos reads them back by that same key.
					insertActionObjects(auditRecordID, ara, con);
					insertTransaction(ara, con);
				}
			} 
		} catch (SQLException se) { 
			throw new AuditRuntimeException("Failed to insert audit records", se);
		} finally { 
			close(stmt);
			// Returning the connection in finally keeps it from being held when any insert throws
			// partway through the batch.
			returnConnection(con);
		}
	}

	// conditions is appended to the query as an SQL suffix, e.g. "and from_date = ..."
	public ABID[] getAuditTransactions(String conditions) { 
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector txns = new Vector();
		// The suffix is concatenated unchanged and no parameters are bound, so any values must
		// already be written into the text; an empty suffix runs the base query alone.
		String sql = AuditRecordDBStmts.selectAuditTransactions + conditions;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				// Column 1 holds each transaction ID as text, and a value that does not parse as
				// an ABID aborts the whole call instead of skipping that row.
				ABID abid = ABID.create(rs.getString(1));
				txns.add(abid);
			} 
			
			close(rs);
			close(stmt);
		} catch (ABIDFormatException fe) { 
			throw new AuditRuntimeException("Failed to get audit transaction IDs", fe);
		} catch (SQLException se) { 
			throw new AuditRuntimeException("Failed to get audit transaction IDs", se);
		} finally {
			close(stmt);
			returnConnection(con);
		}
		// returns whatever was collected
		ABID[] typeArray = new ABID[txns.size()];
		// toArray fills the pre-sized array, so an empty result gives a zero-length array rather
		// than null.
		return (ABID[]) txns.toArray(typeArray);
	}

	/**
	 * Collects the OBJECT_TYPE column of each returned row in result order, and repeated values
	 * are kept unless the SQL removes them.
	 */
	public String[] getAuditTypes(String conditions) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector types = new Vector();
		String sql = AuditRecordDBStmts.selectAuditTypes + conditions;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				types.add(rs.getString("OBJECT_TYPE"));
			} 
			
			close(rs);
			close(stmt);
		} catch (SQLException se) { 
			throw new AuditRuntimeException("Failed to get audit types", se);
		} finally {
			close(stmt);
			returnConnection(con);
		}
		String[] typeArray = new String[types.size()];
		return (String[])types.toArray(typeArray);
	}

    /**
     * Builds one AuditObject for each row returned for the given type and runs two extra queries
     * per row on the same connection, one for the name and one for the count, so the cost grows
     * with the number of rows.
     */
    public AuditObject[] getAuditObjects(String type, String conditions) { 
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector auditObjects = new Vector();
		String sql = AuditRecordDBStmts.selectDistinctAuditObjectBOIDs + conditions;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql);
			// The type is the only bound parameter, and the suffix is added as plain text after
			// the base statement.
			stmt.setString(1, type);
			rs = stmt.executeQuery();
			ABID instanceID = null;	
			String instanceName = "";
			Integer recordCount = new Integer(0);
			AuditObject ao = null;
			
			while (rs.next()) {
				instanceID = ABID.create(rs.getString(1));
				instanceName = getAuditObjectInstanceName(instanceID, con);
				// The caller's suffix is appended to the count statement as well, so the same
				// suffix text must be valid after both base statements.
				recordCount = getAuditObjectRecordCount(instanceID, con, conditions);

				// The type stored on each object is the argument passed in, not a value read from
				// the row.
				auditObjects.add(new AuditObjectImpl(instanceID, instanceName, type, recordCount));
			}

			close(rs);
			close(stmt);
		} catch (ABIDFormatException fe) { 
			throw new AuditRuntimeException("Failed to get audit objects for type " + type, fe);
		} catch (SQLException se) { 
			throw new AuditRuntimeException("Failed to get audit objects for type " + type, se);
		} finally {
			close(stmt);
			returnConnection(con);
		}
		AuditObject[] auditObjectArray = new AuditObject[auditObjects.size()];
		return (AuditObject[])auditObjects.toArray(auditObjectArray);
	}
	
	/**
	 * Rebuilds attribute audit records for one instance ID from 24 columns. A row whose record ID
	 * (column 22) has already been seen is skipped, so only the first row for each record is used.
	 */
	public AuditRecord[] getAuditRecordsForType(ABID boid, String conditions) { 
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		HashMap auditRecordsMap = new HashMap();
		String sql = AuditRecordDBStmts.selectAuditRecordsForAttributes + conditions;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql);
			stmt.setString(1, boid.toString());
			rs = stmt.executeQuery();
			ABID txnID = null;
			ABID dataGroupID = null;
			String reason = "";
			Date clientDateCreated = null;
			Date serverDateRecorded = null;
			String clientTimeZone = "";
			String serverTimeZone = "";
			String userName = "";
			String fullName = "";
			String hostName = "";
			ABID mapID = null;
			Integer mapMajorVersion = null;
			Integer mapMinorVersion = null;
			String oldValue = "";
			String newValue = "";
			ABID instanceID = null;
			String instanceType = "";
			String instanceName = "";
			Integer instanceMajorVersion = null;
			Integer instanceMinorVersion = null;
			Object[] attrPath = null;
			String commentText = "";
			String productText = "";
			ABID auditRecordDetailID = null;
			AuditRecordAttribute ara = null;

			while (rs.next()) {
				// The record ID is parsed before the duplicate check, so a malformed value fails
				// the call even on a repeated row.
				ABID auditRecordAbid = ABID.create(rs.getString(22));
				if (auditRecordsMap.get(auditRecordAbid.toString()) == null) {
					txnID = ABID.create(rs.getString(1));
					dataGroupID = ABID.create(rs.getString(2));
					reason = rs.getString(3);
					Timestamp timestamp = rs.getTimestamp(4);
					// Each Timestamp is turned into a plain Date through its millisecond value,
					// which drops any sub-millisecond nanos the Timestamp held.
					java.util.Date utilDate = new java.util.Date(timestamp.getTime());
					clientDateCreated = utilDate;
					timestamp = rs.getTimestamp(5);
					utilDate = new java.util.Date(timestamp.getTime());
					serverDateRecorded = utilDate;
					clientTimeZone = rs.getString(6);
					serverTimeZone = rs.getString(7);
					userName = rs.getString(8);
					fullName = rs.getString(9);
					hostName = rs.getString(10);
					mapID = ABID.create(rs.getString(11));
					// getInt returns 0 for SQL NULL, so a missing version becomes an Integer of 0,
					// not null.
					mapMajorVersion = new Integer(rs.getInt(12));
					mapMinorVersion = new Integer(rs.getInt(13));
					oldValue =  rs.getString(14);
					newValue =  rs.getString(15);
					instanceID = ABID.create(rs.getString(16));
					instanceType = rs.getString(17);
					instanceName = rs.getString(18);
					instanceMajorVersion = new Integer(rs.getInt(19));
					instanceMinorVersion = new Integer(rs.getInt(20));
					auditRecordDetailID = ABID.create(rs.getString(21));
					commentText =  rs.getString(23);
					productText =  rs.getString(24);
					// Runs a separate query on the same connection while this result set is still
					// open, reading the path rows that insertAttributePath stored under this
					// detail ID.
					attrPath = getAttributePath(auditRecordDetailID, con);

					ara = new AuditRecordAttribute(txnID, dataGroupID, reason, 
					clientDateCreated, serverDateRecorded, clientTimeZone, 
					serverTimeZone,	userName, fullName, hostName, 
					mapID, mapMajorVersion, mapMinorVersion, 
					oldValue, newValue, instanceID, instanceType, 
					instanceName, instanceMajorVersion, instanceMinorVersion, attrPath,
					commentText, productText);
					auditRecordsMap.put(auditRecordAbid.toString(), ara);
				}
			}

			close(rs);
			close(stmt);
		} catch (ABIDFormatException fe) {
			throw new AuditRuntimeException("Failed to get audit records for boid " + boid, fe);
		} catch (SQLException se) {
			throw new AuditRuntimeException("Failed to get audit records for boid " + boid, se);
		} finally {
			close(stmt);
			returnConnection(con);
		}
		// The result follows HashMap iteration order, not the query's row order, so any ORDER BY
		// in the SQL does not carry through to the array.
		Collection c = auditRecordsMap.values();
		AuditRecord[] recordArray = new AuditRecord[c.size()];
		return (AuditRecord[])c.toArray(recordArray);
	}

    /**
     * The caller's suffix sits between the base select and a fixed grouping tail, so it must leave
     * the SQL in a state where that tail can follow. Each row yields a group name and its count.
     */
    public ActionObject[] getActionObjects(String conditions) { 
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector actionObjects = new Vector();
		String sql = AuditRecordDBStmts.selectActionObjects + conditions + AuditRecordDBStmts.selectActionObjectsGroupBy;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql);
			rs = stmt.executeQuery();
			String actionGroupName =  null;
			Integer recordCount = new Integer(0);
			ActionObject ao = null;
			
			while (rs.next()) {
				actionGroupName = rs.getString(1);
				recordCount = new Integer(rs.getInt(2));

				actionObjects.add(new ActionObjectImpl(actionGroupName, recordCount));
			}

			close(rs);
			close(stmt);
		} catch (SQLException se) { 
			throw new AuditRuntimeException("Failed to get action objects ", se);
		} finally {
			close(stmt);
			returnConnection(con);
		}
		ActionObject[] actionObjectArray = new ActionObject[actionObjects.size()];
		return (ActionObject[])actionObjects.toArray(actionObjectArray);
	}
	
	/**
	 * Works like getAuditRecordsForType but for action records: rows are deduplicated on the
	 * record ID in column 15, and the group name stored on each record is the argument, not a
	 * column value.
	 */
	public AuditRecord[] getAuditRecordsForAction(String actionGroupName, String conditions) { 
	    Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		HashMap auditRecordsMap = new HashMap();
		String sql = AuditRecordDBStmts.selectAuditRecordsForActions + conditions;

		try {
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql);
			stmt.setString(1, actionGroupName);
			rs = stmt.executeQuery();
			ABID txnID = null;
			ABID dataGroupID = null;
			String reason = "";
			Date clientDateCreated = null;
			Date serverDateRecorded = null;
			String clientTimeZone = "";
			String serverTimeZone = "";
			String userName = "";
			String fullName = "";
			String hostName = "";
			ABID mapID = null;
			Integer mapMajorVersion = null;
			Integer mapMinorVersion = null;
			String commentText = "";
			String productText = "";
			String actionName = "";
			Collection objectInfos = null;
	
			AuditRecordAction ara = null;

			while (rs.next()) {
				// Parsed before the duplicate check, so a malformed record ID fails the call even
				// on a repeated row.
				ABID auditRecordAbid = ABID.create(rs.getString(15));
				if (auditRecordsMap.get(auditRecordAbid.toString()) == null) {
					txnID = ABID.create(rs.getString(1));
					dataGroupID = ABID.create(rs.getString(2));
					reason = rs.getString(3);
					Timestamp timestamp = rs.getTimestamp(4);
					java.util.Date utilDate = new java.util.Date(timestamp.getTime());
					clientDateCreated = utilDate;
					timestamp = rs.getTimestamp(5);
					utilDate = new java.util.Date(timestamp.getTime());
					serverDateRecorded = utilDate;
					clientTimeZone = rs.getString(6);
					serverTimeZone = rs.getString(7);
					userName = rs.getString(8);
					fullName = rs.getString(9);
					hostName = rs.getString(10);
					String id = rs.getString(11);
					mapID = ABID.create(id);
					mapMajorVersion = new Integer(rs.getInt(12));
					mapMinorVersion = new Integer(rs.getInt(13));
					commentText =  rs.getString(16);
					productText =  rs.getString(17);
					actionName = rs.getString(18);
					// Object infos are looked up by the audit record ID, which is the key
					// insertActionObjects wrote them under.
					objectInfos = getActionObjectInfos(auditRecordAbid, con);

					ara = new AuditRecordAction(
					txnID, dataGroupID, reason, 
					clientDateCreated, serverDateRecorded, clientTimeZone, 
					serverTimeZone,	userName, fullName, hostName, 
					mapID, mapMajorVersion, mapMinorVersion, actionGroupName, commentText,
					productText, objectInfos, actionName);
					auditRecordsMap.put(auditRecordAbid.toString(), ara);
				}
			}

			close(rs);
			close(stmt);
		} catch (ABIDFormatException fe) {
			throw new AuditRuntimeException("Failed to get audit records for actions ", fe);
		} catch (SQLException se) {
			throw new AuditRuntimeException("Failed to get audit records for actions ", se);
		} finally {
			close(stmt);
			returnConnection(con);
		}
		Collection c = auditRecordsMap.values();
		AuditRecord[] recordArray = new AuditRecord[c.size()];
		return (AuditRecord[])c.toArray(recordArray);
	}
	
	/**
	 * Reuses an audit object row when one exists for the same instance ID, major version and minor
	 * version; otherwise it inserts a row under the caller's pre-drawn ID. On reuse only the
	 * instance name is updated, so the stored name follows the latest record while the stored type
	 * keeps its first value.
	 */
	private ABID insertAuditObject(ABID newAuditObjectID, AuditRecordAttribute record, Connection con) throws SQLException { 
		ABID auditObjectID = getAuditObjectID(record.getInstanceID(), record.getInstanceMajorVersion(), record.getInstanceMinorVersion(), con);

		if (auditObjectID == null) {
			auditObjectID = newAuditObjectID;
			PreparedStatement stmt = null;
			stmt = con.prepareStatement(AuditRecordDBStmts.insertAuditObject);
			try {
				stmt.setString(1, auditObjectID.toString());
				stmt.setString(2, record.getInstanceID().toString());
				stmt.setString(3, record.getInstanceName());
				stmt.setInt(4, record.getInstanceMajorVersion());
				stmt.setInt(5, record.getInstanceMinorVersion());
				stmt.setString(6, record.getInstanceType());
				stmt.execute();
			} finally {
				close(stmt);
			}
		} else
			updateAuditObjectInstanceName(auditObjectID, record.getInstanceName(), con);

		return auditObjectID;
	}	

	/**
	 * Overwrites the instance name on the audit object row with the given ID.
	 */
	private void updateAuditObjectInstanceName(ABID auditObjectID, String instanceName, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		stmt = con.prepareStatement(AuditRecordDBStmts.updateAuditObjectInstanceName);
		stmt.setString(1, instanceName);
		stmt.setString(2, auditObjectID.toString());
		stmt.execute();
		close(stmt);
	}
	
	/**
	 * Writes one row for each object info, each under a fresh ID and each repeating the record's
	 * group name and action name, then stores that object's attribute path under the new row's ID.
	 * An empty collection writes nothing.
	 */
	private void insertActionObjects(ABID newAuditRecordID, AuditRecordAction record, Connection con) throws SQLException {
		PreparedStatement stmt = null;
		Iterator ite = record.getActionObjectInfos().iterator();
		
		while (ite.hasNext()) {
			stmt = con.prepareStatement(AuditRecordDBStmts.insertActionObject);
			SecureObjectInfo obj = (SecureObjectInfo)ite.next();
			ABID actionObjectID = ABID.getOneUniqueID();
			stmt.setString(1, actionObjectID.toString());
			stmt.setString(2, newAuditRecordID.toString());
			stmt.setString(3, record.getActionGroupName());
			stmt.setString(4, obj.getID().toString());
			stmt.setString(5, obj.getName());
			stmt.setInt(6, obj.getMajorVersion());
			stmt.setInt(7, obj.getMinorVersion());
			stmt.setString(8, obj.getType());
			stmt.setString(9, record.getActionName());
			stmt.execute();
			close(stmt);

			// The path is keyed by the action object row's ID, which getActionObjectInfos later
			// reads from column 6 to fetch it back.
			insertAttributePath(actionObjectID, obj.getAttributePath(), con);
		}

		close(stmt);
	}	

	/**
	 * Binds the ten columns shared by both record kinds and executes. The caller prepares the
	 * statement and this method closes it.
	 */
	private void insertAuditRecord(ABID auditObjectID, ABID auditRecordID, AuditRecord record, PreparedStatement stmt) throws SQLException {
	    stmt.setString(1, auditRecordID.toString());

		// Action records arrive here with no audit object, so column 2 is stored as SQL NULL for
		// them.
		if (auditObjectID == null)
			stmt.setString(2, null);
		else
			stmt.setString(2, auditObjectID.toString());
			
		stmt.setString(3, record.getMapID().toString());
		stmt.setInt(4, record.getMapMajorVersion());
		stmt.setInt(5, record.getMapMinorVersion());
		stmt.setString(6, record.getUserName());
		stmt.setString(7, record.getFullName());
		stmt.setString(8, record.getHostName());
		stmt.setString(9, record.getTransactionID().toString());
		stmt.setString(10, record.getDatagroupID().toString());
		stmt.execute();
		close(stmt);
	}
	
	/**
	 * Both record kinds pass through here, storing the reason, old and new values, comment text
	 * and product text from the record's getters under the detail ID.
	 */
	private void insertAuditRecordDetail(ABID auditRecordID, ABID auditRecordDetailID, AuditRecord record, Connection con) throws SQLException { 
		PreparedStatement stmt = null;
		stmt = con.prepareStatement(AuditRecordDBStmts.insertAuditRecordDetail);
		stmt.setString(1, auditRecordDetailID.toString());
		stmt.setString(2, auditRecordID.toString());
		stmt.setString(3, record.getReasonText());
		stmt.setString(4, record.getOldValue());
		stmt.setString(5, record.getNewValue());
		stmt.setString(6, record.getCommentText());
		stmt.setString(7, record.getProductText());
		stmt.execute();
		close(stmt);
	}
	
	/**
	 * Writes one row per path element together with its position, which lets the path be read back
	 * in order. For example, the path [a, b, c] becomes three rows with indexes 0, 1 and 2. An
	 * empty array writes nothing.
	 */
	private void insertAttributePath(ABID auditRecordDetailID, Object[] attrArray, Connection con) throws SQLException { 
		PreparedStatement stmt = null;
		int index = 0;
		
		for (int i=0; i<attrArray.length; i++) { 
			stmt = con.prepareStatement(AuditRecordDBStmts.insertAttributePath);
			stmt.setString(1, ABID.getOneUniqueID().toString());
			stmt.setString(2, auditRecordDetailID.toString());
			// Each element is stored through toString, so whatever object type the path held, it
			// is read back as a string.
			stmt.setString(3, attrArray[i].toString());
			stmt.setInt(4, index);
			index ++;
			stmt.execute();
			close(stmt);
		}
		
	    if (stmt != null)
			close(stmt);
	}
	
	/**
	 * The client creation time and time zone come from the record, while the server time and zone
	 * come from this JVM's clock and default time zone at the moment of insert.
	 */
	private void insertTransaction(AuditRecord record, Connection con) throws SQLException {
        if (!transactionExist(record.getTransactionID(), con)) {
			PreparedStatement stmt = null;
			stmt = con.prepareStatement(AuditRecordDBStmts.insertTransaction);
			stmt.setString(1, record.getTransactionID().toString());
			stmt.setTimestamp(2, new Timestamp(record.getClientDateCreated().getTime()));
			stmt.setString(3, record.getClientTimeZoneID());
			stmt.setTimestamp(4, new Timestamp((new Date()).getTime()));
			stmt.setString(5, TimeZone.getDefault().getID());
			stmt.execute();
			close(stmt);
		}
	}

	/**
	 * Binds the same instance ID to all three placeholders and returns column 1 of the first row,
	 * or an empty string when no row matches.
	 */
	private String getAuditObjectInstanceName(ABID auditObjectBOID, Connection con) throws SQLException {
		String auditObjectInstanceName = "";
		PreparedStatement selectObject = con.prepareStatement(AuditRecordDBStmts.selectAuditObjectInstanceName);
		selectObject.setString(1, auditObjectBOID.toString());
		selectObject.setString(2, auditObjectBOID.toString());
		selectObject.setString(3, auditObjectBOID.toString());
		
		ResultSet rs = selectObject.executeQuery();
		if (rs.next())
			auditObjectInstanceName = rs.getString(1);
	
		close(rs);
		close(selectObject);
		return auditObjectInstanceName;
	}
	
	/**
	 * Counts the records for one instance with the caller's suffix appended, and returns 0 when
	 * the query yields no row.
	 */
	private Integer getAuditObjectRecordCount(ABID auditObjectBOID, Connection con, String conditions) throws SQLException {
	    int auditObjectRecordCount = 0;
		PreparedStatement selectObject = con.prepareStatement(AuditRecordDBStmts.selectAuditObjectRecordCount + conditions);
		selectObject.setString(1, auditObjectBOID.toString());
		
		ResultSet rs = selectObject.executeQuery();
		if (rs.next())
			auditObjectRecordCount = rs.getInt(1);
	
		close(rs);
		close(selectObject);
		return new Integer(auditObjectRecordCount);
	}
	
	/**
	 * Looks up an audit object row by instance ID and version. A stored ID that fails to parse is
	 * treated as not found, which leads insertAuditObject to add a new row.
	 */
	private ABID getAuditObjectID(ABID auditObjectBOID, Integer majorVersion, Integer minorVersion, Connection con) throws SQLException {
		ABID auditObjectID = null;
		PreparedStatement selectObject = con.prepareStatement(AuditRecordDBStmts.selectAuditObjectFromInstanceBOIDMajorMinorVersion);
		selectObject.setString(1, auditObjectBOID.toString());
		selectObject.setInt(2, majorVersion.intValue());
		selectObject.setInt(3, minorVersion.intValue());
		
		ResultSet rs = selectObject.executeQuery();

		if (rs.next()) {
			try { 
				auditObjectID = ABID.create(rs.getString(1));
			} catch (ABIDFormatException e) { 
				auditObjectID = null;
			}
		}
	
		close(rs);
		close(selectObject);
		return auditObjectID;
	}

    /**
     * Returns true when the select yields at least one row for the transaction ID.
     */
    private boolean transactionExist(ABID txnID, Connection con) throws SQLException {
		boolean exist = false;
		PreparedStatement selectTxn = con.prepareStatement(AuditRecordDBStmts.selectTransactionID);
		selectTxn.setString(1, txnID.toString());
		
		ResultSet rs = selectTxn.executeQuery();

		if (rs.next())
			exist = true;
	
		close(rs);
		close(selectTxn);
		return exist;
	}

	/**
	 * Unlike the public readers, this borrows the caller's connection and leaves it open, closing
	 * only its own statement. The elements come back as strings.
	 */
	private Object[] getAttributePath(ABID auditRecordDetailID, Connection con) { 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList attrList = new ArrayList();
		
		try {
			stmt = con.prepareStatement(AuditRecordDBStmts.selectAttributePath);
			stmt.setString(1, auditRecordDetailID.toString());
			rs = stmt.executeQuery();
			while (rs.next()) {
				attrList.add(rs.getString(1));
			}
			close(rs);
			close(stmt);
		} catch (SQLException se) {
			throw new AuditRuntimeException("Failed to get attribute path for audit record detail id " + auditRecordDetailID, se);
		} finally {
			close(stmt);
		}
		Object[] auditObjectArray = new Object[attrList.size()];
		return attrList.toArray(auditObjectArray);
	}
	
	/**
	 * Rebuilds one info per action object row. Column 1 is the object's own ID, while column 6 is
	 * the action object row ID, which is used to fetch that object's attribute path.
	 */
	private Collection getActionObjectInfos(ABID auditRecordID, Connection con) { 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection objectInfos = new ArrayList();
	    ABID actionObjectID = null;		
		
		try {
			stmt = con.prepareStatement(AuditRecordDBStmts.selectActionObjectInfos);
			stmt.setString(1, auditRecordID.toString());
			rs = stmt.executeQuery();
			while (rs.next()) {
				ActionObjectInfoImpl objectInfo = new ActionObjectInfoImpl();
			    actionObjectID = ABID.create(rs.getString(6));
			    objectInfo.setID(ABID.create(rs.getString(1)));
			    objectInfo.setName(rs.getString(2));
			    objectInfo.setMajorVersion(new Integer(rs.getInt(3)));
			    objectInfo.setMinorVersion(new Integer(rs.getInt(4)));
			    objectInfo.setType(rs.getString(5));
			    objectInfo.setAttrPath(getAttributePath(actionObjectID, con));
				objectInfos.add(objectInfo);
			}
			close(rs);
			close(stmt);
		} catch(ABIDFormatException fe) { 
			throw new AuditRuntimeException("Failed to get action object infos for audit record id " + auditRecordID, fe);
		} catch (SQLException se) {
			throw new AuditRuntimeException("Failed to get action object infos for audit record id " + auditRecordID, se);
		} finally {
			close(rs);
			close(stmt);
		}
	
		return objectInfos;
	}
}
