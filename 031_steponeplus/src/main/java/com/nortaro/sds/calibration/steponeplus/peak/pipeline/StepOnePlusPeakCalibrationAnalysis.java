/*
 * Peak calibration analysis whose only own behavior is reporting the instrument type ID
 * "steponeplus".
 */
package com.nortaro.sds.calibration.steponeplus.peak.pipeline;

import com.nortaro.sds.calibration.peak.pipeline.AbstractPeakCalibrationAnalysis;

public class StepOnePlusPeakCalibrationAnalysis extends AbstractPeakCalibrationAnalysis {
  @Override
  protected String getInstrumentTypeID() {
    return "steponeplus";
  }
}
