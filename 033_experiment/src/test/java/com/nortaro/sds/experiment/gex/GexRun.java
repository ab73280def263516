package com.nortaro.sds.experiment.gex;

import com.nortaro.sds.experiment.gex.application.DDCtExperimentBuilder;
import com.nortaro.sds.experiment.gex.application.SCExperimentBuilder;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.pipeline.FilterProcessingTask;
import com.nortaro.sds.platform.pipeline.MultiComponentTask;
import com.nortaro.sds.platform.pipeline.PreprocessingTask;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Chain;

/**
 * A gene expression experiment with run data made for the tests: wells get targets, tasks and
 * samples, and each well a sigmoid amplification curve of its reporter dye whose midpoint follows
 * its starting quantity (one cycle per doubling, i.e. 100% efficiency).
 */
public class GexRun {
    static final int CYCLES = 40;

    public final IExperiment experiment;
    private final IPlate plate;
    private final float[][] curves = new float[96][];
    private final String[] dyes = new String[96];

    /**
     * builder: the type's builder, made as a subclass that hands over {@link #protocol()} as the
     * default thermal protocol (the default protocol files are found through the running platform
     * bundle only).
     */
    public GexRun(IExperimentBuilder builder) {
        experiment = builder.newExperiment();
        plate = experiment.getPlate();
        plate.setPassiveReferenceDye(null);
    }

    /** A hold, then 40 cycles collecting data at 60 degrees. */
    public static TCProtocol protocol() {
        TCProtocol protocol = new TCProtocol(new TCProtocolConstraints(), 1);
        protocol.setName("Standard 40 cycles");
        protocol.setSampleVolume(20.0);
        TCStage hold = new TCStage(1);
        hold.setStageFlag(TCStageFlag.PRE_CYCLING);
        hold.setNumRepetitions(1);
        hold.addStep(new TCStep(0, 100.0, new double[] {95.0}, 600));
        protocol.addStage(hold);
        TCStage cycling = new TCStage(1);
        cycling.setStageFlag(TCStageFlag.CYCLING);
        cycling.setNumRepetitions(CYCLES);
        cycling.addStep(new TCStep(0, 100.0, new double[] {95.0}, 15));
        cycling.addStep(new TCStep(1, 100.0, new double[] {60.0}, 60));
        protocol.addStage(cycling);
        return protocol;
    }

    public static IDetector target(String name, String dye) {
        IDetector detector = ModelFactory.newDetector(name);
        detector.setReporterDyeName(dye);
        detector.setQuencherDyeName("NFQ-MGB");
        // as the setup gives each target a color
        detector.setColor(Color.BLUE);
        return detector;
    }

