/*
 * Table names plus a Derby SYSCS_IMPORT_TABLE call, used by migration and population, that appends
 * a CSV file into PORTAL_MATERIALS.
 */
package com.nortaro.sds.platform.tools;

public final class DBConstants {

	public static final String TABLE_PORTAL_MATERIALS = "PORTAL_MATERIALS";
	public static final String SQL_IMPORT_PORTAL_MATERIAL = "call SYSCS_UTIL.SYSCS_IMPORT_TABLE (null, '"
			+ TABLE_PORTAL_MATERIALS + "', ?, ',', '" + "\"" + "', null, 0)";

	public static final String TABLE_TC_PROTOCOL = "SDS_TC_PROTOCOL";

}
