/*
 * Runs ESigEventPersistenceDB against an in-memory Derby database. The class setup sets the system
 * property naming MemoryDatabase's class and creates the six tables the persistence writes or
 * joins. It also seeds one action group in two minor versions and one action. The single test
 * stores two events built by signing, reads them all back, checks the fields of the first, then
 * filters by login, action name and a date range.
 */
package com.nortaro.core.esig.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.esig.ESigEventDetailHistory;
import com.nortaro.core.esig.ESigEventHistory;
import com.nortaro.core.esig.impl.ESigEventDetailImpl;
import com.nortaro.core.esig.impl.ESigEventHistoryQueryImpl;
import com.nortaro.core.esig.impl.ESigEventImpl;
import com.nortaro.core.esig.impl.ESigMapImpl;
import com.nortaro.core.util.jdbc.ConnectionHandler;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E-signature events stored in the iaesg tables of an in-memory database and queried back.
 */
public class ESigEventPersistenceDBTest
{
    /**
     * With the memory: subprotocol the database lives only inside the JVM. create=true lets the
     * first connection create it, and each later connection to the same URL sees the same tables.
     */
    private static final String URL = "jdbc:derby:memory:esigevents;create=true";
    /**
     * GROUP and ACTION are used both in the seeded rows and in every detail, so the persistence's
     * left joins can find their names.
     */
    private static final ABID GROUP = ABID.getOneUniqueID();
    private static final ABID ACTION = ABID.getOneUniqueID();

    /**
     * Opens a new Derby connection on each request and closes it on return. releasePool has
     * nothing to release.
     */
    public static class MemoryDatabase implements ConnectionHandler
    {
        public Connection getConnection() throws SQLException
        {
            return DriverManager.getConnection(URL);
        }

        public void returnConnection(Connection con) throws SQLException
        {
            con.close();
        }

        public void releasePool()
        {
        }
    }

    @BeforeClass
    public static void createTables() throws Exception
    {
        // Sends Derby's log file to the temporary directory instead of the working directory.
        System.setProperty("derby.stream.error.file", new File(System.getProperty("java.io.tmpdir"), "derby.log").getPath());
        // Set before any persistence object is created in the test.
        System.setProperty("com.nortaro.core.security.db.ConnectionHandler", MemoryDatabase.class.getName());
        String id = " VARCHAR(64)";
        // The ID columns hold ABID text. The data keys are VARCHAR FOR BIT DATA so the bytes
        // written with setBytes come back unchanged through getBytes.
        String[] sql = {
            "CREATE TABLE iaesg_map (map_id" + id + ", ec_id" + id + ", ec_major_version INT, ec_minor_version INT,"
                + " esm_id" + id + ", esm_major_version INT, esm_minor_version INT)",
            "CREATE TABLE iaesg_event (event_id" + id + ", userid" + id + ", userloginid VARCHAR(64),"
                + " userfullname VARCHAR(64), timestamp_local TIMESTAMP, timestamp_server TIMESTAMP, map_id" + id + ")",
            "CREATE TABLE iaesg_event_detail (event_detail_id" + id + ", ee_id" + id + ", object_id" + id
                + ", object_name VARCHAR(64), object_major_version INT, object_minor_version INT, object_type VARCHAR(64),"
                + " core_data_key VARCHAR(64) FOR BIT DATA, full_data_key VARCHAR(64) FOR BIT DATA, eag_id" + id
                + ", eag_major_version INT, eag_minor_version INT, ea_id" + id + ", ea_major_version INT,"
                + " ea_minor_version INT, aag_id" + id + ", aag_major_version INT, aag_minor_version INT)",
            "CREATE TABLE iaesg_object_info (object_info_id" + id + ", object_info_index INT,"
                + " object_info VARCHAR(64), eed_id" + id + ")",
            "CREATE TABLE iaesg_action_group (action_group_id" + id + ", major_version INT, minor_version INT,"
                + " action_group_name VARCHAR(64))",
            "CREATE TABLE iaesg_action (action_id" + id + ", major_version INT, minor_version INT, action_name VARCHAR(64))" };
        try (Connection con = DriverManager.getConnection(URL); Statement stmt = con.createStatement())
        {
            for (int i = 0; i < sql.length; i++)
            {
                stmt.execute(sql[i]);
            }
            // The group exists as version 1.0 "Approve plate" and 1.1 "Approve plates". The
            // details use 1.0, so the expected name "Approve plate" shows that the join matches
            // the minor version too.
            insert(con, "INSERT INTO iaesg_action_group VALUES (?, ?, ?, ?)", GROUP, 0, "Approve plate");
            insert(con, "INSERT INTO iaesg_action_group VALUES (?, ?, ?, ?)", GROUP, 1, "Approve plates");
            insert(con, "INSERT INTO iaesg_action VALUES (?, ?, ?, ?)", ACTION, 0, "Approve");
        }
    }

