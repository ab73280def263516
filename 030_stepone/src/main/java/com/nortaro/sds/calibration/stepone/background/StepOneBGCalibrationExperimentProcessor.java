/*
 * Names the analysis pipeline that the inherited calibration experiment processing runs for
 * stepone background calibrations; nothing else is overridden.
 */
package com.nortaro.sds.calibration.stepone.background;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOneBGCalibrationExperimentProcessor extends
                AbstractCalibrationExperimentProcessor {
        @Override
        protected String getAnalysisPipelineName() {
                return "steponeBKCalibrationAnalysisPipeline";
        }
}
