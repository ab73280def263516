package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;

/**
 * Storage for audit records; AuditRecordDB keeps them in the database, AuditRecordFile in files.
 * Each query takes the conditions built by the matching IQueryBuilder.
 */
public interface AuditRecordPersistence {

	public void insertAuditRecords(AuditRecord[] records);

	public ABID[] getAuditTransactions(String conditions);

	public String[] getAuditTypes(String conditions);

	public AuditObject[] getAuditObjects(String type, String conditions);

	public AuditRecord[] getAuditRecordsForType(ABID boid, String conditions);

	public ActionObject[] getActionObjects(String conditions);

	public AuditRecord[] getAuditRecordsForAction(String actionGroupName, String conditions);
}
