package com.nortaro.sds.aztec.jide;

import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.OrderWith;
import org.junit.runner.manipulation.Alphanumeric;

/**
 * The calibration jobs of {@link CalibrationProgramTest} on the 96-well type: the stand-in answers
 * as steponeplus, the program joins the StepOnePlus instrument and calibration parts and the melt
 * curve type's part too (as run.sh joins all parts; the start's calibration checks are the 48-well type's controllers'). Then a run
 * on these calibrations gives the wells across the plate the Cts of what its contents file says,
 * and a melt run gives wells in the block's first and last zones the Tms it says, in the program's
 * copy as in the run's download (all jobs in the order of their names, this class's after those it
 * inherits).
 */
@OrderWith(Alphanumeric.class)
public class NinetySixWellCalibrationProgramTest extends CalibrationProgramTest {

    /** Wells of the run, their tasks and what the contents file says they hold: FAM products in the plate's corners and middle, one well with none. */
    private static final String[][] WELLS = { { "A1", "UNKNOWN", "FAM:16" }, { "A12", "UNKNOWN", "FAM:20" },
        { "E7", "UNKNOWN", "FAM:18" }, { "H1", "UNKNOWN", "FAM:22" }, { "H12", "UNKNOWN", "FAM:24" }, { "D6", "UNKNOWN", "FAM" },
        { "G6", "NTC", null } };

    /** Wells of a melt run and what the contents file says they hold: SYBR products in the first and last columns (the block's first and last zones). */
    private static final String[][] MELT = { { "B1", "UNKNOWN", "SYBR:20:78" }, { "B12", "UNKNOWN", "SYBR:22:85" },
        { "C1", "UNKNOWN", "SYBR:22:85" }, { "C12", "UNKNOWN", "SYBR:20:78" } };

    @BeforeClass
    public static void start() throws Exception {
        File contents = File.createTempFile("contents", ".txt");
        contents.deleteOnExit();
        StringBuilder held = new StringBuilder();
        for (String[] well : WELLS) {
            held.append(well[2] == null ? "" : well[0] + " " + well[2] + "\n");
        }
        for (String[] well : MELT) {
            held.append(well[0] + " " + well[2] + "\n");
        }
        Files.write(contents.toPath(), held.toString().getBytes());
        start("steponeplus", new String[] { "-contents", contents.getPath() }, "039_steponeplus", "031_steponeplus", "032_experiment");
    }

