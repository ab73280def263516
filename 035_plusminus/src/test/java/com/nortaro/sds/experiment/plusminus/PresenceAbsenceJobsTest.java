/*
 * Builds a 48-well presence/absence experiment in memory, with a target and an IPC detector in
 * rows A and B and made pre- and post-read signals, then runs the plus/minus analysis on it and
 * checks the calls, the result and plate-setup exports, save and reload, the report and the
 * slides. Each test gets a fresh experiment from madePrePostReadExperiment. analyze() returns the
 * session without storing it, so tests that export, save or report first pass it through
 * ExperimentUtils.updateExperiment. The expected number text in exports relies on the US locale
 * set before each test.
 */
package com.nortaro.sds.experiment.plusminus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.experiment.plusminus.eclipse.PlusMinusExperimentBuilder;
import com.nortaro.sds.experiment.plusminus.importing.PlusMinusImportToolkit;
import com.nortaro.sds.experiment.plusminus.powerpoint.PlusMinusPowerPointConfiguration;
import com.nortaro.sds.experiment.plusminus.powerpoint.PlusMinusPowerPointToolkit;
import com.nortaro.sds.experiment.plusminus.report.PlusMinusReportConfig;
import com.nortaro.sds.experiment.plusminus.report.PlusMinusReportToolkit;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.ConfidenceSettingsFactory;
import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.NormalisationSettingsFactory;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.ImportException;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.sds.platform.export.impl.SimplePreferencesManager;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.persistence.impl.FilePersistenceStore;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.powerpoint.PowerPointUtil;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.chain.Command;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Presence/absence jobs on a made 48-well multiplex plate (a target with an internal positive
 * control, IPC): blocked-IPC and IPC no-template controls in row A, unknowns in row B, read before
 * and after amplification.
 */
public class PresenceAbsenceJobsTest {

    /** Tasks of target and IPC, and their pre- to post-read rise of Rn, per well of rows A and B. */
    private static final Object[][] WELLS = {
        {"NTC", "BlockedIPC", 0.05f, 0.06f}, {"NTC", "BlockedIPC", 0.08f, 0.04f}, {"NTC", "BlockedIPC", 0.06f, 0.05f},
        {"NTC", "IPC", 0.07f, 1.5f}, {"NTC", "IPC", 0.05f, 1.6f}, {"NTC", "IPC", 0.06f, 1.4f},
        null, null,
        {"UNKNOWN", "IPC", 2.0f, 1.5f}, {"UNKNOWN", "IPC", 0.05f, 1.5f},
        {"UNKNOWN", "IPC", 0.05f, 0.05f}, {"UNKNOWN", "IPC", 2.0f, 0.05f}};

    /**
     * Gives each test a new folder for exports, preference folders and the saved file.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Rebuilt before each test; mTarget and mIpc are its two detectors, and the import test reuses
     * mTarget to add a STANDARD task.
     */
    private IExperiment mExperiment;
    private IDetector mTarget;
    private IDetector mIpc;

    /**
     * The reporter dye ties each detector to the FAM or VIC readings of readData.
     */
    private static IDetector detector(String name, String dye) {
        IDetector detector = ModelFactory.newDetector(name);
        detector.setReporterDyeName(dye);
        detector.setQuencherDyeName("NFQ");
        return detector;
    }

    /**
     * A one-step stage run once and flagged as a pre- or post-read, so the protocol holds the two
     * reads that readData supplies.
     */
    private static TCStage readStage(TCStageFlag flag) {
        TCStage stage = new TCStage(1);
        stage.setStageFlag(flag);
        stage.setNumRepetitions(1);
        stage.addStep(new TCStep(0, 100.0, new double[] {60.0}, 30));
        return stage;
    }

