package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.nortaro.sds.aztec.jide.RunningProgram.all;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.choose;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.clickPanel;
import static com.nortaro.sds.aztec.jide.RunningProgram.dispose;
import static com.nortaro.sds.aztec.jide.RunningProgram.experimentOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.field;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.showing;
import static com.nortaro.sds.aztec.jide.RunningProgram.typeOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForShowing;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.chain.Command;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyDataModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

/**
 * Melt curve (032) and presence/absence (035) in the running program with the StepOne instrument
 * parts joined: each type from Advanced Setup and QuickStart, the presence/absence design wizard
 * and its reaction setup report; a run's made data saved, reopened and shown in the melt curve's
 * dissociation plot and the presence/absence scatter plot.
 */
public class MeltCurvePresenceAbsenceProgramTest {

    private static final String[] PARTS = { "001_com", "032_experiment", "035_plusminus", "037_common", "036_instrument", "038_stepone" };

    private static RunningProgram program;
    private static JFrame frame;
    /** {@link Made} as a class of the program: loaded beside the bundles, it sees their classes. */
    private static Class<?> made;

    @BeforeClass
    public static void start() throws Exception {
        RunningProgram.assumeBuilt(PARTS);
        program = RunningProgram.startBuilt(PARTS);
        frame = program.frame;
        made = RunningProgram.inProgram(Made.class, RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.experiment.plusminus",
                "com.nortaro.sds.experiment.plusminus.eclipse.PlusMinusExperimentBuilder").getClassLoader());
    }

    @AfterClass
    public static void stop() throws Exception {
        if (program != null) {
            program.shutdown();
        }
    }

    @Test
    public void meltCurveFromAdvancedSetupAndQuickStartAndItsDissociationPlot() throws Exception {
        Object setup = advancedSetupAs("MC");

        // a finished run of three wells, saved, closed and opened again: the analysis shows a curve per well
        runOnEdt("meltCurveRun", experimentOf(setup));
        assertEquals("no message on opening", Collections.emptyList(), saveCloseAndOpen(new File(program.home, "melt.eds")));
        final Component plot = waitForShowingClass("com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel");
        List<?> curves = waitForCurves(plot, 3);
        // each well's curve is named with its Tm
        String[] tms = { "A1Tm: 7[78]\\.", "A2Tm: 8[23]\\.", "A3Tm: 8[67]\\." };
        for (int w = 0; w < 3; w++) {
            assertTrue(curves.get(w).toString(), curves.get(w).toString().matches(".*" + tms[w] + ".*"));
        }

        program.quickStart("Melt Curve", "MC");
    }

    @Test
    public void presenceAbsenceFromTheDesignWizardAdvancedSetupAndQuickStartAndItsScatterPlot() throws Exception {
        // the design wizard's presence/absence choice; on the reaction setup page the report's preview
        Object welcome = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "newExperimentMenu", "designWizardMenuItem"));
        Object wizard = program.waitForEditorOtherThan(welcome);
        final Component first = waitForShowing("FlatExperimentWizard.Next");
        clickPanel(waitForShowing("plusMinusExperimentWizard").getParent());
        // the presence/absence wizard takes the editor's place
        final AbstractButton next = (AbstractButton) waitForComponent("the wizard's Next", new Match() {
            public boolean matches(Component c) {
                return c != first && "FlatExperimentWizard.Next".equals(c.getName());
            }
        });
        // on the way the targets page's table shows each target's task, the run method page each
        // step's temperature
        List<String> seen = new ArrayList<String>();
        for (int page = 0; page < 8 && showing(frame, "printProtocolButton") == null; page++) {
            click(next);
            Thread.sleep(1000);
            JTable targets = (JTable) showing(frame, "probeTable");
            if (targets != null) {
                seen.add(targets.getValueAt(0, 0) + ", " + targets.getValueAt(1, 0));
            }
            JLabel temperature = (JLabel) showing(frame, "temperatureLabel");
            if (temperature != null) {
                seen.add(temperature.getText());
            }
        }
        assertEquals("[Unknown, IPC, 60.0 \u00b0C]", seen.toString());
        click((AbstractButton) showing(frame, "printProtocolButton"));
        click(button(waitForWindow("PrintSettingsDialog"), "Preview"));
        Window preview = waitForWindow("ReportPreviewDialog");
        Object report = field(preview, "jasperPrint");
        assertEquals(1, ((List<?>) report.getClass().getMethod("getPages").invoke(report)).size());
        dispose(preview);

        click((AbstractButton) waitForShowing("wizardFinishButton"));
        click(button(waitForWindow("WizardReviewDialog"), "Edit Experiment"));
        assertEquals("PM", typeOf(experimentOf(program.waitForEditorOtherThan(wizard))));

        // a finished pre/post-read run of the instrument and block of Advanced Setup's experiment,
        // saved and opened: the scatter plot shows the wells' calls
        Object setup = advancedSetupAs("PM");
        File saved = new File(program.home, "presence.eds");
        made.getMethod("presenceAbsenceFile", Object.class, File.class).invoke(null, experimentOf(setup), saved);
        // made data carries no instrument calibrations: the analysis the scatter plot's panel starts
        // from the spectra fails and says so, the saved calls stay
        open(saved);
        waitForCurves(waitForShowingClass("com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotPanel"), 9);

        program.quickStart("Presence/Absence", "PM");
    }

    /**
     * A target ticked on a well of a new experiment's plate setup and set NTC with the task button
     * is the NTC of the printed report at once: in the melt curve's results table and in the
     * comparative Ct experiment's result details.
     */
    @Test
    public void taskSetWithTheTaskButtonIsTheReportsTask() throws Exception {
        String[][] types = { { "MC", "MCDetectorAssignmentPanel" }, { "rq", "DDCtDetectorAssignmentPanel" } };
        for (final String[] type : types) {
            advancedSetupAs(type[0]);
            click((AbstractButton) waitForComponent("Plate Setup", new Match() {
                public boolean matches(Component c) {
                    return c instanceof AbstractButton && "Plate Setup".equals(c.getName());
                }
            }));
            click((AbstractButton) waitForShowing("TargetDefinitionPanel.AddNewTargetButton"));
            selectTab("Assign Targets and Samples");
            final Component[] panel = new Component[1];
            waitFor(type[1], new Callable<Boolean>() {
                public Boolean call() {
                    for (Component c : all(frame, type[1])) {
                        panel[0] = c.isShowing() ? c : panel[0];
                    }
                    return panel[0] != null;
                }
            });
            runOnEdt("ntcOnB4", new Object[] { panel[0], RunningProgram.find(panel[0], JTable.class) });

            click(menuItem(frame.getJMenuBar(), "fileMenu", "printReportMenuItem"));
            Window dialog = waitForWindow("PrintReportDialog");
            click(button(dialog, "Print Preview"));
            Window preview = waitForWindow("ReportPreviewDialog");
            List<?> row = (List<?>) made.getMethod("reportRow", Object.class, String.class).invoke(null, field(preview, "jasperPrint"), "B4");
            assertTrue(type[0] + " " + row, row.contains("NTC") && !row.contains("UNKNOWN"));
            dispose(preview);
            dispose(dialog);
        }
    }

    private static Object advancedSetupAs(final String type) throws Exception {
        final Object welcome = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "fileMenu", "newExperimentMenu", "advancedSetupMenuItem"));
        final Object setup = program.waitForEditorOtherThan(welcome);
        // the type's panel names its label
        clickPanel(waitForShowing(type).getParent());
        waitFor("the experiment of type " + type, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Object editor = program.activeEditor();
                return editor != null && type.equals(typeOf(experimentOf(editor)));
            }
        });
        return program.activeEditor();
    }

    /** The curves (names) of the plot's grapher, once there are so many. */
    private static List<?> waitForCurves(final Component plot, final int count) throws Exception {
        final List<?>[] curves = new List<?>[1];
        waitFor(count + " curves in " + plot.getClass().getSimpleName(), new Callable<Boolean>() {
            public Boolean call() throws Exception {
                curves[0] = (List<?>) made.getMethod("curves", Object.class).invoke(null, plot);
                return curves[0].size() == count;
            }
        });
        return curves[0];
    }

    /** File > Save As to the file, Close, File > Open it again. */
    private static List<Object> saveCloseAndOpen(final File file) throws Exception {
        click(menuItem(frame.getJMenuBar(), "fileMenu", "saveAsMenuItem"));
        choose(file);
        waitFor("the experiment is saved", new Callable<Boolean>() {
            public Boolean call() {
                return file.length() > 0;
            }
        });
        final Object saved = program.activeEditor();
        final JMenuItem close = menuItem(frame.getJMenuBar(), "fileMenu", "closeMenuItem");
        click(close);
        final int[] polls = { 0 };
        waitFor("the experiment is closed", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // the workflow's panels, built after the save, may have touched the experiment: saved again
                boolean asked = false;
                for (Window w : Window.getWindows()) {
                    AbstractButton yes = w.isShowing() && !all(w, JOptionPane.class).isEmpty() ? button(w, "Yes") : null;
                    if (yes != null) {
                        click(yes);
                        asked = true;
                    }
                }
                // a save the panels touched again while it ran leaves the editor open: Close once more
                if (!asked && ++polls[0] % 40 == 0 && program.activeEditor() == saved) {
                    click(close);
                }
                return program.activeEditor() != saved;
            }
        });
        return open(file);
    }

    /** File > Open the file; the messages shown while it opens (each closed). */
    private static List<Object> open(final File file) throws Exception {
        click(menuItem(frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        choose(file);
        final List<Object> shown = new ArrayList<Object>();
        waitFor("the saved experiment is open again", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (Window w : Window.getWindows()) {
                    for (JOptionPane pane : w.isShowing() ? all(w, JOptionPane.class) : new ArrayList<JOptionPane>()) {
                        shown.add(pane.getMessage());
                        click(button(w, "OK"));
                    }
                }
                return program.editorFor(file) != null;
            }
        });
        return shown;
    }

    // ---- the program's windows

    /** The showing tabbed pane's tab of this title, selected as a click on it does. */
    private static void selectTab(final String title) throws Exception {
        final JTabbedPane tabs = (JTabbedPane) waitForComponent(title, new Match() {
            public boolean matches(Component c) {
                return c instanceof JTabbedPane && ((JTabbedPane) c).indexOfTab(title) >= 0;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tabs.indexOfTab(title));
            }
        });
    }

    /** A showing component of the class (by name: the program's classes are its bundles'). */
    private static Component waitForShowingClass(final String className) throws Exception {
        return waitForComponent(className, new Match() {
            public boolean matches(Component c) {
                return c.getClass().getName().equals(className) || c.getClass().getSuperclass().getName().equals(className);
            }
        });
    }

    private interface Match {
        boolean matches(Component c);
    }

    private static Component waitForComponent(String what, final Match match) throws Exception {
        final Component[] found = new Component[1];
        waitFor(what, new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    found[0] = w.isShowing() ? first(w, new Match() {
                        public boolean matches(Component c) {
                            return c.isShowing() && match.matches(c);
                        }
                    }) : null;
                    if (found[0] != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static Component first(Component c, Match match) {
        if (match.matches(c)) {
            return c;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            Component found = first(child, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- the program's objects, reached by reflection

    /** Runs a method of {@link Made} on the event thread, as the program changes its experiments. */
    private static void runOnEdt(final String method, final Object argument) throws Exception {
        final Exception[] failed = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    made.getMethod(method, Object.class).invoke(null, argument);
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        if (failed[0] != null) {
            throw failed[0];
        }
    }

    /**
     * Made run data on the program's own classes (loaded through {@link RunningProgram#inProgram}): what an
     * instrument run leaves in an experiment, and what the plots show of it.
     */
    public static class Made {

        /**
         * Three SYBR wells whose Rn falls over about a degree at 78, 82.5 and 86 C, read from 60
         * to 95 C in the melt stage of the type's default protocol.
         */
        public static void meltCurveRun(Object target) throws Exception {
            IExperiment experiment = (IExperiment) target;
            IPlate plate = experiment.getPlate();
            IDetector detector = ModelFactory.newDetector("target");
            detector.setReporterDyeName("SYBR");
            detector.setQuencherDyeName("None");
            float[] tms = { 78.0f, 82.5f, 86.0f };
            for (int w = 0; w < tms.length; w++) {
                plate.addDetectorTask(new GridCoordinate[] { new DefaultGridCoordinate(0, w) }, new DetectorTask(detector, "UNKNOWN"));
            }
            int wells = plate.getWellCount();
            int readings = 71;
            float[][][] signal = new float[wells][1][readings];
            float[][] temperatures = new float[wells][readings];
            for (int w = 0; w < wells; w++) {
                for (int i = 0; i < readings; i++) {
                    temperatures[w][i] = 60.0f + 0.5f * i;
                    signal[w][0][i] = (float) (8000 + 12000 / (1 + Math.exp((temperatures[w][i] - tms[w % 3]) / 0.8)));
                }
            }
            MulticomponentData data = new MulticomponentData();
            data.setSignalData(signal);
            data.setRawData(new float[wells][readings][1]);
            data.setSampleTemperatures(temperatures);
            TCStageFlag[] flags = new TCStageFlag[readings];
            Arrays.fill(flags, TCStageFlag.DISSOCIATION);
            data.setTCStageFlags(flags);
            String[][] dyes = new String[wells][];
            Arrays.fill(dyes, new String[] { "SYBR" });
            data.setDyeList(dyes);
            experiment.setMulticomponentData(data);
            experiment.setRunState(RunState.COMPLETE);
            analyze(experiment, "mcAnalysisTask", "MC");
        }

        /**
         * The type's analysis task (a bean of the program) on the run's multicomponent data, its
         * session put into the experiment as the Analyze action does (the whole pipeline
         * starts from the raw spectra and the instrument's calibrations, which made data lacks).
         */
        private static void analyze(IExperiment experiment, String task, String type) throws Exception {
            AnalysisContext context = new AnalysisContext();
            context.put("Experiment", experiment);
            context.put("MultiComponentData", experiment.getMulticomponentData());
            ((Command) SDSApplicationContextFactory.buildContext().getBean(task)).execute(context);
            AnalysisContext sessions = new AnalysisContext();
            sessions.put("AnalysisSession", Collections.singletonMap(type, ((Map<?, ?>) context.get("AnalysisSession")).get(type)));
            ExperimentUtils.updateExperiment(experiment, sessions);
        }

        /**
         * A multiplex of target (FAM) and internal positive control (VIC, IPC) over ROX, read
         * before and after amplification: in row A no-template controls with the IPC blocked and
         * not, in row B unknowns whose target and IPC rise (plus), only the IPC rises (minus) and
         * neither rises (unconfirmed).
         */
        private static void presenceAbsenceRun(IExperiment experiment) throws Exception {
            IPlate plate = experiment.getPlate();
            plate.setPassiveReferenceDye("ROX");
            IDetector[] detectors = { ModelFactory.newDetector("target"), ModelFactory.newDetector("IPC") };
            detectors[0].setReporterDyeName("FAM");
            detectors[1].setReporterDyeName("VIC");
            // per well: tasks of target and IPC, and their rise of Rn from pre- to post-read
            Object[][] wells = { { "A1", "NTC", "BlockedIPC", 0.05f, 0.06f }, { "A2", "NTC", "BlockedIPC", 0.08f, 0.04f },
                { "A3", "NTC", "BlockedIPC", 0.06f, 0.05f }, { "A4", "NTC", "IPC", 0.07f, 1.5f }, { "A5", "NTC", "IPC", 0.05f, 1.6f },
                { "A6", "NTC", "IPC", 0.06f, 1.4f }, { "B1", "UNKNOWN", "IPC", 2.0f, 1.5f }, { "B2", "UNKNOWN", "IPC", 0.05f, 1.5f },
                { "B3", "UNKNOWN", "IPC", 0.05f, 0.05f } };
            float[][][] signal = new float[plate.getWellCount()][3][2];
            for (float[][] well : signal) {
                for (float[] reading : well) {
                    Arrays.fill(reading, 1000);
                }
            }
            for (Object[] well : wells) {
                GridCoordinate at = new DefaultGridCoordinate(((String) well[0]).charAt(0) - 'A', ((String) well[0]).charAt(1) - '1');
                for (int d = 0; d < 2; d++) {
                    detectors[d].setQuencherDyeName("NFQ");
                    plate.addDetectorTask(new GridCoordinate[] { at }, new DetectorTask(detectors[d], (String) well[1 + d]));
                    signal[at.getRow() * plate.getColumns() + at.getColumn()][d][1] = 1000 * (1 + (Float) well[3 + d]);
                }
            }
            MulticomponentData data = new MulticomponentData();
            data.setSignalData(signal);
            String[][] dyes = new String[signal.length][];
            Arrays.fill(dyes, new String[] { "FAM", "VIC", "ROX" });
            data.setDyeList(dyes);
            data.setTCStageFlags(new TCStageFlag[] { TCStageFlag.PRE_READ, TCStageFlag.POST_READ });
            experiment.setMulticomponentData(data);
            experiment.setPreReadState(RunState.COMPLETE);
            experiment.setRunState(RunState.COMPLETE);
            analyze(experiment, "pmAnalysisTask", "PM");
        }

        /** A presence/absence run like Advanced Setup's experiment, analysed and stored in the file. */
        public static void presenceAbsenceFile(Object setup, File file) throws Exception {
            IExperiment like = (IExperiment) setup;
            IExperimentTypeManager types = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperiment experiment = types.getExperimentBuilder("PM").newExperiment(like.getInstrumentTypeId(), like.getPlate().getBlockType());
            experiment.setName("presence");
            presenceAbsenceRun(experiment);
            IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
            store.store(experiment, new PersistenceIdentifier(file));
        }

        /**
         * On the plate setup's target assignment (the panel and its target table): well B4
         * selected in the plate, the first target ticked, then its task button's NTC.
         */
        public static void ntcOnB4(Object panelAndTable) {
            Object[] of = (Object[]) panelAndTable;
            ((ExperimentComponent) of[0]).getGridSelectionModel().setSelectedCoordinates(new GridCoordinate[] { new DefaultGridCoordinate(1, 3) });
            TableModel targets = ((JTable) of[1]).getModel();
            targets.setValueAt(TriState.SELECTED, 0, 0);
            targets.setValueAt("NTC", 0, 2);
        }

        /** The texts of the printed report's table row that names the well. */
        public static List<String> reportRow(Object print, String well) {
            List<String> row = new ArrayList<String>();
            for (Object page : ((JasperPrint) print).getPages()) {
                row.addAll(row(((JRPrintPage) page).getElements(), well));
            }
            return row;
        }

        private static List<String> row(List<?> elements, String well) {
            List<String> row = new ArrayList<String>();
            for (Object named : elements) {
                if (named instanceof JRPrintText && well.equals(((JRPrintText) named).getFullText())) {
                    for (Object e : elements) {
                        if (e instanceof JRPrintText && ((JRPrintText) e).getY() == ((JRPrintText) named).getY()) {
                            row.add(((JRPrintText) e).getFullText());
                        }
                    }
                } else if (named instanceof JRPrintFrame) {
                    row.addAll(row(((JRPrintFrame) named).getElements(), well));
                }
            }
            return row;
        }

        /** The names of the curves (or points) a plot's grapher draws. */
        public static List<String> curves(Object plot) {
            List<String> names = new ArrayList<String>();
            if (plot instanceof BGrapher) {
                ICurveFamilyDataModel model = ((BGrapher) plot).getCurveFamilyDataModel();
                for (int i = 0; model != null && i < model.getCurveCount(); i++) {
                    names.add(model.getCurveName(i));
                }
            }
            for (Component c : plot instanceof Container ? ((Container) plot).getComponents() : new Component[0]) {
                names.addAll(curves(c));
            }
            return names;
        }
    }
}
