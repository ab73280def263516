package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.FieldAuditInfo;

/**
 * Interface for defining information about a field for auditing
 */
public interface AdministratableFieldAuditInfo extends FieldAuditInfo
{
	/**
	 * Sets the audit map this field info belongs to.
	 */
	void setParentMap(AuditMap map);
}
