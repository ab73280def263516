/*
 * Stores e-signature events in relational tables and reads them back as history objects. create
 * writes one map row and one event row, then the private create writes one detail row per detail
 * and one object-info row per element of that detail's object info, all on one connection from the
 * inherited connection handler. queryESigEventHistory builds its WHERE clause from the query with
 * addLike and dayBound and folds the joined rows into one history object per event. addObjectInfos
 * then fills each detail's object info with a second query per detail. SQL failures, and ID parse
 * failures on reading, are rethrown as ESigRuntimeException.
 */
package com.nortaro.core.esig.db;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.abid.ABIDFormatException;
import com.nortaro.core.esig.ESigEvent;
import com.nortaro.core.esig.ESigEventDetail;
import com.nortaro.core.esig.ESigEventHistoryQuery;
import com.nortaro.core.esig.ESigMap;
import com.nortaro.core.esig.ESigRuntimeException;
import com.nortaro.core.esig.impl.ESigEventDetailHistoryImpl;
import com.nortaro.core.esig.impl.ESigEventHistoryImpl;
import com.nortaro.core.esig.impl.ESigEventPersistence;
import com.nortaro.core.security.db.DBPersistence;
import com.nortaro.core.security.util.DBHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides persistence for ESigEvent objects in the iaesg_map, iaesg_event, iaesg_event_detail
 * and iaesg_object_info tables; the columns are those of the file form (ESigEventPersistenceFile).
 * Queries return the events in server time order, each with its matching details; an event with
 * no matching detail is left out.
 */
public class ESigEventPersistenceDB extends DBPersistence implements ESigEventPersistence
{
	/**
	 * The column order fixes the indexes 1 to 23 read in queryESigEventHistory, so the two must
	 * change together. The inner join repeats each event once per detail. The left joins add the
	 * group and action names only when a row with the same ID and both versions exists; otherwise
	 * the names read as null. WHERE 1 = 1 lets every criterion be appended as "AND ..." with no
	 * special case for the first one.
	 */
	private static final String mSelectClause =
		"SELECT e.event_id, e.userid, e.userloginid, e.userfullname, e.timestamp_local, " +
		"e.timestamp_server, e.map_id, d.event_detail_id, d.object_id, d.object_name, " +
		"d.object_major_version, d.object_minor_version, d.object_type, d.core_data_key, " +
		"d.full_data_key, d.eag_id, d.eag_major_version, d.eag_minor_version, d.ea_id, " +
		"d.ea_major_version, d.ea_minor_version, g.action_group_name, a.action_name " +
		"FROM iaesg_event e " +
		"JOIN iaesg_event_detail d ON d.ee_id = e.event_id " +
		"LEFT JOIN iaesg_action_group g ON g.action_group_id = d.eag_id " +
		"AND g.major_version = d.eag_major_version AND g.minor_version = d.eag_minor_version " +
		"LEFT JOIN iaesg_action a ON a.action_id = d.ea_id " +
		"AND a.major_version = d.ea_major_version AND a.minor_version = d.ea_minor_version " +
		"WHERE 1 = 1 ";

