/*
 * Holds a fixed description of one audited object instance, made of a name, an ABID and a record
 * count, all set by the constructor and only read back through getters, since there are no
 * setters.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;

import java.io.Serializable;

public class AuditObjectInstanceInfo implements Serializable
{
    private String m_instanceName = "";
    private ABID m_boid = null;
    private int m_recordCount = 0;

    public AuditObjectInstanceInfo(String instanceName, ABID boid, int recordCount)
    {
        m_instanceName = instanceName;
        m_boid = boid;
        m_recordCount = recordCount;
    }

    public String getInstanceName()
    {
        return m_instanceName;
    }

    public ABID getBoid()
    {
        return m_boid;
    }

    public int getRecordCount()
    {
        return m_recordCount;
    }
}
