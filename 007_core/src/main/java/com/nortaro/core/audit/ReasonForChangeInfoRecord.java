/*
 * Holds the context for one reason-for-change prompt: the audit window text, audit map, audit
 * group, record attribute, ID, map major and minor versions, and an int form code, all set once by
 * the constructor. Only the record attribute and the form code have public getters; the other
 * fields are package-visible and read directly.
 */
package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.impl.AuditRecordAttribute;

public class ReasonForChangeInfoRecord {
    public ReasonForChangeInfoRecord(String auditWindowText, AuditMap auditMap, AuditGroup auditGroup,
                                     AuditRecordAttribute ara, ABID id, Integer mapMajorVersion,
                                     Integer mapMinorVersion, int reasonForm) {
        m_auditWindowText = auditWindowText;
        m_auditMap = auditMap;
        m_auditGroup = auditGroup;
        m_ara = ara;
        m_id = id;
        m_mapMajorVersion = mapMajorVersion;
        m_mapMinorVersion = mapMinorVersion;
        m_reasonForm = reasonForm;
    }

    public AuditRecordAttribute getAuditRecordAttribute() { return m_ara; }
    public int getReasonForm() { return m_reasonForm; }

    String m_auditWindowText;
    AuditGroup m_auditGroup;
    AuditRecordAttribute m_ara;
    ABID m_id;
    /**
     * The versions are boxed Integers, so either one may be null.
     */
    Integer m_mapMajorVersion;
    Integer m_mapMinorVersion;
    int m_reasonForm;
    AuditMap m_auditMap;
}
