/*
 * A list that also carries one data group, one action group audit info and a separate list of
 * secure object infos. The inherited list contents and the object infos are kept apart and grow
 * independently.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.fac.SecureObjectInfo;

import java.util.ArrayList;
import java.util.Collection;

class UniqueAuditHeaderRecords extends ArrayList {
    private DataGroup m_dg;
    private ArrayList m_objectInfos = new ArrayList();
    private ActionGroupAuditInfo m_agai;
    
    UniqueAuditHeaderRecords(DataGroup dg, ActionGroupAuditInfo agai){
        m_dg = dg;
        m_agai = agai;
    }
    
    void addObjectInfo(SecureObjectInfo soi){
        // Appends without checking for duplicates.
        m_objectInfos.add(soi);
    }
    
    DataGroup getDataGroup(){
        return m_dg;
    }

    ActionGroupAuditInfo getActionGroupAuditInfo(){
        return m_agai;
    }
    
    /**
     * Returns the internal list itself, so callers see later additions and can change it.
     */
    Collection getObjectInfos(){
        return m_objectInfos;
    }
}
