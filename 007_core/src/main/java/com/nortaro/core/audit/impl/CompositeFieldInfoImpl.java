package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.CompositeFieldInfo;

/**
 * Uses only settings 0 and 1 of m_auditSetting, which auditStateString shows as Disabled and
 * Enabled.
 */
public class CompositeFieldInfoImpl extends FieldAuditInfoImpl implements CompositeFieldInfo
{
    final String COMPOSITE_FIELD_ATTR_ENABLE = "Enable Auditing";
    final String ENABLE_VALUE = "enable";
    final String DISABLE_VALUE = "disable";
    
    public void disableAuditing(){
        // Set directly rather than through setAuditing, so the change is logged as enable/disable
        // text.
        m_auditSetting = DISABLED;
        //If we have a parent map let it know we have changed,
        //so it can update its auditState value.
        //May not have a parent map if the map is being created by 
        //the server.
        if (getParentMap() != null){
            auditChange(new String[] {getParentMap().getName(), getName(), COMPOSITE_FIELD_ATTR_ENABLE }, ENABLE_VALUE, DISABLE_VALUE);
            ((AdministratableAuditMap)getParentMap()).setModified(true);
        }
        
    }
    
    public void enableAuditing(){
        m_auditSetting = ENABLED;
        //If we have a parent map let it know we have changed,
        //so it can update its auditState value.
        //May not have a parent map if the map is being created by 
        //the server.
        if (getParentMap() != null){
            auditChange(new String[] {getParentMap().getName(), getName(), COMPOSITE_FIELD_ATTR_ENABLE }, DISABLE_VALUE, ENABLE_VALUE);
            ((AdministratableAuditMap)getParentMap()).setModified(true);
        }
    }
    
    public boolean isAuditingEnabled(){
        // Any other setting, including 4 to 6 set through setAuditing, reads as disabled.
        return (m_auditSetting == ENABLED);
    }

    
}
