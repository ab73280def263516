/*
 * SQL text for reading and writing version maps and their per-field settings, held as
 * package-visible static strings with positional parameters that a caller binds in the order the
 * placeholders appear. The three joined map queries link a map row to its audit group on the id
 * plus both version numbers, and link the group to its members the same way. Every map query
 * selects the same nine columns in the same order.
 */
package com.nortaro.core.versioning.db;

public class VersionConfigDBStmts {
	/**
	 * Changes only status and date, and only for the one row that matches id, major and minor
	 * version exactly; bind order is status, date, id, major, minor.
	 */
	static String updateVersionMap = "UPDATE IAVER_VERSION_MAP SET "
    + "STATUS = ?, "
    + " DATEUPDATED = ? "
    + " WHERE "
    + "ID = ? AND MAJOR_VERSION = ? AND MINOR_VERSION = ?";
    
    /**
     * Nine placeholders that take values in the listed column order, with status eighth and
     * top-level type id ninth.
     */
    static String insertVersionMap = "INSERT INTO IAVER_VERSION_MAP ("
    + "ID, MAJOR_VERSION, MINOR_VERSION, AUDIT_GROUP_ID, "
    + "AG_MAJOR_VERSION, AG_MINOR_VERSION, DATEUPDATED, "
    + "STATUS, TOP_LEVEL_TYPE_ID"
    + ") "
    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    
    
    /**
     * Binds map status, then data group id, then type name; the type subquery is compared with
     * "=", so more than one type with that name makes the statement fail.
     */
    static String queryVersionMapByDataGroupAndTypeName = "SELECT vm.ID, vm.MAJOR_VERSION, vm.MINOR_VERSION, "
    + "vm.DATEUPDATED, vm.TOP_LEVEL_TYPE_ID, vm.AUD_SETTING_VERSION_ID, vm.AUDIT_GROUP_ID, vm.AG_MAJOR_VERSION, "
    + "vm.AG_MINOR_VERSION FROM IAVER_VERSION_MAP vm, IAAUD_audit_group ag, IAAUD_audit_group_member agm  "
    + "where vm.audit_group_id = ag.id and vm.ag_major_version = ag.major_version "
    + "and vm.ag_minor_version = ag.minor_version and vm.status = ? and "
    + "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and "
    + "agm.ag_minor_version = ag.minor_version and agm.data_group_id = ? "
    + "and vm.TOP_LEVEL_TYPE_ID = (select tlt.id from IATOP_LEVEL_TYPE tlt where tlt.name = ?) ";
    
    /**
     * Binds map status, audit group id, audit group status and type name, in that order; both the
     * map and its audit group are filtered on status.
     */
    static String queryVersionMapByAuditGroupAndTypeName = "SELECT vm.ID, vm.MAJOR_VERSION, vm.MINOR_VERSION, "
    + "vm.DATEUPDATED, vm.TOP_LEVEL_TYPE_ID, vm.AUD_SETTING_VERSION_ID, vm.AUDIT_GROUP_ID, vm.AG_MAJOR_VERSION, "
    + "vm.AG_MINOR_VERSION FROM IAVER_VERSION_MAP vm, IAAUD_audit_group ag, IAAUD_audit_group_member agm  "
    + "where vm.audit_group_id = ag.id and vm.ag_major_version = ag.major_version "
    + "and vm.ag_minor_version = ag.minor_version and vm.status = ? and "
    + "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and "
    + "agm.ag_minor_version = ag.minor_version and ag.id = ? and ag.status = ? "
    + "and vm.TOP_LEVEL_TYPE_ID = (select tlt.id from IATOP_LEVEL_TYPE tlt where tlt.name = ?) ";
    
    
    /**
     * A setting row belongs to one exact map version, named by map id plus major and minor
     * version.
     */
    static String insertVersionInfo = "INSERT INTO IAVER_VERSION_INFO ("
    + "ID, SETTING, FIELD_DEF_ID, VERSION_MAP_ID, VM_MAJOR_VERSION, VM_MINOR_VERSION"
    + ") "
    + "VALUES (?, ?, ?, ?, ?, ?)";
    
    /**
     * Binds map id, major, minor, then field definition id, so it reads one field's setting for
     * one map version.
     */
    static String queryFieldVersionInfo = "SELECT SETTING FROM IAVER_VERSION_INFO WHERE VERSION_MAP_ID = ? AND VM_MAJOR_VERSION = ? AND "
    + "VM_MINOR_VERSION = ? AND FIELD_DEF_ID = ?";
    
    
    /**
     * The status filter means an id alone is not enough; for example, asking for status "CURRENT"
     * returns only the row holding that status.
     */
    static String queryVersionMapByID =	"SELECT vm.ID, vm.MAJOR_VERSION, vm.MINOR_VERSION, "
    + "vm.DATEUPDATED, vm.TOP_LEVEL_TYPE_ID, vm.AUD_SETTING_VERSION_ID, vm.AUDIT_GROUP_ID, vm.AG_MAJOR_VERSION, "
    + "vm.AG_MINOR_VERSION FROM IAVER_VERSION_MAP vm WHERE ID = ? AND STATUS = ?";
    
    /**
     * Unlike the joined queries, the group id is bound before the status here.
     */
    static String queryVersionMapsByAuditGroup = "SELECT vm.ID, vm.MAJOR_VERSION, vm.MINOR_VERSION, "
    + "vm.DATEUPDATED, vm.TOP_LEVEL_TYPE_ID, vm.AUD_SETTING_VERSION_ID, vm.AUDIT_GROUP_ID, vm.AG_MAJOR_VERSION, "
    + "vm.AG_MINOR_VERSION FROM IAVER_VERSION_MAP vm WHERE AUDIT_GROUP_ID = ? AND STATUS = ? ";
    
    /**
     * Binds status first, then data group id; it has no type-name filter, so it returns maps for
     * all types.
     */
    static String queryVersionMapsByDataGroup = "SELECT vm.ID, vm.MAJOR_VERSION, vm.MINOR_VERSION, "
    + "vm.DATEUPDATED, vm.TOP_LEVEL_TYPE_ID, vm.AUD_SETTING_VERSION_ID, vm.AUDIT_GROUP_ID, vm.AG_MAJOR_VERSION, "
    + "vm.AG_MINOR_VERSION FROM IAVER_VERSION_MAP vm, IAAUD_audit_group ag, IAAUD_audit_group_member agm  "
    + "where vm.audit_group_id = ag.id and vm.ag_major_version = ag.major_version "
    + "and vm.ag_minor_version = ag.minor_version and vm.status = ? and "
    + "agm.audit_group_ID=ag.id and agm.ag_major_version = ag.major_version and "
    + "agm.ag_minor_version = ag.minor_version and agm.data_group_id = ? ";
}
