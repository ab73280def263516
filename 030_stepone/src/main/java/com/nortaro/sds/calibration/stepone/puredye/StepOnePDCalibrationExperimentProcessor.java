/*
 * Names the analysis pipeline that the inherited calibration experiment processing runs for
 * stepone pure dye calibrations; nothing else is overridden.
 */
package com.nortaro.sds.calibration.stepone.puredye;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOnePDCalibrationExperimentProcessor extends
                AbstractCalibrationExperimentProcessor {

        @Override
        protected String getAnalysisPipelineName() {
                return "steponePDCalibAnalysisPipeline";
        }

}
