/*
 * Writable audit map that can copy its data from another map.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditMap;

public interface AdministratableAuditMap extends AuditMap, AdministratableAuditBase
{
	public void copyData(AdministratableAuditMap automap);
}
