package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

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
 * analysis follow each well's alleles.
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
    public void runOnTheStandInCallsEachWellByItsAlleles() throws Exception {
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
