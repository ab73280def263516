package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditInfo;

/**
 * <p>Title: Audit Auditing</p>
 * <p>Description:AuditInfo bean implements.</p>

 */
public abstract class AuditInfoImpl extends AuditBaseImpl 
	implements AuditInfo {
	
	/** audit setting, default is 0 */
	int m_auditSetting = 0;

	/**
	 * Job of this method is to modify the audit auditing.
	 * @see com.nortaro.core.audit.AuditInfo#setAuditing(int)
	 */
	public void setAuditing(int auditSetting) {
		// The value is stored as given, with no range check. The default is 0.
		m_auditSetting = auditSetting;
	}

	/**
	 * Job of this method is to return audit setting of this object.
	 * 
	 * @see com.nortaro.core.audit.AuditInfo#getAuditing()
	 */
	public int getAuditing() {
		return m_auditSetting;
	}
}
