package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

/**
 * An AuditObject is an object that can be audited.
 *
 **/
public interface AuditObject extends Serializable
{

	/**
	 * Identity, display name and type of an audited instance.
	 */
	public ABID getInstanceID();

	public String getInstanceName();

	public String getType();

    public Integer getRecordCount();

}
