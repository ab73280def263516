/*
 * Writable audit system holding a collection of audit groups, edited through add, remove and
 * clear, with a flag for modified propagation.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditSystem;

import java.util.Collection;

public interface AdministratableAuditSystem extends AuditSystem, AdministratableAuditBase
{
	public Collection getAuditGroups();
    public Collection getAllAuditGroups();
	
	public void addAuditGroup(AuditGroup auditgroup);
	
	public void removeAuditGroup(AuditGroup auditgroup);
	
	public void clearAuditGroup();
	
	public boolean isPropagationModified();
}
