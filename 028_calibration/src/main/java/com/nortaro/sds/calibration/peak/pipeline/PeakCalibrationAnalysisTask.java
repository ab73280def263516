/*
 * Pipeline step in a commons-chain chain. It takes the raw data list and experiment from the
 * context, runs the configured peak calibration analysis, and writes the result back. The result
 * goes under "sds_calibration" and into a copied map of all calibrations keyed by the
 * ISpatialCalibration class name. The run state is then set to COMPLETE.
 */
package com.nortaro.sds.calibration.peak.pipeline;

import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

	/** A Command that runs the peak calibration analysis plugin on the raw data and
	 * experiment found in the context and publishes the resulting {@link ISpatialCalibration}
	 * object into the context.
	 * 
	 *
	 */
	public class PeakCalibrationAnalysisTask implements Command {
		
		/**
		 * Must be set through setCalibrationAnalysis before execute, or the analyze call throws
		 * NullPointerException.
		 */
		private AbstractPeakCalibrationAnalysis mPeakCalibrationAnalysis;

		public PeakCalibrationAnalysisTask() {
		}
		
		public void setCalibrationAnalysis(AbstractPeakCalibrationAnalysis preprocessing) {
			mPeakCalibrationAnalysis = preprocessing;
		}

		public boolean execute(Context context) throws Exception {
			Object rawData = context.get("IRawData");
			// instanceof is false for null, so a missing key and a wrong type both produce the
			// same error.
			if (!(rawData instanceof List))
				throw new IllegalStateException(
						I18nHelper
								.getMessage(PeakCalibrationAnalysisTask.class,
										"PeakCalibrationAnalysisTask.ERR_MSG_RAW_DATA_NOT_EXISTING"));
			
			Object experiment = context.get("Experiment");
			if (!(experiment instanceof IExperiment))
				throw new IllegalStateException(
						I18nHelper
								.getMessage(PeakCalibrationAnalysisTask.class,
										"PeakCalibrationAnalysisTask.ERR_MSG_EXP_NOT_EXISTING"));
			
			ISpatialCalibration peakCalib = mPeakCalibrationAnalysis.analyze(
					rawData, (IExperiment) experiment);
			context.put("sds_calibration", peakCalib);
			// Copies the experiment's calibration map so the put below does not change the
			// experiment's own map. Any earlier spatial calibration under the same key is
			// replaced.
			HashMap<String, ICalibration> allCalibs = new HashMap<String, ICalibration>( ((IExperiment) experiment).getAllCalibrations() );
			((HashMap) allCalibs).put(ISpatialCalibration.class.getName(), peakCalib);
			context.put(IExperiment.ALL_CALIBRATIONS, new HashMap<String, ICalibration>(allCalibs));            
			context.put(IExperiment.RUN_STATE, RunState.COMPLETE);
			
			// Under the commons-chain Command contract, false means processing is not complete, so
			// the chain goes on to the next command.
			return false;
		}
	}
