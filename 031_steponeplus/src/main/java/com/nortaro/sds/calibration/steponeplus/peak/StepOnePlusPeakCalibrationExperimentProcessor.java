/*
 * Names the analysis pipeline that the shared calibration processor uses for StepOnePlus peak
 * calibration experiments.
 */
package com.nortaro.sds.calibration.steponeplus.peak;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOnePlusPeakCalibrationExperimentProcessor extends AbstractCalibrationExperimentProcessor {

  @Override
  protected String getAnalysisPipelineName() {
    return "steponeplusPeakCalibAnalysisPipeline";
  }
}
