/*
 * Holds the SQL text for the audit configuration tables as package-private static strings, each
 * with JDBC ? placeholders that a caller binds in the order they appear. Most rows are keyed by ID
 * plus MAJOR_VERSION and MINOR_VERSION, and child tables point at a parent through its ID and both
 * parent version columns. The update statements change only STATUS and DATEUPDATED on one exact
 * version. AUD_SETTING_VERSION_ID is never written by an insert; it is set afterwards, for every
 * row of a given status, by the four AVID updates near the end.
 */
package com.nortaro.core.audit.db;

/**
 * SQL Statement Constants to build a PreparedStatement from.
 */
public class AuditConfigDBStmts
{
    // Audit Reason Table statements
    static String queryAuditReasons = "SELECT REASON_TEXT FROM IAAUD_REASON WHERE SYSTEM_ID = ? " +
                                      "AND SYS_MAJOR_VERSION = ? AND SYS_MINOR_VERSION = ? ORDER BY SEQUENCE";
    /**
     * Binds the same three keys, in the same order, as the reason query above, so it removes
     * exactly the rows that query would return for that system version.
     */
    static String clearAuditReasons = "DELETE FROM IAAUD_REASON WHERE SYSTEM_ID = ? " +
                                      "AND SYS_MAJOR_VERSION = ? AND SYS_MINOR_VERSION = ?";
    /**
     * SEQUENCE is the column the reason query sorts on, so the value bound here fixes where each
     * reason appears in the returned list.
     */
    static String insertAuditReason = "INSERT INTO IAAUD_REASON (ID, SYSTEM_ID, SYS_MAJOR_VERSION, " +
                                      "SYS_MINOR_VERSION, REASON_TEXT, SEQUENCE) VALUES(?, ?, ?, ?, ?, ?)";

    // Audit Setting version Table statements
    static String insertAuditSettingVersion = "INSERT INTO IAAUD_SETTING_VERSION (ID, VERSION, " +
                                              "DATECREATED) VALUES(?, ?, ?)";

    // Audit System Baseline Table statements
    static String queryAuditSystem = "SELECT ID, MAJOR_VERSION, MINOR_VERSION, " +
                                     "ENABLED, DATEUPDATED, AUD_SETTING_VERSION_ID FROM IAAUD_SYSTEM WHERE STATUS = ?";
    /**
     * Bindings run status, date, then ID, major and minor. Only the row with that exact version
     * changes; other versions sharing the ID keep their status.
     */
    static String updateAuditSystem = "UPDATE IAAUD_SYSTEM SET STATUS = ?,  " +
                                      "DATEUPDATED = ? WHERE ID = ? AND MAJOR_VERSION = ? AND MINOR_VERSION = ?";
    /**
     * AUD_SETTING_VERSION_ID is not in the column list, so a new row gets no setting version here;
     * updateAuditSystemAVID writes it later for every row of one status.
     */
    static String insertAuditSystem = "INSERT INTO IAAUD_SYSTEM (ID, MAJOR_VERSION, " +
                                      "MINOR_VERSION, ENABLED, DATEUPDATED, STATUS) VALUES (?, ?, ?, ?, ?, ?)";

