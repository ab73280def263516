/*
 * Checks that audit records reach the audit tables through the AuditRecordSP service and can then
 * be found by its queries. The first test runs cvAddRecords on a reset database, counts the table
 * rows and asks the service for types and transactions. The second inserts two versions of one
 * object under a single transaction, commits it, and checks the name the object is listed under.
 */
package com.nortaro.core.audit.apps.history;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * cvAddRecords as its users start it: its four transactions of attribute records go through the
 * AuditRecordSP service into the audit tables, where the history queries find them.
 */
public class CvAddRecordsTest
{
    @Test
    public void recordsOfEachCommittedTransactionAreStoredAndFound() throws Exception
    {
        CoreDatabase.reset();

        CoreDatabase.run("com.nortaro.core.audit.apps.history.cvAddRecords");

        // One row of three counts: 4 transactions, 40 audit records and 40 record details, so each
        // record has one detail.
        assertEquals(Arrays.asList(Arrays.asList("4", "40", "40")),
            CoreDatabase.rows("SELECT (SELECT count(*) FROM iaaud_transaction), (SELECT count(*) FROM iaaud_audit_record),"
                + " (SELECT count(*) FROM iaaud_audit_record_detail)"));
        // The service proxy comes from the configured ProxyFactory, so these queries read the same
        // tables that the SQL above counted.
        AuditRecordSP records = (AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");
        List types = Arrays.asList(records.getAuditTypes(""));
        assertEquals(4, types.size());
        assertEquals(true, types.containsAll(Arrays.asList("aa type 01", "zz type 02", "ss type 02", "GG type 04")));
        assertEquals(4, records.getAuditTransactions("").length);
    }

    @Test
    public void anObjectAuditedInANewMajorVersionIsListedByItsLatestName() throws Exception
    {
        CoreDatabase.reset();
        // One plate ID serves as the object of both records. The first has major version 1 and the
        // name "Plate 1.2", the second major version 2 and the name "Plate 2.1".
        ABID plate = ABID.getOneUniqueID();
        AuditRecord[] changes = {
            new AuditRecordAttribute(plate, plate, "Plate", "Plate 1.2", plate, new Integer(1), new Integer(2), new Object[] {"a"}, "1", "2", ""),
            new AuditRecordAttribute(plate, plate, "Plate", "Plate 2.1", plate, new Integer(2), new Integer(1), new Object[] {"a"}, "2", "3", "") };
        // Each record is given its own map ID, version 1.1 of the map, a creation date and a time
        // zone before it is inserted.
        for (int i = 0; i < changes.length; i++)
        {
            changes[i].setMapID(ABID.getOneUniqueID());
            changes[i].setMapMajorVersion(new Integer(1));
            changes[i].setMapMinorVersion(new Integer(1));
            changes[i].setClientDateCreated(new Date());
            changes[i].setClientTimeZoneID("UTC");
        }
        AuditRecordSP records = (AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");
        ABID txn = ABID.getOneUniqueID();
        // Both records are inserted under one transaction and then committed, after which the
        // query can find them.
        records.insert(changes, txn);
        records.commit(txn);

        // The object appears under the name of its major version 2 record, not its version 1
        // record.
        assertEquals("Plate 2.1", records.getAuditObjects("Plate", "")[0].getInstanceName());
    }
}