    @Test
    public void thenWellsOfAMeltRunOnTheseCalibrationsGetTheTmsOfWhatTheyHoldInItsCopyAndItsDownload() throws Exception {
        program.frame = RunningProgram.waitForMainFrame(60000);
        Object experiment = newExperiment("MC", "melt96", "SYBR", MELT);
        // read a degree apart
        for (Object stage : (List<?>) call(call(experiment, "getTCProtocol"), "getStages")) {
            for (int i = 0; i < (Integer) call(stage, "getNumOfSteps"); i++) {
                Object step = call(stage, "getStep", i);
                if (step.getClass().getSimpleName().startsWith("DissociationStep")) {
                    call(step, "setDeltaTemperature", 1.0);
                }
            }
        }
        Object run = program.openAndStartRun(store(experiment, new File(program.home, "melt96.eds")));
        for (int i = 0; i < 1800 && !(Boolean) call(run, "isFinalAnalysisCompleted"); i++) {
            Thread.sleep(100);
        }
        // each well's Tm is its product's, in the block's first zone as in its last, in the program's
        // copy and in the run downloaded from the instrument (Instrument > Download Experiment from Instrument)
        assertTms(run);
        final File downloaded = program.download("melt96", Files.createTempDirectory("download").toFile());
        // File > Open of the download
        RunningProgram.click(RunningProgram.menuItem(program.frame.getJMenuBar(), "fileMenu", "openMenuItem"));
        RunningProgram.choose(downloaded);
        final Object[] editor = new Object[1];
        RunningProgram.waitFor("the download is open", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                editor[0] = program.editorFor(downloaded);
                return editor[0] != null;
            }
        });
        assertTms(RunningProgram.experimentOf(editor[0]));
    }

    /** The Tm of each well of the melt run, in the experiment's melt curve analysis once it has a result for each, is its product's (within a degree). */
    private static void assertTms(Object experiment) throws Exception {
        Map<Integer, Float> tm = new TreeMap<Integer, Float>();
        for (int i = 0; i < 600 && tm.size() < MELT.length; i++) {
            Thread.sleep(100);
            Object session = call(experiment, "getAnalysisSession", "MC");
            for (Object result : session == null ? new Object[0] : (Object[]) call(session, "getAnalysisResults")) {
                float[] tms = (float[]) call(result, "getTm");
                tm.put((Integer) call(result, "getWellNumber"), tms == null || tms.length == 0 ? Float.NaN : tms[0]);
            }
        }
        for (String[] well : MELT) {
            int number = (well[0].charAt(0) - 'A') * 12 + Integer.parseInt(well[0].substring(1)) - 1;
            assertEquals(well[0] + " in " + tm, Double.parseDouble(well[2].split(":")[2]), tm.get(number), 1);
        }
    }

    @Test
    public void thenWellsOfARunOnTheseCalibrationsGetTheCtsOfWhatTheyHold() throws Exception {
        program.frame = RunningProgram.waitForMainFrame(60000);
        Object experiment = newExperiment("Std", "cts96", "FAM", WELLS);
        for (Object stage : (List<?>) call(call(experiment, "getTCProtocol"), "getStages")) {
            if ("CYCLING".equals(String.valueOf(call(stage, "getStageFlag")))) {
                call(stage, "setNumRepetitions", 32);
            }
        }
        final Object run = program.openAndStartRun(store(experiment, new File(program.home, "cts96.eds")));
        // each well's Ct (NaN: Undetermined) by its number, once the final analysis gave them
        final Map<Integer, Float> ct = new TreeMap<Integer, Float>();
        for (int i = 0; i < 1800 && ct.isEmpty(); i++) {
            Thread.sleep(100);
            Object session = (Boolean) call(run, "isFinalAnalysisCompleted") ? call(run, "getAnalysisSession", "GEx") : null;
            for (Object result : session == null ? new Object[0] : (Object[]) call(session, "getAnalysisResults")) {
                float c = (Float) call(result, "getCt");
                ct.put((Integer) call(result, "getWellNumber"), c < (Integer) call(result, "getCycleCount") ? c : Float.NaN);
            }
        }
        // A1, A12, E7, H1, H12 cross 4, 2, 6 and 8 cycles apart of A1; D6 (no product) and G6 (the NTC) are Undetermined
        int[] wells = { 11, 54, 84, 95 };
        int[] later = { 4, 2, 6, 8 };
        for (int w = 0; w < wells.length; w++) {
            assertEquals(ct.toString(), later[w], ct.get(wells[w]) - ct.get(0), 0.5);
        }
        assertTrue(ct.toString(), ct.get(41).isNaN() && ct.get(77).isNaN());
    }

    /** A new experiment of the type on the instrument's block, named, with a target of the dye in the wells given (their tasks). */
    private static Object newExperiment(String type, String name, String dye, String[][] wells) throws Exception {
        Object instrument = call(program.bean("instrumentManager"), "getDefaultInstrument");
        Object experiment = call(call(program.bean("experimentTypeManager"), "getExperimentBuilder", type), "newExperiment",
                product, call(call(instrument, "getType"), "getCurrentBlockType"));
        call(experiment, "setName", name);
        Object target = load("com.nortaro.sds.platform.ModelFactory").getMethod("newDetector", String.class).invoke(null, "Target " + dye);
        call(target, "setReporterDyeName", dye);
        call(target, "setQuencherDyeName", "NFQ-MGB");
        Class<?> at = load("com.nortaro.sds.platform.plate.GridCoordinate");
        for (String[] well : wells) {
            Object coordinates = Array.newInstance(at, 1);
            Array.set(coordinates, 0, load("com.nortaro.sds.platform.plate.DefaultGridCoordinate").getConstructor(int.class, int.class)
                    .newInstance(well[0].charAt(0) - 'A', Integer.parseInt(well[0].substring(1)) - 1));
            call(call(experiment, "getPlate"), "addDetectorTask", coordinates, load("com.nortaro.sds.platform.reagent.DetectorTask")
                    .getConstructor(load("com.nortaro.sds.platform.reagent.IDetector"), String.class).newInstance(target, well[1]));
        }
        return experiment;
    }

    /** The experiment stored in the file: the file. */
    private static File store(Object experiment, File file) throws Exception {
        call(program.bean("filePersistenceStore"), "store", experiment,
                load("com.nortaro.sds.platform.persistence.PersistenceIdentifier").getConstructor(File.class).newInstance(file));
        return file;
    }

    private static Class<?> load(String name) throws Exception {
        return RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform", name);
    }
}
