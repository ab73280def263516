package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditClient;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.proxy.ProxyFactory;

/**
 * Per-field audit setting. Changes are logged against the parent map's audit group and mark that
 * map modified.
 */
public class FieldAuditInfoImpl extends AuditInfoImpl implements AdministratableFieldAuditInfo
{
    /**
     * auditStateString gives text for 0, 1, 4, 5 and 6 only.
     */
    int      m_auditSetting              = 0;
    
    AuditMap m_parentMap     = null;
    final String Field_AUDIT_ATTR_AUDIT_STATE = "Audit State";
    
    /**
     * @return Returns the m_parentMap.
     */
    public AuditMap getParentMap()
    {
        return m_parentMap;
    }

    /**
     * @param parentMap The m_parentMap to set.
     */
    public void setParentMap(AuditMap parentMap)
    {
        m_parentMap = parentMap;
    }

    public FieldAuditInfoImpl()
    {
        //empty constructor
    }

    public String getType()
    {
        return "AB.Audit.FieldAuditInfo";
    }

    @Override
    public void setAuditing(int auditSetting)
    {
        // The old text is read before the assignment; for example 0 to 4 is logged as "Disabled"
        // to "On".
        String oldValue = auditStateString(m_auditSetting);
        m_auditSetting = auditSetting;
        String newValue = auditStateString(m_auditSetting);
        
        //If we have a parent map let it know we have changed,
        //so it can update its auditState value.
        //May not have a parent map if the map is being created by 
        //the server.
        if (getParentMap() != null){
            // The attribute path is map name, field name, then "Audit State".
            auditChange(new String[] {getParentMap().getName(), getName(), Field_AUDIT_ATTR_AUDIT_STATE }, oldValue, newValue);
            ((AdministratableAuditMap)getParentMap()).setModified(true);
        }
    }
    
    @Override
    public int getAuditing()
    {
        return m_auditSetting;
    }

    void auditChange(String[] attr, String oldValue, String newValue)
    {
        // Logs only when the parent map and this field are both past populating and not new;
        // without a parent map nothing is logged.
        if (m_parentMap != null && !m_parentMap.isPopulating() && 
            !m_parentMap.isNew() && !isPopulating() && !isNew())
        {
            AuditClient mClient = (AuditClient) ProxyFactory.instance().getSyncSPProxy("AuditClient");
            // The entry is filed under the parent map's audit group name, ID and version, not the
            // field's own.
            mClient.attributeModifiedAudit(m_parentMap.getAuditGroup().getName(), attr, m_parentMap.getAuditGroup().getID(), m_parentMap.getAuditGroup().getMajorVersion(), m_parentMap.getAuditGroup().getMinorVersion(), oldValue, newValue);
        }
    }
    
    // Display text for an audit setting value; unknown values give an empty string.
    String auditStateString(int state)
    {
        if (state == ASK_REASON)
            return "On";
        if (state == SILENT)
            return "Silent";
        if (state == OFF)
            return "Off";
        if (state == ENABLED)
            return "Enabled";
        if (state == DISABLED)
            return "Disabled";
        return "";
    }
}
