/*
 * Drives the running program's Tools menu through real Swing components, as a user would, and
 * checks each outcome three ways: in the library dialog's table, in the DAO beans read by
 * reflection, and in the user preferences. start launches one program for the whole class and
 * keeps it and its main frame in static fields that every test and helper uses. closeDialogs
 * disposes whatever dialog a test leaves open. Every component read or write goes through onEdt.
 * Every wait goes through waitFor, which repeats a probe on the event dispatch thread until it
 * gives a non-null value; waitUntil, waitForRow, waitForDialog and answer are all built on it.
 */
package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nortaro.sds.aztec.jide.RunningProgram.all;
import static com.nortaro.sds.aztec.jide.RunningProgram.choose;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.field;
import static com.nortaro.sds.aztec.jide.RunningProgram.find;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.ofClass;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tools menu of the running program, clicked as a user does: the Dye, Sample, Target and SNP
 * Assay libraries list the database's items, add, edit and delete them through the DAO beans,
 * refuse an empty or duplicate name, and export and import tab-delimited text and AIF files;
 * Options reads and stores the general and startup options in the preferences.
 */
public class ToolsMenuTest {

    /**
     * Module folders whose built classes supply the instrument types; they are passed to the
     * program only when all three have a manifest under target/classes.
     */
    private static final String[] INSTRUMENT_PARTS = { "037_common", "036_instrument", "038_stepone" };

