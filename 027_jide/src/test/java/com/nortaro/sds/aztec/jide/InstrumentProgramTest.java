package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.sds.platform.export.impl.SimplePreferencesManager;

/**
 * The instrument jobs of the running program with the StepOne parts joined, against the stand-in
 * instrument (stubs/instrument, started as its README says, on a free loopback port that the
 * default instrument profile names with host localhost): the start connects to it, the
 * instrument console connects and a profile whose instrument does not answer fails, an
 * experiment is sent to it and downloaded back, a run (on the calibrated instrument) is followed
 * to its end with its amplification data analysed per cycle and at the end, its data saved in the
 * .eds, and a run stopped immediately and one stopped after its current cycle are saved as such.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InstrumentProgramTest {

    private static final String[] INSTRUMENT_PARTS = { "032_experiment", "037_common", "036_instrument", "038_stepone" };
    private static final String PLATFORM = "com.nortaro.sds.platform";

    private static Process standIn;
    private static RunningProgram program;
    private static JFrame frame;
    private static Object instruments;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile();
        for (String part : new String[] { "032_experiment", "037_common", "036_instrument", "038_stepone", "stubs/instrument" }) {
            Assume.assumeTrue(part + " is built", new File(root, part + "/target/classes").isDirectory());
        }
        // what the wells of the first row hold: FAM products crossing at cycles 14, 16 and 18, then a
        // well with none (the others follow the plate: later products, the last one its no-template control)
        File contents = File.createTempFile("contents", ".txt");
        contents.deleteOnExit();
        Files.write(contents.toPath(), "A1 FAM:14\nA2 FAM:16\nA3 FAM:18\nA4 FAM\nB1 SYBR:20:78\nB2 SYBR:20:84\n".getBytes());
        standIn = RunningProgram.startStandIn("stepone", 1000, "-contents", contents.getPath());
        RunningProgram.PREFS.put("user/DEFAULT/startup", "auto-connect=true\nauto-calibration=false\nauto-rnasep-run=false\n");
        program = RunningProgram.start(INSTRUMENT_PARTS);
        frame = RunningProgram.waitForMainFrame(180000);
        assertNotNull("the main frame is shown", frame);
        instruments = program.bean("instrumentManager");
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.stop(program, standIn);
    }

    @Test
    public void closedInstrumentConsoleNoLongerFollowsTheProfiles() throws Exception {
        final Action open = (Action) program.bean("OpenInstrumentConsoleAction");
        Object before = program.activeEditor();
        SwingUtilities.invokeAndWait(() -> open.actionPerformed(null));
        final Object console = program.waitForEditorOtherThan(before);
        JComboBox<?> profiles = RunningProgram.find(RunningProgram.ofClass((Component) call(console, "getEditorComponent"),
                "MonitoringControlPanel"), JComboBox.class);
        Object shown = profiles.getModel();
        final Object editors = program.editors();
        SwingUtilities.invokeAndWait(() -> RunningProgram.call(editors, "closeEditor", console));
        // a profile saved after the console is closed no longer reaches its profile list
        Object controller = program.bean("instrumentConsoleUseCaseController");
        assertEquals(true, call(controller, "saveProfile", call(controller, "getDefaultProfile")));
        assertSame(shown, profiles.getModel());
    }

    @Test
    public void instrumentConsoleShowsTheMonitoredInstrumentOnTheEventThread() throws Exception {
        final Action open = (Action) program.bean("OpenInstrumentConsoleAction");
        Object before = program.activeEditor();
        SwingUtilities.invokeAndWait(() -> open.actionPerformed(null));
        final Object console = program.waitForEditorOtherThan(before);
        // the status area, which shows the monitoring instructions until monitoring starts
        final Container status = RunningProgram.ofClass((Component) call(console, "getEditorComponent"), "IconText")
                .getParent().getParent();
        final List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
        status.addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }

            public void componentRemoved(ContainerEvent e) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        });
        // monitoring stopped and started again off the event thread, as the console's actions do
        Object controller = program.bean("instrumentConsoleUseCaseController");
        call(controller, "stopMonitoringInstrument");
        assertEquals(true, call(controller, "monitorInstrument", call(controller, "getDefaultProfile")));
        RunningProgram.waitFor("the instrument's status", () -> RunningProgram.ofClass(status, "InstrumentStatusPanel") != null);
        assertFalse("the status area changed off the event thread", onEventThread.contains(false));
        assertEquals(1, status.getComponentCount());
        final Object editors = program.editors();
        SwingUtilities.invokeAndWait(() -> RunningProgram.call(editors, "closeEditor", console));
    }

    @Test
    public void startAndInstrumentConsoleConnectAndAProfileNothingAnswersFails() throws Exception {
        Object instrument = call(instruments, "getDefaultInstrument");
        assertNotNull("the start found the instrument", instrument);
        assertEquals(true, call(instrument, "isConnected"));
        assertEquals("stepone", call(call(instrument, "getType"), "getID"));

        Object console = program.bean("instrumentConsoleUseCaseController");
        Object profile = call(console, "getDefaultProfile");
        call(instruments, "disconnectDefaultInstrument");
        assertEquals(false, call(call(instruments, "getDefaultInstrument"), "isConnected"));
        assertEquals(true, call(console, "monitorInstrument", profile));
        assertEquals(true, call(call(instruments, "getDefaultInstrument"), "isConnected"));

        Object nobody = RunningProgram.loadFromBundle(program.starter, PLATFORM,
                "com.nortaro.sds.platform.instrument2.InstrumentProfile").getConstructor().newInstance();
        call(nobody, "setInstrumentID", "nobody");
        call(nobody, "setInstrumentName", "Nobody");
        call(nobody, "setInstrumentHostName", "localhost");
        call(nobody, "setInstrumentProp", "command_port_number", Integer.toString(freePort()));
        assertEquals(false, call(console, "monitorInstrument", nobody));
        assertEquals(profile, call(console, "getMonitoredInstrumentProfile"));
    }

    @Test
    public void experimentSentToTheInstrumentIsDownloadedBack() throws Exception {
        Object experiment = experimentOf(newExperiment());
        Object manager = program.bean("ExperimentManager");
        // Instrument > Send Experiment to Instrument (its file and the default profile given, as the
        // console's profile does) queues it; a second send of the same file is refused
        File queued = new File(program.home, "queued.eds");
        call(program.bean("filePersistenceStore"), "store", experiment, identifier(queued));
        final Object send = program.bean("UploadExperimentAction");
        call(send, "setInstrumentProfile", call(program.bean("instrumentConsoleUseCaseController"), "getDefaultProfile"));
        call(send, "setExperimentFile", queued);
        for (String answer : new String[] { "Send Complete", "Send Experiment" }) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((Action) send).actionPerformed(null);
                }
            });
            click(RunningProgram.waitForButton(answer, "OK"));
        }
        assertEquals("EXPERIMENT_ALREADY_EXISTS", String.valueOf(call(manager, "validateExperimentForUpload", "localhost",
                call(manager, "buildRunID", queued), experiment)));
        call(manager, "shareExperiment", "localhost", "shared", experiment);
        assertTrue(((List<?>) call(manager, "getDownloadableRunIDs", "localhost")).contains("shared"));
        Object back = call(program.bean("filePersistenceStore"), "load", identifier(program.download("shared", program.home)));
        assertEquals(call(experiment, "getName"), call(back, "getName"));
    }

    @Test
    public void namedExperimentRunsUnderItsNameAndItsDownloadOpensWithItsImagesAndAnalysis() throws Exception {
        program.calibrate();
        // a new experiment (as File > New Experiment opens it, its cycling cut short) named on its
        // properties page, then started: the run saves it first
        final Object builder = call(program.bean("experimentTypeManager"), "getExperimentBuilder", "Std");
        final Map<Object, Object> context = new HashMap<Object, Object>();
        context.put("experiment", withCycles(call(builder, "newExperiment", "stepone",
                call(call(call(instruments, "getDefaultInstrument"), "getType"), "getCurrentBlockType")), 2));
        Object before = program.activeEditor();
        SwingUtilities.invokeAndWait(() -> RunningProgram.call(builder, "editExperiment", context));
        Object editor = program.waitForEditorOtherThan(before);
        Object experiment = experimentOf(editor);
        final JTextField name = (JTextField) RunningProgram.named(
                (Container) call(editor, "getEditorComponent"), "ExperimentIdentificationPanel.experimentNameField");
        SwingUtilities.invokeAndWait(() -> {
            name.setText("named");
            name.postActionEvent();
        });
        click(runButton(editor, "StartRunButton.START"));
        RunningProgram.choose(new File(program.home, "named.eds"));
        waitForRunState(experiment, "COMPLETE");
        List<float[]> rns = amplification(experiment);
        for (int i = 0; i < 300 && rns.isEmpty(); i++) {
            Thread.sleep(100);
            rns = amplification(experiment);
        }
        // it ran under its name on the instrument; the run's download holds its images and opens analysed as the run was
        List<?> runs = (List<?>) call(program.bean("ExperimentManager"), "getDownloadableRunIDs", "localhost");
        assertTrue(runs.toString(), runs.contains("named"));
        Object back = experimentOf(open(program.download("named", Files.createTempDirectory("download").toFile())));
        assertEquals(6, ((List<?>) call(back, "getRawData")).size());
        List<float[]> downloaded = amplification(back);
        for (int i = 0; i < 300 && downloaded.size() < rns.size(); i++) {
            Thread.sleep(100);
            downloaded = amplification(back);
        }
        assertEquals(rns.size(), downloaded.size());
        for (int i = 0; i < rns.size(); i++) {
            assertArrayEquals(rns.get(i), downloaded.get(i), 1e-4f);
        }
    }

    @Test
    public void runFollowedToItsEndIsSavedInTheEdsAndStoppedRunsAreSavedAsStopped() throws Exception {
        program.calibrate();
        Object editor = openWithCycles(2, "run.eds");
        Object experiment = experimentOf(editor);
        File saved = (File) call(experiment, "getFile");
        // the Start Run button of the experiment's editor
        AbstractButton start = runButton(editor, "StartRunButton.START");
        Object controller = controllerOf(experiment);
        click(start);
        // followed as the run monitor does: the stage and cycle the instrument reports
        int stage = 0;
        int cycle = 0;
        int liveCycles = 0;
        for (int i = 0; i < 600 && !"COMPLETE".equals(String.valueOf(call(experiment, "getRunState"))); i++) {
            stage = Math.max(stage, (Integer) call(controller, "getCurrentStageNumber"));
            cycle = Math.max(cycle, (Integer) call(controller, "getCurrentCycleNumber"));
            for (float[] rn : amplification(experiment)) {
                liveCycles = Math.max(liveCycles, rn.length);
            }
            Thread.sleep(100);
        }
        waitForRunState(experiment, "COMPLETE");
        assertEquals("the hold, then the cycling stage", 2, stage);
        assertEquals(2, cycle);
        // the run monitor's amplification plot (the live analysis' Rn of the wells with dye) filled during the run
        assertTrue("live amplification data, a cycle's data added once", liveCycles >= 1 && liveCycles <= 2);
        // and the end-of-run analysis gives each well with dye its Rn at both cycles
        List<float[]> rns = amplification(experiment);
        for (int i = 0; i < 300 && rns.isEmpty(); i++) {
            Thread.sleep(100);
            rns = amplification(experiment);
        }
        assertEquals("amplification data at the end of the run, one curve per well of the target", 8, rns.size());
        for (float[] rn : rns) {
            assertEquals(2, rn.length);
            assertTrue("Rn", rn[0] > 0 && rn[1] > 0);
        }
        // the run's data saved in the .eds at the end of the run
        Object back = waitForSaved(saved, "COMPLETE");
        // an image per cycle and filter (BLUE, GREEN, RED)
        assertEquals(6, ((List<?>) call(back, "getRawData")).size());

        // a run stopped immediately, and one after its current cycle, are saved as aborted and stopped
        for (String[] stop : new String[][] { { "Stop immediately", "ABORTED" }, { "Stop after the current cycle", "STOPPED" } }) {
            Object stoppedEditor = openWithCycles(40, stop[1] + ".eds");
            Object stopped = experimentOf(stoppedEditor);
            Object stoppedController = controllerOf(stopped);
            click(runButton(stoppedEditor, "StartRunButton.START"));
            // once the first cycle's data is collected
            for (int i = 0; i < 200 && ((Integer) call(stoppedController, "getCurrentCycleNumber")) < 2; i++) {
                Thread.sleep(100);
            }
            // the same button stops the run, as chosen in its question
            click(runButton(stoppedEditor, "StartRunButton.STOP"));
            click(waitForButton(stop[0]));
            waitForSaved((File) call(stopped, "getFile"), stop[1]);
            assertEquals(stop[1], String.valueOf(call(stopped, "getRunState")));
            Object instrument = call(instruments, "getDefaultInstrument");
            Object ready = RunningProgram.loadFromBundle(program.starter, PLATFORM,
                    "com.nortaro.sds.platform.instrument2.IInstrument").getField("STATE_READY").get(null);
            for (int i = 0; i < 200 && !ready.equals(call(instrument, "getState")); i++) {
                Thread.sleep(100);
            }
            assertEquals(ready, call(instrument, "getState"));
        }
    }

    /** The experiment saved in the file, once it is saved with the run state given. */
    private static Object waitForSaved(File saved, String state) throws Exception {
        Object back = null;
        for (int i = 0; i < 300 && (back == null || !state.equals(String.valueOf(call(back, "getRunState")))); i++) {
            Thread.sleep(100);
            try {
                back = call(program.bean("filePersistenceStore"), "load", identifier(saved));
            } catch (InvocationTargetException whileWritten) {
                back = null;
            }
        }
        assertNotNull(back);
        assertEquals(state, call(back, "getRunState").toString());
        return back;
    }

    @Test
    public void aRunGivesEachWellTheCtOfWhatItHolds() throws Exception {
        program.calibrate();
        Object editor = openWithCycles(24, "cts.eds");
        Object experiment = experimentOf(editor);
        click(runButton(editor, "StartRunButton.START"));
        waitForRunState(experiment, "COMPLETE");
        Map<Integer, Float> ct = new HashMap<Integer, Float>();
        for (int i = 0; i < 300 && ct.isEmpty(); i++) {
            Thread.sleep(100);
            Object session = call(experiment, "getAnalysisSession", "GEx");
            for (Object result : session == null ? new Object[0] : (Object[]) call(session, "getAnalysisResults")) {
                boolean determined = (Float) call(result, "getCt") < (Integer) call(result, "getCycleCount");
                ct.put((Integer) call(result, "getWellNumber"), determined ? (Float) call(result, "getCt") : Float.NaN);
            }
        }
        // the Cts follow the products, two cycles apart; a well with none, and the NTC, are Undetermined
        assertEquals(ct.toString(), 2, ct.get(1) - ct.get(0), 0.5);
        assertEquals(ct.toString(), 2, ct.get(2) - ct.get(1), 0.5);
        assertTrue(ct.toString(), ct.get(3).isNaN() && ct.get(7).isNaN() && ct.get(4) > ct.get(2));
    }

    @Test
    public void meltCurveRunGivesEachWellTheTmOfItsProduct() throws Exception {
        program.calibrate();
        Object instrument = call(instruments, "getDefaultInstrument");
        Object experiment = call(call(program.bean("experimentTypeManager"), "getExperimentBuilder", "MC"), "newExperiment",
                "stepone", call(call(instrument, "getType"), "getCurrentBlockType"));
        // two SYBR products of an amplified plate (B1 melting at 78 C, B2 at 84 C), read a degree apart
        addTasks(experiment, "SYBR", 1, "UNKNOWN", "UNKNOWN");
        call(experiment, "setName", "melt");
        for (Object stage : (List<?>) call(call(experiment, "getTCProtocol"), "getStages")) {
            for (int i = 0; i < (Integer) call(stage, "getNumOfSteps"); i++) {
                Object step = call(stage, "getStep", i);
                if (step.getClass().getSimpleName().startsWith("DissociationStep")) {
                    call(step, "setDeltaTemperature", 1.0);
                }
            }
        }
        Object editor = open(experiment, "melt.eds");
        experiment = experimentOf(editor);
        click(runButton(editor, "StartRunButton.START"));
        waitForRunState(experiment, "COMPLETE");
        Map<Integer, Float> tm = tms(experiment);
        assertEquals(tm.toString(), 78, tm.get(8), 1);
        assertEquals(tm.toString(), 84, tm.get(9), 1);
        // the same Tms in the plot's curve names and the well table; the export has each well's readings of the melt
        RunningProgram.clickPanel(RunningProgram.named(frame, "Analysis"));
        String plotted = "", table = "";
        for (int i = 0; i < 300 && !(plotted.contains("B2") && table.contains("B2")); i++) {
            Thread.sleep(100);
            plotted = table = "";
            for (Component grapher : RunningProgram.all(frame, Component.class)) {
                boolean curves = Arrays.stream(grapher.getClass().getMethods()).anyMatch(m -> m.getName().equals("getCurveFamilyDataModel"));
                Object model = curves ? call(grapher, "getCurveFamilyDataModel") : null;
                for (int c = 0; model != null && c < (Integer) call(model, "getCurveCount"); c++) {
                    plotted += call(model, "getCurveName", c) + "; ";
                }
            }
            for (JTable wells : RunningProgram.all(frame, JTable.class)) {
                for (int r = 0; wells.getColumnCount() > 7 && "Tm".equals(wells.getColumnName(7)) && r < wells.getRowCount(); r++) {
                    for (int c = 0; c < wells.getColumnCount(); c++) {
                        table += wells.getValueAt(r, c) + (c + 1 < wells.getColumnCount() ? " " : "; ");
                    }
                }
            }
        }
        assertTrue(plotted, plotted.matches(".*B1Tm: 7[789]\\b.*B2Tm: 8[345]\\b.*"));
        assertTrue(table, table.matches(".*B1 [^;]*\\b7[789]\\b[^;]*; .*B2 [^;]*\\b8[345]\\b.*"));
        Class<?> export = RunningProgram.inProgram(Export.class, RunningProgram.loadFromBundle(program.starter, PLATFORM,
                "com.nortaro.sds.platform.export.ExportType").getClassLoader());
        File folder = Files.createTempDirectory("mc-export").toFile();
        String results = (String) export.getMethod("export", Object.class, File.class, String.class).invoke(null, experiment, folder, "ANALYSIS_RESULT");
        assertTrue(results, results.matches("(?s).*\\bB1\\t[^\\n]*\\b7[789]\\b.*\\bB2\\t[^\\n]*\\b8[345]\\b.*"));
        String melt = (String) export.getMethod("export", Object.class, File.class, String.class).invoke(null, experiment, folder, "MELT_REGION_TEMPERATURE_DATA");
        assertTrue(melt, melt.matches("(?s).*\\tB1\\tTarget SYBR\\tSYBR\\t61\\t62\\t[^\\n]*\\t95\\n.*"));
        // the run downloaded from the instrument gives the same Tms
        assertEquals(tm, tms(experimentOf(open(program.download("melt", Files.createTempDirectory("download").toFile())))));
    }

    /** The Tm of each well of the experiment's melt curve analysis, once it has the two products'. */
    private static Map<Integer, Float> tms(Object experiment) throws Exception {
        Map<Integer, Float> tm = new HashMap<Integer, Float>();
        for (int i = 0; i < 300 && tm.size() < 2; i++) {
            Thread.sleep(100);
            Object session = call(experiment, "getAnalysisSession", "MC");
            for (Object result : session == null ? new Object[0] : (Object[]) call(session, "getAnalysisResults")) {
                float[] tms = (float[]) call(result, "getTm");
                if (tms != null && tms.length > 0) {
                    tm.put((Integer) call(result, "getWellNumber"), tms[0]);
                }
            }
        }
        return tm;
    }

    /** The experiment's export of the type, as the export dialog writes it, into the folder: its text. */
    public static class Export {
        public static String export(Object on, File folder, String type) throws Exception {
            IExperiment experiment = (IExperiment) on;
            ExportType exportType = (ExportType)
                    ExportType.class.getField(type).get(null);
            IExportPreference preference =
                    new SimplePreferencesManager(folder).marshall("MC", exportType);
            preference.setOutputFormat(OutputFormat.TSV);
            File file = new File(folder, type + ".tsv");
            preference.setFilePath(file.getPath());
            ColumnInfoContainer container = new ColumnInfoContainer();
            TableModel model = experiment.getExportFactory(exportType).getTableModelGenerator()
                    .getTableModel(experiment, preference, container);
            preference.setColumnInfoContainer(container);
            ExporterTask task = ExportController.getInstance()
                    .startExport(experiment, new CustomizedExportInfo(new JTable(model), preference));
            for (int i = 0; i < 200 && !task.isCompleted(); i++) {
                Thread.sleep(50);
            }
            return new String(Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * A new experiment whose cycling stage is cut to a few cycles, saved into a file of the home
     * and opened from it (File > Open): its editor.
     */
    private static Object openWithCycles(int cycles, String name) throws Exception {
        return open(withCycles(experimentOf(newExperiment()), cycles), name);
    }

    /** The experiment with its cycling stage cut to a few cycles, a FAM target in the wells of its first row. */
    private static Object withCycles(Object experiment, int cycles) throws Exception {
        for (Object stage : (List<?>) call(call(experiment, "getTCProtocol"), "getStages")) {
            if ("CYCLING".equals(String.valueOf(call(stage, "getStageFlag")))) {
                call(stage, "setNumRepetitions", cycles);
            }
        }
        // a FAM target in the wells of the first row, the last one its no-template control
        addTasks(experiment, "FAM", 0, "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN", "UNKNOWN", "NTC");
        return experiment;
    }

    /** A target of the dye in the wells of the row from its first column, one task each. */
    private static void addTasks(Object experiment, String dye, int row, String... tasks) throws Exception {
        Object target = RunningProgram.loadFromBundle(program.starter, PLATFORM, "com.nortaro.sds.platform.ModelFactory")
                .getMethod("newDetector", String.class).invoke(null, "Target " + dye);
        call(target, "setReporterDyeName", dye);
        call(target, "setQuencherDyeName", "NFQ-MGB");
        Class<?> taskType = RunningProgram.loadFromBundle(program.starter, PLATFORM, "com.nortaro.sds.platform.reagent.DetectorTask");
        Constructor<?> task = taskType.getConstructor(RunningProgram.loadFromBundle(program.starter, PLATFORM,
                "com.nortaro.sds.platform.reagent.IDetector"), String.class);
        Class<?> at = RunningProgram.loadFromBundle(program.starter, PLATFORM, "com.nortaro.sds.platform.plate.GridCoordinate");
        for (int c = 0; c < tasks.length; c++) {
            Object well = Array.newInstance(at, 1);
            Array.set(well, 0, RunningProgram.loadFromBundle(program.starter, PLATFORM,
                    "com.nortaro.sds.platform.plate.DefaultGridCoordinate").getConstructor(int.class, int.class).newInstance(row, c));
            call(call(experiment, "getPlate"), "addDetectorTask", well, task.newInstance(target, tasks[c]));
        }
    }

    /** The experiment saved into a file of the home and opened from it (File > Open): its editor. */
    private static Object open(Object experiment, String name) throws Exception {
        File file = new File(program.home, name);
        call(program.bean("filePersistenceStore"), "store", experiment, identifier(file));
        return open(file);
    }

    /** File > Open of the file: its editor. */
    private static Object open(final File file) throws Exception {
        final Object open = program.bean("openFileAction");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    call(open, "performOpenFile", file);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        for (int i = 0; i < 600; i++) {
            Object editor = program.editorFor(file);
            if (editor != null) {
                return editor;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no editor for " + file);
    }

    /** The Rn per cycle of each well result of the experiment's amplification (Ct) analysis; none before it ran. */
    private static List<float[]> amplification(Object experiment) throws Exception {
        List<float[]> rns = new ArrayList<float[]>();
        Object session = call(experiment, "getAnalysisSession", "GEx");
        Object[] results = session == null ? null : (Object[]) call(session, "getAnalysisResults");
        for (int i = 0; results != null && i < results.length; i++) {
            float[] rn = (float[]) call(results[i], "getRn");
            if (rn != null) {
                rns.add(rn);
            }
        }
        return rns;
    }

    /** The run controller of the experiment's type, which the run monitor follows. */
    private static Object controllerOf(Object experiment) throws Exception {
        Object types = program.bean("experimentTypeManager");
        Object builder = call(types, "getExperimentBuilder", call(call(experiment, "getExperimentType"), "getID"));
        return call(builder, "getUsecaseController", experiment);
    }

    /** The experiment editor's Start Run button, or the same button once it stops the run. */
    private static AbstractButton runButton(Object editor, String key) throws Exception {
        Container component = (Container) call(editor, "getEditorComponent");
        for (int i = 0; i < 600; i++) {
            Component button = RunningProgram.named(component, key);
            if (button != null && button.isEnabled()) {
                return (AbstractButton) button;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(key);
    }

    private static AbstractButton waitForButton(String text) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                AbstractButton button = w.isShowing() ? RunningProgram.button(w, text) : null;
                if (button != null) {
                    return button;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(text);
    }

    private static void waitForRunState(Object experiment, String state) throws Exception {
        for (int i = 0; i < 1800 && !state.equals(String.valueOf(call(experiment, "getRunState"))); i++) {
            Thread.sleep(100);
        }
        assertEquals(state, String.valueOf(call(experiment, "getRunState")));
    }

    private static int freePort() throws Exception {
        ServerSocket free = new ServerSocket(0);
        try {
            return free.getLocalPort();
        } finally {
            free.close();
        }
    }

    private static Object identifier(File file) throws Exception {
        return RunningProgram.loadFromBundle(program.starter, PLATFORM, "com.nortaro.sds.platform.persistence.PersistenceIdentifier")
                .getConstructor(File.class).newInstance(file);
    }

    /** File > New Experiment > Advanced Setup: the editor of the new experiment. */
    private static Object newExperiment() throws Exception {
        Object before = program.activeEditor();
        JMenu file = frame.getJMenuBar().getMenu(0);
        for (Component c : file.getMenuComponents()) {
            if ("newExperimentMenu".equals(c.getName())) {
                click(RunningProgram.findItem((JMenu) c, "Advanced Setup"));
            }
        }
        for (int i = 0; i < 240; i++) {
            Object editor = program.activeEditor();
            if (editor != null && editor != before) {
                return editor;
            }
            Thread.sleep(250);
        }
        throw new AssertionError("no editor for the new experiment");
    }

    private static Object experimentOf(Object editor) throws Exception {
        return call(editor, "getExperiment");
    }

    private static void click(final AbstractButton button) {
        assertNotNull(button);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** The program's classes are its bundles', so their methods are called by name. */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length && accepts(m.getParameterTypes(), args)) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
