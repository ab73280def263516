/*
 * Stands in for the audit record service in the viewer tests: each query method appends a short
 * text to the shared CALLS list and returns fixed answers. The insert, abort and commit methods do
 * nothing. The tests read CALLS in order to learn which queries the viewer made and with which
 * conditions.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.audit.AuditRecordSP;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.audit.impl.AuditRecord;

import java.util.ArrayList;
import java.util.List;

/** The audit record service the viewer tests configure: notes each query and its conditions. */
public class RecordingAuditRecordSP implements AuditRecordSP {

    /**
     * Static, so every test sees it; the tests clear it before each case.
     */
    static final List<String> CALLS = new ArrayList<String>();

    /**
     * The single action that getActionObjects returns: group "Sign", with one record.
     */
    public static class Action implements ActionObject {
        public String getActionGroupName() { return "Sign"; }
        public Integer getRecordCount() { return new Integer(1); }
    }

    public ABID[] getAuditTransactions(String conditions) {
        CALLS.add("transactions " + conditions);
        return new ABID[0];
    }

    public String[] getAuditTypes(String conditions) {
        CALLS.add("types " + conditions);
        // Plate comes before Assay here, so a test can tell whether the viewer changes the order.
        return new String[] {"Plate", "Assay"};
    }

    public AuditObject[] getAuditObjects(String type, String conditions) {
        // Only the type is recorded, not the conditions, so tests can compare these entries as
        // exact strings such as "objects Plate".
        CALLS.add("objects " + type);
        return new AuditObject[0];
    }

    public ActionObject[] getActionObjects(String conditions) {
        CALLS.add("actions " + conditions);
        return new ActionObject[] {new Action()};
    }

    public void insert(AuditRecord record, ABID transactionId) { }
    public void insert(AuditRecord[] records, ABID transactionId) { }
    public void abort(ABID transactionId) { }
    public void commit(ABID transactionId) { }
    public AuditRecord[] getAuditRecordsForAction(String actionName, String auditObject) { return new AuditRecord[0]; }
    public AuditRecord[] getAuditRecordsForType(ABID auditObject, String actionGroup) { return new AuditRecord[0]; }
}
