/*
 * Commons Chain command that runs the RNaseP analysis on the chain context and publishes its
 * result. It reads the experiment and the analysis session map from the context, hands them to the
 * injected RNasePRunAnalysis, and writes back the calibration, an updated calibration map and the
 * final run state. setCalibrationAnalysis must be called before execute.
 */
package com.nortaro.sds.experiment.calibration.rnasep.pipeline;

import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class RNasePRunAnalysisTask implements Command {

    private RNasePRunAnalysis mCalibrationAnalysis;

    public void setCalibrationAnalysis(RNasePRunAnalysis analysis) {
        this.mCalibrationAnalysis = analysis;
    }

    public boolean execute(Context ctx) throws Exception {
        IExperiment exp = (IExperiment) ctx.get("Experiment");

        if (!(exp instanceof IExperiment))
            throw new IllegalStateException(I18nHelper.getMessage(RNasePRunAnalysisTask.class, "BGCalibrationAnalysisTask.ERR_MSG_EXP_NOT_EXISTING"));

        Map analysisParams = new HashMap();
        analysisParams.put("Experiment", exp);
        Map<String, AnalysisSession> sessionMap = (Map) ctx.get("AnalysisSession");
        // Returning true ends the chain, so with no GEx session no calibration is stored.
        if (sessionMap == null || sessionMap.get("GEx") == null)
            return true;

        analysisParams.put("AnalysisSession", sessionMap);

        IRNasePCalibration calib = mCalibrationAnalysis.analyze(analysisParams);
        ctx.put("sds_calibration", calib);

        // Working on a copy leaves the experiment's own map unchanged; keying by the interface
        // name replaces any earlier RNaseP calibration.
        Map allCalibs = new HashMap(exp.getAllCalibrations());
        allCalibs.put(IRNasePCalibration.class.getName(), calib);
        ctx.put(IExperiment.ALL_CALIBRATIONS, new HashMap(allCalibs));

        RunState state = exp.getRunState();
        // A stopped run stays STOPPED; any other state is reported as COMPLETE.
        if (state.equals(RunState.STOPPED))
            ctx.put(IExperiment.RUN_STATE, RunState.STOPPED);
        else
            ctx.put(IExperiment.RUN_STATE, RunState.COMPLETE);

        // Returning false lets the chain continue with the next command.
        return false;
    }
}