    /**
     * The launched program, shared by every test; stop shuts it down.
     */
    private static RunningProgram program;
    /**
     * True only when every entry of INSTRUMENT_PARTS is built; the options test is skipped
     * otherwise.
     */
    private static boolean withInstrumentTypes;
    /**
     * The main frame found by start; open reaches the Tools menu through its menu bar.
     */
    private static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // Every test shows real windows, so without a display the whole class is skipped and stop
        // finds program null.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        withInstrumentTypes = true;
        for (String part : INSTRUMENT_PARTS) {
            // The &= keeps the flag false once any manifest is missing: with two parts built and
            // one not, the program starts with an empty part list.
            withInstrumentTypes &= new File("../" + part + "/target/classes/META-INF/MANIFEST.MF").isFile();
        }
        program = RunningProgram.start(withInstrumentTypes ? INSTRUMENT_PARTS : new String[0]);
        // Waits up to 120000 ms for the main frame; a null result is reported by the assertion
        // below.
        frame = RunningProgram.waitForMainFrame(120000);
        // The class names of every showing window go into the failure message, so a failed start
        // shows what appeared instead of the frame.
        StringBuilder shown = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                shown.append(w.getClass().getName()).append(' ');
            }
        }
        assertNotNull("the main frame is shown; windows shown: " + shown, frame);
    }

    /** A test that failed half-way leaves no dialog open for the next. */
    @After
    public void closeDialogs() throws Exception {
        // Disposing windows is Swing work, so it runs on the event thread; option panes and file
        // choosers live in JDialogs too and are closed as well.
        onEdt(new Callable<Object>() {
            public Object call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        w.dispose();
                    }
                }
                return null;
            }
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // Null when the headless assumption skipped start or start failed before launching.
        if (program != null) {
            program.shutdown();
        }
    }

    @Test
    public void dyeLibraryListsAddsAndDeletesDyesAndRefusesADuplicateName() throws Exception {
        // FAM must already be in the database; it is also the name used below for the duplicate.
        JDialog library = open("dyeLibraryMenuItem");
        assertTrue(rowOf(library, "FAM") >= 0);

        // addDye waits for the table row, and the DAO is then checked, so the dye shows in both
        // places.
        addDye(library, "MYDYE");
        assertNotNull(dyeNamed("MYDYE"));
        assertTrue(rowOf(library, "MYDYE") >= 0);

        // FAM is taken, so addDye does not wait for a row; the refusal is answered with OK and the
        // editor, still open, is cancelled.
        JDialog newDye = addDye(library, "FAM");
        answer(JOptionPane.OK_OPTION);
        click(button(newDye, "Cancel"));
        assertNotNull(dyeNamed("FAM"));

        select(library, "MYDYE");
        click(button(library, "Delete"));
        // The delete is confirmed, then the DAO is polled until the dye is gone.
        answer(JOptionPane.OK_OPTION);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return dyeNamed("MYDYE") == null;
            }
        });
        click(button(library, "Close"));
    }

    @Test
    public void sampleLibraryAddsEditsDeletesExportsAndImportsSamples() throws Exception {
        final JDialog library = open("sampleLibraryMenuItem");
        // The sample DAO bean, read only by reflection through findByName and name.
        Object samples = program.bean("sampleManager");

        // a new sample: no name and a taken name keep OK off
        click(button(library, "New"));
        JDialog editor = waitForDialog(library);
        JTextField name = find(editor, JTextField.class);
        // type sends focusLost, so the editor's validation runs and must switch OK off for the
        // empty name.
        type(name, "");
        assertFalse(button(editor, "OK").isEnabled());
        type(name, "liver");
        assertTrue(button(editor, "OK").isEnabled());
        click(button(editor, "OK"));
        waitForRow(library, "liver");
        assertEquals("liver", name(findByName(samples, "liver")));

        click(button(library, "New"));
        editor = waitForDialog(library);
        name = find(editor, JTextField.class);
        // "liver" exists after the first add, so OK must stay disabled.
        type(name, "liver");
        assertFalse("a duplicate name is refused", button(editor, "OK").isEnabled());
        click(button(editor, "Cancel"));

        // edit: renamed in the database
        select(library, "liver");
        click(button(library, "Edit"));
        editor = waitForDialog(library);
        type(find(editor, JTextField.class), "kidney");
        click(button(editor, "OK"));
        waitForRow(library, "kidney");
        assertNull(findByName(samples, "liver"));
        assertNotNull(findByName(samples, "kidney"));

        // export as text, delete, import the file again
        File file = new File(Files.createTempDirectory("libs").toFile(), "samples.txt");
        select(library, "kidney");
        click(button(library, "Export"));
        // choose answers the file chooser that Export opens; answer then dismisses the message
        // shown afterwards.
        choose(file);
        answer(JOptionPane.OK_OPTION);
        assertTrue(file.exists());

        select(library, "kidney");
        click(button(library, "Delete"));
        // The sample library's delete asks a yes/no question, so YES is given here.
        answer(JOptionPane.YES_OPTION);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(library, "kidney") < 0;
            }
        });
        assertNull(findByName(samples, "kidney"));

        // Imports the file exported above, which brings the deleted sample back.
        click(button(library, "Import"));
        choose(file);
        answer(JOptionPane.OK_OPTION);
        waitForRow(library, "kidney");
        assertNotNull(findByName(samples, "kidney"));
        click(button(library, "Close"));
    }

    @Test
    public void deleteAllAsksFirstWhenTheFilterShowsOneSampleAndNoneIsSelected() throws Exception {
        final JDialog library = open("sampleLibraryMenuItem");
        Object samples = program.bean("sampleManager");
        // Two samples are added so that the filter can hide one of them.
        for (String sample : new String[] { "spleen", "lung" }) {
            click(button(library, "New"));
            JDialog editor = waitForDialog(library);
            type(find(editor, JTextField.class), sample);
            click(button(editor, "OK"));
            waitForRow(library, sample);
        }

        // The filter's value box is reached by its field name mValueText on the SingleFilterPanel,
        // since no label identifies it.
        type((JTextField) field(ofClass(library, "SingleFilterPanel"), "mValueText"), "spleen");
        click(button(library, "Apply Filter"));
        // Once lung is no longer listed, the filter has been applied.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(library, "lung") < 0;
            }
        });
        final JTable table = find(library, JTable.class);
        // With no row selected, Delete All covers only the rows the filter shows.
        onEdt(new Callable<Object>() {
            public Object call() {
                table.clearSelection();
                return null;
            }
        });

        click(button(library, "Delete All"));
        answer(JOptionPane.YES_OPTION);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(library, "spleen") < 0;
            }
        });
        assertNull(findByName(samples, "spleen"));
        // The sample the filter hid must survive Delete All.
        assertNotNull("the sample the filter hid stays", findByName(samples, "lung"));
        click(button(library, "Close"));
    }

    @Test
    public void targetLibraryImportsAnAssayInformationFile() throws Exception {
        JDialog library = open("targetLibraryMenuItem");
        // aif counts the header's four tab-separated names, so the file declares four assay
        // fields.
        File file = aif("assays.aif", "Assay ID\tAssay Mix Conc.\tReporter 1 Dye\tReporter 1 Quencher\n"
                + "Hs00001_m1\t20X\tFAM\tNFQ-MGB\n");
        click(button(library, "AIF"));
        choose(file);
        answer(JOptionPane.OK_OPTION);
        waitForRow(library, "Hs00001_m1");
        // Finds the imported detector in the DAO and reads its reporter dye from the file's
        // Reporter 1 Dye column.
        Object detector = findByName(program.bean("detectorManager"), "Hs00001_m1");
        assertNotNull(detector);
        assertEquals("FAM", detector.getClass().getMethod("getReporterDyeName").invoke(detector));
        click(button(library, "Close"));
    }

    @Test
    public void snpAssayLibraryImportsAnAssayInformationFileAndExportsAndImportsText() throws Exception {
        final JDialog library = open("snpAssayLibraryMenuItem");
        Object markers = program.bean("markerManager");
        // Seven header columns, so the file declares seven assay fields; Reporter 1 is VIC and
        // Reporter 2 is FAM.
        File file = aif("snps.aif", "Assay ID\tAssay Mix Conc.\tReporter 1 Dye\tReporter 1 Quencher\tReporter 2 Dye\t"
                + "Reporter 2 Quencher\tContext Sequence\nC_0001_10\t40X\tVIC\tNFQ-MGB\tFAM\tNFQ-MGB\tACGT[A/G]TTGA\n");
        click(button(library, "AIF"));
        choose(file);
        answer(JOptionPane.OK_OPTION);
        waitForRow(library, "C_0001_10");
        Object marker = findByName(markers, "C_0001_10");
        // The first allele carries the Reporter 1 dye, VIC.
        Object allele = marker.getClass().getMethod("getAllele1").invoke(marker);
        assertEquals("VIC", allele.getClass().getMethod("getReporterDyeName").invoke(allele));

        // The text export goes beside the AIF file, in the same temporary folder.
        File text = new File(file.getParentFile(), "snps.txt");
        select(library, "C_0001_10");
        click(button(library, "Export"));
        choose(text);
        answer(JOptionPane.OK_OPTION);
        select(library, "C_0001_10");
        click(button(library, "Delete"));
        answer(JOptionPane.YES_OPTION);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(library, "C_0001_10") < 0;
            }
        });
        assertNull(findByName(markers, "C_0001_10"));
        click(button(library, "Import"));
        choose(text);
        answer(JOptionPane.OK_OPTION);
        waitForRow(library, "C_0001_10");
        assertNotNull(findByName(markers, "C_0001_10"));
    }

    @Test
    public void optionsStoreTheStartupAndGeneralOptionsInThePreferences() throws Exception {
        // the general options need an instrument type: the stepone parts, once built (the
        // reactor builds them after this part)
        Assume.assumeTrue(withInstrumentTypes);
        // the home's startup preferences switch auto-connect off: the calibration check is off too
        JDialog options = open("optionsMenuItem");
        // checkBoxes drops the user-name box; the test takes the first remaining box as
        // auto-connect and the second as the calibration check.
        List<JCheckBox> startup = checkBoxes(options, "StartupOptionsPanel");
        final JCheckBox autoConnect = startup.get(0);
        final JCheckBox calibration = startup.get(1);
        assertFalse(autoConnect.isSelected());
        assertFalse(calibration.isEnabled());
        onEdt(new Callable<Object>() {
            public Object call() {
                // doClick acts as the user's click on auto-connect, which must enable the
                // calibration box; that box is then ticked.
                autoConnect.doClick();
                calibration.setSelected(true);
                return null;
            }
        });
        assertTrue(calibration.isEnabled());

        // a data folder that doesn't exist is refused, and nothing is stored
        File data = Files.createTempDirectory("data").toFile();
        final JTextField dataFolder = (JTextField) field(ofClass(options, "GeneralOptionsPanel"), "mDataFolderField");
        type(dataFolder, new File(data, "missing").getPath());
        click(button(options, "OK"));
        // answer returns the error's message text, which must contain "invalid".
        String error = answer(JOptionPane.OK_OPTION);
        assertTrue(error, error.contains("invalid"));
        // The refused OK stores nothing, so auto-connect is still false in the preferences even
        // though it is ticked.
        assertFalse(Preferences.userRoot().node("startup").getBoolean("auto-connect", false));

        type(dataFolder, data.getPath());
        click(button(options, "OK"));
        // A valid OK closes the dialog; the test waits until the data folder field is no longer
        // showing before it reads the preferences.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !dataFolder.isShowing();
            }
        });
        // The data folder sits at the preferences root under default.data.dir, while the startup
        // flags sit in the startup node.
        assertEquals(data.getPath(), Preferences.userRoot().get("default.data.dir", null));
        assertTrue(Preferences.userRoot().node("startup").getBoolean("auto-connect", false));
        assertTrue(Preferences.userRoot().node("startup").getBoolean("auto-calibration", false));

        // read again when the dialog opens next
        options = open("optionsMenuItem");
        assertTrue(checkBoxes(options, "StartupOptionsPanel").get(1).isSelected());
        assertEquals(data.getPath(), ((JTextField) field(ofClass(options, "GeneralOptionsPanel"), "mDataFolderField")).getText());
    }

    // --- the dialogs as a user drives them

    /** The panel's check boxes but the user-name one. */
    private static List<JCheckBox> checkBoxes(Container in, String panelClassName) {
        List<JCheckBox> boxes = all(ofClass(in, panelClassName), JCheckBox.class);
        // The first box is removed only if its text begins "User name"; a panel without check
        // boxes would throw here on get(0).
        if (boxes.get(0).getText().startsWith("User name")) {
            boxes.remove(0);
        }
        return boxes;
    }

    private static JDialog open(String menuItemName) throws Exception {
        // The item is looked up by its component name under toolsMenu.
        click(menuItem(frame.getJMenuBar(), "toolsMenu", menuItemName));
        // The main frame is not a JDialog, so this returns the first showing dialog that is not a
        // message or a file chooser.
        return waitForDialog(frame);
    }

    private static JDialog addDye(JDialog library, String dyeName) throws Exception {
        click(button(library, "New"));
        JDialog newDye = waitForDialog(library);
        type(find(newDye, JTextField.class), dyeName);
        click(button(newDye, "OK"));
        // For FAM the add is refused and a FAM row already exists, so waiting would prove nothing;
        // the editor is returned so that the caller can cancel it.
        if (!"FAM".equals(dyeName)) {
            waitForRow(library, dyeName);
        }
        return newDye;
    }

    private static Object dyeNamed(String dyeName) throws Exception {
        Object dyes = program.bean("dyeManager");
        // Calls the bean's findAll by reflection and returns the first dye whose getName equals
        // the name, or null if none does.
        for (Object dye : (List<?>) dyes.getClass().getMethod("findAll").invoke(dyes)) {
            if (dyeName.equals(name(dye))) {
                return dye;
            }
        }
        return null;
    }

    private static Object findByName(Object manager, String itemName) throws Exception {
        // Accepts any manager whose findAll returns a Collection; the first item whose getName
        // matches wins, or null if none does.
        for (Object item : (java.util.Collection<?>) manager.getClass().getMethod("findAll").invoke(manager)) {
            if (itemName.equals(name(item))) {
                return item;
            }
        }
        return null;
    }

    private static String name(Object item) throws Exception {
        return (String) item.getClass().getMethod("getName").invoke(item);
    }

    /** An assay information file of the given header and rows. */
    private static File aif(String name, String table) throws Exception {
        // Each call makes its own temporary folder, so two files with the same name never clash.
        File file = new File(Files.createTempDirectory("libs").toFile(), name);
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        // The field count is the number of tab-separated names in the table's first line; the
        // table must end with a newline, because the end marker follows it directly.
        out.write("*** AB Assay Information File\n*** Version\t03.01.00\n*** Number of Assay Fields\t"
                + table.substring(0, table.indexOf('\n')).split("\t").length + "\n*** Begin Assay Information\n"
                + table + "*** End Assay Information\n");
        out.close();
        return file;
    }

    /** Answers the message or question that is showing, and gives its message. */
    private static String answer(final int option) throws Exception {
        // Searches every showing dialog for an option pane and takes the first one found, or keeps
        // polling while there is none.
        final JOptionPane pane = waitFor(new Callable<JOptionPane>() {
            public JOptionPane call() {
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JOptionPane.class) : null;
                    if (p != null) {
                        return p;
                    }
                }
                return null;
            }
        });
        onEdt(new Callable<Object>() {
            public Object call() {
                // Setting the pane's value closes its dialog as a button press would.
                pane.setValue(option);
                return null;
            }
        });
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(pane.getMessage());
    }

    private static void type(final JTextField field, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                field.setText(text);
                // as when the user leaves the field (a focus event sent to a field without the
                // focus would be dropped by the focus manager)
                for (FocusListener l : field.getFocusListeners()) {
                    // The listeners are called directly, so validation runs even though the field
                    // never had the focus.
                    l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
                }
                return null;
            }
        });
    }

    private static AbstractButton button(Container in, String textStart) {
        List<AbstractButton> buttons = all(in, AbstractButton.class);
        for (AbstractButton b : buttons) {
            // Icon-only buttons are matched by their tooltip instead of their text. The match is a
            // prefix, so "Delete" also fits "Delete All", and the first button in the order all
            // gives wins.
            String t = b.getText() != null && b.getText().length() > 0 ? b.getText() : b.getToolTipText();
            if (t != null && t.startsWith(textStart)) {
                return b;
            }
        }
        // When nothing matches, the error lists every button's text and tooltip and each table's
        // row count and first row, so the failure shows what was on screen.
        StringBuilder seen = new StringBuilder();
        for (AbstractButton b : buttons) {
            seen.append(b.getText()).append('/').append(b.getToolTipText()).append(' ');
        }
        for (JTable t : all(in, JTable.class)) {
            seen.append(" table rows ").append(t.getRowCount()).append(' ').append(t.getRowCount() > 0 ? t.getValueAt(0, 0) + "|" + t.getValueAt(0, 1) : "");
        }
        throw new AssertionError("no button " + textStart + " in " + in.getName() + " " + in.getClass() + ": " + seen);
    }

    private static void select(JDialog library, final String itemName) throws Exception {
        final JTable table = find(library, JTable.class);
        // rowOf gives -1 for a missing item; setRowSelectionInterval then throws, and onEdt
        // rethrows that on the test thread.
        final int row = rowOf(library, itemName);
        onEdt(new Callable<Object>() {
            public Object call() {
                table.setRowSelectionInterval(row, row);
                return null;
            }
        });
    }

    private static int rowOf(JDialog library, String itemName) {
        // Any column may hold the name, each cell is compared by its string value, and the first
        // matching row is returned.
        JTable table = find(library, JTable.class);
        for (int r = 0; r < table.getRowCount(); r++) {
            for (int c = 0; c < table.getColumnCount(); c++) {
                if (itemName.equals(String.valueOf(table.getValueAt(r, c)))) {
                    return r;
                }
            }
        }
        return -1;
    }

    private static void waitForRow(final JDialog library, final String itemName) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowOf(library, itemName) >= 0;
            }
        });
    }

    /** The dialog shown next to the given window (a JOptionPane's and a file chooser's aside). */
    private static JDialog waitForDialog(final Window shown) throws Exception {
        return waitFor(new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : Window.getWindows()) {
                    // Option panes and file choosers are excluded, so a message is never taken for
                    // an editor; the first dialog in getWindows order that qualifies wins.
                    if (w instanceof JDialog && w != shown && w.isShowing() && find((JDialog) w, JOptionPane.class) == null
                            && find((JDialog) w, JFileChooser.class) == null) {
                        return (JDialog) w;
                    }
                }
                return null;
            }
        });
    }

    private static void waitUntil(final Callable<Boolean> condition) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // false is mapped to null so that waitFor keeps polling; an exception from the
                // condition ends the wait at once.
                return condition.call() ? Boolean.TRUE : null;
            }
        });
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        // The probe runs on the event thread every 100 ms for up to 20 seconds, then the wait
        // fails with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T t = onEdt(found);
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown in time");
    }

    private static <T> T onEdt(final Callable<T> call) throws Exception {
        // The Runnable cannot return a value or throw a checked exception, so the result and any
        // Exception are carried out through these holders.
        final AtomicReference<T> result = new AtomicReference<T>();
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        // Rethrows the callable's own exception on the calling thread, so tests see the original
        // failure.
        if (failure[0] != null) {
            throw failure[0];
        }
        return result.get();
    }

}