    /**
     * Every seeded row gets major version 1; only the minor version varies.
     */
    private static void insert(Connection con, String sql, ABID id, int minorVersion, String name) throws SQLException
    {
        try (PreparedStatement stmt = con.prepareStatement(sql))
        {
            stmt.setString(1, id.toString());
            stmt.setInt(2, 1);
            stmt.setInt(3, minorVersion);
            stmt.setString(4, name);
            stmt.execute();
        }
    }

    /**
     * Builds an event with one detail and fresh IDs except for GROUP and ACTION. The fixed local
     * time 1200000000120L lets the test check the timestamp to the millisecond.
     */
    private ESigEventImpl signing(String loginName, byte[] coreKey)
    {
        ESigEventImpl event = new ESigEventImpl();
        event.setUserID(ABID.getOneUniqueID());
        event.setUserLoginID(loginName);
        event.setUserFullname("Jane Doe");
        event.setTimestampLocal(new Timestamp(1200000000120L));
        ESigMapImpl map = new ESigMapImpl();
        map.setESigConfigID(ABID.getOneUniqueID());
        map.setESigConfigMajorVersion(Integer.valueOf(1));
        map.setESigConfigMinorVersion(Integer.valueOf(2));
        map.setESigMethodID(ABID.getOneUniqueID());
        map.setESigMethodMajorVersion(Integer.valueOf(1));
        map.setESigMethodMinorVersion(Integer.valueOf(0));
        event.setESigMap(map);

        ESigEventDetailImpl detail = new ESigEventDetailImpl();
        detail.setObjectID(ABID.getOneUniqueID());
        detail.setObjectName("Plate 7");
        detail.setObjectMajorVersion(Integer.valueOf(3));
        detail.setObjectMinorVersion(Integer.valueOf(1));
        detail.setObjectType("Plate");
        // Two elements become two object-info rows with indexes 1 and 2, and they read back as
        // "wells.A1".
        detail.setObjectInfo(new Object[] { "wells", "A1" });
        detail.setCoreDataKey(coreKey);
        detail.setActionGroupESigInfoID(GROUP);
        detail.setActionGroupESigInfoMajorVersion(Integer.valueOf(1));
        detail.setActionGroupESigInfoMinorVersion(Integer.valueOf(0));
        detail.setESigActionID(ACTION);
        detail.setESigActionMajorVersion(Integer.valueOf(1));
        detail.setESigActionMinorVersion(Integer.valueOf(0));
        detail.setAuditGroupID(ABID.getOneUniqueID());
        detail.setAuditGroupMajorVersion(Integer.valueOf(1));
        detail.setAuditGroupMinorVersion(Integer.valueOf(0));
        event.addEventDetail(detail);
        return event;
    }

    @Test
    public void storedEventsAreReadBackWithTheirDetailsAndFoundByTheirCriteria()
    {
        ESigEventPersistenceDB persistence = new ESigEventPersistenceDB();
        // 0xab is a negative byte, so the check covers bytes outside 0 to 127.
        byte[] coreKey = { 0x01, (byte) 0xab, 0x7f };
        ESigEventImpl event = signing("jdoe", coreKey);
        persistence.create(event);
        // The second event has a null core data key.
        persistence.create(signing("asmith", null));

        Collection all = persistence.queryESigEventHistory();
        assertEquals(2, all.size());
        // The first result is jdoe's event because results are ordered by server time and jdoe's
        // event was written first.
        ESigEventHistory read = (ESigEventHistory) all.iterator().next();
        assertEquals(event.getID(), read.getID());
        assertEquals("jdoe", read.getUserLoginID());
        assertEquals(1200000000120L, read.getTimestampLocal().getTime());
        ESigEventDetailHistory detail = (ESigEventDetailHistory) read.getESigEventDetails().iterator().next();
        assertEquals("Plate 7", detail.getObjectName());
        assertEquals("wells.A1", detail.getObjectInfo());
        assertArrayEquals(coreKey, detail.getCoreDataKey());
        assertEquals("Approve plate", detail.getActionGroupESigInfoName());
        assertEquals("Approve", detail.getESigActionName());

        ESigEventHistoryQueryImpl query = new ESigEventHistoryQueryImpl();
        // "SMITH" matches "asmith" after upper-casing, and "appro" matches "Approve" in both
        // events, so the login alone excludes jdoe. Today to today covers 00:00:00.000 to
        // 23:59:59.999, which includes both writes.
        query.setUserLoginID("SMITH");
        query.setActionName("appro");
        query.setEventDateFrom(new Date());
        query.setEventDateTo(new Date());
        Collection found = persistence.queryESigEventHistory(query);
        assertEquals(1, found.size());
        assertEquals("asmith", ((ESigEventHistory) found.iterator().next()).getUserLoginID());
        // The From date becomes the start of tomorrow and To is cleared, so no event written today
        // can match.
        query.setEventDateFrom(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
        query.setEventDateTo(null);
        assertEquals(0, persistence.queryESigEventHistory(query).size());
    }
}
