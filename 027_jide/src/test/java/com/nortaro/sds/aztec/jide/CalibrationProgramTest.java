package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

/**
 * The calibration jobs of the running program with the StepOne instrument and calibration parts
 * joined, against the stand-in instrument (stubs/instrument, on a free loopback port the default
 * instrument profile names): the start connects, checks the instrument's calibrations and finds
 * them missing, and opening the calibration manager from the start shows the spatial (theta)
 * calibration wizard; a pure dye calibration is refused before a background calibration; then the background (twice), spatial (theta, with its peak run), system pure dye
 * (two plates) and custom dye calibration wizards run on the stand-in, analyse the runs with the 003 algorithms, report a
 * failure as their controllers do, show their result pages and save the calibrations to the
 * instrument: the stand-in's calibration plates pass each analysis. Then a comparative Ct run on
 * these calibrations gives the RQs of what the stand-in's contents file says its wells hold.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CalibrationProgramTest {

    /**
     * The wells of a comparative Ct run, their sample (none: NTC) and what the contents file says
     * they hold: MYC on FAM and GAPDH on VIC in the same wells, MYC 2.5 cycles earlier in TrtA and
     * 2 later in TrtB than in Ctrl once GAPDH is taken into account (RQ 5.66 and 0.25), an NTC well
     * of both targets.
     */
    private static final String[][] COMPARATIVE = { { "A1", "Ctrl", "FAM:26 VIC:20" }, { "A2", "Ctrl", "FAM:26 VIC:20" },
        { "A3", "Ctrl", "FAM:26 VIC:20" }, { "A4", "TrtA", "FAM:23.5 VIC:20" }, { "A5", "TrtA", "FAM:23.5 VIC:20" },
        { "A6", "TrtA", "FAM:23.5 VIC:20" }, { "B1", "TrtB", "FAM:29 VIC:21" }, { "B2", "TrtB", "FAM:29 VIC:21" },
        { "B3", "TrtB", "FAM:29 VIC:21" }, { "B4", null, "FAM VIC" } };

    /** The instrument type the stand-in answers as: its parts' folders and calibration controllers' beans are named by it. */
    static String product;
    private static Process standIn;
    static RunningProgram program;
    /** The exceptions the program printed (their headlines and program frames), for a failure's message. */
    private static final StringBuffer PRINTED = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        File contents = File.createTempFile("contents", ".txt");
        contents.deleteOnExit();
        StringBuilder held = new StringBuilder();
        for (String[] well : COMPARATIVE) {
            held.append(well[0] + " " + well[2] + "\n");
        }
        Files.write(contents.toPath(), held.toString().getBytes());
        start("stepone", new String[] { "-contents", contents.getPath() });
    }

    /**
     * The stand-in answering as the type started (with the options given), and the program with the
     * instrument and calibration parts (the 48-well type's, and the other type's given).
     */
    static void start(String type, String[] standInOptions, String... typeParts) throws Exception {
        String[] parts = Arrays.copyOf(new String[] { "037_common", "036_instrument", "038_stepone", "028_calibration", "029_aztec",
            "030_stepone" }, 6 + typeParts.length);
        System.arraycopy(typeParts, 0, parts, 6, typeParts.length);
        product = type;
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File root = new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile();
        for (String part : parts) {
            Assume.assumeTrue(part + " is built", new File(root, part + "/target/classes").isDirectory());
        }
        Assume.assumeTrue(new File(root, "stubs/instrument/target/classes").isDirectory());
        standIn = RunningProgram.startStandIn(product, 1000, standInOptions);
        System.setOut(printedTo(System.out));
        System.setErr(printedTo(System.err));
        RunningProgram.PREFS.put("user/DEFAULT/startup", "auto-connect=true\nauto-calibration=true\nauto-rnasep-run=false\n");
        program = RunningProgram.start(parts);
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.stop(program, standIn);
    }

    @Test
    public void startFindsTheMissingCalibrationsAndOpensTheSpatialCalibrationWizard() throws Exception {
        // the start's check: the new instrument holds no calibration, so the start offers the manager
        AbstractButton open = (AbstractButton) waitFor(AbstractButton.class, "Open Calibration Manager", 180000);
        assertNotNull("the start reports the calibrations", open);
        assertNotNull(waitFor(JLabel.class, "Open the calibration manager to perform the expired calibrations, or continue without them.", 1000));
        // the start waits for the answer once it has shown the choice
        for (int i = 0; i < 100 && !startWaitsFor("promptOpenCalibrationManager"); i++) {
            Thread.sleep(100);
        }
        click(open);

        // the calibration manager opens on the spatial calibration and starts its wizard
        Dialog wizard = waitForDialog("Theta calibration wizard", null, 60000);
        assertNotNull("the theta calibration wizard is shown " + showing(), wizard);
        assertNotNull(waitFor(AbstractButton.class, "Next", 1000));
        // opened on the event thread, as from the toolbar, not on the start's own
        assertFalse("the start opened the calibration manager on the event thread", startWaitsFor("startWizard"));

        // cancelled before its run, after the wizard's question
        click((AbstractButton) find(wizard, AbstractButton.class, "Cancel"));
        click((AbstractButton) waitFor(AbstractButton.class, "Yes", 10000));
        for (int i = 0; i < 100 && wizard.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the wizard closed", !wizard.isShowing());
        assertNotNull("the main frame is shown", RunningProgram.waitForMainFrame(180000));
    }

    @Test
    public void startsNoPureDyeCalibrationBeforeABackgroundCalibration() throws Exception {
        assertNotNull("the main frame is shown", RunningProgram.waitForMainFrame(180000));
        // the pure dye tab's start button: refused, as the instrument holds no background calibration
        final Object controller = program.bean(product + "PureDyeCalibrationController");
        call(controller, "setCalibrationType", true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    call(controller, "startWizard");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Component message = waitFor(JLabel.class, "Unable to perform the calibration: No background calibration is available. Run the background calibration first.", 20000);
        assertNotNull("the refusal is shown", message);
        click((AbstractButton) find(SwingUtilities.getWindowAncestor(message), AbstractButton.class, "OK"));
        // (the wizards of the pure dye jobs below open once the background is calibrated)
    }

    @Test
    public void thenASpatialCalibrationWizardRunsItsThetaAndPeakRunsAndSavesItsResult() throws Exception {
        assertNotNull("the main frame is shown", RunningProgram.waitForMainFrame(180000));
        Object instrument = call(program.bean("instrumentManager"), "getDefaultInstrument");
        Object controller = program.bean(product + "ThetaCalibrationController");
        Dialog wizard = startWizard(controller, null);
        startRun(wizard, "The calibration plate is prepared and loaded.");
        // the theta run scans with the instrument's dense profile, its analysis finds the wells'
        // columns and rows; then the peak run scans them with the profile made of it
        resultShown(controller, wizard);
        finishAndSave(wizard, call(instrument, "getCalibrationManager"), "ISpatialCalibration");
        String normal = (String) call(instrument, "getScannerProfileData", "normal");
        assertEquals(normal, product.equals("stepone") ? 8 : 12, call(call(instrument, "getScannerProfile", "normal"), "getNumberOfScans"));
    }

    @Test
    public void thenTheBackgroundCalibrationWizardRunsOnTheInstrumentAndSavesItsResultAndRunsAgain() throws Exception {
        Object calibrations = calibrations();
        // the background tab's start button
        Object controller = program.bean(product + "BackgroundCalibrationController");
        Dialog wizard = startWizard(controller, null);
        startRun(wizard, "The background plate is prepared and loaded.");
        // the run on the stand-in, then its analysis with the 003 background algorithm
        resultShown(controller, wizard);
        finishAndSave(wizard, calibrations, "IBackgroundCalibration");

        // run a second time (as after a failed one), under the same run name: it runs again
        wizard = startWizard(controller, null);
        startRun(wizard, "The background plate is prepared and loaded.");
        resultShown(controller, wizard);
        finishAndSave(wizard, calibrations, "IBackgroundCalibration");
    }

    @Test
    public void thenTheSystemPureDyeCalibrationWizardRunsBothPlatesAndSavesItsResult() throws Exception {
        Object calibrations = calibrations();
        // the pure dye tab's start button, system dyes chosen
        Object controller = program.bean(product + "PureDyeCalibrationController");
        call(controller, "setCalibrationType", true);
        Dialog wizard = startWizard(controller, null);
        startRun(wizard, "The plates are thawed, centrifuged and plate 1 is loaded.");
        // plate 1 runs and is analysed, then the controller asks for plate 2
        Dialog plate2 = waitForDialog("Load Plate 2", null, 120000);
        assertNotNull("plate 2 is asked for", plate2);
        click((AbstractButton) find(plate2, AbstractButton.class, "Plate 2 is thawed, centrifuged and loaded."));
        Thread.sleep(500);
        click((AbstractButton) find(plate2, AbstractButton.class, "Resume Calibration"));
        resultShown(controller, wizard);
        finishAndSave(wizard, calibrations, "IPureDyeCalibration");
    }

    @Test
    public void thenTheUsersCustomDyeCalibrationWizardCalibratesANewDyeAndSavesIt() throws Exception {
        Object calibrations = calibrations();
        // the pure dye tab's start button, custom dye chosen
        Object controller = program.bean(product + "PureDyeCalibrationController");
        call(controller, "setCalibrationType", false);
        // with no custom dye in the library yet, its first page asks for one
        Dialog wizard = startWizard(controller, "Select a custom dye");
        // a new dye, added to the library from the wizard's first page, is offered
        click((AbstractButton) waitFor(AbstractButton.class, "New dye...", 10000));
        Dialog library = waitForDialog("Dye Library", null, 10000);
        click((AbstractButton) find(library, AbstractButton.class, "New..."));
        Dialog newDye = waitForDialog("New Dye", null, 10000);
        final JTextField name = (JTextField) ofClass(newDye, "JTextField");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                name.setText("MYDYE");
            }
        });
        click((AbstractButton) find(newDye, AbstractButton.class, "OK"));
        for (int i = 0; i < 50 && newDye.isShowing(); i++) {
            Thread.sleep(100);
        }
        click((AbstractButton) find(library, AbstractButton.class, "Close"));
        for (int i = 0; i < 50 && library.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertEquals("MYDYE", ((JComboBox) ofClass(wizard, "JComboBox")).getSelectedItem());

        startRun(wizard, "The dye plate is prepared and loaded.");
        resultShown(controller, wizard);
        finishAndSave(wizard, calibrations, "IPureDyeCalibration");
        Class<?> type = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                "com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration");
        List<Object> dyes = Collections.emptyList();
        for (int i = 0; i < 100 && !dyes.contains("MYDYE"); i++) {
            Thread.sleep(100);
            dyes = Arrays.asList((Object[]) call(call(calibrations, "getCalibration", type), "getDyeNames"));
        }
        assertTrue(dyes + "", dyes.contains("MYDYE"));
    }

    @Test
    public void thenWellsOfAComparativeCtRunGetTheRqsOfWhatTheyHold() throws Exception {
        Assume.assumeTrue("the contents file is the 48-well plate's", product.equals("stepone"));
        program.frame = RunningProgram.waitForMainFrame(60000);
        File file = new File(program.home, "rq.eds");
        Class<?> lab = RunningProgram.inProgram(Lab.class, RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.experiment.gex",
                "com.nortaro.sds.experiment.gex.ddct.DDCtResult").getClassLoader());
        lab.getMethod("experiment", Object.class, File.class, String[][].class).invoke(null,
                call(program.bean("instrumentManager"), "getDefaultInstrument"), file, COMPARATIVE);
        Object run = program.openAndStartRun(file);
        double[] result = null;
        for (int i = 0; i < 1800 && result == null; i++) {
            Thread.sleep(100);
            result = (double[]) lab.getMethod("result", Object.class).invoke(null, run);
        }
        String shown = Arrays.toString(result);
        // each target's threshold above its NTC well's noise, the RQs within 5% of 2^2.5 and 2^-2
        assertTrue(shown, result[0] > result[1] && result[2] > result[3]);
        assertEquals(shown, Math.pow(2, 2.5), result[4], 0.05 * Math.pow(2, 2.5));
        assertEquals(shown, 0.25, result[5], 0.05 * 0.25);
    }

    /** Code on the program's own classes (loaded through {@link RunningProgram#inProgram}). */
    public static class Lab {

        /**
         * A comparative Ct experiment of the instrument with MYC (FAM) and GAPDH (VIC) in each well
         * given, Ctrl its reference sample and GAPDH its endogenous control, stored in the file.
         */
        public static void experiment(Object instrument, File file, String[][] wells) throws Exception {
            InstrumentType type = ((IInstrument) instrument).getType();
            IExperiment experiment = ((IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager"))
                    .getExperimentBuilder("rq").newExperiment(type.getID(), type.getCurrentBlockType());
            experiment.setName("rq");
            experiment.getPlate().setPassiveReferenceDye("ROX");
            IDetector[] targets = { ModelFactory.newDetector("MYC"), ModelFactory.newDetector("GAPDH") };
            targets[0].setReporterDyeName("FAM");
            targets[1].setReporterDyeName("VIC");
            targets[0].setQuencherDyeName("NFQ-MGB");
            targets[1].setQuencherDyeName("NFQ-MGB");
            Map<String, ISample> samples = new LinkedHashMap<String, ISample>();
            for (String[] well : wells) {
                GridCoordinate[] at = { new DefaultGridCoordinate(well[0].charAt(0) - 'A', Integer.parseInt(well[0].substring(1)) - 1) };
                for (IDetector target : targets) {
                    experiment.getPlate().addDetectorTask(at, new DetectorTask(target, well[1] == null ? "NTC" : "UNKNOWN"));
                }
                if (well[1] != null) {
                    samples.putIfAbsent(well[1], ModelFactory.newSample(well[1]));
                    experiment.getPlate().setSample(at, samples.get(well[1]));
                }
            }
            experiment.setSamples(new ArrayList<ISample>(samples.values()));
            IDDCtAnalysisSettings settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
            settings.setCalibrator("Ctrl");
            settings.setEndogenousControl("GAPDH");
            experiment.getAnalysisProtocol().setDDCtAnalysisSettings(settings);
            ((IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore")).store(experiment,
                    new PersistenceIdentifier(file));
        }

        /**
         * Once the final analysis gave them: per target (MYC, GAPDH) its threshold and the largest
         * delta Rn of its NTC wells, then the RQs of TrtA and TrtB; else null.
         */
        public static double[] result(Object run) {
            IExperiment experiment = (IExperiment) run;
            AnalysisSession session = experiment.isFinalAnalysisCompleted() ? experiment.getAnalysisSession("GEx") : null;
            if (!(session instanceof DDCtAnalysisSession)) {
                return null;
            }
            double[] result = { experiment.getAnalysisProtocol().getDetectorSettings("MYC").getThreshold(), 0,
                experiment.getAnalysisProtocol().getDetectorSettings("GAPDH").getThreshold(), 0, 0, 0 };
            for (Object each : session.getAnalysisResults()) {
                DDCtResult well = (DDCtResult) each;
                int target = well.getDetector().getName().equals("MYC") ? 0 : 2;
                for (float deltaRn : "NTC".equals(well.getTask()) ? well.getDeltaRn() : new float[0]) {
                    result[target + 1] = Math.max(result[target + 1], Math.abs(deltaRn));
                }
                if (target == 0 && well.getSample() != null && !well.getSample().getName().equals("Ctrl")) {
                    result[well.getSample().getName().equals("TrtA") ? 4 : 5] = well.getRQData().getRQ();
                }
            }
            return result;
        }
    }

    /** A calibration tab's start button: the controller's wizard, modal, on the event thread. */
    private static Dialog startWizard(final Object controller, String firstMessage) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    call(controller, "startWizard");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        if (firstMessage != null) {
            Component message = waitFor(JLabel.class, firstMessage, 20000);
            assertNotNull(firstMessage, message);
            click((AbstractButton) find(SwingUtilities.getWindowAncestor(message), AbstractButton.class, "OK"));
        }
        Dialog wizard = waitForDialog((String) call(controller, "getTitle"), null, 60000);
        assertNotNull("the wizard is shown " + showing(), wizard);
        return wizard;
    }

    /** The setup page's confirmation, Next, and the run page's start button. */
    private static void startRun(Dialog wizard, String ready) throws Exception {
        click((AbstractButton) waitFor(AbstractButton.class, ready, 10000));
        click((AbstractButton) waitFor(AbstractButton.class, "Next", 10000));
        Thread.sleep(1000);
        AbstractButton start = (AbstractButton) ofClass(wizard, "CalibrationStartRunButton");
        assertNotNull(buttons(wizard), start);
        click(start);
    }

    /** Waits for the analysis of the stand-in's images, which passes; Next shows the result page. */
    private static void resultShown(Object controller, Dialog wizard) throws Exception {
        for (int i = 0; i < 600 && "Pending Unknown".contains((String) call(controller, "getCalibrationValidity")); i++) {
            Thread.sleep(200);
        }
        assertEquals("error code " + call(call(controller, "getCurrentController"), "getErrorCode"), "Passed",
                call(controller, "getCalibrationValidity"));
        click((AbstractButton) waitFor(AbstractButton.class, "Next", 10000));
        // the result page shows the analysis' outcome once the event thread has handled its event
        for (int i = 0; i < 100 && waitFor(AbstractButton.class, "Show errors", 0) != null; i++) {
            Thread.sleep(100);
        }
        assertTrue(waitFor(AbstractButton.class, "Show errors", 0) == null);
    }

    /** Finish and its save question: the calibration is written to the instrument. */
    private static void finishAndSave(Dialog wizard, Object calibrations, String calibration) throws Exception {
        click((AbstractButton) waitFor(AbstractButton.class, "Finish", 10000));
        click((AbstractButton) waitFor(AbstractButton.class, "Yes", 10000));
        Class<?> type = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                "com.nortaro.sds.platform.algorithms.calibration." + calibration);
        Object saved = null;
        for (int i = 0; i < 100 && saved == null; i++) {
            Thread.sleep(200);
            saved = call(calibrations, "getCalibration", type);
        }
        assertNotNull("the calibration is on the instrument", saved);
        for (int i = 0; i < 100 && wizard.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the wizard closed " + buttons(wizard) + labels(wizard), !wizard.isShowing());
    }

    private static Component ofClass(Container in, String simpleName) {
        for (Component c : in.getComponents()) {
            if (c.getClass().getSimpleName().equals(simpleName) && c.isShowing()) {
                return c;
            }
            Component found = c instanceof Container ? ofClass((Container) c, simpleName) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The showing windows' titles, labels and buttons, where the start's thread is and the exceptions
     * the program printed (their program frames), for a failure's message.
     */
    private static String showing() {
        StringBuilder b = new StringBuilder();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                b.append('{').append(w instanceof Dialog ? ((Dialog) w).getTitle() : w.getClass().getSimpleName())
                        .append(labels(w)).append(buttons(w)).append('}');
            }
        }
        b.append(" start: ").append(program.app.isAlive() ? Arrays.asList(program.app.getStackTrace()).subList(0,
                Math.min(15, program.app.getStackTrace().length)) : "ended").append(" printed: ");
        return b.append(PRINTED.substring(Math.max(0, PRINTED.length() - 4000))).toString();
    }

    /** The stream, which also keeps the exceptions' lines printed to it. */
    private static PrintStream printedTo(final PrintStream stream) {
        return new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();
            private boolean kept;

            public void write(int c) {
                stream.write(c);
                if (c != '\n') {
                    line.append((char) c);
                    return;
                }
                // an exception's headline (not the missing data files' and the database's, printed on each start) and its program frames
                String text = line.toString();
                if (!text.startsWith("\t")) {
                    kept = text.contains("Exception") && !text.contains("FileNotFound") && !text.contains("SQL");
                }
                if (kept && (!text.startsWith("\t") || text.startsWith("\tat com.nortaro"))) {
                    PRINTED.append(text.trim()).append(" | ");
                    PRINTED.delete(0, Math.max(0, PRINTED.length() - 8000));
                }
                line.setLength(0);
            }
        }, true);
    }

    private static String labels(Container in) {
        StringBuilder b = new StringBuilder();
        for (Component c : in.getComponents()) {
            if (c instanceof JLabel) {
                b.append('[').append(((JLabel) c).getText()).append(']');
            } else if (c instanceof Container) {
                b.append(labels((Container) c));
            }
        }
        return b.toString();
    }

    private static String buttons(Container in) {
        StringBuilder b = new StringBuilder();
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && c.isShowing()) {
                b.append('[').append(((AbstractButton) c).getText()).append(']');
            } else if (c instanceof Container) {
                b.append(buttons((Container) c));
            }
        }
        return b.toString();
    }

    /** The default instrument's calibrations, once the program has its default instrument again after a calibration's save. */
    private static Object calibrations() throws Exception {
        Object instrument = null;
        for (long end = System.currentTimeMillis() + 10000; instrument == null && System.currentTimeMillis() < end; Thread.sleep(250)) {
            instrument = call(program.bean("instrumentManager"), "getDefaultInstrument");
        }
        return call(instrument, "getCalibrationManager");
    }

    /** The program's classes are its bundles', so their methods are called by name. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    private static boolean startWaitsFor(String method) {
        for (StackTraceElement e : program.app.getStackTrace()) {
            if (e.getMethodName().equals(method)) {
                return true;
            }
        }
        return false;
    }

    private static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static Dialog waitForDialog(String title, Dialog other, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w != other && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(250);
        }
        return null;
    }

    /** A showing component of the type with the text, in any window. */
    private static Component waitFor(Class<?> type, String text, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        do {
            for (Window w : Window.getWindows()) {
                Component c = w.isShowing() ? find(w, type, text) : null;
                if (c != null) {
                    return c;
                }
            }
            Thread.sleep(250);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static Component find(Container in, Class<?> type, String text) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && c.isShowing() && text.equals(c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JTextComponent ? ((JTextComponent) c).getText().trim() : c instanceof JLabel ? ((JLabel) c).getText() : null)) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
