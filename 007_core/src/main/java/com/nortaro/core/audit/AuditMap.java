/*
 * Named, versioned set of auditing settings for one audited type within an audit group. It has a
 * master on/off switch, and per-attribute settings are looked up by a single attribute name or by
 * a path of names.
 */
package com.nortaro.core.audit;

import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.versioning.Versionable;

public interface AuditMap extends AuditNamedObject, Versionable
{
    public final static String AUDITING_ON_AUDITING_TYPE_NAME = "AuditingOnAuditing";
    public final static String AUDITING_ON_AUDITING_STATE_ATTR_NAME = "state";
    
    public final static String CONTENT_ATTR_NAME = "[]";    
    
    public void disableAuditing();
    public void enableAuditing();
    public boolean isAuditingEnabled();
    
    public AuditGroup getAuditGroup();
    public void setAuditGroup(AuditGroup group);
    
    public TopLevelType getAuditedType();
    public void setAuditedType(TopLevelType type);
    
    public AuditInfo getAuditSetting(String attributeName);
    public AuditInfo getAuditSetting(String attributePath[]);    
}
