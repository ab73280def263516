/*
 * Gives action-group audit settings a writable side: reassigning the action group and copying data
 * from another instance.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.security.fac.ActionGroup;

public interface AdminActionGroupAuditInfo extends ActionGroupAuditInfo, AdministratableAuditBase
{
	public void setActionGroup(ActionGroup actionGroup);
	public void copyData(AdminActionGroupAuditInfo actionGroupAuditInfo);
}
