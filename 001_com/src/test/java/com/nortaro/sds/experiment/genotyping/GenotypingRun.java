package com.nortaro.sds.experiment.genotyping;

import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.pipeline.FilterProcessingTask;
import com.nortaro.sds.platform.pipeline.MultiComponentTask;
import com.nortaro.sds.platform.pipeline.PreprocessingTask;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.chain.Chain;

/**
 * A genotyping experiment with end-point data made for the tests: one marker (allele 1 on VIC,
 * allele 2 on FAM, ROX passive reference) and, per well, its pre-read and post-read signals.
 */
public class GenotypingRun {
    public final IExperiment experiment;
    public final IMarker marker;
    private final float[][][] signal = new float[96][][];

    /**
     * The builder hands over {@link #protocol()} as the default thermal protocol (the default
     * protocol files are found through the running platform bundle only).
     */
    public static GenotypingExperimentBuilder builder() {
        return new GenotypingExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return protocol();
            }
        };
    }

    /** A pre-read at 60 degrees, 40 cycles, a post-read at 60 degrees. */
    public static TCProtocol protocol() {
        TCProtocol protocol = ModelFactory.newTCProtocol();
        protocol.setConstraints(new TCProtocolConstraints());
        protocol.setSampleVolume(20.0);
        protocol.addStage(stage(TCStageFlag.PRE_READ, 1, new TCStep(1, 100.0, new double[] {60.0}, 60)));
        protocol.addStage(stage(TCStageFlag.CYCLING, 40, new TCStep(0, 100.0, new double[] {95.0}, 15)));
        protocol.addStage(stage(TCStageFlag.POST_READ, 1, new TCStep(1, 100.0, new double[] {60.0}, 60)));
        return protocol;
    }

    private static TCStage stage(TCStageFlag flag, int repetitions, TCStep step) {
        TCStage stage = new TCStage(1);
        stage.setStageFlag(flag);
        stage.setNumRepetitions(repetitions);
        stage.addStep(step);
        return stage;
    }

    public GenotypingRun() {
        experiment = builder().newExperiment();
        experiment.getPlate().setPassiveReferenceDye("ROX");
        marker = ModelFactory.newMarker("rs1234");
        marker.setAllele1(allele("A", "VIC"));
        marker.setAllele2(allele("G", "FAM"));
        // as the setup lists its SNP assays
        experiment.setMarkers(new ArrayList<IMarker>(Collections.singletonList(marker)));
    }

    private static Allele allele(String name, String dye) {
        Allele allele = new Allele();
        allele.setName(name);
        allele.setReporterDyeName(dye);
        return allele;
    }

    /**
     * Puts the marker with its task into a well, with its VIC, FAM and ROX signals before and
     * after amplification (the pre-read is the background of every well).
     */
    public void well(int index, String task, float vic, float fam) {
        GridCoordinate[] at = {new DefaultGridCoordinate(index / 12, index % 12)};
        experiment.getPlate().addMarkerTask(at, new MarkerTask(marker, task));
        experiment.getPlate().setSample(at, ModelFactory.newSample("S" + index));
        signal[index] = new float[][] {{500, vic}, {500, fam}, {1000, 1000}};
    }

    /** An analysed run of three clusters of three wells each (A1-A3, A4-A6, A7-A9) and an NTC well (A10). */
    public static GenotypingRun threeClustersAnalyzed() throws Exception {
        return threeClustersAnalyzed(0);
    }

    /** The same from well number first on. */
    public static GenotypingRun threeClustersAnalyzed(int first) throws Exception {
        GenotypingRun run = new GenotypingRun();
        for (int i = 0; i < 3; i++) {
            run.well(first + i, MarkerTask.UNKNOWN, 5000 + 100 * i, 700);
            run.well(first + 3 + i, MarkerTask.UNKNOWN, 650, 4800 + 100 * i);
            run.well(first + 6 + i, MarkerTask.UNKNOWN, 3200, 3100 + 50 * i);
        }
        run.well(first + 9, MarkerTask.NTC, 520, 510);
        run.analyze();
        return run;
    }

    /** Runs the analysis pipeline on the made data, from the multicomponent data on. */
    public void analyze() throws Exception {
        experiment.setRunState(RunState.COMPLETE);
        MulticomponentData data = new MulticomponentData();
        String[][] dyes = new String[96][];
        for (int i = 0; i < 96; i++) {
            if (signal[i] == null) {
                signal[i] = new float[][] {{500, 500}, {500, 500}, {1000, 1000}};
            }
            dyes[i] = new String[] {"VIC", "FAM", "ROX"};
        }
        data.setSignalData(signal);
        data.setRawData(new float[96][3][2]);
        data.setDyeList(dyes);
        data.setSampleTemperatures(new float[96][2]);
        data.setTCStageFlags(new TCStageFlag[] {TCStageFlag.PRE_READ, TCStageFlag.POST_READ});

        AnalysisContext context = new AnalysisContext();
        context.getExcludedCommandTypes().add(FilterProcessingTask.class);
        context.getExcludedCommandTypes().add(PreprocessingTask.class);
        context.getExcludedCommandTypes().add(MultiComponentTask.class);
        context.put("Experiment", experiment);
        context.put("IRawData", new ArrayList());
        context.put("MultiComponentData", data);
        ((Chain) SDSApplicationContextFactory.buildContext().getBean("gtAnalysisPipeline")).execute(context);
        // as the analyze action does: the results go into the experiment
        ExperimentUtils.updateExperiment(experiment, context);
    }
}
