package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static com.nortaro.sds.aztec.jide.GeneExpressionProgramTest.waitForShown;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.named;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.persistence.IPersistenceStore;
import com.nortaro.sds.platform.persistence.PersistenceIdentifier;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

/**
 * A genotyping run in the running program (001 and the StepOne instrument parts joined) on the
 * stand-in instrument, whose wells hold what a contents file says: the calls of the run's final
 * analysis follow each well's alleles; tasks pasted into View Well Table as the table shows them
 * are stored on the wells and analyzed; File > Export writes each well's setup and its call with
 * its alleles' Rn.
 */
public class GenotypingRunProgramTest {

    private static final String[] PARTS = { "001_com", "037_common", "036_instrument", "038_stepone" };

    /**
     * Per well of the run on the stand-in: its task and what it holds (the contents file's dyes, a
     * dye with the cycle its product crosses at): no-template controls, allele 1 (VIC), allele 2
     * (FAM), both.
     */
    private static final String[][] WELLS = { { "A1", "NTC", "VIC FAM" }, { "A2", "NTC", "VIC FAM" },
        { "A3", "UNKNOWN", "VIC:20 FAM" }, { "A4", "UNKNOWN", "VIC:20 FAM" }, { "A5", "UNKNOWN", "VIC:21 FAM" },
        { "A6", "UNKNOWN", "VIC FAM:20" }, { "A7", "UNKNOWN", "VIC FAM:20" }, { "A8", "UNKNOWN", "VIC FAM:21" },
        { "B1", "UNKNOWN", "VIC:22 FAM:22" }, { "B2", "UNKNOWN", "VIC:22 FAM:22" }, { "B3", "UNKNOWN", "VIC:23 FAM:23" } };

    private static Process standIn;
    private static RunningProgram program;

    @BeforeClass
    public static void start() throws Exception {
        standIn = RunningProgram.startStandInHolding(WELLS, 2);
        program = RunningProgram.startBuilt(PARTS);
    }

    @AfterClass
    public static void stop() throws Exception {
        RunningProgram.stop(program, standIn);
    }

