/*
 * Names the analysis pipeline that the shared calibration processor uses for StepOnePlus
 * background calibration experiments.
 */
package com.nortaro.sds.calibration.steponeplus.background;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOnePlusBGCalibrationExperimentProcessor extends AbstractCalibrationExperimentProcessor {

  @Override
  protected String getAnalysisPipelineName() {
    return "steponeplusBKCalibrationAnalysisPipeline";
  }
}
