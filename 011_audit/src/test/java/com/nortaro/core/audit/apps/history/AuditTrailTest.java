package com.nortaro.core.audit.apps.history;

import static org.junit.Assert.assertEquals;

import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.security.CoreDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The audit trail viewer's instance query on the audit tables of the database, after cvAddRecords:
 * the types audited within the query's days, none for days before.
 */
public class AuditTrailTest
{
    /**
     * Runs an instance query over the given days through a new viewer panel's Commands. It returns
     * the labels of the root's children, sorted so the assertions do not depend on the tree's
     * order.
     */
    private static List types(Date from, Date to)
    {
        Hashtable filter = new Hashtable();
        filter.put("By Instance", Boolean.TRUE);
        filter.put("By Transaction", Boolean.FALSE);
        filter.put("Include All Elements", Boolean.FALSE);
        filter.put("Date From", from);
        filter.put("Date To", to);
        Commands cmds = new AuditHistoryViewerPanel().m_cmds;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((TypesInstancesModel) cmds.executeQuery(
            new QueryObject(cmds.getAppName(), "Recent", filter))).getRoot();
        List types = new ArrayList();
        for (int i = 0; i < root.getChildCount(); i++)
            types.add(((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject());
        Collections.sort(types);
        return types;
    }

    @Test
    public void instanceQueryFindsTheTypesAuditedWithinItsDates() throws Exception
    {
        // A fresh database with cvAddRecords' four types of audit records in it.
        CoreDatabase.reset();
        CoreDatabase.run("com.nortaro.core.audit.apps.history.cvAddRecords");
        // days, as the query dialog's date fields give them
        Calendar today = Calendar.getInstance();
        // Truncated to midnight, because the query dialog's date fields hold whole days.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, which still fits in an int.
        long day = 24 * 3600 * 1000;

        // From today to today is a one-day range, and it finds all four types that were audited.
        assertEquals(Arrays.asList("GG type 04", "aa type 01", "ss type 02", "zz type 02"),
            types(today.getTime(), today.getTime()));
        // From three days ago to yesterday, a range that ends before today, finds no types.
        assertEquals(Collections.EMPTY_LIST, types(new Date(today.getTimeInMillis() - 3 * day),
            new Date(today.getTimeInMillis() - day)));
    }
}