    // Audit Group Table statements
    static String insertAuditGroup =
            "INSERT INTO IAAUD_AUDIT_GROUP (ID, MAJOR_VERSION, MINOR_VERSION, " +
            "NAME, ENABLED_AUDIT, ENABLED_ESIG, DATEUPDATED, STATUS, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL) VALUES " +
            "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Filters on ID and status but not on version, so several rows come back when more than one
     * version of the group has the bound status.
     */
    static String queryAuditGroupByID =
            "SELECT ID, NAME, ENABLED_AUDIT, ENABLED_ESIG, " +
            "MAJOR_VERSION, MINOR_VERSION, DATEUPDATED, AUD_SETTING_VERSION_ID, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL " +
            "FROM IAAUD_AUDIT_GROUP WHERE ID = ? AND STATUS = ?";
    /**
     * Selects one version by its full key with no status filter, so it returns the row whatever
     * its status.
     */
    static String queryAuditGroupByIDAndMajorAndMinorVersion =
            "SELECT ID, NAME, ENABLED_AUDIT, ENABLED_ESIG, " +
            " MAJOR_VERSION, MINOR_VERSION, DATEUPDATED, AUD_SETTING_VERSION_ID, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL " +
            "FROM  IAAUD_AUDIT_GROUP WHERE ID = ?  AND MAJOR_VERSION = ? AND MINOR_VERSION = ?";
    /**
     * Has the same column list and WHERE clause as queryAuditGroupByID, differing only in
     * whitespace, so both return the same rows for the same two bindings.
     */
    static String queryAuditGroupByIDAndStatus =
            "SELECT ID, NAME, ENABLED_AUDIT, ENABLED_ESIG, " +
            " MAJOR_VERSION, MINOR_VERSION, DATEUPDATED, AUD_SETTING_VERSION_ID, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL " +
            "FROM  IAAUD_AUDIT_GROUP WHERE ID = ?  AND STATUS = ? ";
    /**
     * Bind the data group ID, then the group status. Members join on ID and both versions, so a
     * member counts only for the group version that owns it. A data group listed in two groups
     * with that status yields two rows. Identifiers are unquoted, so their mixed case does not
     * change what the database matches.
     */
    static String queryAuditGroupByDataGroup =
            "SELECT ag.ID, ag.NAME, ag.ENABLED_AUDIT, ag.ENABLED_ESIG, " +
            "ag.MAJOR_VERSION, ag.MINOR_VERSION, ag.DATEUPDATED, ag.AUD_SETTING_VERSION_ID, " +
            "ag.AUDIT_WINDOW_TEXT, ag.ENABLED_APPROVAL " +
            "FROM IAAUD_audit_group ag, IAAUD_audit_group_member agm where " +
            "agm.audit_group_ID=ag.id and " +
            "agm.ag_major_version = ag.major_version and " +
            "agm.ag_minor_version = ag.minor_version and " +
            "agm.data_group_id = ? and ag.status = ? ";
    /**
     * Names are not unique across versions, so this can return one row for each version of that
     * name that has the bound status.
     */
    static String queryAuditGroupByName =
            "SELECT ID, NAME, ENABLED_AUDIT, ENABLED_ESIG, " +
            "MAJOR_VERSION, MINOR_VERSION, DATEUPDATED, AUD_SETTING_VERSION_ID, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL " +
            "FROM IAAUD_AUDIT_GROUP WHERE NAME = ? AND STATUS = ?";
    /**
     * Bind the same name to all three placeholders. The top major is taken over every row of that
     * name, and the top minor over the rows of that name with the top major. STATUS is selected
     * because no status filter applies.
     */
    static String queryAuditGroupByNameMaxVersion =
            "SELECT ID, NAME, ENABLED_AUDIT, ENABLED_ESIG, " +
            "MAJOR_VERSION,  MINOR_VERSION, DATEUPDATED, AUD_SETTING_VERSION_ID, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL, STATUS  " +
            "from iaaud_audit_group g where name = ? and " +
            "major_version = (select max(major_version) from iaaud_audit_group where name = ?) and " +
            "minor_version = (select max(m.minor_version) from iaaud_audit_group m where m.name = ? " +
            "and m.major_version = g.major_version)";
    /**
     * The \' escapes are plain single quotes in Java, so the SQL literal is '21CFR-11'. That one
     * group is left out and the rest of the bound status come back sorted by NAME.
     */
    static String queryAuditGroups =
            "SELECT ID, NAME, ENABLED_AUDIT, ENABLED_ESIG, " +
            "MAJOR_VERSION, MINOR_VERSION, DATEUPDATED, AUD_SETTING_VERSION_ID, " +
            "AUDIT_WINDOW_TEXT, ENABLED_APPROVAL " +
            " FROM IAAUD_AUDIT_GROUP WHERE STATUS = ? AND NOT (Name = \'21CFR-11\') ORDER BY NAME";
    /**
     * Has no status column. Members belong to one group version and are selected by all three of
     * its keys.
     */
    static String queryAuditGroupMembers =
            "SELECT DATA_GROUP_ID, DATA_GROUP_NAME FROM IAAUD_AUDIT_GROUP_MEMBER " +
            "WHERE AUDIT_GROUP_ID = ? AND AG_MAJOR_VERSION = ? AND AG_MINOR_VERSION = ?";
    /**
     * Same binding shape as updateAuditSystem: status, date, ID, major, minor.
     */
    static String updateAuditGroup = "UPDATE IAAUD_AUDIT_GROUP SET STATUS = ?,  " +
                                     "DATEUPDATED = ?  WHERE ID = ? AND MAJOR_VERSION = ? AND MINOR_VERSION = ?";
    /**
     * Uses the same three keys in the same order as queryAuditGroupMembers, so it clears exactly
     * the set that query reads.
     */
    static String clearAuditGroupMembers = "DELETE FROM IAAUD_AUDIT_GROUP_MEMBER " +
                                           "WHERE AUDIT_GROUP_ID = ? AND AG_MAJOR_VERSION = ? AND AG_MINOR_VERSION = ?";
    /**
     * AG_MAJOR_VERSION and AG_MINOR_VERSION must equal the owning group's versions. Otherwise the
     * join queries below, which match members on both versions, never find the row.
     */
    static String insertAuditGroupMembers = "INSERT INTO IAAUD_AUDIT_GROUP_MEMBER (ID, " +
                                            "AUDIT_GROUP_ID, AG_MAJOR_VERSION, AG_MINOR_VERSION, " +
                                            "DATA_GROUP_ID, DATA_GROUP_NAME) VALUES(?, ?, ?, ?, ?, ?)";

