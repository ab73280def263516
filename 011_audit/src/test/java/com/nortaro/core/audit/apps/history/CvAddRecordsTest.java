package com.nortaro.core.audit.apps.history;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CoreDatabase;

import java.util.Arrays;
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

        assertEquals(Arrays.asList(Arrays.asList("4", "40", "40")),
            CoreDatabase.rows("SELECT (SELECT count(*) FROM iaaud_transaction), (SELECT count(*) FROM iaaud_audit_record),"
                + " (SELECT count(*) FROM iaaud_audit_record_detail)"));
        AuditRecordSP records = (AuditRecordSP) ProxyFactory.instance().getSyncSPProxy("AuditRecordSP");
        List types = Arrays.asList(records.getAuditTypes(""));
        assertEquals(4, types.size());
        assertEquals(true, types.containsAll(Arrays.asList("aa type 01", "zz type 02", "ss type 02", "GG type 04")));
        assertEquals(4, records.getAuditTransactions("").length);
    }
}
