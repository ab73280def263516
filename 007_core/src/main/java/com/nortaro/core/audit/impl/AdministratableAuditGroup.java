/*
 * Writable form of an audit group, joining the read view with the shared administration setters
 * and managing two child collections, audit maps and action group info, each through add, remove
 * and clear methods.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.AuditGroup;
import com.nortaro.core.audit.AuditMap;

import java.util.Collection;

public interface AdministratableAuditGroup extends AuditGroup, AdministratableAuditBase
{
	/**
	 * Fixed name for the default audit group; the installer creates a group with this same text
	 * when none exists.
	 */
	public static final String DEFAULT_AUDIT_GROUP = "Default Audit Group";
    
	public boolean isDefaultAuditGroup();
	public void copyData(AdministratableAuditGroup auditgroup);	
    public void clearDataGroup();
	
	public Collection getAuditMaps();
    public Collection getAllAuditMaps();
	
	public void addAuditMap(AuditMap auditmap);
	
	public void removeAuditMap(AuditMap auditmap);
	
	public void clearAuditMap();
	
	public Collection getActionGroupsInfo();
    public Collection getAllActionGroupsInfo();
	
	public void addActionGroupInfo(ActionGroupInfo actiongroupinfo);
	
	public void removeActionGroupInfo(ActionGroupInfo actiongroupinfo);
	
	public void clearActionGroupInfo();
	
	public boolean isPropagationModified();
}
