package com.nortaro.sds.aztec.jide;

import static com.nortaro.sds.aztec.jide.RunningProgram.all;
import static com.nortaro.sds.aztec.jide.RunningProgram.choose;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.clickPanel;
import static com.nortaro.sds.aztec.jide.RunningProgram.dispose;
import static com.nortaro.sds.aztec.jide.RunningProgram.find;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.named;
import static com.nortaro.sds.aztec.jide.RunningProgram.ofClass;
import static com.nortaro.sds.aztec.jide.RunningProgram.press;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.nortaro.sds.io.SDS2AcquisitionComponent;
import com.nortaro.sds.io.SDS2FileAPI;
import com.nortaro.sds.io.SDS2MainComponent;

import org.junit.Assume;
import org.junit.Test;

/**
 * The main window's file, edit and help jobs on the started program: an .eds file named on the
 * command line ("-o file") opens; Edit > Cut, Copy and Paste act on the focused text field; the
 * welcome page's links open the pages shipped in docs/ through the command shell; Help >
 * Contents starts the help viewer (the stand-in in bin/) on the compiled help file's
 * getting-started topic; Help > About shows the about window, sized to its picture, and its hidden
 * about dialog lists the parts' modules; an .eds file handed over by a
 * second start (ApplicationSentry) opens, is saved with File > Save As through the file chooser,
 * closed, and opened again with File > Open, its run method saved to the library and opened from
 * it; with SYBR Green chosen, Edit > Copy to Clipboard copies an image of its dissociation curve
 * plot; it is saved as a template (.edt) and a new experiment made from it; File > Print Report shows its dialog; legacy .sds plate files,
 * never run and run, open through File > Open with their detectors, samples and wells; the plate layout report File > Print prints is filled.
 */
public class FileJobsTest {