    // Audit Map Table statements
    static String insertAuditMap = "INSERT INTO IAAUD_AUDIT_MAP (ID, MAJOR_VERSION, " +
                                   "MINOR_VERSION, ENABLED, AUDIT_GROUP_ID, " +
                                   "AG_MAJOR_VERSION, AG_MINOR_VERSION, DATEUPDATED, STATUS, " +
                                   "TOP_LEVEL_TYPE_ID, TLT_MAJOR_VERSION, TLT_MINOR_VERSION) VALUES " +
                                   "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Same binding shape as the other updates: status and date first, then the three key columns.
     */
    static String updateAuditMap = "UPDATE IAAUD_AUDIT_MAP SET STATUS = ?,  " +
                                   "DATEUPDATED = ?  WHERE ID = ? AND MAJOR_VERSION = ? AND MINOR_VERSION = ?";
    /**
     * Matches only AUDIT_GROUP_ID and the map's own status, not AG_MAJOR_VERSION or
     * AG_MINOR_VERSION. Maps tied to any version of that group ID come back.
     */
    static String queryAuditMapsForAuditGroup =
            "SELECT ID, MAJOR_VERSION, MINOR_VERSION, ENABLED, " +
            "DATEUPDATED, TOP_LEVEL_TYPE_ID, AUD_SETTING_VERSION_ID, " +
            "AUDIT_GROUP_ID, AG_MAJOR_VERSION, AG_MINOR_VERSION, " +
            "TLT_MAJOR_VERSION, TLT_MINOR_VERSION " +
            "FROM IAAUD_AUDIT_MAP WHERE AUDIT_GROUP_ID = ? AND STATUS = ?";

