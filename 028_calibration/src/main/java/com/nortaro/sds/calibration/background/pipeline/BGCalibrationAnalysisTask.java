/*
 * Runs background calibration analysis as a Commons Chain step. It reads the raw data list and the
 * experiment from the context, runs the injected analysis, and writes the calibration and the
 * resulting run state back. The analysis must be set through setPreprocessing before execute is
 * called.
 */
package com.nortaro.sds.calibration.background.pipeline;

import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class BGCalibrationAnalysisTask implements Command {

	private AbstractBGCalibrationAnalysis mBGCalibrationAnalysis;
	public void setPreprocessing(AbstractBGCalibrationAnalysis preprocessing) {
		mBGCalibrationAnalysis = preprocessing;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(Context context) throws Exception {
		Object rawData = context.get("IRawData");
		// instanceof also rejects null, so a missing entry raises IllegalStateException.
		if(!(rawData instanceof List)) {
			throw new IllegalStateException(I18nHelper.getMessage(BGCalibrationAnalysisTask.class, "BGCalibrationAnalysisTask.ERR_MSG_RAW_DATA_NOT_EXISTING"));
		}
		
		IExperiment experiment = (IExperiment)context.get("Experiment");
		if(!(experiment instanceof IExperiment)) throw new IllegalStateException(I18nHelper.getMessage(BGCalibrationAnalysisTask.class, "BGCalibrationAnalysisTask.ERR_MSG_EXP_NOT_EXISTING"));
		
		// A stopped experiment skips analysis and leaves the context untouched.
		if (experiment.getRunState().equals(RunState.STOPPED)) {
			return false;
		}
		Map<String, IExperiment> paramMap = new HashMap<String, IExperiment>();
		paramMap.put("Experiment", experiment);
		IBackgroundCalibration bgCalib =mBGCalibrationAnalysis.analyze(paramMap, rawData);
		// The calibration is stored twice: directly, and as the only entry of a fresh map under
		// ALL_CALIBRATIONS, which replaces any map already in the context.
		context.put("sds_calibration", bgCalib);
		Map<String, IBackgroundCalibration> allCalibs = new HashMap<String, IBackgroundCalibration>();
		allCalibs.put(IBackgroundCalibration.class.getName(), bgCalib);
		context.put(IExperiment.ALL_CALIBRATIONS, new HashMap<String, IBackgroundCalibration>(allCalibs));
		
		// The run state is read again after analysis; STOPPED is passed on, and any other state is
		// recorded as COMPLETE.
		if (experiment.getRunState().equals(RunState.STOPPED)) {
			context.put(IExperiment.RUN_STATE, RunState.STOPPED);
		}else {
			context.put(IExperiment.RUN_STATE, RunState.COMPLETE);
		}
		
		// Returning false lets the chain go on to its next command, as the early stopped return
		// above also does.
		return false;
	}

}
