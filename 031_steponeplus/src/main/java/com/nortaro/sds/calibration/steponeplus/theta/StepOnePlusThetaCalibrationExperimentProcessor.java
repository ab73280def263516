/*
 * Names the analysis pipeline that the shared calibration processor uses for StepOnePlus theta
 * calibration experiments.
 */
package com.nortaro.sds.calibration.steponeplus.theta;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOnePlusThetaCalibrationExperimentProcessor extends AbstractCalibrationExperimentProcessor {

  @Override
  protected String getAnalysisPipelineName() {
    return "steponeplusThetaCalibrationAnalysisPipeline";
  }
}
