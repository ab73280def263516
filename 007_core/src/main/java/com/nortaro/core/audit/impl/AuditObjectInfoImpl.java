package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditObjectInfo;

/**
 * Holder for the AuditObjectInfo values of a changed attribute: the object values of an action
 * plus the old and new value. Every field starts as null and is set only through its setter.
 */
public class AuditObjectInfoImpl extends ActionObjectInfoImpl implements AuditObjectInfo
{
	private String mOldValue;
	private String mNewValue;

	public void setOldValue(String oldValue)
	{
		this.mOldValue = oldValue;
	}

	public String getOldValue()
	{
		return this.mOldValue;
	}

	public void setNewValue(String newValue)
	{
		this.mNewValue = newValue;
	}

	public String getNewValue()
	{
		return this.mNewValue;
	}
}
