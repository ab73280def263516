/*
 * Reuses the inherited peak calibration analysis unchanged, except that it reports "stepone" as
 * its instrument type identifier.
 */
package com.nortaro.sds.calibration.stepone.peak.pipeline;

import com.nortaro.sds.calibration.peak.pipeline.AbstractPeakCalibrationAnalysis;

public class StepOnePeakCalibrationAnalysis extends AbstractPeakCalibrationAnalysis {

        @Override
        protected String getInstrumentTypeID() {
                return "stepone";
        }

}
