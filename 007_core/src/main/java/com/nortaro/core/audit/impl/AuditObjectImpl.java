/*
 * Value holder for an auditable object's instance ID, name, type and record count, set only
 * through the constructors. The record count is 0 unless the four-argument constructor supplies
 * one, and toString returns the instance name.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;

public class AuditObjectImpl implements AuditObject
{

	private ABID m_instanceID;
	private String m_instanceName;
	private String m_type;
    private Integer m_recordCount = new Integer(0);

	public AuditObjectImpl( ABID instanceID, String instanceName, String type )
	{
		m_instanceID = instanceID;
		m_instanceName = instanceName;
		m_type = type;
	}

    public AuditObjectImpl( ABID instanceID, String instanceName, String type, Integer recordCount )
    {
        this(instanceID, instanceName, type);
        m_recordCount = recordCount;
    }

	public ABID getInstanceID()
	{
		return m_instanceID;
	}

	public String getInstanceName()
	{
		return m_instanceName;
	}

	public String getType()
	{
		return m_type;
	}

    public Integer getRecordCount()
	{
	  return m_recordCount;
	}

    public String toString()
    {
        return getInstanceName();
    }
}
