/*
 * Extends a version map with a setter for its audit group, alongside the administrable audit-base
 * operations.
 */
package com.nortaro.core.versioning.impl;

import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.impl.AdministratableAuditBase;
import com.nortaro.core.versioning.VersionMap;

public interface AdministratableVersionMap extends VersionMap, AdministratableAuditBase
{
	public void setAuditGroup(AuditGroup vsGroup);	
}
