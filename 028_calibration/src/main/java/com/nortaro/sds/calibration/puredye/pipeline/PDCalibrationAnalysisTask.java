/*
 * A commons-chain command that reads raw data and an experiment from the shared chain context and
 * obtains a pure-dye calibration in a way chosen by the experiment's run type. It writes three
 * things back into the context: the calibration, an updated map of all calibrations and a final
 * run state. Plate 2 runs are analyzed together with plate 1's raw data, which is reloaded from a
 * file in the default data folder. Plate 1 runs take a new calibration object from the default
 * instrument. Any other run is analyzed on its own. The injected analysis must be set before
 * execute reaches the plate 2 or default branch.
 */
package com.nortaro.sds.calibration.puredye.pipeline;

import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentBuilder;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.swing.BuildExperimentFromFileCommand;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.util.FileUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.commons.chain.impl.ContextBase;

/**
 * Performs analysis for PureDye calibrations by co-ordination with the control
 * and analysis components of the calibration experiment.
 *
 */
public class PDCalibrationAnalysisTask implements Command {
    /**
     * Analysis strategy supplied through setCalibrationAnalysis; execute uses it only for plate 2
     * and for run types other than the two plate types.
     */
    private AbstractPDCalibrationAnalysis mCalibrationAnalysis;

    public void setCalibrationAnalysis(AbstractPDCalibrationAnalysis calibrationAnalysis) {
        mCalibrationAnalysis = calibrationAnalysis;
    }

    @SuppressWarnings("rawtypes")
    public boolean execute(Context context) throws Exception {
        // The instanceof check also rejects a missing entry, so a null "IRawData" fails here with
        // the localized message.
        Object rawData = context.get("IRawData");
        if (!(rawData instanceof List)) {
            throw new IllegalStateException(I18nHelper.getMessage(
                    PDCalibrationAnalysisTask.class, "PDCalibrationAnalysisTask.ERR_MSG_RAW_DATA_NOT_EXISTING"));
        }

        Object experiment = context.get("Experiment");
        if (!(experiment instanceof IExperiment)) {
            throw new IllegalStateException(I18nHelper.getMessage(
                    PDCalibrationAnalysisTask.class, "PDCalibrationAnalysisTask.ERR_MSG_EXP_NOT_EXISTING"));
        }

        // A run that is already stopped returns at once and leaves the context untouched.
        if (((IExperiment) experiment).getRunState().equals(RunState.STOPPED)) {
            return false;
        }

        // create paramMap param
        Map<String, IExperiment> paramMap = new HashMap<String, IExperiment>();
        paramMap.put("Experiment", (IExperiment) experiment);

        IExperiment plate1Experiment = null;
        IPureDyeCalibration pdCalib = null;
        // Plate 2 is analyzed against plate 1's raw data reloaded from disk. If that load fails,
        // execution stops with an exception and nothing is stored.
        if (((IExperiment) experiment).getRunType().equals("PD_CALIB_PLATE_2")) {
            plate1Experiment = loadPlate1Experiment();
            if (plate1Experiment != null) {
                // Plate 1's raw data is passed first and this run's data second; this is the only
                // branch that passes true.
                pdCalib = mCalibrationAnalysis.analyze(paramMap, plate1Experiment.getRawData(), rawData, true);
            } else {
                throw new IllegalStateException("Plate 1 experiment could not be loaded");
            }
        } else if (((IExperiment) experiment).getRunType().equals("PD_CALIB_PLATE_1")) {
            // Plate 1 is not analyzed here; the result is a new calibration built by the default
            // instrument's calibration manager, looked up from the Spring context.
            IInstrumentManager manager = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
            IInstrument instrument = manager.getDefaultInstrument();
            IInstrumentCalibrationManager calMan = instrument.getCalibrationManager();
            pdCalib = calMan.buildNewPureDyeCalibration();
        } else {
            // Other run types are analyzed on their own data only, with no second data set and the
            // flag false.
            pdCalib = mCalibrationAnalysis.analyze(paramMap, rawData, null, false);
        }

        context.put("sds_calibration", pdCalib);
        // The pure-dye entry, keyed by the IPureDyeCalibration class name, is added or replaced in
        // a new map built from the experiment's calibrations, and the context receives a further
        // new map.
        Map allCalibs = new HashMap(((IExperiment) experiment).getAllCalibrations());
        allCalibs.put(IPureDyeCalibration.class.getName(), pdCalib);
        context.put(IExperiment.ALL_CALIBRATIONS, new HashMap(allCalibs));

        // The run state is read again after the analysis: STOPPED and ABORTED pass through, and
        // every other state is reported as COMPLETE.
        RunState state = ((IExperiment) experiment).getRunState();
        if (state.equals(RunState.STOPPED)) {
            context.put(IExperiment.RUN_STATE, RunState.STOPPED);
        } else if (state.equals(RunState.ABORTED)) {
            context.put(IExperiment.RUN_STATE, RunState.ABORTED);
        } else {
            context.put(IExperiment.RUN_STATE, RunState.COMPLETE);
        }

        // In commons-chain, returning false lets the chain go on to its next command.
        return false;
    }

    // Loads the first pure dye plate experiment from the default data folder.
    protected IExperiment loadPlate1Experiment() {
        try {
            IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory
                    .buildContext().getBean("experimentTypeManager");
            ExperimentType experimentType = new ExperimentType(
                    "puredyeCalibration");
            AbstractCalibrationExperimentBuilder builder = 
                (AbstractCalibrationExperimentBuilder)mgr.getExperimentBuilder(experimentType.getID());
            String fileName = null;
            String defaultDataDir = Application.getInstance().getEnvironment().getDefaultDataFolder();
            // Only the file name of the builder's default "system pure dye 1" file is kept and
            // joined to the default data folder; for example, a default of "dir/x" gives
            // defaultDataDir + "/x".
            String plateNameWithPath = builder.getDefaultExperimentFile("system pure dye 1");
            String plateName = FileUtilities.extractFileName(plateNameWithPath);
            fileName = defaultDataDir + "/" + plateName;
            BuildExperimentFromFileCommand cmd = new BuildExperimentFromFileCommand();
            ContextBase context = new ContextBase();
            context.put("file-name", fileName);
            IExperiment experiment = null;
            // The command reads the "file-name" key, and the built experiment is read back from
            // the "experiment" key.
            cmd.execute(context);
            experiment = (IExperiment) context.get("experiment");
            return experiment;

        } catch (Exception e) {
            // Any failure is printed and turned into null, which execute reports as the "Plate 1
            // experiment could not be loaded" IllegalStateException.
            e.printStackTrace();
            return null;
        }
    }

}
