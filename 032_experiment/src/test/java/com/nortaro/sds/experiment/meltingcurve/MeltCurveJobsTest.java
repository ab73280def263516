/*
 * Builds a 48-well melt curve experiment in memory before each test and runs the program's melt
 * curve jobs over it. Only the first three wells get a target, but every well gets made Rn data
 * whose melting temperature is known. The jobs are analysis through the mcAnalysisTask bean, CSV
 * exports, save and reload through the file persistence store, result stream persistence, report
 * generation and sample setup import. Most tests analyse first and copy the session into the
 * experiment with ExperimentUtils.updateExperiment before exporting, saving or reporting. The
 * default locale is switched to US around each test and restored afterwards.
 */
package com.nortaro.sds.experiment.meltingcurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortaro.sds.experiment.meltingcurve.eclipse.MCExperimentBuilder;
import com.nortaro.sds.experiment.meltingcurve.importing.MCImportToolkit;
import com.nortaro.sds.experiment.meltingcurve.report.MCReportConfiguration;
import com.nortaro.sds.experiment.meltingcurve.report.MCReportToolkit;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.MeltCurveSettingsFactory;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.ImportException;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportConstants;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.sds.platform.export.impl.ExportHelper;
import com.nortaro.sds.platform.export.impl.SimplePreferencesManager;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.persistence.impl.FilePersistenceStore;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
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
 * Melt curve jobs on a made 48-well experiment whose first three wells hold a product melting at a known
 * temperature.
 */
public class MeltCurveJobsTest {

    /**
     * Wells take these in turn by index modulo 3, so wells A1 to A3 get 78, 82.5 and 86. These
     * three are also the only wells given a target, hence the three analysis results.
     */
    private static final float[] TMS = {78.0f, 82.5f, 86.0f};
    /**
     * Readings are 0.5 degrees apart from 60, so reading 70 is 60 + 0.5 * 70 = 95 C, the top of
     * the melt step.
     */
    private static final int READINGS = 71;

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Rebuilt before every test by madeMeltCurveExperiment, so no test sees another's changes.
     */
    private IExperiment mExperiment;

    /** Rn of a product melting at one of TMS: a fall from 20000 to 8000 over about 1 degree, readings 60 to 95 C. */
    private static MulticomponentData meltData(int wells) {
        // Shapes are signal [well][dye][reading] with one dye, and raw [well][reading][channel]
        // with two channels.
        float[][][] signal = new float[wells][1][READINGS];
        float[][] temps = new float[wells][READINGS];
        float[][][] raw = new float[wells][READINGS][2];
        for (int w = 0; w < wells; w++) {
            double tm = TMS[w % TMS.length];
            for (int i = 0; i < READINGS; i++) {
                temps[w][i] = 60.0f + 0.5f * i;
                // A logistic fall of width 0.8: at the Tm the exponent is 0, giving 8000 + 12000 /
                // 2 = 14000. At 60 C with Tm 78 the exponent is -22.5, giving a float of 20000,
                // the value the multicomponent export shows for A1's first reading.
                signal[w][0][i] = (float) (8000 + 12000 / (1 + Math.exp((temps[w][i] - tm) / 0.8)));
                // The first raw channel is twice the Rn and the second counts up from 1000. For A2
                // at reading 1 (Tm 82.5) this gives 40000 and 1000, as the raw export check
                // expects.
                raw[w][i][0] = 2 * signal[w][0][i];
                raw[w][i][1] = 1000 + i;
            }
        }
        TCStageFlag[] flags = new TCStageFlag[READINGS];
        // Every reading is flagged as dissociation, so all 71 belong to the melt stage.
        Arrays.fill(flags, TCStageFlag.DISSOCIATION);
        String[][] dyes = new String[wells][];
        Arrays.fill(dyes, new String[] {"SYBR"});
        MulticomponentData data = new MulticomponentData();
        data.setSignalData(signal);
        data.setRawData(raw);
        data.setSampleTemperatures(temps);
        data.setTCStageFlags(flags);
        data.setDyeList(dyes);
        return data;
    }