    @Test
    public void runOnTheStandInCallsEachWellByItsAllelesAndTheExportListsThem() throws Exception {
        program.calibrate();
        Object instrument = call(program.bean("instrumentManager"), "getDefaultInstrument");
        final File file = new File(program.home, "snp.eds");
        final Class<?> lab = RunningProgram.inProgram(Lab.class, RunningProgram.loadFromBundle(program.starter,
                "com.nortaro.sds.experiment.genotyping", "com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder").getClassLoader());
        lab.getMethod("experiment", Object.class, File.class, String[][].class).invoke(null, instrument, file, WELLS);
        final Object experiment = program.openAndStartRun(file);
        final String[] calls = new String[1];
        waitFor("the run's calls", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                calls[0] = (String) lab.getMethod("calls", Object.class).invoke(null, experiment);
                return calls[0] != null;
            }
        });
        // calls: 0 NTC, 1 allele 1, 3 allele 2, 2 both
        assertEquals("A1 0, A2 0, A3 1, A4 1, A5 1, A6 3, A7 3, A8 3, B1 2, B2 2, B3 2", calls[0]);

        // Setup > Plate Setup > View Well Table copied whole and pasted back through its
        // ExcelAdapter as Ctrl+C and Ctrl+V do (from the first row on, a row a well), with tasks as
        // the table shows them: the no-template control A2 made "Unknown", A3 "Positive Control
        // Allele 1" and B3 a text that is no task; only B3 is named in the task message
        GeneExpressionProgramTest.pasteIntoWellTable(new String[] { "View Well Table" },
                1, "Task", "Unknown", 2, "Task", "Positive Control Allele 1", 10, "Task", "CALIBRATOR");
        // the alleles' dyes, shown without a quencher, and the empty wells' blank cells are named too
        click(button(waitForShown(JOptionPane.class, m -> m.getMessage().toString().contains("unknown assay")), "OK"));
        JOptionPane message = waitForShown(JOptionPane.class, m -> m.getMessage().toString().contains("unknown task"));
        assertEquals("The pasted data holds an unknown task: B3", message.getMessage());
        click(button(message, "OK"));

        // Analysis > Analyze of the pasted plate: A2, now unknown, is undetermined; A3, the positive
        // control of allele 1, is called allele 1
        click(menuItem(program.frame.getJMenuBar(), "analysisMenu", "analyzeMenuItem"));
        waitFor("the pasted plate's calls", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                calls[0] = (String) lab.getMethod("calls", Object.class).invoke(null, experiment);
                return calls[0] != null;
            }
        });
        assertEquals("A1 0, A2 -1, A3 1, A4 1, A5 1, A6 3, A7 3, A8 3, B1 2, B2 2, B3 2", calls[0]);
        Map<String, String> tasks = Map.of("A2", "UNKNOWN", "A3", "PC_ALLELE_1");

        // File > Export of the sample setup and the results, in one text file: in both a row per
        // well, with its SNP assay, task (as pasted), sample and alleles' reporters; in the
        // results its call and its alleles' Rn as the analysis gave them
        List<String> lines = exportSetupAndResults(program.frame);
        Map<?, ?> rn = (Map<?, ?>) lab.getMethod("rn", Object.class).invoke(null, experiment);
        StringBuilder exported = new StringBuilder();
        for (String section : new String[] {"[Sample Setup]", "[Results]"}) {
            int header = lines.indexOf(section) + 1;
            List<String> columns = Arrays.asList(lines.get(header).split("\\t"));
            List<String> rows = lines.subList(header + 1, lines.size());
            assertEquals(section, ((Object[]) call(call(experiment, "getPlate"), "getAllWells")).length,
                    rows.contains("") ? rows.indexOf("") : rows.size());
            for (int w = 0; w < WELLS.length; w++) {
                String[] row = rows.get(w).split("\\t", -1);
                assertEquals(section, WELLS[w][0] + " rs1234 " + tasks.getOrDefault(WELLS[w][0], WELLS[w][1]) + " S" + WELLS[w][0] + " VIC FAM",
                        row[0] + " " + row[columns.indexOf("SNP Assay Name")] + " " + row[columns.indexOf("Task")] + " "
                        + row[columns.indexOf("Sample Name")] + " " + row[columns.indexOf("Allele1 Reporter")] + " "
                        + row[columns.indexOf("Allele2 Reporter")]);
                if (section.equals("[Results]")) {
                    exported.append(w == 0 ? "" : ", ").append(row[0]).append(' ').append(row[columns.indexOf("Call")]);
                    float[] analysed = (float[]) rn.get(row[0]);
                    assertEquals(row[0], analysed[0], Float.parseFloat(row[columns.indexOf("Allele1 Delta Rn")]), 1e-4f);
                    assertEquals(row[0], analysed[1], Float.parseFloat(row[columns.indexOf("Allele2 Delta Rn")]), 1e-4f);
                }
            }
        }
        assertEquals("A1 Negative control, A2 Undetermined, A3 Homozygous A/A, A4 Homozygous A/A, A5 Homozygous A/A, "
                + "A6 Homozygous G/G, A7 Homozygous G/G, A8 Homozygous G/G, B1 Heterozygous A/G, B2 Heterozygous A/G, "
                + "B3 Heterozygous A/G", exported.toString());
    }

    /** File > Export of the active experiment's sample setup and results as one text file, through the export dialog: its lines. */
    private static List<String> exportSetupAndResults(JFrame frame) throws Exception {
        click(menuItem(frame.getJMenuBar().getMenu(0), "exportMenuItem"));
        final Window dialog = waitForWindow("ExportUtilityDialog");
        final File folder = Files.createTempDirectory("gt-export").toFile();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (JCheckBox type : RunningProgram.all(dialog, JCheckBox.class)) {
                    if (type.getClass().getSimpleName().equals("ExportTypeCheckBox")) {
                        type.setSelected(type.getText().equals("Sample Setup") || type.getText().equals("Results"));
                    }
                }
                for (JComboBox format : RunningProgram.all(dialog, JComboBox.class)) {
                    if (format.getItemCount() > 0 && format.getItemAt(0).getClass().getSimpleName().equals("ExportFileTypeHolder")) {
                        format.setSelectedIndex(1);
                    }
                }
                JTextField name = (JTextField) named(dialog, "mFileName");
                name.setText("snp");
                name.postActionEvent();
                JTextField location = (JTextField) named(dialog, "mFileLocation");
                location.setText(folder.getPath());
                location.postActionEvent();
            }
        });
        click(button((Container) dialog, "Start Export"));
        final File file = new File(folder, "snp.txt");
        final AbstractButton[] close = new AbstractButton[1];
        waitFor("the export is written and asks what next", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !RunningProgram.all(w, JOptionPane.class).isEmpty()) {
                        close[0] = button(w, "Close");
                    }
                }
                return file.length() > 0 && close[0] != null;
            }
        });
        click(close[0]);
        return Files.readAllLines(file.toPath());
    }

    /** Code on the program's own classes (loaded through {@link RunningProgram#inProgram}). */
    public static class Lab {

        /** A genotyping experiment of the instrument with one SNP assay (allele 1 VIC, allele 2 FAM) in the wells given, stored in the file. */
        public static Object experiment(Object on, File file, String[][] wells) throws Exception {
            IInstrument instrument = (IInstrument) on;
            IExperimentTypeManager types = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
            IExperiment experiment = types.getExperimentBuilder("GT").newExperiment(instrument.getType().getID(),
                    instrument.getType().getCurrentBlockType());
            experiment.setName("snp");
            experiment.getPlate().setPassiveReferenceDye("ROX");
            IMarker marker = ModelFactory.newMarker("rs1234");
            marker.setAllele1(allele("A", "VIC"));
            marker.setAllele2(allele("G", "FAM"));
            experiment.setMarkers(new ArrayList<IMarker>(Collections.singletonList(marker)));
            for (String[] well : wells) {
                GridCoordinate[] at = { new DefaultGridCoordinate(well[0].charAt(0) - 'A', well[0].charAt(1) - '1') };
                experiment.getPlate().addMarkerTask(at, new MarkerTask(marker, well[1]));
                experiment.getPlate().setSample(at, ModelFactory.newSample("S" + well[0]));
            }
            IPersistenceStore store = (IPersistenceStore) SDSApplicationContextFactory.buildContext().getBean("filePersistenceStore");
            store.store(experiment, new PersistenceIdentifier(file));
            return experiment;
        }

        private static Allele allele(String name, String dye) {
            Allele allele = new Allele();
            allele.setName(name);
            allele.setReporterDyeName(dye);
            return allele;
        }

        /** Each well's alleles' Rn the analysis gave (its name to allele 1's and allele 2's). */
        public static Map<String, float[]> rn(Object on) {
            IExperiment experiment = (IExperiment) on;
            GTAnalysisSession session = (GTAnalysisSession) experiment.getAnalysisSession("GT");
            Map<String, float[]> rn = new HashMap<String, float[]>();
            for (IWell well : experiment.getPlate().getAllWells()) {
                GTResult result = session.getResult(well.getIndex(), "rs1234");
                if (result != null) {
                    rn.put(well.getName(), new float[] {result.getRnX(), result.getRnY()});
                }
            }
            return rn;
        }

        /** Each well's call ("A1 0, ...", ADClassification's codes), once the final analysis gave them; else null. */
        public static String calls(Object on) {
            IExperiment experiment = (IExperiment) on;
            GTAnalysisSession session = (GTAnalysisSession) experiment.getAnalysisSession("GT");
            if (!experiment.isFinalAnalysisCompleted() || session == null) {
                return null;
            }
            StringBuilder calls = new StringBuilder();
            for (IWell well : experiment.getPlate().getAllWells()) {
                GTResult result = session.getResult(well.getIndex(), "rs1234");
                if (result != null && well.getMarkerTasks().length > 0) {
                    calls.append(calls.length() == 0 ? "" : ", ").append(well.getName()).append(' ').append(result.getCall());
                }
            }
            return calls.toString();
        }
    }
}
