/*
 * Hands out the type, audit configuration, audit record, audit client and version configuration
 * services from one serializable object.
 */
package com.nortaro.core.audit;

import com.nortaro.core.audit.types.TypeSP;
import com.nortaro.core.versioning.VersionConfigSP;

import java.io.Serializable;

public interface AuditFactory extends Serializable
{
    public TypeSP getTypeSP();
    public AuditConfigSP getAuditConfigSP();
    public AuditRecordSP getAuditRecordSP();
    public AuditClient getAuditClient();
    public VersionConfigSP getVersionConfigSP();
}