    /**
     * Filters on ID and status without version, so several versions of one map can be returned if
     * they share the bound status.
     */
    static String queryAuditMapByID =
            "SELECT ID, MAJOR_VERSION, MINOR_VERSION, ENABLED, " +
            "DATEUPDATED, TOP_LEVEL_TYPE_ID, AUD_SETTING_VERSION_ID, " +
            "AUDIT_GROUP_ID, AG_MAJOR_VERSION, AG_MINOR_VERSION, " +
            "TLT_MAJOR_VERSION, TLT_MINOR_VERSION " +
            " FROM IAAUD_AUDIT_MAP WHERE ID = ? AND STATUS = ?";

    /**
     * Five bindings, in this order: map status, group status, data group ID, type name, type
     * status. The type subquery is compared with =, so it must yield at most one ID. More than one
     * makes the database raise an error, and none returns no rows. Maps join groups on ID alone,
     * while members join on the group's versions.
     */
    static String queryAuditMapByDataGroupAndTypeName =
    "SELECT am.ID, am.MAJOR_VERSION, am.MINOR_VERSION, am.ENABLED, " +
    "am.DATEUPDATED, am.TOP_LEVEL_TYPE_ID, am.AUD_SETTING_VERSION_ID, " +
    "am.AUDIT_GROUP_ID, am.AG_MAJOR_VERSION, am.AG_MINOR_VERSION, " +
    "am.TLT_MAJOR_VERSION, am.TLT_MINOR_VERSION " +
    " FROM IAAUD_AUDIT_MAP am, IAAUD_audit_group ag, IAAUD_audit_group_member agm " +
    " where am.audit_group_id = ag.id and am.status = ? and ag.status = ? " +
    "and agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and agm.ag_minor_version = ag.minor_version " +
    "and agm.data_group_id = ? and am.TOP_LEVEL_TYPE_ID = (select tlt.id from IATOP_LEVEL_TYPE tlt where tlt.name = ? and tlt.status = ?) ";
    // Field Audit Info Table statements
    static String insertFieldAuditInfo =
            "INSERT INTO IAAUD_FIELD_AUDIT_INFO (ID, " +
            "AUDIT_MAP_ID, MAP_MAJOR_VERSION, MAP_MINOR_VERSION, " +
            "FIELD_DEF_ID, AUDIT_STATE, FREE_TEXT_ENTRY, COMMENT_ENTRY) VALUES " +
            "(?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Needs all four keys: map ID, map major, map minor and the field definition ID. The result is
     * one field's settings within one map version.
     */
    static String queryFieldAuditInfo =
            "SELECT AUDIT_STATE, FREE_TEXT_ENTRY, COMMENT_ENTRY FROM IAAUD_FIELD_AUDIT_INFO " +
            "WHERE AUDIT_MAP_ID = ? AND MAP_MAJOR_VERSION = ? AND MAP_MINOR_VERSION = ? AND FIELD_DEF_ID = ?";

    // Action Group Audit Info Table statements
    static String queryActionGroupsForAuditGroup = "SELECT ID, MAJOR_VERSION, MINOR_VERSION, " +
                                                   "AUDIT_STATE, FREE_TEXT_ENTRY, DATEUPDATED, ACTION_GROUP_ID, " +
                                                   "ACTION_GROUP_NAME, AUD_SETTING_VERSION_ID, COMMENT_ENTRY, AUDIT_GROUP_ID, " +
                                                   "AG_MAJOR_VERSION, AG_MINOR_VERSION " +
                                                   "FROM IAAUD_ACTION_GROUP_AUDIT_INFO WHERE AUDIT_GROUP_ID = ? AND " +
                                                   "STATUS = ? ORDER BY ID";

