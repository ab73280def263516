/*
 * Reuses the inherited background calibration analysis unchanged, except that it reports "stepone"
 * as its instrument type identifier.
 */
package com.nortaro.sds.calibration.stepone.background.pipeline;

import com.nortaro.sds.calibration.background.pipeline.AbstractBGCalibrationAnalysis;

public class StepOneBGCalibrationAnalysis extends AbstractBGCalibrationAnalysis {

        @Override
        public String getInstrumentTypeID() {
                return "stepone";
        }

}
