package com.nortaro.watt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.impl.StudyResult;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.persistence.StudyFileStore;
import com.nortaro.watt.report.StudyReportConfiguration;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.ui.comparesettings.CompareSettingsManager;
import com.nortaro.watt.ui.rqmanager.treetable.WYSIWIGTableExportAction;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import com.nortaro.watt.ui.comparesettings.CompareSettingsTreeTableModel;
import com.nortaro.watt.report.StudyReportGenerator;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.experiment.gex.GexRun;
import com.nortaro.sds.experiment.gex.application.DDCtExperimentBuilder;
import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.persistence.impl.FilePersistenceStore;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.ExperimentAdder;
import com.nortaro.watt.model.study.WattStudy;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A study of two gene expression experiments (.eds files with run data made for the test): the
 * first holds a control and a treated sample with 8 times the target IL6, the second a sample with
 * 4 times the target, each at equal amounts of the endogenous control GAPDH.
 */
public class StudyJobsTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    protected WattStudy mStudy;

    /** An analysed comparative Ct run saved as name.eds; samples and IL6 quantities (GAPDH 1000). */
    protected File eds(String name, String[] samples, double[] quantities) throws Exception {
        GexRun run = new GexRun(new DDCtExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return GexRun.protocol();
            }
        });
        IDetector gapdh = GexRun.target("GAPDH", "VIC");
        IDetector il6 = GexRun.target("IL6", "FAM");
        for (int s = 0; s < samples.length; s++) {
            ISample sample = ModelFactory.newSample(samples[s]);
            for (int i = 0; i < 3; i++) {
                run.well(24 * s + i, sample, gapdh, DetectorTask.UNKNOWN, 1000);
                run.well(24 * s + 12 + i, sample, il6, DetectorTask.UNKNOWN, quantities[s]);
            }
        }
        return eds(name, run);
    }

    /** The run analysed with the endogenous control GAPDH and saved as name.eds. */
    protected File eds(String name, GexRun run) throws Exception {
        run.experiment.getAnalysisProtocol().getDDCtAnalysisSettings().setEndogenousControl("GAPDH");
        run.analyze("ddctAnalysisPipeline");
        run.experiment.setName(name);
        // The comparative Ct results persister writes every session it supports into the one
        // results entry, and its reader takes one: the biological replicate session is left out.
        run.experiment.getAnalysisSessionMap().values().removeIf(session -> session instanceof BioReplicateAnalysisSession);
        File file = new File(mFolder.getRoot(), name + ".eds");
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        store.store(run.experiment, new PersistenceIdentifier(file));
        return file;
    }

    @Before
    public void study() throws Exception {
        // the file store's messages cut the product name off the program's version
        Application.getInstance().setVersion("Real-time PCR Software v2.3");
        // experiments are read by the plain file store here; calibrations are the instrument's
        // part (its calibration persister), left out as the study leaves out the stored ones
        ExperimentAdder.SKIPList.add(FilePersistenceStore.CALIBRATION_ENTRY);
        mStudy = new WattStudy("study");
        ExperimentAdder adder = new ExperimentAdder(mStudy, null);
        adder.addEdsFile(eds("plate1", new String[] {"control", "treated"}, new double[] {100, 800}), true, null, true);
        adder.addEdsFile(eds("plate2", new String[] {"treated2"}, new double[] {400}), true, null, true);
        AnalysisProtocolUtil.setCalibratorName(mStudy.getAnalysisProtocol(), "control");
    }

    protected IStudyResult result(String sample, String target) {
        return find(((RelativeQuantitationResults) mStudy.getCurrentSession().getResults()).getStudyResults(), sample, target);
    }

    protected static IStudyResult find(List<? extends IStudyResult> results, String sample, String target) {
        for (IStudyResult result : results) {
            if (result.getSampleName().equals(sample) && result.getProbeName().equals(target)) {
                return result;
            }
        }
        throw new AssertionError("no result for " + sample + "/" + target);
    }

    @Test
    public void theAnalysedStudyGivesCtAndRQPerTargetAndSample() {
        assertNull(mStudy.analyze(null));

        assertEquals(2, mStudy.getMetaMap().size());
        // IL6 three cycles earlier in treated than in control, two in treated2, at equal GAPDH
        assertEquals(3, result("control", "IL6").getCTMean() - result("treated", "IL6").getCTMean(), 0.1);
        assertEquals(1, result("control", "IL6").getRQResult("control").getRQ(), 0.01);
        assertEquals(8, result("treated", "IL6").getRQResult("control").getRQ(), 0.1);
        // across plates, whose curves are normalized and thresholded each on its own
        assertEquals(4, result("treated2", "IL6").getRQResult("control").getRQ(), 0.25);
        assertEquals(result("treated", "GAPDH").getCTMean(), result("treated2", "GAPDH").getCTMean(), 0.1);
    }

    /** A biological replicate group of both targets of the given samples. */
    protected static BiologicalReplicate group(String name, String... samples) {
        BiologicalReplicate group = new BiologicalReplicate();
        group.setName(name);
        List<IStudyResult> replicates = new ArrayList<IStudyResult>();
        for (String sample : samples) {
            replicates.add(new StudyResult(new AssayIdentifier(sample, "GAPDH")));
            replicates.add(new StudyResult(new AssayIdentifier(sample, "IL6")));
        }
        group.setReplicates(replicates);
        return group;
    }

    @Test
    public void biologicalGroupsAreQuantifiedAgainstTheFirstGroup() {
        mStudy.add(group("untreated", "control"));
        mStudy.add(group("treated", "treated", "treated2"));
        assertNull(mStudy.analyze(null));

        // the group's ΔCt is the mean of its samples' (3 and 2 cycles below the control)
        assertEquals(Math.pow(2, 2.5), find(mStudy.getBioResults(), "treated", "IL6").getRQResult("untreated").getRQ(), 0.3);
        assertEquals(1, find(mStudy.getBioResults(), "untreated", "IL6").getRQResult("untreated").getRQ(), 0.01);
    }

    @Test
    public void aSavedStudyReopensWithItsExperimentsGroupsAndSettings() throws Exception {
        mStudy.add(group("untreated", "control"));
        mStudy.setWellsOmitted("treated2", "GAPDH", true);
        File file = new File(mFolder.getRoot(), "study.edm");
        mStudy.setPersistenceId(new PersistenceIdentifier(file));
        // what saving a study with a file writes (no editor and no window to ask in here)
        new StudyFileStore(StudyFileStore.DEFAULT_FLAGS, null).store(mStudy, mStudy.getPersistenceId());

        WattStudy reopened = (WattStudy) new StudyFileStore(StudyFileStore.DEFAULT_FLAGS, null).load(new PersistenceIdentifier(file));
        assertEquals(new HashSet<String>(Arrays.asList("plate1.eds", "plate2.eds")), reopened.getMetaMap().keySet());
        assertEquals("control", AnalysisProtocolUtil.getCalibratorName(reopened.getAnalysisProtocol()));
        assertEquals("untreated", reopened.getBiologicalReplicates().iterator().next().getName());
        assertNull(reopened.analyze(null));
        mStudy = reopened;
        assertEquals(8, result("treated", "IL6").getRQResult("control").getRQ(), 0.1);
        // the wells omitted before saving, left out of the analysis, are left out of the
        // amplification export: a row per cycle of each of the other 15
        IExportPreference pref = ExportController.getInstance().loadExportConfig(reopened).getPreference(ExportType.STUDY_AMPLIFICATION_DATA);
        assertEquals(15 * reopened.getCycleCount(), reopened.getExportFactory(ExportType.STUDY_AMPLIFICATION_DATA).getTableModelGenerator()
                .getTableModel(reopened, pref, new ColumnInfoContainer()).getRowCount());
    }

    @Test
    public void theExpressionExportWritesARowPerWellResult() throws Exception {
        assertNull(mStudy.analyze(null));
        // as the export action and dialog do: the study's export configuration and the generator's rows
        IExportPreference pref = ExportController.getInstance().loadExportConfig(mStudy)
                .getPreference(ExportType.STUDY_EXPRESSION_DATA);
        File text = new File(mFolder.getRoot(), "expression.txt");
        pref.setOutputFormat(OutputFormat.TSV);
        pref.setFilePath(text.getPath());
        TableModel rows = mStudy.getExportFactory(ExportType.STUDY_EXPRESSION_DATA).getTableModelGenerator()
                .getTableModel(mStudy, pref, new ColumnInfoContainer());
        ExporterTask task = ExportController.getInstance().startExport(mStudy, new CustomizedExportInfo(new JTable(rows), pref));
        for (int i = 0; i < 200 && !task.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isSuccessful());

        // 18 wells with a target each: 12 on the first plate, 6 on the second
        assertEquals(18, rows.getRowCount());
        // the same rows from the study's default configuration (the dialog's reset)
        IExportPreference defaults = ExportController.getInstance().getDefaultExportConfig(mStudy)
                .getPreference(ExportType.STUDY_EXPRESSION_DATA);
        assertEquals(18, mStudy.getExportFactory(ExportType.STUDY_EXPRESSION_DATA).getTableModelGenerator()
                .getTableModel(mStudy, defaults, new ColumnInfoContainer()).getRowCount());
        List<String> lines = Files.readAllLines(text.toPath(), StandardCharsets.UTF_8);
        int il6 = 0;
        for (String line : lines) {
            if (line.startsWith("plate2.eds\t") && line.contains("\ttreated2\tIL6\t")) {
                il6++;
            }
        }
        assertEquals(3, il6);
    }

    /**
     * The text console started as the README's run-study-console.sh starts it (its Spring
     * configuration in console/ first on the class path), its commands typed on its input, on a
     * comparative Ct run the program made on the stand-in instrument and saved after its analysis
     * (liver1.eds: GAPDH and TP53 for liver, brain and heart, TP53 3 cycles earlier in brain than in
     * liver, 2 later in heart), added under two names.
     */
    @Test
    public void theTextConsoleAddsAnalysesSavesAndReopensAStudy() throws Exception {
        File edm = new File(mFolder.getRoot(), "console.edm");
        File run = new File(getClass().getResource("/liver1.eds").toURI());
        File again = new File(mFolder.getRoot(), "liver2.eds");
        Files.copy(run.toPath(), again.toPath());
        String script = "new StudyOne\nadd \"" + run + "\"\nadd '" + again + "'\nanalyze\nresults\nsave " + edm
                + "\nnew other\nopen " + edm + "\nanalyze\nresults\nbogus\nquit\nanalyze\n";
        Process console = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "--add-exports", "java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED", "-cp",
                new File("console").getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path"),
                "com.nortaro.watt.core.tui.Main").directory(home(new File(mFolder.getRoot(), "home"))).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        console.getOutputStream().write(script.getBytes(StandardCharsets.UTF_8));
        console.getOutputStream().close();
        List<String> lines = Arrays.asList(new String(console.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\\R"));
        assertEquals(0, console.waitFor());

        // the answers in turn (the libraries print between them); a row per sample and target
        // before saving and after reopening: brain holds 8 times the TP53 of liver, heart a quarter
        int saved = answered(lines, 0, "study StudyOne", "added liver1.eds", "added liver2.eds", "analyzed", "saved " + edm);
        int reopened = answered(lines, saved, "study other", "opened StudyOne with 2 experiments", "analyzed");
        for (List<String> results : Arrays.asList(lines.subList(0, saved), lines.subList(reopened, lines.size()))) {
            assertEquals(8, rq(results, "brain") / rq(results, "liver"), 0.3);
            assertEquals(0.25, rq(results, "heart") / rq(results, "liver"), 0.02);
        }
        // nothing after quit runs
        assertEquals("unknown command: bogus", lines.get(lines.size() - 1));
    }

    /** The console's home as run-study-console.sh makes it: config/ from 002's defaults; its bin/ is returned. */
    private static File home(File home) throws Exception {
        File tcp = new File("../002_nortaro/target/classes/config/tcp");
        new File(home, "config/tcp").mkdirs();
        for (File file : tcp.listFiles()) {
            Files.copy(file.toPath(), new File(home, "config/tcp/" + file.getName()).toPath());
        }
        new File(home, "bin").mkdirs();
        return new File(home, "bin");
    }

    /** The index after the answers, found in turn from the index given. */
    private static int answered(List<String> lines, int from, String... answers) {
        for (String answer : answers) {
            int at = lines.subList(from, lines.size()).indexOf(answer);
            assertTrue(answer + " in " + lines, at >= 0);
            from += at + 1;
        }
        return from;
    }

    private static double rq(List<String> lines, String sample) {
        for (String line : lines) {
            if (line.startsWith(sample + "\tTP53\t")) {
                return Double.parseDouble(line.split("\t")[3]);
            }
        }
        throw new AssertionError("no TP53 row for " + sample);
    }

    @Test
    public void theReportShowsTheChosenSectionsWithTheResults() throws Exception {
        mStudy.add(group("untreated", "control"));
        assertNull(mStudy.analyze(null));
        StudyReportConfiguration config = new StudyReportConfiguration(true);
        // the tables and a gene expression plot, not the other plots and plate pictures
        config.setShowGexPlotSample(false);
        config.setShowBiorepPlotTarget(false);
        config.setShowBiorepPlotBio(false);
        config.setShowPlateGrid(false);
        config.setShowAmpPlot_dRn(false);
        config.setShowAmpPlot_Rn(false);
        config.setShowAmpPlot_Ct(false);
        config.setShowWellResults(false);

        JasperPrint print = new StudyReportGenerator(mStudy).generateReport(config);

        List<String> texts = new ArrayList<String>();
        for (Object page : print.getPages()) {
            texts(((JRPrintPage) page).getElements(), texts);
        }
        assertTrue(texts.contains("Gene expression summary"));
        assertTrue(texts.contains("treated2"));
        assertTrue(texts.contains("plate2.eds"));
        assertTrue(texts.contains("untreated"));
        assertTrue(texts.contains("Study name: study"));
        assertTrue(!texts.contains("Well results"));
        assertTrue(texts.contains("Gene expression plot by target"));
        assertTrue(!texts.contains("Gene expression plot by sample"));
    }

    private static void texts(List elements, List<String> texts) {
        for (Object element : elements) {
            if (element instanceof JRPrintText) {
                texts.add(((JRPrintText) element).getText());
            } else if (element instanceof JRPrintFrame) {
                texts(((JRPrintFrame) element).getElements(), texts);
            }
        }
    }

    @Test
    public void compareSettingsShowTheCurrentAndTheComparisonSettingsSideBySide() {
        assertNull(mStudy.analyze(null));
        CompareSettingsManager settings = new CompareSettingsManager(mStudy);
        CompareSettingsTreeTableModel model = new CompareSettingsTreeTableModel(mStudy, settings);
        // the comparison takes another reference sample
        AnalysisProtocolUtil.setCalibratorName(settings.getComparisonAnalysisSetting().getAnalysisProtocol(), "treated");

        int reference = -1;
        List<String> labels = new ArrayList<String>();
        for (int row = 0; row < model.getRowCount(); row++) {
            labels.add(String.valueOf(model.getValueAt(row, 0)));
        }
        reference = labels.indexOf("Reference sample");
        assertEquals("control", model.getValueAt(reference, 1));
        assertEquals("treated", model.getValueAt(reference, 2));
        // then each target with its threshold and baseline
        assertEquals(labels.indexOf("GAPDH") + 1, labels.indexOf("Threshold"));
        assertTrue(labels.contains("IL6"));
    }

    @Test
    public void theQCSummaryCountsTheFlaggedWellsOfEachFlag() throws Exception {
        // a third plate whose IL6 wells do not amplify
        new ExperimentAdder(mStudy, null).addEdsFile(eds("plate3", new String[] {"blank"}, new double[] {1e-12}), true, null, true);
        assertNull(mStudy.analyze(null));

        IExportPreference pref = ExportController.getInstance().loadExportConfig(mStudy).getPreference(ExportType.STUDY_QC_SUMMARY);
        TableModel rows = mStudy.getExportFactory(ExportType.STUDY_QC_SUMMARY).getTableModelGenerator()
                .getTableModel(mStudy, pref, new ColumnInfoContainer());
        // a row per flag of the study's analysis settings, by acronym
        assertEquals(mStudy.getAnalysisProtocol().getAnalysisFlags().size(), rows.getRowCount());
        StringBuilder flagged = new StringBuilder();
        for (int row = 0; row < rows.getRowCount(); row++) {
            if (row > 0) {
                assertTrue(String.valueOf(rows.getValueAt(row - 1, 0)).compareTo(String.valueOf(rows.getValueAt(row, 0))) < 0);
            }
            flagged.append(rows.getValueAt(row, 0)).append('=').append(rows.getValueAt(row, 4)).append(' ');
        }
        // the three IL6 wells of the blank sample (its GAPDH wells amplify)
        assertTrue(flagged.toString(), flagged.toString().contains("EXPFAIL=3 "));
    }

    @Test
    public void aWellWithoutDataForTheDyeOfOneOfItsTargetsIsAddedAndAnalysed() throws Exception {
        // IL6 (FAM) joins GAPDH (VIC) in well A1, whose run data then holds FAM alone
        GexRun run = GexRun.comparativeCt();
        run.well(0, null, run.experiment.getDetectors().get(1), DetectorTask.UNKNOWN, 100);
        new ExperimentAdder(mStudy, null).addEdsFile(eds("plate3", run), true, null, true);
        assertEquals(3, mStudy.getMetaMap().size());
        assertNull(mStudy.analyze(null));
        // its GAPDH well too has a row per cycle in the amplification export
        IExportPreference pref = ExportController.getInstance().loadExportConfig(mStudy).getPreference(ExportType.STUDY_AMPLIFICATION_DATA);
        assertEquals(mStudy.getList().size() * mStudy.getCycleCount(), mStudy.getExportFactory(ExportType.STUDY_AMPLIFICATION_DATA)
                .getTableModelGenerator().getTableModel(mStudy, pref, new ColumnInfoContainer()).getRowCount());
    }

    @Test
    public void aTableIsExportedAsShownToTextAndToExcel() throws Exception {
        assertNull(mStudy.analyze(null));
        IExportPreference pref = ExportController.getInstance().loadExportConfig(mStudy).getPreference(ExportType.STUDY_EXPRESSION_DATA);
        JTable table = new JTable(mStudy.getExportFactory(ExportType.STUDY_EXPRESSION_DATA).getTableModelGenerator()
                .getTableModel(mStudy, pref, new ColumnInfoContainer()));
        WYSIWIGTableExportAction export = new WYSIWIGTableExportAction("export", table);

        File text = new File(mFolder.getRoot(), "table.txt");
        export.setParms(null, text, null);
        export.actionPerformed(null);
        List<String> lines = Files.readAllLines(text.toPath(), StandardCharsets.UTF_8);
        assertEquals(1 + table.getRowCount(), lines.size());
        assertTrue(lines.get(0), lines.get(0).contains(table.getColumnName(2)));

        // only the selected rows
        table.setRowSelectionInterval(3, 4);
        File excel = new File(mFolder.getRoot(), "table.xls");
        export.setParms(null, excel, "Expression");
        export.actionPerformed(null);
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(excel)).getSheet("Expression");
        assertEquals(table.getValueAt(4, 2), sheet.getRow(sheet.getLastRowNum()).getCell(2).getStringCellValue());
        assertEquals(2, sheet.getLastRowNum() - sheet.getFirstRowNum());

        // a number of four digits stays one column of a CSV file; a sheet holds more than 32767 rows
        File csv = new File(mFolder.getRoot(), "table.csv");
        export.setParms(new JTable(new Object[][] { { 1234.5, "x" } }, new Object[] { "Quantity", "Name" }), csv, null);
        export.actionPerformed(null);
        assertEquals("1234.5,x", Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8).get(1));
        export.setParms(new JTable(40000, 1), excel, "Rows");
        export.actionPerformed(null);
        assertEquals(40000, new HSSFWorkbook(new FileInputStream(excel)).getSheet("Rows").getLastRowNum());
    }

    @Test
    public void theComparisonSettingsAreEditedApartFromTheStudysAfterAnAnalysis() throws Exception {
        assertNull(mStudy.analyze(null));
        CompareSettingsManager settings = new CompareSettingsManager(mStudy);
        settings.handleEvent(new AnalysisCompletedEvent(this, 0));
        AnalysisProtocolUtil.setCalibratorName(settings.getComparisonAnalysisSetting().getAnalysisProtocol(), "treated");
        assertEquals("control", AnalysisProtocolUtil.getCalibratorName(mStudy.getAnalysisProtocol()));
    }
}