    /**
     * Returns the same columns, in the same order, as queryActionGroupsForAuditGroup, so one row
     * reader can serve both statements.
     */
    static String queryActionGroupAuditInfoByID = "SELECT ID, MAJOR_VERSION, MINOR_VERSION,  "
                                                 +
                                                  "AUDIT_STATE, FREE_TEXT_ENTRY, DATEUPDATED, ACTION_GROUP_ID, "
                                                 +
                                                  "ACTION_GROUP_NAME,  AUD_SETTING_VERSION_ID, COMMENT_ENTRY, AUDIT_GROUP_ID, "
                                                 +
                                                  "AG_MAJOR_VERSION, AG_MINOR_VERSION  "
                                                 +
                                                  "FROM IAAUD_ACTION_GROUP_AUDIT_INFO WHERE "
                                                 +
                                                  "ID = ? AND STATUS = ?";
    /**
     * Bindings run group status, action-info status, data group ID, action group ID. Action rows
     * join groups on ID only. A data group that is a member of several qualifying group versions
     * repeats the row once per match.
     */
    static String queryActionGroupAuditInfoByDataGroupAndActionGroupID =
    "SELECT act.ID, act.MAJOR_VERSION, act.MINOR_VERSION, act.AUDIT_STATE, " +
    "act.FREE_TEXT_ENTRY, act.DATEUPDATED, act.ACTION_GROUP_ID, act.ACTION_GROUP_NAME, " +
    "act.AUD_SETTING_VERSION_ID, act.COMMENT_ENTRY, act.AUDIT_GROUP_ID, act.AG_MAJOR_VERSION, " +
    "act.AG_MINOR_VERSION FROM IAAUD_ACTION_GROUP_AUDIT_INFO act, IAAUD_audit_group ag, " +
    "IAAUD_audit_group_member agm WHERE act.audit_group_id = ag.id and " +
    "ag.status = ? AND act.STATUS = ? and " +
    "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and " +
    "agm.ag_minor_version = ag.minor_version and agm.data_group_id = ? and " +
    "act.action_group_id = ? ";

    /**
     * Same joins and binding order as the query above, with the action group name bound last in
     * place of its ID.
     */
    static String queryActionGroupAuditInfoByDataGroupAndActionGroupName =
    "SELECT act.ID, act.MAJOR_VERSION, act.MINOR_VERSION, act.AUDIT_STATE, " +
    "act.FREE_TEXT_ENTRY, act.DATEUPDATED, act.ACTION_GROUP_ID, act.ACTION_GROUP_NAME, " +
    "act.AUD_SETTING_VERSION_ID, act.COMMENT_ENTRY, act.AUDIT_GROUP_ID, act.AG_MAJOR_VERSION, " +
    "act.AG_MINOR_VERSION FROM IAAUD_ACTION_GROUP_AUDIT_INFO act, IAAUD_audit_group ag, " +
    "IAAUD_audit_group_member agm WHERE act.audit_group_id = ag.id and " +
    "ag.status = ? AND act.STATUS = ? and " +
    "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and " +
    "agm.ag_minor_version = ag.minor_version and agm.data_group_id = ? and " +
    "act.action_group_name = ? ";

    /**
     * The member table is joined but never filtered. Each action row therefore comes back once per
     * member of its group version. A group version with three members yields the same row three
     * times, and one with no members yields none.
     */
    static String queryActionGroupAuditInfoByActionGroupName =
    "SELECT act.ID, act.MAJOR_VERSION, act.MINOR_VERSION, act.AUDIT_STATE, " +
    "act.FREE_TEXT_ENTRY, act.DATEUPDATED, act.ACTION_GROUP_ID, act.ACTION_GROUP_NAME, " +
    "act.AUD_SETTING_VERSION_ID, act.COMMENT_ENTRY, act.AUDIT_GROUP_ID, act.AG_MAJOR_VERSION, " +
    "act.AG_MINOR_VERSION FROM IAAUD_ACTION_GROUP_AUDIT_INFO act, IAAUD_audit_group ag, " +
    "IAAUD_audit_group_member agm WHERE act.audit_group_id = ag.id and " +
    "ag.status = ? AND act.STATUS = ? and " +
    "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and " +
    "agm.ag_minor_version = ag.minor_version and " +
    "act.action_group_name = ? ";