    private static TCProtocol meltProtocol() {
        // A single stage with one repetition, flagged DISSOCIATION; the reload test relies on that
        // flag through containsStage. Its temperatures, 60 and 95, match the range of the made
        // readings.
        TCProtocol protocol = new TCProtocol(new TCProtocolConstraints(), 1);
        TCStage melt = new TCStage(1);
        melt.setStageFlag(TCStageFlag.DISSOCIATION);
        melt.setNumRepetitions(1);
        melt.addStep(new TCStep(0, 100.0, new double[] {60.0}, 15));
        melt.addStep(new DissociationStep(1, 1.5, new double[] {95.0}, 15));
        protocol.addStage(melt);
        return protocol;
    }

    private Locale mLocale;

    /** Exports write numbers in the default locale's form. */
    @Before
    public void useUsNumbers() {
        // The caller's locale is kept so restoreLocale can put it back even when a test fails.
        mLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Before
    public void madeMeltCurveExperiment() {
        MCExperimentBuilder builder = new MCExperimentBuilder();
        mExperiment = ModelFactory.newExperiment();
        // The experiment type comes first because its default chemistry is taken from it on the
        // next line.
        mExperiment.setExperimentType(builder.getExperimentType());
        mExperiment.setChemistryType(builder.getExperimentType().getDefaultChemistry());
        mExperiment.getAnalysisProtocol().setAnalysisFlags(MCExperimentBuilder.createFlags());
        mExperiment.getAnalysisProtocol().setMeltCurveSettings(MeltCurveSettingsFactory.newInstance());
        IPlate plate = ModelFactory.newPlate();
        // The block type is set before the plate's wells are addressed or counted, so getWellCount
        // gives 48 when the data is made below.
        plate.setBlockType(BlockType.BLOCK_TYPE_48);
        mExperiment.setPlate(plate);
        mExperiment.setTCProtocol(meltProtocol());
        IDetector target = ModelFactory.newDetector("target");
        target.setReporterDyeName("SYBR");
        target.setQuencherDyeName("None");
        for (int w = 0; w < TMS.length; w++) {
            // Well w maps to row w / columns and column w % columns. For w = 0 to 2 on a plate
            // with more than two columns, that is row 0, columns 0 to 2, the wells named A1 to A3
            // in the assertions.
            GridCoordinate[] at = {new DefaultGridCoordinate(w / plate.getColumns(), w % plate.getColumns())};
            plate.addDetectorTask(at, new DetectorTask(target, "UNKNOWN"));
        }
        // Data is made for all 48 wells, not only the three with a target, which is why the
        // exports list 48 wells.
        mExperiment.setMulticomponentData(meltData(plate.getWellCount()));
    }

    private AnalysisSession analyze() throws Exception {
        // The task is used as a commons-chain Command. The experiment goes in under "Experiment",
        // and the result comes out under "AnalysisSession" as a map keyed by experiment type id,
        // here "MC".
        Command task = (Command) SDSApplicationContextFactory.buildContext().getBean("mcAnalysisTask");
        AnalysisContext context = new AnalysisContext();
        context.put("Experiment", mExperiment);
        task.execute(context);
        return (AnalysisSession) ((Map) context.get("AnalysisSession")).get("MC");
    }

    /** Exports as the export dialog does: the type's preferences and table model, then the export task, to a text file. */
    private List<String> export(ExportType type) throws Exception {
        // Preferences are marshalled into a fresh temporary folder so each export starts from its
        // type's defaults. The output file is named after the export type, so exports in one test
        // do not overwrite each other.
        IExportPreference preference = new SimplePreferencesManager(mFolder.newFolder()).marshall("MC", type);
        preference.setOutputFormat(OutputFormat.CSV);
        File file = new File(mFolder.getRoot(), type.toString() + ".txt");
        preference.setFilePath(file.getPath());
        ColumnInfoContainer container = new ColumnInfoContainer();
        // Building the table model fills the column container, which must then be set on the
        // preference before the export starts.
        TableModel model = mExperiment.getExportFactory(type).getTableModelGenerator().getTableModel(mExperiment, preference, container);
        preference.setColumnInfoContainer(container);
        ExporterTask task = ExportController.getInstance().startExport(mExperiment, new CustomizedExportInfo(new JTable(model), preference));
        // startExport runs in the background; this waits up to 200 × 50 ms = 10 s. isSuccessful is
        // asserted even if the wait ran out, so a slow export fails here.
        for (int i = 0; i < 200 && !task.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isSuccessful());
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void resultRawAndMulticomponentExportsWriteTheRows() throws Exception {
        // Analysis results are copied into the experiment first; the exports read them from there.
        AnalysisContext context = new AnalysisContext();
        context.put("AnalysisSession", Collections.singletonMap("MC", analyze()));
        ExperimentUtils.updateExperiment(mExperiment, context);

        List<String> results = export(ExportType.ANALYSIS_RESULT);
        // The +2 skips the section marker and the column header row that follows it.
        List<String> rows = results.subList(results.indexOf("[Results]") + 2, results.size());
        assertEquals(48, rows.size());
        for (int w = 0; w < TMS.length; w++) {
            // A limit of -1 keeps trailing empty cells, so cells[7] exists even when it is blank.
            String[] cells = rows.get(w).split(",", -1);
            assertEquals("A" + (w + 1), cells[0]);
            assertEquals("target", cells[2]);
            assertEquals(TMS[w], Float.parseFloat(cells[6]), 0.5f);
            assertEquals("", cells[7]);
        }
        // Wells without a target still get a row, in well order, so A4 follows A3.
        assertEquals("A4", rows.get(3).split(",")[0]);

        // tall layouts: one row per well and reading
        List<String> raw = export(ExportType.RAW_SPECTRA);
        rows = raw.subList(raw.indexOf("[Raw Data]") + 2, raw.size());
        // One row per well and reading: 48 × 71 = 3408.
        assertEquals(48 * READINGS, rows.size());
        assertTrue(rows.contains("A2,Reading 1,40000,1000"));
        List<String> multicomponent = export(ExportType.MULTI_COMPONENT);
        rows = multicomponent.subList(multicomponent.indexOf("[Multicomponent Data]") + 2, multicomponent.size());
        assertEquals(48 * READINGS, rows.size());
        assertTrue(rows.contains("A1,1,20000"));
    }

    @Test
    public void aSavedExperimentReopensAsAMeltCurveExperimentWithItsSetupAndResults() throws Exception {
        AnalysisContext context = new AnalysisContext();
        context.put("AnalysisSession", Collections.singletonMap("MC", analyze()));
        ExperimentUtils.updateExperiment(mExperiment, context);
        mExperiment.setName("melt");
        ExperimentRun run = new ExperimentRun();
        run.setRunHistory("Run started\nRun completed\n".getBytes(StandardCharsets.UTF_8));
        mExperiment.setExperimentRun(run);
        // the program sets its version from the main window's title ("<product> Software v<n>"); the
        // file store's messages cut the name off it
        Application.getInstance().setVersion("Real-time PCR Software v2.3");
        File file = new File(mFolder.getRoot(), "melt.eds");
        IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
        // The version set just above must be in place before the store writes the file.
        store.store(mExperiment, new PersistenceIdentifier(file));

        // calibrations are the instrument's part (its calibration persister), left out here
        IExperiment reopened = store.load(new PersistenceIdentifier(file), Collections.singletonList(FilePersistenceStore.CALIBRATION_ENTRY));

        assertEquals("melt", reopened.getName());
        assertEquals("MC", reopened.getExperimentType().getID());
        assertTrue(reopened.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION));
        // Well index 1 is A2, one of the three wells given the target.
        assertEquals("target", reopened.getPlate().getWell(1).getDetectorTasks()[0].getDetector().getName());
        MCAnalysisResult[] results = (MCAnalysisResult[]) reopened.getAnalysisSession("MC").getAnalysisResults();
        assertEquals(TMS.length, results.length);
        // results[1] belongs to well A2, whose made Tm is 82.5.
        assertEquals(TMS[1], results[1].getTm()[0], 0.5f);
        assertEquals("Run started\nRun completed\n", new String(reopened.getExperimentRun().getRunHistory(), StandardCharsets.UTF_8));
    }

    @Test
    public void aSavedResultOfFourReadingsReadsBack() throws Exception {
        float[] four = {60f, 70f, 80f, 90f};
        // The one array of four values is passed for several series, so each of them reads back as
        // 60 to 90. The single Tm is 75.
        MCAnalysisResult saved = new MCAnalysisResult(0, null,
                mExperiment.getPlate().getWell(0).getDetectorTasks()[0].getDetector(), four, four, four, new float[] {75f}, "UNKNOWN", four);
        MCAnalysisResultPersister persister = new MCAnalysisResultPersister();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MCAnalysisSession session = new MCAnalysisSession(new MCAnalysisResult[] {saved});
        session.setName("first melt");
        persister.toStream(session, out);

        // Reading back needs the plate, against which the saved result is resolved.
        AnalysisSession read = persister.fromStream(new ByteArrayInputStream(out.toByteArray()), mExperiment.getPlate());
        assertEquals("first melt", read.getName());
        MCAnalysisResult[] results = (MCAnalysisResult[]) read.getAnalysisResults();
        assertEquals(1, results.length);
        // A zero tolerance: the saved values must come back exactly.
        assertEquals(75f, results[0].getTm()[0], 0f);
        assertEquals(90f, results[0].getRn()[3], 0f);
    }

    @Test
    public void theReportListsTheTmOfEachWell() throws Exception {
        AnalysisContext context = new AnalysisContext();
        context.put("AnalysisSession", Collections.singletonMap("MC", analyze()));
        ExperimentUtils.updateExperiment(mExperiment, context);
        MCReportConfiguration config = new MCReportConfiguration();
        // Turning off these two sections leaves the results table and the derivative plot as the
        // report's main content.
        config.setShowPlateLayout(false);
        config.setShowRawDisassociationPlot(false);

        MCReportToolkit toolkit = new MCReportToolkit();
        assertTrue(toolkit.isSubjectSupported(mExperiment));
        JasperPrint print = toolkit.createReportGenerator(mExperiment).generateReport(config);

        List<String> texts = new ArrayList<String>();
        int curvePoints = 0;
        // Texts are gathered from every page, including those nested in frames. Red pixels are
        // counted only in image elements directly on the page.
        for (Object page : print.getPages()) {
            collectTexts(((JRPrintPage) page).getElements(), texts);
            for (Object element : ((JRPrintPage) page).getElements()) {
                if (element instanceof JRPrintImage) {
                    curvePoints += curvePoints(((JRPrintImage) element).getRenderer().getImageData());
                }
            }
        }
        // the derivative plot draws the wells' curves (their well color, red)
        assertTrue(String.valueOf(curvePoints), curvePoints > 300);
        // results: well, sample, target, task, Tm1 to Tm3 a row
        int row = texts.indexOf("A1");
        // Each results row spans 7 texts, with the target at +2 and Tm1 at +4. After the three
        // wells, row points at the fourth row's first text.
        for (int w = 0; w < TMS.length; w++, row += 7) {
            assertEquals("A" + (w + 1), texts.get(row));
            assertEquals("target", texts.get(row + 2));
            assertEquals(TMS[w], Float.parseFloat(texts.get(row + 4)), 0.5f);
        }
        assertEquals("A4", texts.get(row));
        assertTrue(texts.contains("QC Summary"));
    }

    /** The strongly red points of a plot image. */
    private static int curvePoints(byte[] image) throws Exception {
        // A point counts when red is above 150 while green and blue are both below 100.
        BufferedImage plot = ImageIO.read(new ByteArrayInputStream(image));
        int points = 0;
        for (int x = 0; x < plot.getWidth(); x++) {
            for (int y = 0; y < plot.getHeight(); y++) {
                Color c = new Color(plot.getRGB(x, y));
                points += c.getRed() > 150 && c.getGreen() < 100 && c.getBlue() < 100 ? 1 : 0;
            }
        }
        return points;
    }

    /**
     * Depth-first and in element order, so a row's texts stay next to each other for the index
     * arithmetic in the report test.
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

    private static String column(String key) {
        // Column titles come from the export constants, so the import file's header matches what
        // the importer looks up.
        return IExportConstants.getName("IExportConstants." + key);
    }

    private void importSetup(String rows) throws Exception {
        File file = mFolder.newFile();
        // The file holds an instrument type header line, a blank line, the [Sample Setup] section,
        // a tab-separated header and the given rows.
        Files.write(file.toPath(), ("* " + ExportHelper.KEY_INSTRUMENT_TYPE + " = stepone\n\n[Sample Setup]\n"
                + String.join("\t", column("WELL"), column("SAMPLE_NAME"), column("TARGET_NAME"), column("TASK"),
                        column("REPORTER"), column("QUENCHER")) + "\n" + rows).getBytes(StandardCharsets.UTF_8));
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        config.setFilePath(file.getPath());
        config.setFileEncoding("UTF-8");
        MCImportToolkit toolkit = new MCImportToolkit();
        assertTrue(toolkit.isSubjectSupported(mExperiment));
        toolkit.createImporter(mExperiment).doImport(config);
    }

    @Test
    public void importTakesUnknownAndNegativeControlWellsAndRefusesOtherTasks() throws Exception {
        // Set to match the instrument type written in the import file's header.
        mExperiment.setInstrumentTypeId("stepone");
        // B2 has an empty sample name and the NTC task, so it covers a negative control with no
        // sample.
        importSetup("B1\tliver\tACTB\tUNKNOWN\tSYBR\tNone\nB2\t\tACTB\tNTC\tSYBR\tNone\n");

        IPlate plate = mExperiment.getPlate();
        assertEquals("liver", plate.getWell(plate.getWellIndex("B1")).getSample().getName());
        assertEquals("NTC", plate.getWell(plate.getWellIndex("B2")).getDetectorTaskFor("ACTB"));

        try {
            // STANDARD is not an allowed task in a melt curve experiment, so this import must
            // throw.
            importSetup("C1\tliver\tACTB\tSTANDARD\tSYBR\tNone\n");
            fail("a standard well was imported into a melt curve experiment");
        } catch (ImportException expected) {
            // The refused task appears in brackets in the cause's message, and well C1 is left
            // without a sample.
            assertTrue(expected.getCause().getMessage().contains("[STANDARD]"));
            assertNull(plate.getWell(plate.getWellIndex("C1")).getSample());
        }
    }

    @Test
    public void analysisOfMadeMeltDataGivesTheTmOfEachWell() throws Exception {
        AnalysisSession session = analyze();

        MCAnalysisResult[] results = (MCAnalysisResult[]) session.getAnalysisResults();
        assertEquals(TMS.length, results.length);
        for (int w = 0; w < TMS.length; w++) {
            // Results come back in well order, one for each of the three wells with a target.
            assertEquals(w, results[w].getWellNumber());
            assertEquals(TMS[w], results[w].getTm()[0], 0.5f);
        }
    }
}
