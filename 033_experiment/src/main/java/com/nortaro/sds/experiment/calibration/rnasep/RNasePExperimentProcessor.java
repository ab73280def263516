/*
 * Names the RNaseP calibration analysis pipeline that the inherited default experiment processing
 * runs.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.experiment.DefaultExperimentProcessor;

public class RNasePExperimentProcessor extends DefaultExperimentProcessor {

	@Override
	protected String getAnalysisPipelineName() {
		return "RNasePCalibAnalysisPipeline";
	}
	

}