    /** Readings of every well: FAM (target), VIC (IPC) and ROX (passive reference), pre- then post-read. */
    private MulticomponentData readData(int wells) {
        // Indexed by well, dye (0 FAM, 1 VIC, 2 ROX) and read (0 pre, 1 post).
        float[][][] signal = new float[wells][3][2];
        for (int w = 0; w < wells; w++) {
            // Wells past the end of WELLS, and its null entries A7 and A8, get no rise in either
            // dye.
            Object[] setup = w < WELLS.length ? WELLS[w] : null;
            for (int dye = 0; dye < 2; dye++) {
                signal[w][dye][0] = 1000;
                // The post-read is the pre-read times one plus the well's rise: B1's FAM rise of
                // 2.0 gives 1000 before and 3000 after.
                signal[w][dye][1] = 1000 * (1 + (setup == null ? 0 : (Float) setup[2 + dye]));
            }
            // ROX stays at 1000 in both reads, so normalising by it gives Rn 1 before and 1 + rise
            // after, and delta Rn equals the rise.
            signal[w][2][0] = 1000;
            signal[w][2][1] = 1000;
        }
        String[][] dyes = new String[wells][];
        // Each well's dye names follow the order of the signal's dye index.
        Arrays.fill(dyes, new String[] {"FAM", "VIC", "ROX"});
        MulticomponentData data = new MulticomponentData();
        data.setSignalData(signal);
        data.setDyeList(dyes);
        // The order of the flags matches the read index of the signal.
        data.setTCStageFlags(new TCStageFlag[] {TCStageFlag.PRE_READ, TCStageFlag.POST_READ});
        return data;
    }

    private Locale mLocale;