    /**
     * A standard curve run: GAPDH standards of 10 to 10000 copies in duplicate in wells A1-A8 and
     * the unknown sample liver with 500 copies in well B1.
     */
    public static GexRun standardCurve() {
        GexRun run = new GexRun(new SCExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return protocol();
            }
        });
        IDetector gapdh = target("GAPDH", "FAM");
        double[] quantities = {10, 100, 1000, 10000};
        for (int i = 0; i < quantities.length; i++) {
            run.well(2 * i, null, gapdh, DetectorTask.STANDARD, quantities[i]);
            run.well(2 * i + 1, null, gapdh, DetectorTask.STANDARD, quantities[i]);
        }
        run.well(12, ModelFactory.newSample("liver"), gapdh, DetectorTask.UNKNOWN, 500);
        return run;
    }

    /**
     * A comparative Ct run: the endogenous control GAPDH and the target IL6 in triplicate for the
     * samples control and treated, the treated one holding 8 times the target.
     */
    public static GexRun comparativeCt() {
        GexRun run = new GexRun(new DDCtExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return protocol();
            }
        });
        IDetector gapdh = target("GAPDH", "VIC");
        IDetector il6 = target("IL6", "FAM");
        ISample control = ModelFactory.newSample("control");
        ISample treated = ModelFactory.newSample("treated");
        for (int i = 0; i < 3; i++) {
            run.well(i, control, gapdh, DetectorTask.UNKNOWN, 1000);
            run.well(12 + i, control, il6, DetectorTask.UNKNOWN, 100);
            run.well(24 + i, treated, gapdh, DetectorTask.UNKNOWN, 1000);
            run.well(36 + i, treated, il6, DetectorTask.UNKNOWN, 800);
        }
        return run;
    }

    /** Puts a target with its task (and standard quantity) and a sample into a well, with its curve. */
    public void well(int index, ISample sample, IDetector target, String task, double quantity) {
        GridCoordinate[] at = {new DefaultGridCoordinate(index / 12, index % 12)};
        DetectorTask detectorTask = new DetectorTask(target, task);
        if (DetectorTask.STANDARD.equals(task)) {
            detectorTask.setConcentration(quantity);
        }
        plate.addDetectorTask(at, detectorTask);
        // as the setup lists its targets
        if (!experiment.getDetectors().contains(target)) {
            List<IDetector> targets = experiment.getDetectors();
            targets.add(target);
            experiment.setDetectors(targets);
        }
        if (sample != null) {
            plate.setSample(at, sample);
        }
        curves[index] = curve(35 - Math.log(quantity) / Math.log(2));
        dyes[index] = target.getReporterDyeName();
    }

    /** Background 1000, plateau 11000, midpoint at cycle c0, rising by 2 each cycle in its start. */
    static float[] curve(double c0) {
        float[] rn = new float[CYCLES];
        for (int c = 0; c < CYCLES; c++) {
            double grow = Math.pow(2, (c + 1) - c0);
            rn[c] = (float) (1000 + 10000 * grow / (1 + grow));
        }
        return rn;
    }

    /** Runs the comparative Ct analysis with GAPDH as the endogenous control and this calibrator sample. */
    public Map analyzeComparativeCt(String calibrator) throws Exception {
        IDDCtAnalysisSettings settings = experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        settings.setEndogenousControl("GAPDH");
        settings.setCalibrator(calibrator);
        experiment.getAnalysisProtocol().setDDCtAnalysisSettings(settings);
        return analyze("ddctAnalysisPipeline");
    }

    /** Runs the experiment type's analysis pipeline on the made run data, from the multicomponent data on. */
    public Map analyze(String pipelineName) throws Exception {
        experiment.setRunState(RunState.COMPLETE);
        MulticomponentData data = new MulticomponentData();
        float[][][] signal = new float[96][][];
        String[][] dyeList = new String[96][];
        for (int i = 0; i < 96; i++) {
            signal[i] = new float[][] {curves[i] == null ? new float[CYCLES] : curves[i]};
            dyeList[i] = new String[] {dyes[i] == null ? "FAM" : dyes[i]};
        }
        data.setSignalData(signal);
        data.setRawData(new float[96][1][CYCLES]);
        data.setDyeList(dyeList);
        float[][] temperatures = new float[96][CYCLES];
        for (float[] well : temperatures) {
            java.util.Arrays.fill(well, 60f);
        }
        data.setSampleTemperatures(temperatures);
        TCStageFlag[] flags = new TCStageFlag[CYCLES];
        java.util.Arrays.fill(flags, TCStageFlag.CYCLING);
        data.setTCStageFlags(flags);

        AnalysisContext context = new AnalysisContext();
        context.getExcludedCommandTypes().add(FilterProcessingTask.class);
        context.getExcludedCommandTypes().add(PreprocessingTask.class);
        context.getExcludedCommandTypes().add(MultiComponentTask.class);
        context.put("Experiment", experiment);
        context.put("IRawData", new ArrayList(Collections.emptyList()));
        context.put("MultiComponentData", data);
        Chain pipeline = (Chain) SDSApplicationContextFactory.buildContext().getBean(pipelineName);
        pipeline.execute(context);
        // as the analyze action does: the results go into the experiment
        ExperimentUtils.updateExperiment(experiment, context);
        experiment.setFinalAnalysisCompleted(true);
        return context;
    }
}
