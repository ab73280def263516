/*
 * Commons Chain command that takes the raw data list and the experiment from the context and runs
 * the injected theta analysis on them. The result goes into the context under "sds_calibration",
 * followed by a run state. Every path returns false, which in Commons Chain lets the chain go on
 * to later commands.
 */
package com.nortaro.sds.calibration.theta.pipeline;

import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.List;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class ThetaCalibrationAnalysisTask implements Command {
    private AbstractThetaCalibrationAnalysis mThetaCalibrationAnalysis;

    /**
     * Must be called before execute, since execute calls analyze on this field without a null
     * check.
     */
    public void setPreprocessing(AbstractThetaCalibrationAnalysis preprocessing) {
        mThetaCalibrationAnalysis = preprocessing;
    }

    public boolean execute(Context context) throws Exception {

        Object rawData = context.get("IRawData");

        if (!(rawData instanceof List)) {
            throw new IllegalStateException(I18nHelper.getMessage(ThetaCalibrationAnalysisTask.class, "ThetaCalibrationAnalysisTask.ERR_MSG_RAW_DATA_NOT_EXISTING"));
        }

        Object experiment = context.get("Experiment");

        if (!(experiment instanceof IExperiment)) {
            throw new IllegalStateException(I18nHelper.getMessage(ThetaCalibrationAnalysisTask.class, "ThetaCalibrationAnalysisTask.ERR_MSG_EXP_NOT_EXISTING"));
        }

        // A run already stopped is skipped: no calibration and no run state are written.
        if (((IExperiment) experiment).getRunState().equals(RunState.STOPPED)) {
            return false;
        }
        ISpatialCalibration mcData = mThetaCalibrationAnalysis.analyze(rawData, (IExperiment) experiment);

        context.put("sds_calibration", mcData);

        // Checked again because the run may have been stopped while the analysis ran.
        if (((IExperiment) experiment).getRunState().equals(RunState.STOPPED)) {
            context.put(IExperiment.RUN_STATE, RunState.STOPPED);
        } else {
            // Otherwise, no matter what status the run had before, mark it COMPLETE after calibration
            context.put(IExperiment.RUN_STATE, RunState.COMPLETE);
        }
        return false;
    }
}
