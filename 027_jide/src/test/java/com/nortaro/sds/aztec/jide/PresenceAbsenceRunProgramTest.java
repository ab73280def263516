package com.nortaro.sds.aztec.jide;

import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.field;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusWizardModelConverter;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.IPlusMinusPlotData;
import com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusScatterPlotDataModel;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.sds.platform.export.impl.SimplePreferencesManager;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

/**
 * A presence/absence run in the running program with the StepOne parts joined, on the stand-in
 * instrument (calibrated): an experiment of the type's default protocol, target PathX (FAM) and
 * IPC (VIC) over ROX in unknowns and no-template controls, started from its editor, runs its
 * pre-read, amplification and post-read, is analysed at its end, and its calls follow the wells'
 * contents in the analysis, the result export and the printed report's plot and plate.
 */
public class PresenceAbsenceRunProgramTest {

    private static final String[] PARTS = { "001_com", "035_plusminus", "037_common", "036_instrument", "038_stepone" };

    /**
     * Per well: its name, the target's task, the IPC's task (every well of a multiplex plate has
     * both), and what it holds as the stand-in's contents file says (a dye with the cycle its
     * product crosses at; without one, no product): no-template controls with the IPC blocked and
     * not, unknowns with the target and the IPC, the IPC only, neither.
     */
    private static final String[][] WELLS = { { "A1", "NTC", "BlockedIPC", "FAM VIC" }, { "A2", "NTC", "BlockedIPC", "FAM VIC" },
        { "A3", "NTC", "IPC", "FAM VIC:25" }, { "A4", "NTC", "IPC", "FAM VIC:25" }, { "B1", "UNKNOWN", "IPC", "FAM:22 VIC:25" },
        { "B2", "UNKNOWN", "IPC", "FAM VIC:25" }, { "B3", "UNKNOWN", "IPC", "FAM VIC" } };
    /** The calls the wells' contents give: of each well's target, and of the unknowns' targets. */
    private static final String CALLS = "A1 No template control, A2 No template control, A3 No template control, "
        + "A4 No template control, B1 Presence, B2 Absence, B3 Unconfirmed";
    private static final String UNKNOWN_CALLS = "B1 Presence, B2 Absence, B3 Unconfirmed";

    private static Process standIn;
    private static RunningProgram program;
    private static Class<?> lab;