    /** Exports write numbers in the default locale's form. */
    @Before
    public void useUsNumbers() {
        // Kept so restoreLocale can put it back; otherwise later tests in the same JVM would keep
        // the US locale.
        mLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Before
    public void madePrePostReadExperiment() {
        PlusMinusExperimentBuilder builder = new PlusMinusExperimentBuilder();
        mExperiment = ModelFactory.newExperiment();
        mExperiment.setExperimentType(builder.getExperimentType());
        mExperiment.setChemistryType(builder.getExperimentType().getDefaultChemistry());
        // the analysis defaults the builder gives a new experiment
        Map defaults = mExperiment.getAnalysisProtocol().getDefaultAnalysisSettingsMap();
        defaults.put(INormalisationSettings.class, NormalisationSettingsFactory.newInstance());
        defaults.put(IConfidenceSettings.class, ConfidenceSettingsFactory.newDefaultInstance());
        // A 48-well plate with ROX as passive reference, the third dye of readData.
        IPlate plate = ModelFactory.newPlate();
        plate.setBlockType(BlockType.BLOCK_TYPE_48);
        plate.setPassiveReferenceDye("ROX");
        mExperiment.setPlate(plate);
        TCProtocol protocol = new TCProtocol(new TCProtocolConstraints(), 1);
        protocol.addStage(readStage(TCStageFlag.PRE_READ));
        protocol.addStage(readStage(TCStageFlag.POST_READ));
        mExperiment.setTCProtocol(protocol);
        mExperiment.setPreReadState(RunState.COMPLETE);
        mTarget = detector("target", "FAM");
        mIpc = detector("IPC", "VIC");
        for (int w = 0; w < WELLS.length; w++) {
            if (WELLS[w] != null) {
                // Wells are numbered across rows: with 8 columns, w = 8 gives row 1, column 0,
                // which is B1, and w = 3 gives A4.
                GridCoordinate[] at = {new DefaultGridCoordinate(w / plate.getColumns(), w % plate.getColumns())};
                // Each used well gets both detectors, the target's task from the first column of
                // WELLS and the IPC's from the second.
                plate.addDetectorTask(at, new DetectorTask(mTarget, (String) WELLS[w][0]));
                plate.addDetectorTask(at, new DetectorTask(mIpc, (String) WELLS[w][1]));
            }
        }
        // Readings cover every well of the plate, not only the twelve entries of WELLS, so unused
        // wells read flat.
        mExperiment.setMulticomponentData(readData(plate.getWellCount()));
    }

    /**
     * Runs the plus/minus analysis command from the Spring context; it reads the experiment and
     * its multicomponent data under these keys and leaves a map of sessions under AnalysisSession,
     * whose PM entry is this analysis.
     */
    private PMAnalysisSession analyze() throws Exception {
        Command task = (Command) SDSApplicationContextFactory.buildContext().getBean("pmAnalysisTask");
        AnalysisContext context = new AnalysisContext();
        context.put("Experiment", mExperiment);
        context.put("MultiComponentData", mExperiment.getMulticomponentData());
        task.execute(context);
        return (PMAnalysisSession) ((Map) context.get("AnalysisSession")).get("PM");
    }

    /** Exports as the export dialog does: the type's preferences and table model, then the export task, to a file. */
    private File export(ExportType type, OutputFormat format) throws Exception {
        // Preferences for this export type are made by a manager over a new empty folder; the
        // output format and file path are then set on them.
        IExportPreference preference = new SimplePreferencesManager(mFolder.newFolder()).marshall("PM", type);
        preference.setOutputFormat(format);
        File file = new File(mFolder.getRoot(), type + ".txt");
        preference.setFilePath(file.getPath());
        ColumnInfoContainer container = new ColumnInfoContainer();
        // The generator both builds the table model and fills the column container, which the
        // preference carries into the export.
        TableModel model = mExperiment.getExportFactory(type).getTableModelGenerator().getTableModel(mExperiment, preference, container);
        preference.setColumnInfoContainer(container);
        // startExport returns a running task; the loop polls it every 50 ms, up to 200 times or 10
        // seconds, before success is checked.
        ExporterTask task = ExportController.getInstance().startExport(mExperiment, new CustomizedExportInfo(new JTable(model), preference));
        for (int i = 0; i < 200 && !task.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isSuccessful());
        return file;
    }

    @Test
    public void resultExportWritesACallRowPerWellAndTarget() throws Exception {
        AnalysisContext context = new AnalysisContext();
        // Wraps the session the way the analysis task leaves it, so updateExperiment writes the
        // calls into the experiment that the export reads.
        context.put("AnalysisSession", Collections.singletonMap("PM", analyze()));
        ExperimentUtils.updateExperiment(mExperiment, context);

        File file = export(ExportType.ANALYSIS_RESULT, OutputFormat.CSV);
        List<String> lines = Files.readAllLines(file.toPath());
        // Data rows start two lines after the [Results] marker and run to the end of the file.
        List<String> rows = lines.subList(lines.indexOf("[Results]") + 2, lines.size());
        // a row per well and target, a row for each unused well
        assertEquals(10 * 2 + 38, rows.size());
        // B1 and B2 differ only in the target's rise, 2 against 0.05, the value after the quencher
        // column, which turns plus into minus.
        assertTrue(rows.contains("B1,,target,UNKNOWN,FAM,NFQ,2,1.025,1.1258,0.1592," + PMClassification.PM_CALL_PLUS + ","));
        assertTrue(rows.contains("B2,,target,UNKNOWN,FAM,NFQ,0.05,1.025,1.1258,0.1592," + PMClassification.PM_CALL_MINUS + ","));
        // B3's IPC rose only 0.05, so it failed, and its low target is then unconfirmed rather
        // than minus, as the next row checks.
        assertTrue(rows.contains("B3,,IPC,IPC,VIC,NFQ,0.05,0.775,0.8372,0.1492," + PMClassification.IPC_CALL_FAILED + ","));
        assertTrue(rows.contains("B3,,target,UNKNOWN,FAM,NFQ,0.05,1.025,1.1258,0.1592," + PMClassification.PM_CALL_UNCONFIRMED + ","));
        // A1's IPC task is BlockedIPC, and its row shows its rise of 0.06.
        assertTrue(rows.contains("A1,,IPC,BlockedIPC,VIC,NFQ,0.06,0.05,0.01,0," + PMClassification.PM_CALL_BLOCKED_IPC + ","));
    }

    @Test
    public void aSavedExperimentReopensWithItsSetupAndCalls() throws Exception {
        // Sample liver goes on well B1 (row 1, column 0) before the analysis, so the reloaded
        // result of well 8 carries it.
        mExperiment.getPlate().setSample(new GridCoordinate[] {new DefaultGridCoordinate(1, 0)}, ModelFactory.newSample("liver"));
        AnalysisContext context = new AnalysisContext();
        context.put("AnalysisSession", Collections.singletonMap("PM", analyze()));
        ExperimentUtils.updateExperiment(mExperiment, context);
        // the program sets its version from the main window's title ("<product> Software v<n>"); the
        // file store's messages cut the name off it
        Application.getInstance().setVersion("Real-time PCR Software v2.3");
        mExperiment.setName("presence");
        File file = new File(mFolder.getRoot(), "presence.eds");
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        store.store(mExperiment, new PersistenceIdentifier(file));

        // calibrations are the instrument's part (its calibration persister), left out here
        IExperiment reopened = store.load(new PersistenceIdentifier(file), Collections.singletonList(FilePersistenceStore.CALIBRATION_ENTRY));

        assertEquals("presence", reopened.getName());
        assertEquals("PM", reopened.getExperimentType().getID());
        assertEquals(RunState.COMPLETE, reopened.getPreReadState());
        // Well 0 is A1, whose IPC task must come back as BlockedIPC.
        assertEquals("BlockedIPC", reopened.getPlate().getWell(0).getDetectorTaskFor("IPC"));
        PMAnalysisSession session = (PMAnalysisSession) reopened.getAnalysisSession("PM");
        // Results 8 and 10 are B1 and B3: plus, and unconfirmed because B3's IPC failed.
        assertEquals(PMClassification.CALL_PLUS, session.getResult(8).getPMCall("target"));
        assertEquals(PMClassification.CALL_UNCONFIRMED, session.getResult(10).getPMCall("target"));
        assertEquals("liver", session.getResult(8).getSample().getName());
    }

    @Test
    public void theReportListsTheCallOfEachWellAndTarget() throws Exception {
        AnalysisContext context = new AnalysisContext();
        context.put("AnalysisSession", Collections.singletonMap("PM", analyze()));
        ExperimentUtils.updateExperiment(mExperiment, context);
        PlusMinusReportConfig config = new PlusMinusReportConfig(false);
        // Plate grid and plot are left out; the text walk below finds the result rows by the first
        // A1 text and counts fixed offsets from it.
        config.setShowPlateGrid(false);
        config.setShowPlusMinusPlot(false);

        PlusMinusReportToolkit toolkit = new PlusMinusReportToolkit();
        assertTrue(toolkit.isSubjectSupported(mExperiment));
        JasperPrint print = toolkit.createReportGenerator(mExperiment).generateReport(config);

        List<String> texts = new ArrayList<String>();
        for (Object page : print.getPages()) {
            collectTexts(((JRPrintPage) page).getElements(), texts);
        }
        // results: well, sample, target, task, Rn, delta Rn, mean, std dev, threshold, call a row,
        // a row per well and target
        int row = texts.indexOf("A1");
        // Each result row gives ten texts, so the call is nine after the well name.
        assertEquals(PMClassification.PM_CALL_BLOCKED_IPC, texts.get(row + 9));
        // Skips row A: six used wells with two rows each of ten texts, 120 texts, landing on B1;
        // A7 and A8 have no rows here.
        row += 10 * (6 * 2);
        // Within a well the IPC row comes before the target row, so B1's target call is at row +
        // 19.
        assertEquals(Arrays.asList("B1", "", "IPC", "IPC"), texts.subList(row, row + 4));
        assertEquals(PMClassification.IPC_CALL_SUCCESS, texts.get(row + 9));
        assertEquals(PMClassification.PM_CALL_PLUS, texts.get(row + 19));
        // row + 39 is the call of the fourth row, B2's target; B3's IPC takes the fifth row and
        // its target the sixth, from row + 50.
        assertEquals(PMClassification.PM_CALL_MINUS, texts.get(row + 39));
        assertEquals(Arrays.asList("B3", "", "target", "UNKNOWN"), texts.subList(row + 50, row + 54));
        assertEquals(PMClassification.PM_CALL_UNCONFIRMED, texts.get(row + 59));
    }

    /**
     * Walks the elements depth-first in list order, descending into frames, so texts come out in
     * layout order; other elements such as images are skipped.
     */
    private static void collectTexts(List elements, List<String> texts) {
        for (Object element : elements) {
            if (element instanceof JRPrintText) {
                texts.add(((JRPrintText) element).getText());
            } else if (element instanceof JRPrintFrame) {
                collectTexts(((JRPrintFrame) element).getElements(), texts);
            }
        }
    }

    @Test
    public void sendToPowerPointMakesTheSummaryAndPlateGridSlides() throws Exception {
        // The experiment's file name is what the summary slide shows in its third row.
        mExperiment.setFile(new File(mFolder.getRoot(), "presence.eds"));
        PlusMinusPowerPointToolkit toolkit = PlusMinusPowerPointToolkit.getInstance();
        assertTrue(toolkit.isSubjectSupported(mExperiment));
        mExperiment.setPowerPointToolkit(new PlusMinusPowerPointToolkit());
        PlusMinusPowerPointConfiguration config = new PlusMinusPowerPointConfiguration();
        // With the plot turned off the generator makes two slides, the summary and the plate grid
        // image.
        config.setShowPlusMinusPlot(false);

        List<SlideContent> slides = toolkit.createPowerPointGenerator(mExperiment).generateSlides(config);

        assertEquals(2, slides.size());
        assertEquals("presence.eds", slides.get(0).getTabularData()[2][1]);
        assertTrue(slides.get(1).getImage().getWidth() > 0);
        // PowerPoint itself is the host program's; its stand-in takes the slides
        assertNotNull(PowerPointUtil.createPresentation(slides));
    }

    /** File > Import of a plate setup file, through the type's import toolkit as the experiment's editor does. */
    private void importSetup(File file) throws Exception {
        // The file path and UTF-8 encoding are the whole configuration; the importer writes into
        // the experiment's current plate.
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(file.getPath());
        config.setFileEncoding("UTF-8");
        PlusMinusImportToolkit toolkit = new PlusMinusImportToolkit();
        assertTrue(toolkit.isSubjectSupported(mExperiment));
        toolkit.createImporter(mExperiment).doImport(config);
    }

    @Test
    public void anExportedPlateSetupImportsAndOtherTasksAreRefused() throws Exception {
        mExperiment.setInstrumentTypeId("stepone");
        File setup = export(ExportType.PLATE_SETUP, OutputFormat.TSV);
        // A new empty plate replaces the set-up one, so every task and the ROX reference read back
        // below can only come from the file.
        IPlate plate = ModelFactory.newPlate();
        plate.setBlockType(BlockType.BLOCK_TYPE_48);
        mExperiment.setPlate(plate);

        importSetup(setup);

        // Wells 0, 3 and 8 are A1, A4 and B1.
        assertEquals("BlockedIPC", plate.getWell(0).getDetectorTaskFor("IPC"));
        assertEquals("NTC", plate.getWell(3).getDetectorTaskFor("target"));
        assertEquals("IPC", plate.getWell(8).getDetectorTaskFor("IPC"));
        assertEquals("UNKNOWN", plate.getWell(8).getDetectorTaskFor("target"));
        assertEquals("ROX", plate.getPassiveReferenceDye());

        // A STANDARD task in C1 (row 2) is a task this import refuses.
        plate.addDetectorTask(new GridCoordinate[] {new DefaultGridCoordinate(2, 0)}, new DetectorTask(mTarget, "STANDARD"));
        setup = export(ExportType.PLATE_SETUP, OutputFormat.TSV);
        // Another empty plate takes the import, so any partly applied file would show.
        mExperiment.setPlate(ModelFactory.newPlate());
        mExperiment.getPlate().setBlockType(BlockType.BLOCK_TYPE_48);
        try {
            importSetup(setup);
            fail("a standard well was imported into a presence/absence experiment");
        } catch (ImportException expected) {
            // The cause's message names the refused task in brackets.
            assertTrue(expected.getCause().getMessage().contains("[STANDARD]"));
            // B1's target task, valid in the file, is still unset: the refused file changed
            // nothing on the plate.
            assertNull(mExperiment.getPlate().getWell(8).getDetectorTaskFor("target"));
        }
    }

    @Test
    public void analysisOfMadePrePostReadDataGivesTheCalls() throws Exception {
        PMAnalysisSession session = analyze();

        // Result 8 is B1: a target rise of 2.0 and an IPC rise of 1.5 give an IPC success and a
        // plus.
        PlusMinusAnalysisResult present = session.getResult(8);
        assertEquals(PMClassification.CALL_IPCSUCCEED, present.getPMCall("IPC"));
        assertEquals(PMClassification.CALL_PLUS, present.getPMCall("target"));
        // B2's target rose only 0.05 while its IPC rose 1.5, so absence is confirmed as minus.
        assertEquals(PMClassification.CALL_MINUS, session.getResult(9).getPMCall("target"));
        // the IPC failed: a low target is no proof of absence
        assertEquals(PMClassification.CALL_IPCFAIL, session.getResult(10).getPMCall("IPC"));
        assertEquals(PMClassification.CALL_UNCONFIRMED, session.getResult(10).getPMCall("target"));
        // B4's target rose 2.0 with a failed IPC; a high target is still plus.
        assertEquals(PMClassification.CALL_PLUS, session.getResult(11).getPMCall("target"));
        // controls: no-template wells and the blocked IPC
        assertEquals(PMClassification.CALL_NTC, session.getResult(0).getPMCall("target"));
        assertEquals(PMClassification.CALL_BLOCKED_IPC, session.getResult(0).getPMCall("IPC"));
        // A4 is an IPC no-template control whose IPC rose 1.4, so its IPC succeeded.
        assertEquals(PMClassification.CALL_IPCSUCCEED, session.getResult(3).getPMCall("IPC"));
        // delta Rn is post- minus pre-read of the ROX-normalised signal
        assertEquals(2.0f, present.getDeltaRnValue("target"), 1e-4f);
    }
}
