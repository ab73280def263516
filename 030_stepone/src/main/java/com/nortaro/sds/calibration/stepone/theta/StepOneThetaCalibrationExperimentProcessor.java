package com.nortaro.sds.calibration.stepone.theta;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

/**
 * This simply provides the Aztec specific pipeline to process Aztec theta
 * calibrations. The real work is actually inherited in
 * AbstractCalibrationExperimentProcessor.
 * 
 */
public class StepOneThetaCalibrationExperimentProcessor extends
                AbstractCalibrationExperimentProcessor {

        /**
         * Only this name differs from the other StepOne processors. All processing comes from the
         * parent class.
         */
        @Override
        protected String getAnalysisPipelineName() {
                return "steponeThetaCalibrationAnalysisPipeline";
        }
}
