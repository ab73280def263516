package com.nortaro.sds.aztec.jide;

import static com.nortaro.sds.aztec.jide.RunningProgram.all;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForShowing;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ordering through the portal in the running program: the design wizard's materials list sends a
 * material to the shopping basket of the stand-in portal (stubs/portal, started as the README
 * says), and the order page that opens, the "View shopping basket" link and a part-number link go
 * to the web browser through the Windows command shell's stand-in (stubs/cmd), with no error.
 */
public class PortalOrderProgramTest {

    private static final String[] INSTRUMENT_PARTS = { "037_common", "036_instrument", "038_stepone" };

    private static Process portal;
    /** Where the stand-in portal's pages are (http://localhost:port/portal/). */
    private static String portalPages;
    private static RunningProgram program;
    private static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        RunningProgram.assumeBuilt("stubs/portal");
        portal = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                new File(RunningProgram.root(), "stubs/portal/target/classes").getPath(), "standin.portal.PortalStandIn",
                "-port", "0").redirectErrorStream(true).start();
        String connection = new BufferedReader(new InputStreamReader(portal.getInputStream())).readLine().replaceAll(".* on ", "");
        // the materials list's data in the home's config folder, as run.sh copies it there
        for (File csv : new File(RunningProgram.root(), "002_nortaro/target/classes/config/portal-data").listFiles()) {
            RunningProgram.FILES.put("config/portal-data/" + csv.getName(), new String(Files.readAllBytes(csv.toPath())));
        }
        program = RunningProgram.startBuilt(INSTRUMENT_PARTS);
        frame = program.frame;
        // the program's portal setting (portalUtil.properties) names the stand-in's address
        Object portalUtil = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                "com.nortaro.sds.platform.portal.PortalUtil").getMethod("getInstance").invoke(null);
        Properties setting = (Properties) RunningProgram.field(portalUtil, "mProperties");
        setting.setProperty("PORTAL_CONNECTION_XML_URL", connection);
        portalPages = connection.replace("connection.xml", "");
        setting.setProperty("PORTAL_LOGIN_URL", portalPages + "login");
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.stop(program, portal);
    }

    @Test
    public void orderPageBasketAndPartNumberLinksOpenInTheBrowser() throws Exception {
        click(RunningProgram.findItem((JMenu) menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu"), "Design Wizard"));
        for (int page = 0; !showingOf("CatalogueListPanel") && page < 12; page++) {
            click((AbstractButton) waitForShowing("FlatExperimentWizard.Next"));
            Thread.sleep(500);
        }
        final JTable[] table = new JTable[1];
        RunningProgram.waitFor("the materials list is shown", new Callable<Boolean>() {
            public Boolean call() {
                Component materials = RunningProgram.ofClass(frame, "CatalogueListPanel");
                List<JTable> tables = materials == null ? new ArrayList<JTable>() : all(materials, JTable.class);
                table[0] = tables.isEmpty() ? null : tables.get(0);
                return table[0] != null && table[0].getRowCount() > 0;
            }
        });
        JTable catalogue = table[0];
        String part = String.valueOf(catalogue.getValueAt(0, 2));

        // the first material to the basket, sent to the portal under a user's login: the
        // portal's basket page opens
        check(catalogue, 0);
        click(button(frame, "Order Items"));
        long logged = RunningProgram.shellLogLength();
        click(button(frame, "Add to Basket"));
        Window login = waitForWindow("PurchaseOrderLoginDialog");
        final JTextField[] fields = all(login, JTextField.class).toArray(new JTextField[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fields[0].setText("user");
                fields[1].setText("secret");
            }
        });
        click(button(login, "Login"));
        String basket = RunningProgram.waitForShellRequest(logged, "page: ").trim();
        assertTrue(basket, basket.startsWith("page: " + portalPages + "basket?user=user&name=Untitled+Basket"));
        RunningProgram.dispose(waitForWindow("PortalPurchaseOrderDialog"));

        // the "View shopping basket" link opens the same page again
        logged = RunningProgram.shellLogLength();
        Component link = (Component) RunningProgram.field(RunningProgram.ofClass(frame, "OrderMaterialPanel"), "mOrderURLPane");
        clickAt(link, new Rectangle(0, 0, link.getWidth(), link.getHeight()));
        assertEquals(basket, RunningProgram.waitForShellRequest(logged, "page: ").trim());

        // a part number in the materials list opens its page on the portal (the link the
        // materials list's data gives it)
        logged = RunningProgram.shellLogLength();
        clickCell(catalogue, 0, 2);
        String assay = RunningProgram.waitForShellRequest(logged, "page: ").trim();
        assertTrue(assay + " for " + part, assay.matches("page: http://\\S+/portal/assay\\?id=" + part));
        assertEquals("no error is shown", "", RunningProgram.shownMessages());
    }

    private static boolean showingOf(String simpleName) {
        Component c = RunningProgram.ofClass(frame, simpleName);
        return c != null && c.isShowing();
    }

    /** Ticks the row's check box (its selection column's editor), as a click on it does. */
    private static void check(final JTable table, final int row) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                table.editCellAt(row, 0);
                ((AbstractButton) table.getEditorComponent()).doClick();
            }
        });
    }

    private static void clickCell(JTable table, int row, int column) throws Exception {
        clickAt(table, table.getCellRect(row, column, true));
    }

    /** Presses, releases and clicks the mouse in the middle of the area of the component. */
    private static void clickAt(final Component c, final Rectangle area) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
                    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, (int) area.getCenterX(), (int) area.getCenterY(), 1, false));
                }
            }
        });
    }
}
