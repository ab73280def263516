package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.nortaro.sds.aztec.jide.RunningProgram.all;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.choose;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.dispose;
import static com.nortaro.sds.aztec.jide.RunningProgram.field;
import static com.nortaro.sds.aztec.jide.RunningProgram.find;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.ofClass;
import static com.nortaro.sds.aztec.jide.RunningProgram.press;
import static com.nortaro.sds.aztec.jide.RunningProgram.showing;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForShowing;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gene expression jobs of the running program (033 and 034 joined, with the StepOne and
 * StepOnePlus instrument parts): the design wizard makes a comparative Ct, a standard curve and a
 * relative standard curve experiment, whose reaction setup prints; advanced setup converts its
 * experiment to each of the three types; quick start offers each type and runs one; an analyzed
 * standard curve experiment opened from its file shows its amplification and standard curve plots and is
 * sent to PowerPoint (the stand-in), an analyzed comparative Ct experiment its gene expression
 * plot; a standard curve plate's well table pasted back gives the plate its tasks and quantities;
 * with the stand-in instrument connected, the RNase P run's wizard opens.
 */
public class GeneExpressionProgramTest {

    private static final String[] INSTRUMENT_PARTS = { "037_common", "036_instrument", "038_stepone", "039_steponeplus" };

    private static Process standIn;
    private static RunningProgram program;
    private static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        RunningProgram.assumeBuilt(INSTRUMENT_PARTS);
        // the stand-in StepOne, connected at the start, for the RNase P run
        RunningProgram.assumeBuilt("stubs/instrument");
        standIn = RunningProgram.startStandIn("stepone", 300);
        RunningProgram.PREFS.put("user/DEFAULT/startup", "auto-connect=true\nauto-calibration=false\nauto-rnasep-run=false\n");
        program = RunningProgram.startBuilt(INSTRUMENT_PARTS);
        frame = program.frame;
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.PREFS.clear();
        if (program != null) {
            program.shutdown();
        }
        if (standIn != null) {
            standIn.destroy();
        }
    }

    /** The method chosen on the wizard's chemistry page gives the experiment's type, targets, samples and standards. */
    @Test
    public void designWizardMakesEachGeneExpressionType() throws Exception {
        String[][] methods = { { "DDCT", "rq" }, { "ABSOLUTE_STANDARD_CURVE", "Std" }, { "RELATIVE_STANDARD_CURVE", "rsc" } };
        for (String[] method : methods) {
            Object before = program.activeEditor();
            click(menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu", "designWizardMenuItem"));
            Object wizard = program.waitForEditorOtherThan(before);
            assertEquals("WizardEditor", wizard.getClass().getSimpleName());
            Component option = null;
            for (int page = 0; option == null && page < 8; page++) {
                option = option(showing("ChemistryAndSampleTypePage." + method[0]));
                if (option == null) {
                    click((AbstractButton) waitForShowing("FlatExperimentWizard.Next"));
                    // the click has turned the page before the page is looked at again
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                        }
                    });
                    Thread.sleep(500);
                }
            }
            assertNotNull(method[0], option);
            final Component chosen = option;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    call(chosen, "setSelected", true);
                }
            });
            click((AbstractButton) waitForShowing("wizardFinishButton"));
            click(button(waitForWindow("WizardReviewDialog"), "Edit Experiment"));
            Object experiment = call(program.waitForEditorOtherThan(wizard), "getExperiment");
            assertEquals(method[1], call(call(experiment, "getExperimentType"), "getID"));
            Object plate = call(experiment, "getPlate");
            assertFalse(method[1], ((Collection<?>) call(plate, "getDetectors")).isEmpty());
            assertFalse(method[1], ((Collection<?>) call(plate, "getSamples")).isEmpty());
            assertEquals(method[1], !"rq".equals(method[1]), tasks(plate).contains("STANDARD"));
        }

        // the reaction setup of the last one, printed: its preview shows the filled report
        click((AbstractButton) waitForShowing("Pipetting protocol"));
        click(button(frame, "Print Reaction Setup"));
        click(button(waitForWindow("PrintSettingsDialog"), "Preview"));
        Window preview = waitForWindow("ReportPreviewDialog");
        Object print = field(ofClass(preview, "JRViewer"), "jasperPrint");
        assertFalse(((List<?>) call(print, "getPages")).isEmpty());
        dispose(preview);
    }

    /**
     * Design wizard, comparative Ct: adding samples keeps the chosen calibrator, and with the NTCs
     * placed lower right on a plate too small for the unknowns, the last well stays an NTC.
     */
    @Test
    public void designWizardKeepsTheCalibratorAndTheLowerRightNtcs() throws Exception {
        Object before = program.activeEditor();
        click(menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu", "designWizardMenuItem"));
        Object wizard = program.waitForEditorOtherThan(before);
        Component option = null;
        for (int page = 0; option == null && page < 8; page++) {
            option = option(showing("ChemistryAndSampleTypePage.DDCT"));
            if (option == null) {
                click((AbstractButton) waitForShowing("FlatExperimentWizard.Next"));
                // the click has turned the page before the page is looked at again
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
                Thread.sleep(500);
            }
        }
        final Component ddct = option;
        final Object model = call(field(wizard, "mWizard"), "getModel");
        final Object[] seen = new Object[3];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                call(ddct, "setSelected", true);
                call(model, "setSampleCount", 3);
                Object method = call(model, "getQuantificationMethod");
                seen[0] = ((List<?>) call(model, "getSamples")).get(1);
                call(method, "setCalibratorSample", seen[0]);
                call(model, "setSampleCount", 4);
                seen[1] = call(method, "getCalibratorSample");
                try {
                    call(model, "setNtcPlacement", model.getClass().getField("LOWER_RIGHT").get(null));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                call(model, "setSampleCount", 40);
                Object plateType = call(model, "getPlateType");
                seen[2] = call(call(model, "getPlateConfig"), "getType", (Integer) call(plateType, "getRowCount") - 1,
                        (Integer) call(plateType, "getColumnCount") - 1);
            }
        });
        assertEquals(seen[0], seen[1]);
        assertEquals("N", seen[2]);
    }

    /**
     * Advanced setup: choosing another gene expression type on the experiment properties converts
     * the new experiment, whose editor then shows that type's setup.
     */
    @Test
    public void advancedSetupConvertsToEachGeneExpressionType() throws Exception {
        Object previous = program.activeEditor();
        click(menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu", "advancedSetupMenuItem"));
        Object editor = program.waitForEditorOtherThan(previous);
        for (String type : new String[] { "rq", "rsc", "Std" }) {
            final Component option = option(waitForShowing(type));
            assertEquals("SelectableTextPanel", option.getClass().getSimpleName());
            if (!type.equals(call(call(call(editor, "getExperiment"), "getExperimentType"), "getID"))) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        call(option, "setSelected", true);
                    }
                });
                editor = program.waitForEditorOtherThan(editor);
            }
            assertEquals(type, call(call(call(editor, "getExperiment"), "getExperimentType"), "getID"));
            // the type's own setup view shows
            final String setup = ("Std".equals(type) ? "SC" : "rq".equals(type) ? "DDCt" : "RSC") + "SetupPanel";
            waitFor(setup, new Callable<Boolean>() {
                public Boolean call() {
                    for (Component c : all(frame, setup)) {
                        if (c.isShowing()) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            // the type's workflow builds its run and analysis views in the background before the next conversion
            Thread.sleep(3000);
        }
    }

    /**
     * A standard curve run made for the test (033's test run maker, on the program's own classes),
     * analyzed and saved as .eds, opened with File > Open: with all wells selected the
     * amplification plot draws a curve per used well, and a mouse press on it turns Edit > Copy to
     * Clipboard on, which copies its image; the standard curve plot shows the target's fit (100%
     * efficiency); File > Send to PowerPoint runs to its end.
     */
    @Test
    public void openedAnalyzedExperimentShowsItsPlotsAndGoesToPowerPoint() throws Exception {
        File file = new File(program.home, "curve.eds");
        Object experiment = standardCurveRun();
        Object store = program.bean("filePersistenceStore");
        Object id = gexClass("com.nortaro.sds.platform.persistence.PersistenceIdentifier").getConstructor(File.class).newInstance(file);
        call(store, "store", experiment, id);

        Object before = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        choose(file);
        Object editor = program.waitForEditorOtherThan(before);
        assertEquals("Std", call(call(call(editor, "getExperiment"), "getExperimentType"), "getID"));
        final Component amplification = waitForComponent("AmplificationPlotPanel");
        final Component curve = waitForComponent("StdCurvePlotPanel");
        final Object opened = call(editor, "getExperiment");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                call(call(curve, "getGridSelectionModel"), "setSelectedCoordinates", allWells(opened));
            }
        });
        // a curve per used well, once the plot's data source has taken the selection
        waitFor("9 curves in the amplification plot", new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(9).equals(RunningProgram.call(callDeclared(amplification, "getDataSource"), "getSeriesCount"));
            }
        });
        // Edit > Copy to Clipboard, on for the plot the user pressed the mouse on, copies its image
        final JMenuItem copyToClipboard = frame.getJMenuBar().getMenu(1).getItem(0);
        final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection("before"), null);
        pressMouseOn(showing((Container) amplification, "ampBaselineChartPanel"));
        waitFor("Copy to Clipboard is on for the plot (focus on " + KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() + ")", new Callable<Boolean>() {
            public Boolean call() {
                return copyToClipboard.isEnabled();
            }
        });
        click(copyToClipboard);
        waitFor("the plot's image is on the clipboard", new Callable<Boolean>() {
            public Boolean call() {
                return clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor);
            }
        });
        Object curveData = callDeclared(curve, "getDataSource");
        // the target chosen in the plot's target list
        call(curveData, "setDetectName", "GAPDH");
        assertTrue((Integer) call(curveData, "getSeriesCount") > 0);
        assertEquals(-3.32, (Double) call(curveData, "getSlope"), 0.1);
        assertEquals(1, (Double) call(curveData, "getRSquare"), 0.01);
        // a comment given to the wells, a plate change, rebuilds the plot's target list: All first and chosen
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                call(call(opened, "getPlate"), "setComment", allWells(opened), "checked");
            }
        });
        JComboBox<?> targets = (JComboBox<?>) RunningProgram.named((Container) curve, "StdCurveDetectorSelectionCombo");
        assertEquals("All", targets.getItemAt(0));
        assertEquals("All", targets.getSelectedItem());

        // File > Send to PowerPoint: the slides of the chosen plots go to PowerPoint (the stand-in), and the dialog closes
        click(menuItem(frame.getJMenuBar(), "fileMenu", "sendToPowerPointMenuItem"));
        final Window send = waitForWindow("SendToPowerPointDialog");
        click((AbstractButton) field(send, "generateButton"));
        waitFor("the slides are sent", new Callable<Boolean>() {
            public Boolean call() {
                return !send.isDisplayable();
            }
        });
        for (Window w : Window.getWindows()) {
            assertFalse("no message after sending", w.isShowing() && find(w, JOptionPane.class) != null);
        }
    }

    /**
     * A comparative Ct run made for the test (the treated sample holds 8 times the IL6 of the
     * control), analyzed and saved with its results but without its spectra (so opening it does not
     * analyze again), opened with File > Open: with all wells selected the gene expression plot
     * shows the relative quantities against the calibrator.
     */
    @Test
    public void openedComparativeCtExperimentShowsTheGeneExpressionPlot() throws Exception {
        File file = new File(program.home, "comparative.eds");
        Object experiment = comparativeCtRun();
        call(experiment, "setMulticomponentData", (Object) null);
        call(program.bean("filePersistenceStore"), "store", experiment,
                gexClass("com.nortaro.sds.platform.persistence.PersistenceIdentifier").getConstructor(File.class).newInstance(file));

        Object before = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        choose(file);
        final Object opened = call(program.waitForEditorOtherThan(before), "getExperiment");
        assertEquals("rq", call(call(opened, "getExperimentType"), "getID"));
        final Component expression = waitForComponent("GePlotPanel");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                call(call(expression, "getGridSelectionModel"), "setSelectedCoordinates", allWells(opened));
            }
        });
        Object bars = call(call(call(call(expression, "getComponent", 0), "getChart"), "getPlot"), "getDataset");
        assertEquals(8, ((Number) call(bars, "getValue", "IL6", "treated")).doubleValue(), 0.5);
        assertEquals(1, ((Number) call(bars, "getValue", "IL6", "control")).doubleValue(), 0.01);

        // File > Print Report, previewed: pages of the program's size holding the report's plots
        click(menuItem(frame.getJMenuBar(), "fileMenu", "printReportMenuItem"));
        Window dialog = waitForWindow("PrintReportDialog");
        click(button((Container) dialog, "Print Preview"));
        Window preview = waitForWindow("ReportPreviewDialog");
        Object print = field(ofClass(preview, "JRViewer"), "jasperPrint");
        assertEquals(842, call(print, "getPageHeight"));
        int images = 0;
        for (Object page : (List<?>) call(print, "getPages")) {
            for (Object element : (List<?>) call(page, "getElements")) {
                images += element.getClass().getSimpleName().contains("Image") ? 1 : 0;
            }
        }
        assertTrue(String.valueOf(images), images >= 2);
        dispose(preview);
        dispose(dialog);
    }

    /**
     * View Well Table of a standard curve plate (033's made run, a target a well, opened with File >
     * Open), copied whole and pasted back through its ExcelAdapter as Ctrl+C and Ctrl+V do (from
     * the first row on, a row a well) with liver's well B1 made NTC, the first standard (A1) given
     * 20 copies instead of 10 and A2 a task no standard curve has: B1's list holds NTC, A1 20, and
     * A2, named in the message, is as it was.
     */
    @Test
    public void wellTablePasteSetsTheTaskAndQuantity() throws Exception {
        File file = new File(program.home, "pasted.eds");
        call(program.bean("filePersistenceStore"), "store", standardCurveRun(),
                gexClass("com.nortaro.sds.platform.persistence.PersistenceIdentifier").getConstructor(File.class).newInstance(file));
        Object before = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        choose(file);
        Object plate = call(call(program.waitForEditorOtherThan(before), "getExperiment"), "getPlate");
        pasteIntoWellTable(new String[] { "Assign Targets and Samples", "View Well Table" },
                0, "Quantity", "20", 1, "Task", "CALIBRATOR", 12, "Task", "NTC");
        // the empty wells' blank targets and tasks are named too
        click(button(waitForShown(JOptionPane.class, m -> m.getMessage().toString().contains("unknown target")), "OK"));
        click(button(waitForShown(JOptionPane.class, m -> m.getMessage().toString().contains("unknown task: A2,")), "OK"));

        Object tasks = call(plate, "getFeatureMap", gexClass("com.nortaro.sds.platform.feature.Feature").getField("DETECTOR_TASK").get(null));
        assertEquals("[NTC]", call(call(tasks, "getDetectorTaskList", 12), "getTasks").toString());
        Object[] a1 = (Object[]) call(call(plate, "getWell", 0), "getDetectorTasks");
        Object[] a2 = (Object[]) call(call(plate, "getWell", 1), "getDetectorTasks");
        assertEquals(20.0, (Double) call(a1[0], "getConcentration"), 0);
        assertEquals("STANDARD", call(a2[0], "getTask"));
        assertEquals(10.0, (Double) call(a2[0], "getConcentration"), 0);
    }

    /**
     * Setup > Plate Setup with the tabs chosen in turn (the last View Well Table): its table copied
     * whole and pasted back through its ExcelAdapter as Ctrl+C and Ctrl+V do (from the first row
     * on, a row a well), with the cells given (row, column name, text) changed.
     */
    static void pasteIntoWellTable(String[] tabTitles, Object... changes) throws Exception {
        for (final String step : new String[] { "Setup", "Plate Setup" }) {
            click(waitForShown(AbstractButton.class, b -> step.equals(b.getName())));
        }
        for (final String tab : tabTitles) {
            final JTabbedPane tabs = waitForShown(JTabbedPane.class, t -> t.indexOfTab(tab) >= 0);
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab(tab)));
        }
        final JTable table = find((Container) waitForShowing("plateTreePanel"), JTable.class);
        final List<String> columns = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            table.selectAll();
            table.getActionMap().get("copy").actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "copy"));
            for (int c = 0; c < table.getColumnCount(); c++) {
                columns.add(table.getColumnName(c));
            }
        });
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        String[] rows = ((String) clipboard.getData(DataFlavor.stringFlavor)).split("\n");
        for (int i = 0; i < changes.length; i += 3) {
            int row = (Integer) changes[i];
            rows[row] = cell(rows[row], columns.indexOf(changes[i + 1]), (String) changes[i + 2]);
        }
        clipboard.setContents(new StringSelection(String.join("\n", rows) + "\n"), null);
        SwingUtilities.invokeLater(() -> table.getActionMap().get("paste").actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "paste")));
    }

    /** The first showing and enabled component of the type that matches, waited for. */
    static <T extends Component> T waitForShown(final Class<T> type, final Predicate<T> matches) throws Exception {
        final List<T> found = new ArrayList<T>();
        waitFor("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                for (T c : all(w, type)) {
                    if (found.isEmpty() && c.isShowing() && c.isEnabled() && matches.test(c)) {
                        found.add(c);
                    }
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The tab-separated row with its field at the index replaced. */
    private static String cell(String row, int index, String value) {
        String[] fields = row.split("\t", -1);
        fields[index] = value;
        return String.join("\t", fields);
    }

    /** GAPDH (the endogenous control) and IL6 in triplicate for the samples control (the calibrator) and treated. */
    private static Object comparativeCtRun() throws Exception {
        Object run = runs().loadClass("com.nortaro.sds.experiment.gex.GexRun").getMethod("comparativeCt").invoke(null);
        Object experiment = run.getClass().getField("experiment").get(run);
        call(experiment, "setName", "comparative");
        call(run, "analyzeComparativeCt", "control");
        // the results entry holds one session: the biological replicate session is left out
        for (java.util.Iterator<?> i = ((java.util.Map<?, ?>) call(experiment, "getAnalysisSessionMap")).values().iterator(); i.hasNext();) {
            if (i.next().getClass().getSimpleName().equals("BioReplicateAnalysisSession")) {
                i.remove();
            }
        }
        return experiment;
    }

    /** 033's test run maker, on the program's own classes. */
    private static ClassLoader runs() throws Exception {
        File tests = new File(RunningProgram.root(), "033_experiment/target/test-classes/");
        Assume.assumeTrue("033's tests are built", tests.isDirectory());
        return new URLClassLoader(new URL[] { tests.toURI().toURL() },
                gexClass("com.nortaro.sds.experiment.gex.GEXExperimentPlugin").getClassLoader());
    }

    /** 033's made standard curve run (GAPDH standards of 10 to 10000 copies, the sample liver of 500), analyzed. */
    private static Object standardCurveRun() throws Exception {
        Object run = runs().loadClass("com.nortaro.sds.experiment.gex.GexRun").getMethod("standardCurve").invoke(null);
        Object experiment = run.getClass().getField("experiment").get(run);
        call(experiment, "setName", "curve");
        call(run, "analyze", "scAnalysisPipeline");
        return experiment;
    }

    private static Class<?> gexClass(String name) throws Exception {
        return RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.experiment.gex", name);
    }

    /** Every well's coordinate, as the program's grid coordinate array. */
    private static Object allWells(Object experiment) {
        try {
            Object plate = call(experiment, "getPlate");
            int rows = (Integer) call(plate, "getRows");
            int columns = (Integer) call(plate, "getColumns");
            Class<?> coordinate = gexClass("com.nortaro.sds.platform.plate.DefaultGridCoordinate");
            Object all = Array.newInstance(coordinate.getInterfaces()[0], rows * columns);
            for (int i = 0; i < rows * columns; i++) {
                Array.set(all, i, coordinate.getConstructor(int.class, int.class).newInstance(i / columns, i % columns));
            }
            return all;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A press of the mouse's first button on the middle of the component, as a user gives it. */
    private static void pressMouseOn(Component c) throws Exception {
        // the user's window in front, as the window manager puts it on a click (a message the
        // quick start's failed analysis may still show is closed first)
        final Runnable toFront = new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && find(w, JOptionPane.class) != null) {
                        w.dispose();
                    }
                }
                frame.toFront();
                frame.requestFocus();
            }
        };
        SwingUtilities.invokeAndWait(toFront);
        // asked again while it waits: without a window manager a request can be lost
        waitFor("the main window is in front", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (!frame.isFocused()) {
                    SwingUtilities.invokeAndWait(toFront);
                }
                return frame.isFocused();
            }
        });
        Point at = c.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(at.x + c.getWidth() / 2, at.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    private static Component waitForComponent(final String simpleName) throws Exception {
        final Component[] found = new Component[1];
        waitFor(simpleName, new Callable<Boolean>() {
            public Boolean call() {
                found[0] = ofClass(frame, simpleName);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Instrument > Quick Start offers the three gene expression types, each with its quick start
     * steps; Start Run of the standard curve saves and opens the experiment and, the stand-in
     * instrument connected, runs it to its end.
     */
    @Test
    public void quickStartOffersEachGeneExpressionTypeAndRunsOne() throws Exception {
        click(menuItem(frame.getJMenuBar(), "instrumentMenu", "quickStartMenuItem"));
        Window dialog = waitForWindow("QuickStartDialog");
        List<String> types = new ArrayList<String>();
        for (final Component option : all(dialog, "ExperimentTypeSelectionPanel")) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    call(option, "setSelected", true);
                }
            });
            String type = (String) call(call(callDeclared(option, "getBuilder"), "getExperimentType"), "getID");
            types.add(type);
            assertTrue(type, ((Container) showing(dialog, "mStepsContainer")).getComponentCount() > 0);
        }
        assertTrue(types.toString(), types.containsAll(Arrays.asList("rq", "Std", "rsc")));
        click(button(dialog, "Cancel"));
        // closed before Quick Start is chosen again (the next dialog's choices are not this one's)
        final Window cancelled = dialog;
        waitFor("the quick start dialog is closed", new Callable<Boolean>() {
            public Boolean call() {
                return !cancelled.isShowing();
            }
        });

        final Object experiment = program.quickStart("Standard curve", "Std");
        final List<String> states = new ArrayList<String>();
        waitFor("the quick start run ends", new Callable<Boolean>() {
            public Boolean call() {
                String state = String.valueOf(RunningProgram.call(experiment, "getRunState"));
                if (!states.contains(state)) {
                    states.add(state);
                }
                return "COMPLETE".equals(state);
            }
        });
        assertTrue(states.toString(), states.contains("RUNNING"));
        // closed, so the later jobs find their own experiment's panels only; the end of run's
        // analysis on the uncalibrated stand-in fails, its message is closed, the changes not saved
        final Object quick = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "closeMenuItem"));
        waitFor("the quick start experiment is closed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (Window w : Window.getWindows()) {
                    for (String answer : new String[] { "OK", "No" }) {
                        AbstractButton b = w.isShowing() && !all(w, JOptionPane.class).isEmpty() ? button(w, answer) : null;
                        if (b != null) {
                            click(b);
                        }
                    }
                }
                return program.activeEditor() != quick;
            }
        });
    }

    /**
     * The RNase P run's wizard (the calibration manager's start button), with a background
     * calibration on the connected instrument: it opens on the experiment made from the
     * instrument type's plate template in this part's config/.
     */
    @Test
    public void rnasePWizardOpensOnItsPlateTemplate() throws Exception {
        Object instrument = call(program.bean("instrumentManager"), "getDefaultInstrument");
        Object calibrations = call(instrument, "getCalibrationManager");
        Object background = call(calibrations, "buildNewBackgroundCalibration");
        String[] filters = (String[]) call(instrument, "getSpectraBins");
        call(background, "setRawBackground", (Object) new float[filters.length][6][8]);
        call(background, "setFilterNames", (Object) filters);
        call(background, "setThermalBlock", call(instrument, "getCurrentBlock"));
        call(background, "setInstrumentType", "stepone");
        call(background, "setPassed", true);
        Object type = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                "com.nortaro.sds.platform.application.startup.CalibrationType").getField("Background").get(null);
        call(calibrations, "setInstrumentCalibrations",
                java.util.Collections.singletonMap(call(calibrations, "getCalibrationKey", type), background.toString()));

        final Object controller = program.bean("RNasePCalibrationController");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                call(controller, "startWizard");
            }
        });
        Window wizard = waitForWindow("RNasePCalibrationWizard");
        Object experiment = call(controller, "getExperiment");
        assertEquals("rnasepRun", call(call(experiment, "getExperimentType"), "getID"));
        Object plate = call(experiment, "getPlate");
        assertEquals(48, call(plate, "getWellCount"));
        assertTrue(tasks(plate).containsAll(Arrays.asList("NTC", "STANDARD", "UNKNOWN")));
        click(button(wizard, "Cancel"));
        // the wizard asks before cancelling
        press("Yes");
    }

    private static List<String> tasks(Object plate) {
        List<String> tasks = new ArrayList<String>();
        for (Object well : (Object[]) call(plate, "getAllWells")) {
            for (Object task : (Object[]) call(well, "getDetectorTasks")) {
                tasks.add((String) call(task, "getTask"));
            }
        }
        return tasks;
    }

    /** A method of the program object's class or its supers, also a protected one. */
    static Object callDeclared(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        throw new AssertionError(name, e);
                    }
                }
            }
        }
        throw new AssertionError("no " + name + " on " + target.getClass());
    }

    /** The button or option a showing component of a name belongs to (an option panel names its label). */
    private static Component option(Component named) {
        for (Component c = named; c != null; c = c.getParent()) {
            if (c instanceof AbstractButton || c.getClass().getSimpleName().startsWith("Selectable")) {
                return c;
            }
        }
        return null;
    }

}
