/*
 * Checks which queries the audit history viewer's Commands sends to the AuditRecordSP service for
 * an action query and for an instance query. configure writes a client configuration whose default
 * Local implementation of AuditRecordSP is RecordingAuditRecordSP, points ProxyCreatorFactory at
 * it and initializes the factory once for the class, and restore undoes both. Each test starts
 * from an empty shared CALLS list, runs executeQuery on a filter built by query, then checks the
 * recorded calls in order and the returned tree model's root.
 */
package com.nortaro.core.audit.apps.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.proxy.ProxyCreatorFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuditHistoryQueryTest {

    @BeforeClass
    public static void configure() throws Exception {
        String config = "<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE client-config [\n"
                + " <!ELEMENT client-config (service-provider*)>\n"
                + " <!ELEMENT service-provider (interface*, implementation*)>\n"
                + " <!ATTLIST service-provider name CDATA #REQUIRED interface CDATA #IMPLIED default CDATA #IMPLIED>\n"
                + " <!ELEMENT interface (#PCDATA)>\n"
                + " <!ELEMENT implementation (service-param*)>\n"
                + " <!ATTLIST implementation type CDATA #REQUIRED mode CDATA #IMPLIED>\n"
                + " <!ELEMENT service-param (#PCDATA)>\n"
                + " <!ATTLIST service-param name CDATA #REQUIRED>\n"
                + "]>\n<client-config>\n"
                + " <service-provider name=\"AuditRecordSP\" interface=\"com.nortaro.core.audit.AuditRecordSP\" default=\"Local\">\n"
                + "  <implementation type=\"Local\">\n"
                + "   <service-param name=\"class\">com.nortaro.core.audit.apps.history.RecordingAuditRecordSP</service-param>\n"
                + "  </implementation>\n"
                + " </service-provider>\n</client-config>\n";
        // The configuration has to be a file that can be reached by URL, so it is written to a
        // temporary file that is removed when the JVM exits.
        File file = File.createTempFile("clientconfig", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes());
        // The property is set before initialize, so that this call's factory reads the temporary
        // configuration.
        System.setProperty(ProxyCreatorFactory.CONFIG_URL_PROPERTY, file.toURI().toString());
        ProxyCreatorFactory.initialize();
    }

    @AfterClass
    public static void restore() {
        // Clearing the property and reinitializing stops the factory from working from this
        // class's temporary configuration in later test classes.
        System.clearProperty(ProxyCreatorFactory.CONFIG_URL_PROPERTY);
        ProxyCreatorFactory.initialize();
    }

    @Before
    public void clear() {
        // CALLS is static and shared by every test, so without this call(0) could read a call left
        // by an earlier test.
        RecordingAuditRecordSP.CALLS.clear();
    }

    /** A query as the query dialog stores it: every filter field filled in. */
    private static QueryObject query(boolean byInstance) {
        // Old Value "12.5" and Action Name "Approve" act as markers: the first may only reach
        // instance queries and the second only action queries.
        Hashtable filter = new Hashtable();
        filter.put("By Instance", Boolean.valueOf(byInstance));
        filter.put("By Transaction", Boolean.FALSE);
        filter.put("Include All Elements", Boolean.FALSE);
        filter.put("Old Value", "12.5");
        filter.put("New Value", "");
        filter.put("Action Name", "Approve");
        filter.put("Type", "Plate");
        filter.put("Login Name", "jdoe");
        return new QueryObject("app", "Plate changes", filter);
    }

    private static String call(int i) {
        return RecordingAuditRecordSP.CALLS.get(i);
    }

    @Test
    public void anActionQueryAsksOnlyForActionsWithTheActionFilters() {
        Commands cmds = new AuditHistoryViewerPanel().m_cmds;

        TypesInstancesModel model = (TypesInstancesModel) cmds.executeQuery(query(false));

        // An action query makes exactly one call, to getActionObjects, and asks for no types or
        // objects.
        assertEquals(1, RecordingAuditRecordSP.CALLS.size());
        assertTrue(call(0), call(0).startsWith("actions "));
        assertTrue(call(0), call(0).contains("Approve") && call(0).contains("Plate") && call(0).contains("jdoe"));
        // the old value filter belongs to instance queries only
        assertFalse(call(0), call(0).contains("12.5"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // The recording service answers with one Action, and the viewer puts the tree's first
        // child under the "Actions" label.
        assertEquals("Actions", ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
    }

    @Test
    public void anInstanceQueryWithAValueFilterAsksOnlyForAttributes() {
        Commands cmds = new AuditHistoryViewerPanel().m_cmds;

        TypesInstancesModel model = (TypesInstancesModel) cmds.executeQuery(query(true));

        // The instance query first asks getAuditTypes with the value and type filters, without the
        // action name.
        assertTrue(call(0), call(0).startsWith("types ") && call(0).contains("12.5") && call(0).contains("Plate"));
        assertFalse(call(0), call(0).contains("Approve"));
        // The service returns Plate before Assay, but the viewer asks for objects in the order
        // Assay then Plate, which is alphabetical.
        assertEquals("objects Assay", call(1));
        assertEquals("objects Plate", call(2));
        assertEquals(3, RecordingAuditRecordSP.CALLS.size());
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        assertEquals(2, root.getChildCount());
        assertEquals("Assay", ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
    }
}
