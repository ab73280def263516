/*
 * Storage contract for version maps, with single-object and collection forms of insert and update,
 * and lookups by data group, audit group or map id. Inserts take the audit group that the new maps
 * belong to. Updates may report stale data.
 */
package com.nortaro.core.versioning.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.versioning.VersionMap;

import java.util.Collection;

public interface VersionConfigPersistence {
	/**** WARNING: NO security check is enforced for all the methods in this interface *******/
	public void delete(VersionMap obj);

	public VersionMap insert(VersionMap obj, AuditGroup ag);

	public Collection insert(Collection obj, AuditGroup ag);

	public VersionMap queryByDataGroup(ABID datagroupID, String typeName);

	public Collection queryByDataGroup(ABID datagroupID);

	public VersionMap queryByAuditGroup(ABID agID, String typeName);

	public Collection queryByAuditGroup(ABID agID);

	public VersionMap queryByID(ABID vmID);

	/**
	 * Implementations may reject the write with StaleDataException.
	 */
	public VersionMap update(VersionMap obj) throws StaleDataException;

	public Collection update(Collection obj) throws StaleDataException;

}