	/**
	 * Writes the map, the event with the server time of now, each detail and each detail's object
	 * info rows (indexes from 1).
	 */
	public void create(ESigEvent esigEvent)
	{
		Connection con = null;
		PreparedStatement stmt = null;

		try
		{
			// One connection serves the map, event and detail inserts, and the finally block
			// returns it whether they succeed or fail.
			con = mConnectionHandler.getConnection();

			ESigMap map = esigEvent.getESigMap();
			stmt = con.prepareStatement("INSERT INTO iaesg_map (map_id, ec_id, ec_major_version, " +
				"ec_minor_version, esm_id, esm_major_version, esm_minor_version) VALUES (?,?,?,?,?,?,?)");
			// Each setter takes the next placeholder, so the setter order must match the column
			// list.
			int i = 1;
			stmt.setString(i++, map.getID().toString());
			stmt.setString(i++, map.getESigConfigID().toString());
			stmt.setInt(i++, map.getESigConfigMajorVersion().intValue());
			stmt.setInt(i++, map.getESigConfigMinorVersion().intValue());
			stmt.setString(i++, map.getESigMethodID().toString());
			stmt.setInt(i++, map.getESigMethodMajorVersion().intValue());
			stmt.setInt(i++, map.getESigMethodMinorVersion().intValue());
			stmt.execute();
			// The statement is closed before stmt is reassigned; otherwise the earlier statement
			// would stay open once the variable points elsewhere.
			close(stmt);

			stmt = con.prepareStatement("INSERT INTO iaesg_event (event_id, userid, userloginid, " +
				"userfullname, timestamp_local, timestamp_server, map_id) VALUES (?,?,?,?,?,?,?)");
			i = 1;
			stmt.setString(i++, esigEvent.getID().toString());
			stmt.setString(i++, esigEvent.getUserID().toString());
			stmt.setString(i++, esigEvent.getUserLoginID());
			stmt.setString(i++, esigEvent.getUserFullname());
			stmt.setTimestamp(i++, esigEvent.getTimestampLocal());
			// The server time is taken from DBHelper at write time rather than from the event;
			// only the local time comes from the event.
			stmt.setTimestamp(i++, DBHelper.getTimestamp());
			stmt.setString(i++, map.getID().toString());
			stmt.execute();
			close(stmt);

			// Details are written in the event's iteration order. An SQLException from any detail
			// stops the loop and is wrapped below with the event ID.
			for (Iterator it = esigEvent.getESigEventDetails().iterator(); it.hasNext();)
			{
				create(con, esigEvent, (ESigEventDetail) it.next());
			}
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to create esig event: " + esigEvent.getID(), se);
		}
		finally
		{
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 * Inserts one detail row, linked to the event through ee_id, and then its object-info rows.
	 * SQLException propagates to the public create, which wraps it.
	 */
	private void create(Connection con, ESigEvent esigEvent, ESigEventDetail detail) throws SQLException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement("INSERT INTO iaesg_event_detail (event_detail_id, ee_id, " +
				"object_id, object_name, object_major_version, object_minor_version, object_type, " +
				"core_data_key, full_data_key, eag_id, eag_major_version, eag_minor_version, ea_id, " +
				"ea_major_version, ea_minor_version, aag_id, aag_major_version, aag_minor_version) " +
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			int i = 1;
			stmt.setString(i++, detail.getID().toString());
			stmt.setString(i++, esigEvent.getID().toString());
			stmt.setString(i++, detail.getObjectID().toString());
			stmt.setString(i++, detail.getObjectName());
			stmt.setInt(i++, detail.getObjectMajorVersion().intValue());
			stmt.setInt(i++, detail.getObjectMinorVersion().intValue());
			stmt.setString(i++, detail.getObjectType());
			stmt.setBytes(i++, detail.getCoreDataKey());
			stmt.setBytes(i++, detail.getFullDataKey());
			stmt.setString(i++, detail.getActionGroupESigInfoID().toString());
			stmt.setInt(i++, detail.getActionGroupESigInfoMajorVersion().intValue());
			stmt.setInt(i++, detail.getActionGroupESigInfoMinorVersion().intValue());
			stmt.setString(i++, detail.getESigActionID().toString());
			stmt.setInt(i++, detail.getESigActionMajorVersion().intValue());
			stmt.setInt(i++, detail.getESigActionMinorVersion().intValue());
			stmt.setString(i++, detail.getAuditGroupID().toString());
			stmt.setInt(i++, detail.getAuditGroupMajorVersion().intValue());
			stmt.setInt(i++, detail.getAuditGroupMinorVersion().intValue());
			stmt.execute();
			close(stmt);
			// Nulled after closing so the finally block does not close the same statement again
			// when no object info follows.
			stmt = null;

			Object[] objectInfo = detail.getObjectInfo();
			// Null or empty object info writes no rows.
			if (objectInfo != null && objectInfo.length > 0)
			{
				// One new ID is shared by all rows of this detail, and the rows differ by
				// object_info_index, which counts from 1. For example, {"wells", "A1"} gives (id,
				// 1, "wells") and (id, 2, "A1").
				String objectInfoID = ABID.getOneUniqueID().toString();
				stmt = con.prepareStatement("INSERT INTO iaesg_object_info (object_info_id, " +
					"object_info_index, object_info, eed_id) VALUES (?,?,?,?)");
				for (int j = 0; j < objectInfo.length; j++)
				{
					stmt.setString(1, objectInfoID);
					stmt.setInt(2, j + 1);
					// Each element is stored as its toString text, so a null element throws
					// NullPointerException.
					stmt.setString(3, objectInfo[j].toString());
					stmt.setString(4, detail.getID().toString());
					stmt.execute();
				}
			}
		}
		finally
		{
			close(stmt);
		}
	}

	public Collection queryESigEventHistory()
	{
		// Null skips every filter in the overload below.
		return queryESigEventHistory(null);
	}

	/**
	 * Text criteria match a part of the value, ignoring case; the object ID must be equal; the
	 * dates bound the server time by whole days. Null or blank criteria match everything.
	 */
	public Collection queryESigEventHistory(ESigEventHistoryQuery conditions)
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet res = null;
		// Bind values are kept in the same order as their ? placeholders are appended, and the
		// loop after prepareStatement binds them from index 1.
		List params = new ArrayList();
		StringBuffer sql = new StringBuffer(mSelectClause);

		if (conditions != null)
		{
			addLike(sql, params, "e.userloginid", conditions.getUserLoginID());
			addLike(sql, params, "e.userfullname", conditions.getUserFullName());
			addLike(sql, params, "d.object_name", conditions.getObjectName());
			addLike(sql, params, "d.object_type", conditions.getObjectType());
			addLike(sql, params, "g.action_group_name", conditions.getActionGroupName());
			addLike(sql, params, "a.action_name", conditions.getActionName());
			// The object ID is compared by its text form with =, not with LIKE.
			if (conditions.getObjectID() != null)
			{
				sql.append("AND d.object_id = ? ");
				params.add(conditions.getObjectID().toString());
			}
			if (conditions.getEventDateFrom() != null)
			{
				sql.append("AND e.timestamp_server >= ? ");
				// The From date is widened to the start of its day, so a date at 14:30 still
				// includes events written earlier that day.
				params.add(dayBound(conditions.getEventDateFrom(), false));
			}
			if (conditions.getEventDateTo() != null)
			{
				sql.append("AND e.timestamp_server <= ? ");
				params.add(dayBound(conditions.getEventDateTo(), true));
			}
		}
		// Ordering by event ID after server time keeps all rows of one event adjacent. The detail
		// ID keeps the detail order stable.
		sql.append("ORDER BY e.timestamp_server, e.event_id, d.event_detail_id");

		try
		{
			con = mConnectionHandler.getConnection();
			stmt = con.prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++)
			{
				stmt.setObject(i + 1, params.get(i));
			}
			res = stmt.executeQuery();

			// Keyed by the event ID text. LinkedHashMap keeps first-seen order, so the returned
			// list follows the ORDER BY.
			Map events = new LinkedHashMap();
			while (res.next())
			{
				String eventID = res.getString(1);
				// The first row of an event builds the history object from columns 1 to 7. Later
				// rows of the same event only add another detail.
				ESigEventHistoryImpl event = (ESigEventHistoryImpl) events.get(eventID);
				if (event == null)
				{
					event = new ESigEventHistoryImpl();
					// ID text is parsed with ABID.create, and a parse failure ends up in the
					// ABIDFormatException handler below.
					event.setID(ABID.create(eventID));
					event.setUserID(ABID.create(res.getString(2)));
					event.setUserLoginID(res.getString(3));
					event.setUserFullname(res.getString(4));
					event.setTimestampLocal(res.getTimestamp(5));
					event.setTimestampServer(res.getTimestamp(6));
					event.setESigMapID(ABID.create(res.getString(7)));
					events.put(eventID, event);
				}

				ESigEventDetailHistoryImpl detail = new ESigEventDetailHistoryImpl();
				detail.setID(ABID.create(res.getString(8)));
				detail.setEventID(event.getID());
				detail.setObjectID(ABID.create(res.getString(9)));
				detail.setObjectName(res.getString(10));
				// getInt yields 0 for an SQL NULL, so a missing version reads as 0, not null.
				detail.setObjectMajorVersion(new Integer(res.getInt(11)));
				detail.setObjectMinorVersion(new Integer(res.getInt(12)));
				detail.setObjectType(res.getString(13));
				detail.setCoreDataKey(res.getBytes(14));
				detail.setFullDataKey(res.getBytes(15));
				detail.setActionGroupESigInfoID(ABID.create(res.getString(16)));
				detail.setActionGroupESigInfoMajorVersion(new Integer(res.getInt(17)));
				detail.setActionGroupESigInfoMinorVersion(new Integer(res.getInt(18)));
				detail.setESigActionID(ABID.create(res.getString(19)));
				detail.setESigActionMajorVersion(new Integer(res.getInt(20)));
				detail.setESigActionMinorVersion(new Integer(res.getInt(21)));
				// These names come from the left joins and are null when no row matches the ID and
				// both versions.
				detail.setActionGroupESigInfoName(res.getString(22));
				detail.setESigActionName(res.getString(23));
				event.addEventDetail(detail);
			}
			// The result set and statement are closed and nulled before addObjectInfos runs. This
			// frees them early, and the finally block then has nothing left to close twice.
			close(res);
			res = null;
			close(stmt);
			stmt = null;

			addObjectInfos(con, events.values());
			// Returns a new list holding the events.
			return new ArrayList(events.values());
		}
		catch (SQLException se)
		{
			throw new ESigRuntimeException("Failed to query esig event history.", se);
		}
		catch (ABIDFormatException e)
		{
			throw new ESigRuntimeException("Failed to query esig event history (id format error).", e);
		}
		finally
		{
			close(res);
			close(stmt);
			returnConnection(con);
		}
	}

	/**
	 * Prepares one statement and runs it once per detail of every event, appending each
	 * object_info string to the detail in index order. A detail without rows gets nothing added.
	 */
	private void addObjectInfos(Connection con, Collection events) throws SQLException
	{
		PreparedStatement stmt = null;
		ResultSet res = null;

		try
		{
			stmt = con.prepareStatement("SELECT object_info FROM iaesg_object_info " +
				"WHERE eed_id = ? ORDER BY object_info_index");
			for (Iterator it = events.iterator(); it.hasNext();)
			{
				ESigEventHistoryImpl event = (ESigEventHistoryImpl) it.next();
				for (Iterator details = event.getESigEventDetails().iterator(); details.hasNext();)
				{
					ESigEventDetailHistoryImpl detail = (ESigEventDetailHistoryImpl) details.next();
					stmt.setString(1, detail.getID().toString());
					res = stmt.executeQuery();
					while (res.next())
					{
						detail.addObjectInfo(res.getString(1));
					}
					// Each result set is closed before the statement runs again for the next
					// detail.
					close(res);
					res = null;
				}
			}
		}
		finally
		{
			close(res);
			close(stmt);
		}
	}

	/**
	 * Adds a case-insensitive substring test: both the column and the value are upper-cased, and
	 * the value is wrapped in %, so "appro" becomes "%APPRO%" and matches "Approve". A blank value
	 * is skipped, but a non-blank value is used untrimmed, so " x " only matches text that has
	 * those spaces. The value is bound as a parameter, while the column name goes into the SQL
	 * text.
	 */
	private static void addLike(StringBuffer sql, List params, String column, String value)
	{
		if (value != null && value.trim().length() > 0)
		{
			sql.append("AND UPPER(" + column + ") LIKE ? ");
			params.add("%" + value.toUpperCase() + "%");
		}
	}

	/**
	 * The start (00:00:00.000) or the end (23:59:59.999) of the day of the given date.
	 */
	private static Timestamp dayBound(Date date, boolean end)
	{
		// The calendar uses the JVM's default time zone, so the day bounds follow that zone. For
		// example, 14:30 with end true gives 23:59:59.999 of the same day.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
		cal.set(Calendar.MINUTE, end ? 59 : 0);
		cal.set(Calendar.SECOND, end ? 59 : 0);
		cal.set(Calendar.MILLISECOND, end ? 999 : 0);
		return new Timestamp(cal.getTimeInMillis());
	}
}