    @BeforeClass
    public static void start() throws Exception {
        RunningProgram.assumeBuilt(PARTS);
        standIn = RunningProgram.startStandInHolding(WELLS, 3);
        program = RunningProgram.startBuilt(PARTS);
        lab = RunningProgram.inProgram(Lab.class, RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.experiment.plusminus",
                "com.nortaro.sds.experiment.plusminus.eclipse.PlusMinusExperimentBuilder").getClassLoader());
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.stop(program, standIn);
    }

    @Test
    public void runReadsBeforeAndAfterAmplificationAndCallsEachWell() throws Exception {
        program.calibrate();
        Object instrument = call(program.bean("instrumentManager"), "getDefaultInstrument");
        final File file = new File(program.home, "presence.eds");
        Object made = lab.getMethod("experiment", Object.class, File.class, String[][].class).invoke(null, instrument, file, WELLS);
        assertEquals("[PRE_READ x1, PRE_CYCLING x1, CYCLING x40, POST_READ x1]", RunningProgram.stagesOf(made));

        // File > Open, then the editor's Start Run button
        final Object experiment = program.openAndStartRun(file);

        // the run ends with its analysis: a call per well of the target
        final String[] calls = new String[1];
        waitFor("the run's calls", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                calls[0] = (String) lab.getMethod("calls", Object.class).invoke(null, experiment);
                // the run monitor stamps the end time on the event thread, beside the analysis
                return calls[0] != null && RunningProgram.call(experiment, "getRunEndTime") != null;
            }
        });
        assertEquals("COMPLETE", String.valueOf(call(experiment, "getRunState")));
        assertEquals(CALLS, calls[0]);
        // the analysis' scatter plot shows the unknowns' calls
        final Component plot = RunningProgram.ofClass(program.frame, "PlusMinusPlotPanel");
        waitFor("the scatter plot's calls", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return UNKNOWN_CALLS.equals(lab.getMethod("plotted", Object.class, Object.class).invoke(null, plot, experiment));
            }
        });

        // the result export lists them, after the run's end time
        String export = (String) lab.getMethod("export", Object.class, File.class).invoke(null, experiment,
                Files.createTempDirectory("pm-export").toFile());
        assertTrue(export, !export.contains("Run End Time = Not Started"));
        StringBuilder exported = new StringBuilder();
        for (String line : export.split("\n")) {
            String[] cells = line.split("\t");
            if (cells.length > 10 && cells[2].equals("PathX") && cells[3].equals("UNKNOWN")) {
                exported.append(exported.length() == 0 ? "" : ", ").append(cells[0]).append(' ').append(cells[10]);
            }
        }
        assertEquals(UNKNOWN_CALLS, exported.toString());

        // File > Print Report: the preview's report shows the plate, the plot and the calls
        click(menuItem(program.frame.getJMenuBar(), "fileMenu", "printReportMenuItem"));
        click(button(waitForWindow("PrintReportDialog"), "Print Preview"));
        Window preview = waitForWindow("ReportPreviewDialog");
        assertEquals("2 images; " + UNKNOWN_CALLS, lab.getMethod("report", Object.class).invoke(null, field(preview, "jasperPrint")));
        RunningProgram.dispose(preview);
    }

    @Test
    public void theWizardFillsEachSampleDownTheColumns() throws Exception {
        // the controls take A1 to F1; then two samples of four wells: A2 to D2, then E2 to B3
        assertEquals("11112222", lab.getMethod("wizardSamples").invoke(null));
    }

    /** Code on the program's own classes (loaded through {@link RunningProgram#inProgram}). */
    public static class Lab {

        /** A presence/absence experiment of the instrument's type and block with the wells given, stored in the file. */
        public static Object experiment(Object on, File file, String[][] wells) throws Exception {
            IInstrument instrument = (IInstrument) on;
            IExperimentTypeManager types = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperiment experiment = types.getExperimentBuilder("PM").newExperiment(instrument.getType().getID(),
                    instrument.getType().getCurrentBlockType());
            experiment.setName("presence");
            IPlate plate = experiment.getPlate();
            plate.setPassiveReferenceDye("ROX");
            IDetector target = ModelFactory.newDetector("PathX");
            target.setReporterDyeName("FAM");
            IDetector ipc = ModelFactory.newDetector("IPC");
            ipc.setReporterDyeName("VIC");
            for (String[] well : wells) {
                GridCoordinate[] at = { new DefaultGridCoordinate(well[0].charAt(0) - 'A', well[0].charAt(1) - '1') };
                target.setQuencherDyeName("NFQ-MGB");
                plate.addDetectorTask(at, new DetectorTask(target, well[1]));
                ipc.setQuencherDyeName("NFQ-MGB");
                plate.addDetectorTask(at, new DetectorTask(ipc, well[2]));
            }
            IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
            store.store(experiment, new PersistenceIdentifier(file));
            return experiment;
        }

        /** Which sample (1 or 2) wells A2 to F2, A3 and B3 hold in a 48-well experiment the wizard fills column by column. */
        public static String wizardSamples() {
            PlusMinusExperimentModel model = new PlusMinusExperimentModel();
            model.setBlockType(BlockType.BLOCK_TYPE_48);
            model.setOrientation(PlusMinusExperimentModel.COLUMNS_FIRST);
            model.setUNKIPCReplicateCount(4);
            IPlate plate = PlusMinusWizardModelConverter.getExperiment(model).getPlate();
            StringBuilder samples = new StringBuilder();
            for (int well : new int[] { 1, 9, 17, 25, 33, 41, 2, 10 }) {
                samples.append(model.getSamples().get(0).getName().equals(plate.getWell(well).getSample().getName()) ? 1 : 2);
            }
            return samples.toString();
        }

        /** Each well's target call ("A1 NTC, ..."), once the final analysis gave them; else null. */
        public static String calls(Object on) {
            IExperiment experiment = (IExperiment) on;
            PMAnalysisSession session = (PMAnalysisSession) experiment.getAnalysisSession("PM");
            if (!experiment.isFinalAnalysisCompleted() || session == null || session.getAnalysisResults() == null) {
                return null;
            }
            StringBuilder calls = new StringBuilder();
            for (IWell well : experiment.getPlate().getAllWells()) {
                PlusMinusAnalysisResult result = session.getResult(well.getIndex());
                if (result != null && well.getDetectorTasks().length > 0) {
                    calls.append(calls.length() == 0 ? "" : ", ").append(well.getName()).append(' ')
                        .append(PMClassification.getPMCall(result.getPMCall("PathX")));
                }
            }
            return calls.toString();
        }

        /** The result export, as the export dialog writes it, into the folder: its text. */
        public static String export(Object on, File folder) throws Exception {
            IExperiment experiment = (IExperiment) on;
            IExportPreference preference = new SimplePreferencesManager(folder).marshall("PM", ExportType.ANALYSIS_RESULT);
            preference.setOutputFormat(OutputFormat.TSV);
            File file = new File(folder, "results.tsv");
            preference.setFilePath(file.getPath());
            ColumnInfoContainer container = new ColumnInfoContainer();
            TableModel model = experiment.getExportFactory(ExportType.ANALYSIS_RESULT).getTableModelGenerator().getTableModel(experiment, preference, container);
            preference.setColumnInfoContainer(container);
            ExporterTask task = ExportController.getInstance().startExport(experiment, new CustomizedExportInfo(new JTable(model), preference));
            for (int i = 0; i < 200 && !task.isCompleted(); i++) {
                Thread.sleep(50);
            }
            return new String(Files.readAllBytes(file.toPath()));
        }

        /** The unknowns' calls the scatter plot's points show ("B1 Presence, ..."). */
        public static String plotted(Object panel, Object on) {
            IExperiment experiment = (IExperiment) on;
            PlusMinusScatterPlotDataModel model = (PlusMinusScatterPlotDataModel) find((Component) panel, BGrapher.class).getCurveFamilyDataModel();
            StringBuilder calls = new StringBuilder();
            for (int c = 0; model != null && c < model.getCurveCount(); c++) {
                for (int i = 0; i < model.getCurvePointCount(c); i++) {
                    IPlusMinusPlotData data = (IPlusMinusPlotData) model.getValueAt(c, i);
                    if (data.getCallType() == PlusMinusAnalysisResult.getCallType("UNKNOWN")) {
                        calls.append(calls.length() == 0 ? "" : ", ").append(experiment.getPlate().getWell(data.getWellNumber()).getName())
                            .append(' ').append(PMClassification.getPMCall(data.getCall()));
                    }
                }
            }
            return calls.toString();
        }

        private static <T> T find(Component in, Class<T> type) {
            if (type.isInstance(in)) {
                return type.cast(in);
            }
            for (Component child : in instanceof Container ? ((Container) in).getComponents() : new Component[0]) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** The report's images counted, and the target calls of its results table's unknowns ("2 images; B1 Presence, ..."). */
        public static String report(Object print) {
            int images = 0;
            Map<String, TreeMap<Integer, String>> rows = new LinkedHashMap<String, TreeMap<Integer, String>>();
            List<?> pages = ((JasperPrint) print).getPages();
            for (int p = 0; p < pages.size(); p++) {
                for (Object element : ((JRPrintPage) pages.get(p)).getElements()) {
                    if (element instanceof JRPrintImage) {
                        images++;
                    } else if (element instanceof JRPrintText && ((JRPrintText) element).getText() != null) {
                        JRPrintText text = (JRPrintText) element;
                        String row = p + ":" + text.getY();
                        rows.computeIfAbsent(row, r -> new TreeMap<Integer, String>()).put(text.getX(), text.getText());
                    }
                }
            }
            StringBuilder calls = new StringBuilder();
            for (TreeMap<Integer, String> row : rows.values()) {
                List<String> cells = new ArrayList<String>(row.values());
                if (cells.contains("PathX") && cells.contains("UNKNOWN")) {
                    calls.append(calls.length() == 0 ? "" : ", ").append(cells.get(0)).append(' ').append(cells.get(cells.size() - 1));
                }
            }
            return images + " images; " + calls;
        }
    }
}
