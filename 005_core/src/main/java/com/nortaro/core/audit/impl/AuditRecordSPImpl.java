/*
 * Buffers audit records per transaction id in a static map that all instances share, and guards it
 * with the map's own lock. insert appends to the transaction's list, abort drops the list, and
 * commit removes the list and writes it through the persistence in a single call. The persistence
 * is chosen once, by property or else AuditRecordDB, and the query methods pass their condition
 * strings straight to it.
 */
package com.nortaro.core.audit.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.db.AuditRecordDB;
import com.nortaro.core.security.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The audit record service. Records inserted under a transaction id are held until that
 * transaction commits (then written together) or aborts (then dropped). Queries take the
 * conditions the query builders make and go to the persistence.
 */
public class AuditRecordSPImpl implements AuditRecordSP
{
    static AuditRecordPersistence sPersistence = null;

    /**
     * Maps a transaction id to the list of records not yet written, kept in insertion order; every
     * access holds this map's lock.
     */
    private static final Map sPending = new HashMap();

    public AuditRecordSPImpl()
    {
        if (sPersistence == null)
        {
            sPersistence = (AuditRecordPersistence) Util.getInstanceFromProperty("com.nortaro.core.audit.impl.AuditRecordPersistence");
            if (sPersistence == null)
                sPersistence = new AuditRecordDB();
        }
    }

    public void insert(AuditRecord record, ABID transactionId)
    {
        insert(new AuditRecord[] { record }, transactionId);
    }

    /**
     * Repeated inserts under one id add to the same list, and the same record can appear more than
     * once.
     */
    public void insert(AuditRecord[] records, ABID transactionId)
    {
        synchronized (sPending)
        {
            List pending = (List) sPending.get(transactionId);
            if (pending == null)
                sPending.put(transactionId, pending = new ArrayList());
            pending.addAll(Arrays.asList(records));
        }
    }

    public void abort(ABID transactionId)
    {
        synchronized (sPending)
        {
            sPending.remove(transactionId);
        }
    }

    /**
     * The list is taken out under the lock but written outside it, so other transactions are not
     * blocked by the write. An unknown id or an empty list writes nothing, and records inserted
     * under the id after this point start a new list.
     */
    public void commit(ABID transactionId)
    {
        List pending;
        synchronized (sPending)
        {
            pending = (List) sPending.remove(transactionId);
        }
        if (pending != null && !pending.isEmpty())
            sPersistence.insertAuditRecords((AuditRecord[]) pending.toArray(new AuditRecord[pending.size()]));
    }

    public ABID[] getAuditTransactions(String conditions) { return sPersistence.getAuditTransactions(conditions); }
    public String[] getAuditTypes(String conditions) { return sPersistence.getAuditTypes(conditions); }
    public AuditObject[] getAuditObjects(String auditType, String conditions) { return sPersistence.getAuditObjects(auditType, conditions); }
    public ActionObject[] getActionObjects(String conditions) { return sPersistence.getActionObjects(conditions); }
    public AuditRecord[] getAuditRecordsForAction(String actionGroupName, String conditions) { return sPersistence.getAuditRecordsForAction(actionGroupName, conditions); }
    public AuditRecord[] getAuditRecordsForType(ABID auditObject, String conditions) { return sPersistence.getAuditRecordsForType(auditObject, conditions); }
}
