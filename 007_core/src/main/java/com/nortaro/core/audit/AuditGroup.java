/*
 * Named, versioned audit group that owns a set of data groups, on/off settings keyed by name, and
 * the audit window text.
 */
package com.nortaro.core.audit;

import com.nortaro.core.security.DataGroup;
import com.nortaro.core.versioning.Versionable;

import java.util.Collection;

public interface AuditGroup extends AuditNamedObject, Versionable
{
    public final static String AUDIT_TYPE = "audit";
    public final static String ESIG_TYPE = "esig";
    public final static String APPROVAL_TYPE = "approval";

    /**
     * The name of the audit group related to 21CFR11 compliance, which is also
     * given to the 21CFR11 data group.
     */
    public final static String AUDIT_GROUP_NAME_21CFR11 = "21CFR-11";
    /**
     * The data group constant reuses the audit group's name, so both equal "21CFR-11" and change
     * together.
     */
    public final static String DATA_GROUP_NAME_21CFR11 = AUDIT_GROUP_NAME_21CFR11;

    public void addDataGroup(DataGroup dataGroup);
    public void removeDataGroup(DataGroup dataGroup);
    public boolean containsDataGroup(DataGroup dataGroup);
    public Collection getDataGroups();

    /**
     * Settings are keyed by free-form strings; which keys are valid is left to the implementation.
     */
    public void disable(String setting);
    public void enable(String setting);
    public boolean isEnabled(String setting);

    public String getAuditWindowText();
    public void setAuditWindowText(String text);
}
