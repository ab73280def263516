package com.nortaro.core.audit;

import com.nortaro.core.audit.types.FieldExtension;

/**
 * <p/>
 * Allows for auditing of attribute type fields and
 * other references fields inside containership hierarchy.
 *
 */
public interface FieldAuditInfo extends AuditInfo, FieldExtension {

	/**
	 * Get the parent map.
   *
	 * @return com.nortaro.core.audit.AuditMap
	 */
	AuditMap getParentMap();
}
