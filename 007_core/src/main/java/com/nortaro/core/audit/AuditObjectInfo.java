/*
 * Extends secure-action object info with old and new text values and an attribute index typed as
 * Object, so that a single changed attribute can be described for the audit trail.
 */
package com.nortaro.core.audit;

import com.nortaro.core.security.fac.SecureObjectInfo;

/**
 * Information about an object for audit trail purposes.
 */
public interface AuditObjectInfo extends SecureObjectInfo
{       
    public void setOldValue(String string);
    public String getOldValue();
    public void setNewValue(String string);
    public String getNewValue();
        
    public Object getAttributeIndex();
    public void setAttributeIndex(Object key);
}
