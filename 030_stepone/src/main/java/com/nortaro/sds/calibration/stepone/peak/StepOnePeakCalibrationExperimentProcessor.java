/*
 * Names the analysis pipeline that the inherited calibration experiment processing runs for
 * stepone peak calibrations; nothing else is overridden.
 */
package com.nortaro.sds.calibration.stepone.peak;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOnePeakCalibrationExperimentProcessor extends
                AbstractCalibrationExperimentProcessor {

        @Override
        protected String getAnalysisPipelineName() {
                return "steponePeakCalibAnalysisPipeline";
        }

}
