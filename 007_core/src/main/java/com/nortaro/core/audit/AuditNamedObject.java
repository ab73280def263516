/*
 * Adds a settable name to the audit object capabilities of AuditBase.
 */
package com.nortaro.core.audit;

public interface AuditNamedObject extends AuditBase
{
    public String getName();
    public void setName(String name);
}
