/*
 * Background calibration analysis whose only own behavior is reporting the instrument type ID
 * "steponeplus".
 */
package com.nortaro.sds.calibration.steponeplus.background.pipeline;

import com.nortaro.sds.calibration.background.pipeline.AbstractBGCalibrationAnalysis;

public class StepOnePlusBGCalibrationAnalysis extends AbstractBGCalibrationAnalysis {
  @Override
  public String getInstrumentTypeID() {
    return "steponeplus";
  }
}
