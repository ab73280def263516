/*
 * Names the analysis pipeline that the shared calibration processor uses for StepOnePlus pure dye
 * calibration experiments.
 */
package com.nortaro.sds.calibration.steponeplus.puredye;

import com.nortaro.sds.platform.calibration.AbstractCalibrationExperimentProcessor;

public class StepOnePlusPDCalibrationExperimentProcessor extends AbstractCalibrationExperimentProcessor {

  @Override
  protected String getAnalysisPipelineName() {
    return "steponeplusPDCalibAnalysisPipeline";
  }
}
