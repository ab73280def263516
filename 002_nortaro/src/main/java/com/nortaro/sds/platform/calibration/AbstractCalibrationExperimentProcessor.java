/*
 * Runs the calibration analysis pipeline over an experiment's raw data and returns the analysis
 * context it filled. A run still in its initial state is skipped and yields null; after final
 * analysis, preprocessing is excluded and the experiment's stored multicomponent data is fed in
 * instead. Algorithm and other failures are shown on the active desktop rather than thrown, so
 * callers still receive the context.
 */
package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.MissingCalibratedDyeException;
import com.nortaro.sds.platform.algorithms.NoDataAlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.DefaultExperimentProcessor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipeline.AnalysisContext;
import com.nortaro.sds.platform.pipeline.PreprocessingTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Chain;

/**
 * 
 * Runs the analysis pipeline for calibration experiments.
 * 
 */
public abstract class AbstractCalibrationExperimentProcessor extends DefaultExperimentProcessor {

	private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractCalibrationExperimentProcessor.class);
	
	/**
	 * run all calculation flow.
	 *
	 */
	@Override
	public Map analyze(IExperiment experiment, java.util.List rawDatas, boolean bRealTimeMonitoring) {
		// Works on a shallow copy, so the caller's list is not the one handed to manageMemory and
		// the pipeline; null becomes an empty list.
		List copyOfRawData = (rawDatas == null) ? new ArrayList() : new ArrayList(rawDatas);
		AnalysisContext context = null;
		// Do not analyze anything for a run that is in its initial state
		boolean runStateIsInit = experiment.getRunState().equals(RunState.INIT);
		if (!runStateIsInit) {
			Chain pipeline = createAnalysisPipeline(experiment);

			context = new AnalysisContext();
			if (experiment.isFinalAnalysisCompleted()) {
				// After final analysis, skip preprocessing and reuse the experiment's multicomponent data
				context.getExcludedCommandTypes().add(PreprocessingTask.class);
				// A fresh instance is filled field by field, so an experiment without
				// multicomponent data still gets an empty one under "spectra-data".
				MulticomponentData mcd = new MulticomponentData();
				MulticomponentData expMCD = experiment.getMulticomponentData();
				if (expMCD != null) {
					mcd.setSpectraData(experiment.getMulticomponentData().getRawData());
					mcd.setSubtractedSpectraData(experiment.getMulticomponentData().getSubtractedRawData());
					mcd.setSampleTemperatures(experiment.getMulticomponentData().getSampleTemperatures());
					mcd.setTCStageFlags(experiment.getMulticomponentData().getTCStageFlags());
				}
				context.put("spectra-data", mcd);
			}
			context.put("preproc-type", "normal");
			context.put("Experiment", experiment);
			context.put("IRawData", copyOfRawData);
			configContext(context);

			try {
				MulticomponentData mcData = experiment.getMulticomponentData();
				// No raw data and no multicomponent data means nothing to analyze: null is
				// returned even though the context was built, and before the analysis flags are
				// cleared.
				if ((rawDatas == null || rawDatas.size() == 0) && mcData == null) {
					return null;
				}
				experiment.clearAnalysisFlags();
				manageMemory(experiment, copyOfRawData);
				pipeline.execute(context);
			} catch(NoDataAlgorithmException noDataAlgorithmException) {
				// nothing to analyze; return the context as is
			} catch(AlgorithmException algorithmException) {
				String message;
				// A missing calibrated dye gets a localized message naming the dye and the
				// algorithm description; other algorithm errors show their own message.
				if(algorithmException.getCause() instanceof MissingCalibratedDyeException) {
					MissingCalibratedDyeException missingCalibratedDyeException = (MissingCalibratedDyeException)algorithmException.getCause();
					String[] arguments = new String[] { 
							missingCalibratedDyeException.getMissingDyeName(), 
							algorithmException.getAlgorithmDescription() };
					message = I18N_HELPER.getMessage("AbstractCalibrationExperimentProcessor.MissingCalibratedDyeException", arguments);
				} else {
					message = algorithmException.getMessage();
				}
				algorithmException.printStackTrace();
				Application.getInstance().getActiveDesktop().showError(message);
			} catch(Exception exception) {
				Application.getInstance().getActiveDesktop().showException(exception);
				exception.printStackTrace();
			}
		}
		// Null for an INIT run; otherwise the context, which may be only partly filled when the
		// pipeline failed.
		return context;
	}
	
}