    @Test
    public void fileEditAndHelpJobs() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the program is started with "-o seed.eds" on its command line: a standard curve plate
        // of 48 wells, the program's own background plate template with the experiment type changed
        File root = RunningProgram.root();
        File seed = new File(Files.createTempDirectory("jide-seed").toFile(), "seed.eds");
        rewriteType(new File(root, "028_calibration/src/main/resources/config/ab-calib-background-48.eds"), seed, "Std");
        RunningProgram.commandLine = new String[] { "-o", seed.getPath() };
        final RunningProgram program = RunningProgram.start("037_common", "036_instrument", "038_stepone", "039_steponeplus", "032_experiment");
        try {
            final JFrame frame = RunningProgram.waitForMainFrame(120000);
            assertNotNull("the main frame is shown", frame);
            JMenuBar bar = frame.getJMenuBar();
            JMenu file = bar.getMenu(0);
            JMenu help = bar.getMenu(bar.getMenuCount() - 1);
            final JMenuItem saveAs = menuItem(file, "saveAsMenuItem");
            final Object manager = program.editors();
            waitFor("the experiment named on the command line is open", new Callable<Boolean>() {
                public Boolean call() {
                    return saveAs.isEnabled();
                }
            });
            assertNotNull("an editor holds seed.eds", RunningProgram.call(manager, "getEditorFor", seed));
            // Edit > Copy, Paste and Cut act on the text field that has the focus: the
            // experiment's name is copied into the operator field, cut from there and pasted into
            // the comments; Copy to Clipboard (an image of a plot that takes it) stays off meanwhile
            JMenu edit = bar.getMenu(1);
            JTextComponent name = (JTextComponent) named(frame, "ExperimentIdentificationPanel.experimentNameField");
            JTextComponent operator = (JTextComponent) named(frame, "ExperimentIdentificationPanel.operatorField");
            JTextComponent comments = (JTextComponent) named(frame, "ExperimentIdentificationPanel.commentsField");
            String experimentName = name.getText();
            assertFalse(experimentName.isEmpty());
            focus(name);
            assertFalse("Copy to Clipboard is off for a text field", edit.getItem(0).isEnabled());
            selectAll(name);
            click(command(edit, "copy"));
            focus(operator);
            click(command(edit, "paste"));
            waitFor("the name is pasted", textIs(operator, experimentName));
            selectAll(operator);
            click(command(edit, "cut"));
            waitFor("the operator is cut", textIs(operator, ""));
            focus(comments);
            click(command(edit, "paste"));
            waitFor("the cut text is pasted", textIs(comments, experimentName));
            assertEquals(experimentName, name.getText());

            click(menuItem(file, "closeMenuItem"));
            press("No");
            waitFor("the experiment is closed", new Callable<Boolean>() {
                public Boolean call() {
                    return !saveAs.isEnabled();
                }
            });

            // the welcome page's links: the pages shipped in 027_jide/docs (run.sh copies them to the
            // home's docs/), handed to the browser through the command shell (its stand-in)
            for (String[] link : new String[][] { { "Support Web Site", "docs/support.html" },
                    { "Real-Time PCR Resources", "docs/real-time-pcr.html" } }) {
                long shellLog = RunningProgram.shellLogLength();
                click(RunningProgram.button(frame, link[0]));
                RunningProgram.waitForShellRequest(shellLog, "page: file:" + link[1]);
                assertTrue(link[1], new File(root, "027_jide/" + link[1]).isFile());
            }

            // Help > Contents: the viewer in bin/, as run.sh puts it there
            final File log = new File(program.home, "bin/KeyHH.log");
            File viewer = new File(program.home, "bin/KeyHH.exe");
            Files.copy(new File(root, "stubs/keyhh/KeyHH.exe").toPath(), viewer.toPath(), StandardCopyOption.REPLACE_EXISTING);
            click(menuItem(help, "contentsIndexMenuItem"));
            waitFor("the help viewer is started", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("topic=gettingStarted.htm");
                }
            });
            String request = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(request, request.contains("file=" + new File(program.home, "docs/help/Help.chm").getAbsolutePath()));

            // Help > About: the about picture, in a window of its size; a click on it with Alt, Ctrl
            // and Shift held opens the about dialog, whose Versions tab lists the parts' modules
            click(menuItem(help, "aboutMenuItem"));
            final Window about = waitForWindow("AboutWindow");
            assertEquals(new Dimension(600, 450), about.getSize());
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    about.dispatchEvent(new MouseEvent(about, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                            InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 10, 10, 1, false));
                }
            });
            Window aboutDialog = waitForWindow("AboutDialog");
            JTable versions = find(aboutDialog, JTable.class);
            List<Object> modules = new ArrayList<Object>();
            for (int row = 0; row < versions.getRowCount(); row++) {
                modules.add(versions.getValueAt(row, 0));
            }
            assertTrue(modules.toString(), modules.containsAll(Arrays.asList("com.nortaro.sds.platform", "com.nortaro.sds.aztec.jide",
                    "com.nortaro.sds.experiment.meltingcurve", "com.nortaro.sds.platform.jre")));
            dispose(aboutDialog);
            waitFor("the about window is hidden", closed(about));
            about.dispose();

            // a second start hands "-o seed.eds" over (ApplicationSentry)
            ApplicationSentry second = new ApplicationSentry(new File(program.home, "data").getAbsolutePath()) {
                protected void handleExternalCommand(String cmd) {
                    throw new AssertionError("the second start keeps no command: " + cmd);
                }
            };
            assertFalse("the first start answers", second.isOnlyInstance(ApplicationSentry.encodeCommandLine(new String[] { "-o", seed.getPath() })));
            waitFor("the experiment is open", new Callable<Boolean>() {
                public Boolean call() {
                    return saveAs.isEnabled();
                }
            });

            // File > Save As, Close, Open
            final File saved = new File(program.home, "saved.eds");
            click(saveAs);
            choose(saved);
            waitFor("the experiment is saved", new Callable<Boolean>() {
                public Boolean call() {
                    return saved.length() > 0;
                }
            });
            Thread.sleep(1000);
            ZipFile zip = new ZipFile(saved);
            try {
                assertNotNull(zip.getEntry("nortaro/sds/experiment.xml"));
                assertNotNull(zip.getEntry("nortaro/sds/plate_setup.xml"));
            } finally {
                zip.close();
            }
            click(menuItem(file, "closeMenuItem"));
            waitFor("the experiment is closed", new Callable<Boolean>() {
                public Boolean call() {
                    return !saveAs.isEnabled();
                }
            });
            click(menuItem(file, "openMenuItem"));
            choose(saved);
            waitFor("the saved experiment is open again", new Callable<Boolean>() {
                public Boolean call() {
                    return saveAs.isEnabled();
                }
            });
            assertNotNull("an editor holds saved.eds", RunningProgram.call(manager, "getEditorFor", saved));

            // the run method library (tcProtocolManager): Save Profile refuses an empty name,
            // stores the profile under a name and, asked, replaces it when saved again under that
            // name; after Revert To Defaults, Open Profile lists it once and puts it back in the
            // editor
            final Component protocolEditor = ofClass(frame, "TCEditorPanel");
            final int savedStages = stages(protocolEditor);
            click(action(protocolEditor, "Save Profile"));
            Window save = waitForWindow("SaveProtocolDialog");
            click((JButton) named(save, "saveButton"));
            press("OK");
            ((JTextComponent) named(save, "nameTextField")).setText("Background hold");
            click((JButton) named(save, "saveButton"));
            waitFor("the profile is stored", closed(save));
            click(action(protocolEditor, "Save Profile"));
            save = waitForWindow("SaveProtocolDialog");
            ((JTextComponent) named(save, "nameTextField")).setText("Background hold");
            click((JButton) named(save, "saveButton"));
            press("Yes");
            waitFor("the stored profile is replaced", closed(save));
            click(action(protocolEditor, "Revert To Defaults"));
            waitFor("the default profile is in the editor", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return stages(protocolEditor) != savedStages;
                }
            });
            click(action(protocolEditor, "Open Profile"));
            final Window open = waitForWindow("OpenProtocolDialog");
            final JTable library = (JTable) named(open, "jTable");
            final int[] listed = new int[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (int row = 0; row < library.getRowCount(); row++) {
                        if ("Background hold".equals(library.getValueAt(row, 0))) {
                            library.setRowSelectionInterval(row, row);
                            listed[0]++;
                        }
                    }
                }
            });
            assertEquals("the stored profile is listed once", 1, listed[0]);
            click((JButton) named(open, "jButton1"));
            press("Yes");
            waitFor("the stored profile is in the editor", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return !open.isShowing() && stages(protocolEditor) == savedStages;
                }
            });

            // Edit > Copy to Clipboard copies an image of the plot that has the focus: with SYBR
            // Green chosen in the experiment's properties its run method gets a melt curve stage
            // and the Run step a dissociation curve plot (the melt curve part, 032)
            click((AbstractButton) showingNamed(frame, "CardToggler", "Plate information"));
            clickPanel(selectable(frame, "SYBR_GREEN"));
            waitFor("the Run step offers the dissociation curve plot", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return clickShowing(frame, "FloorButton", "Run")
                            && showingNamed(frame, "CardToggler", "Dissociation Curve Plot") != null;
                }
            });
            final JMenuItem copyToClipboard = edit.getItem(0);
            waitFor("a dissociation curve plot is shown", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return clickShowing(frame, "CardToggler", "Dissociation Curve Plot")
                            && showingNamed(frame, "DissociationCurvePlotPanel", "Dissociation Curve Plot") != null;
                }
            });
            final Component plot = showingNamed(frame, "DissociationCurvePlotPanel", "Dissociation Curve Plot");
            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(new StringSelection("before"), null);
            focus((JComponent) plot);
            waitFor("Copy to Clipboard is on for the plot", new Callable<Boolean>() {
                public Boolean call() {
                    return copyToClipboard.isEnabled();
                }
            });
            click(copyToClipboard);
            waitFor("the plot's image is on the clipboard", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor)
                            && ((Image) clipboard.getData(DataFlavor.imageFlavor)).getWidth(null) == plot.getWidth();
                }
            });

            // File > Save As Template, then New Experiment > From Template opens a new experiment on it
            final File template = new File(program.home, "layout.edt");
            click(menuItem(file, "saveAsTemplateMenuItem"));
            choose(template);
            waitFor("the template is saved", new Callable<Boolean>() {
                public Boolean call() {
                    return template.length() > 0;
                }
            });
            final Object reopened = program.activeEditor();
            click(menuItem(file, "newExperimentMenu", "fromTemplateMenuItem"));
            choose(template);
            // an experiment from the template is open
            program.waitForEditorOtherThan(reopened);

            // File > Print Report shows the report dialog for the open experiment
            click(menuItem(file, "printReportMenuItem"));
            dispose(waitForWindow("PrintReportDialog"));

            // File > Open of legacy .sds plate files written as the README shows, never run and run:
            // each converted (defaultGeminiConvertor) to the .eds beside it, which opens with the
            // plate's detectors, samples and wells, the never-run one on the setup step
            for (boolean run : new boolean[] { false, true }) {
                File legacy = new File(program.home, "legacy-" + run + ".sds");
                writeLegacyPlate(legacy, run);
                final File converted = new File(program.home, "legacy-" + run + ".eds");
                click(menuItem(file, "openMenuItem"));
                choose(legacy);
                waitFor("the converted experiment is open", new Callable<Boolean>() {
                    public Boolean call() throws Exception {
                        return program.editorFor(converted) != null;
                    }
                });
                assertTrue(converted.length() > 0);
                Object plate = RunningProgram.call(RunningProgram.experimentOf(program.editorFor(converted)), "getPlate");
                assertEquals(96, RunningProgram.call(plate, "getWellCount"));
                assertEquals("ACTB in A1-A4, BRCA1 in B1-B4", "[ACTB 0 1 2 3, BRCA1 12 13 14 15]", wellsOf(plate, "getDetectors"));
                assertEquals("heart in A1, A2, B1, B2; kidney in A3, A4, B3, B4", "[heart 0 1 12 13, kidney 2 3 14 15]", wellsOf(plate, "getSamples"));
                Object readings = RunningProgram.call(RunningProgram.experimentOf(program.editorFor(converted)), "getMulticomponentData");
                assertEquals("the run plate's reading covers all 96 wells", run ? 96 : 0, readings == null ? 0 : RunningProgram.call(readings, "getWellCount"));
                if (!run) {
                    assertTrue("the never-run plate is on the setup step", ((AbstractButton) showingNamed(frame, "FloorButton", "Setup")).isSelected());
                }
            }
            // the plate layout report File > Print fills from the experiment's name, operator, date and plate image
            Class<?> util = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform", "com.nortaro.sds.platform.util.JasperReportUtil");
            Class<?> action = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform", "com.nortaro.sds.platform.plate.swing.editor.PrintPlateGridAction");
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("plateName", "saved");
            parameters.put("userName", "");
            parameters.put("printDate", "today");
            parameters.put("plateGrid", new BufferedImage(400, 260, BufferedImage.TYPE_INT_RGB));
            Class<?> empty = util.getClassLoader().loadClass("net.sf.jasperreports.engine.JREmptyDataSource");
            Class<?> source = util.getClassLoader().loadClass("net.sf.jasperreports.engine.JRDataSource");
            Object print = util.getMethod("prepareJasperReport", ClassLoader.class, String.class, Map.class, source).invoke(null,
                    action.getClassLoader(), "com/nortaro/sds/platform/plate/swing/editor/PlateGridReport-LS.jasper", parameters, empty.newInstance());
            assertNotNull("the report is filled", print);
            assertEquals(1, ((List<?>) print.getClass().getMethod("getPages").invoke(print)).size());
        } finally {
            program.shutdown();
        }
    }

    /**
     * A legacy plate file written through SDS2FileAPI as the README shows: a standard curve plate
     * of 96 wells, ACTB (FAM) in A1-A4 and BRCA1 (VIC) in B1-B4, heart in columns 1-2 and kidney in
     * 3-4; run: with an acquisition of one reading of each of the 96 wells and an empty calibration.
     */
    private static void writeLegacyPlate(File to, boolean run) throws Exception {
        SDS2MainComponent plate = new SDS2MainComponent();
        plate.setAssayTag(SDS2MainComponent.AssayTag_AbsoluteQuantification);
        plate.setPlateTag(SDS2MainComponent.PlateTag_Plate96WellsClear);
        plate.createCellListComplex();
        plate.saveFile(to);
        SDS2FileAPI api = new SDS2FileAPI(to);
        Date now = new Date();
        api.addDetector("ACTB", "FAM", "TAMRA", "", "", "lab", Color.red, now, now, false);
        api.addDetector("BRCA1", "VIC", "TAMRA", "", "", "lab", Color.blue, now, now, false);
        for (int well = 0; well < 8; well++) {
            api.assignDetectorToWell(well / 4, well % 4, well < 4 ? "ACTB" : "BRCA1", "UNKN", 0f);
            api.setSampleName(well / 4, well % 4, well % 4 < 2 ? "heart" : "kidney");
        }
        if (run) {
            SDS2MainComponent main = api.getSDS2MainComponent();
            main.setAcquisitionStatus(SDS2MainComponent.AcquisitionTag_Complete);
            main.getUniqueComponentBySignature(SDS2AcquisitionComponent.SIGNATURE, true);
            main.setCalibrationByteArray(new byte[0]);
        }
        api.saveFile(to);
        if (run) {
            // the empty acquisition component (RAWa) replaced by one with a cycle-1 record per well
            byte[] file = Files.readAllBytes(to.toPath());
            int at = new String(file, StandardCharsets.ISO_8859_1).indexOf("RAWa", 1024);
            java.nio.ByteBuffer raw = java.nio.ByteBuffer.allocate(26 + 96 * 80);
            raw.put("RAWa".getBytes(StandardCharsets.ISO_8859_1)).putInt(18 + 96 * 80).putShort((short) 2).putShort((short) 12);
            for (int well = 0; well < 96; well++) {
                raw.putShort(26 + well * 80, (short) (well + 1)).putShort(26 + well * 80 + 8, (short) 1);
            }
            FileOutputStream out = new FileOutputStream(to);
            out.write(file, 0, at);
            out.write(raw.array());
            out.write(file, at + 26, file.length - at - 26);
            out.close();
        }
    }

    /** Each of the plate's detectors or samples (the getter's) with the indexes of its wells, sorted by name. */
    private static String wellsOf(Object plate, String getter) {
        TreeMap<String, String> wells = new TreeMap<String, String>();
        for (Object item : (Collection<?>) RunningProgram.call(plate, getter)) {
            String indexes = "";
            for (Object well : (Object[]) RunningProgram.call(plate, "getWells", item)) {
                indexes += " " + RunningProgram.call(well, "getIndex");
            }
            wells.put((String) RunningProgram.call(item, "getName"), indexes);
        }
        List<String> listed = new ArrayList<String>();
        for (Map.Entry<String, String> e : wells.entrySet()) {
            listed.add(e.getKey() + e.getValue());
        }
        return listed.toString();
    }

    /** Copies an experiment file with another experiment type id (experiment.xml, the manifest's content type). */
    private static void rewriteType(File from, File to, String type) throws Exception {
        ZipFile in = new ZipFile(from);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(to));
        try {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                if (e.getName().equals("experiment.xml") || e.getName().equals("META-INF/MANIFEST.MF")) {
                    String text = new String(data, StandardCharsets.UTF_8).replaceFirst("<Id>[^<]*</Id>", "<Id>" + type + "</Id>");
                    data = text.replaceFirst("Content-Type: \\S*", "Content-Type: " + type).getBytes(StandardCharsets.UTF_8);
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /** The shown component of the class with this simple name and this name, or null. */
    private static Component showingNamed(Component c, String simpleName, String name) {
        if (c.isShowing() && c.getClass().getSimpleName().equals(simpleName) && name.equals(c.getName())) {
            return c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = showingNamed(child, simpleName, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Selects the shown button of the class with this simple name and this name, if there is one. */
    private static boolean clickShowing(final Component c, final String simpleName, final String name) throws Exception {
        final boolean[] clicked = new boolean[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AbstractButton button = (AbstractButton) showingNamed(c, simpleName, name);
                if (button != null && !button.isSelected()) {
                    button.doClick();
                }
                clicked[0] = button != null;
            }
        });
        return clicked[0];
    }

    /** The shown choice (a selectable panel) of this action command, waited for. */
    private static Component selectable(final Component c, final String actionCommand) throws Exception {
        final Component[] found = new Component[1];
        waitFor("the choice " + actionCommand + " is shown", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (Component panel : all(c, "SelectableTextPanel")) {
                    if (panel.isShowing() && actionCommand.equals(panel.getClass().getMethod("getActionCommand").invoke(panel))) {
                        found[0] = panel;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The number of stages of the thermal profile in the run method editor. */
    private static int stages(Component protocolEditor) throws Exception {
        Object protocol = protocolEditor.getClass().getMethod("getTCProtocol").invoke(protocolEditor);
        return ((List<?>) protocol.getClass().getMethod("getStages").invoke(protocol)).size();
    }

    /** The button of the action of this name in the component. */
    private static JButton action(Component c, String actionName) {
        if (c instanceof JButton && ((JButton) c).getAction() != null
                && actionName.equals(((JButton) c).getAction().getValue(Action.NAME))) {
            return (JButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JButton found = action(child, actionName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Callable<Boolean> closed(final Window window) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !window.isShowing();
            }
        };
    }

    /**
     * Gives the component the focus as a click on it does, its window brought to the front as a
     * window manager does (under a bare X server a closed dialog leaves no window focused), and
     * waits until the focus manager reports it.
     */
    private static void focus(final JComponent c) throws Exception {
        final Runnable request = new Runnable() {
            public void run() {
                SwingUtilities.getWindowAncestor(c).toFront();
                c.requestFocus();
            }
        };
        SwingUtilities.invokeAndWait(request);
        // asked again while it has not arrived (a request the X server's focus change overtook is lost)
        waitFor("the focus is on " + c.getName(), new Callable<Boolean>() {
            public Boolean call() {
                boolean focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == c;
                if (!focused) {
                    SwingUtilities.invokeLater(request);
                }
                return focused;
            }
        });
    }

    private static void selectAll(final JTextComponent text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                text.selectAll();
            }
        });
    }

    private static Callable<Boolean> textIs(final JTextComponent text, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text.getText());
            }
        };
    }

    private static JMenuItem command(JMenu menu, String actionCommand) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && actionCommand.equals(((JMenuItem) c).getActionCommand())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item for " + actionCommand);
    }

}