    /**
     * Like the query above but keyed on action group ID. It has the same repetition per member,
     * and three bindings: group status, action-info status, ID.
     */
    static String queryActionGroupAuditInfoByActionGroupID =
    "SELECT act.ID, act.MAJOR_VERSION, act.MINOR_VERSION, act.AUDIT_STATE, " +
    "act.FREE_TEXT_ENTRY, act.DATEUPDATED, act.ACTION_GROUP_ID, act.ACTION_GROUP_NAME, " +
    "act.AUD_SETTING_VERSION_ID, act.COMMENT_ENTRY, act.AUDIT_GROUP_ID, act.AG_MAJOR_VERSION, " +
    "act.AG_MINOR_VERSION FROM IAAUD_ACTION_GROUP_AUDIT_INFO act, IAAUD_audit_group ag, " +
    "IAAUD_audit_group_member agm WHERE act.audit_group_id = ag.id and " +
    "ag.status = ? AND act.STATUS = ? and " +
    "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and " +
    "agm.ag_minor_version = ag.minor_version and " +
    "act.action_group_id = ? ";

    /**
     * Thirteen placeholders in column order. As with the other inserts, AUD_SETTING_VERSION_ID is
     * omitted and filled in later by updateActionGroupAuditInfoVID.
     */
    static String insertActionGroupAuditInfo = "INSERT INTO IAAUD_ACTION_GROUP_AUDIT_INFO (" +
                                               "ID, MAJOR_VERSION, MINOR_VERSION, AUDIT_STATE, FREE_TEXT_ENTRY, " +
                                               "AUDIT_GROUP_ID, AG_MAJOR_VERSION, AG_MINOR_VERSION, DATEUPDATED, " +
                                               "STATUS, ACTION_GROUP_ID, ACTION_GROUP_NAME, COMMENT_ENTRY ) VALUES (" +
                                               "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * Same binding shape as the other updates: status, date, ID, major, minor.
     */
    static String updateActionGroupAuditInfo = "UPDATE IAAUD_ACTION_GROUP_AUDIT_INFO SET STATUS = ?, " +
                                               " DATEUPDATED = ? " +
                                               " WHERE ID = ? AND MAJOR_VERSION = ? AND MINOR_VERSION = ?";

    /**
     * No ID or version filter, so every system row with the bound status gets the same setting
     * version ID.
     */
    static String updateAuditSystemAVID = "UPDATE IAAUD_SYSTEM SET AUD_SETTING_VERSION_ID = ? " +
                                          " WHERE STATUS = ?";
    /**
     * Same as updateAuditSystemAVID but for group rows; every group row of that status is stamped.
     */
    static String updateAuditGroupAVID = "UPDATE IAAUD_AUDIT_GROUP SET AUD_SETTING_VERSION_ID = ? " +
                                         " WHERE STATUS = ?";
    /**
     * Stamps every map row of the bound status with one setting version ID.
     */
    static String updateAuditMapAVID = "UPDATE IAAUD_AUDIT_MAP SET AUD_SETTING_VERSION_ID = ? " +
                                       " WHERE STATUS = ?";
    /**
     * Stamps every action-info row of the bound status. It binds the same two values as the three
     * updates above.
     */
    static String updateActionGroupAuditInfoVID = "UPDATE IAAUD_ACTION_GROUP_AUDIT_INFO SET AUD_SETTING_VERSION_ID = ? " +
                                                  " WHERE STATUS = ?";

    /**
     * Picks the row or rows holding the highest VERSION, so two rows tied at the top both come
     * back. On an empty table MAX yields NULL, the comparison never holds, and no row is returned.
     */
    static String queryLatestAuditSettingVersionID = "SELECT ID FROM IAAUD_SETTING_VERSION " +
                                                     "WHERE VERSION = (SELECT MAX(VERSION) FROM IAAUD_SETTING_VERSION)";

    /**
     * Takes one binding, the field definition ID, and returns its NAME from iafield_def.
     */
    static String queryFieldName = "SELECT NAME FROM iafield_def where id = ?";
}
