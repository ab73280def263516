/*
 * Gives the shared pure dye analysis the StepOnePlus plate code for custom dye runs, the plate
 * code for system dye runs, and the instrument type ID.
 */
package com.nortaro.sds.calibration.steponeplus.puredye.pipeline;

import com.nortaro.sds.calibration.puredye.pipeline.AbstractPDCalibrationAnalysis;

public class StepOnePlusPDCalibrationAnalysis extends AbstractPDCalibrationAnalysis {

  @Override
  public String getCustomDyeCalibrationPlateCode() {
    return "singleDyeUniformFilled";
  }

  @Override
  public String getSystemDyeCalibrationPlateCode() {
    return "aztec2B";
  }

  @Override
  public String getInstrumentTypeID() {
    return "steponeplus";
  }
}
