/*
 * Offers the RNaseP calibration to the platform by fetching the "RNasePCalibrationController" bean
 * from the Spring context and returning it as the only controller.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.calibration.ICalibrationContributor;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

public class RNasePCalibrationContributor implements ICalibrationContributor {
  /**
   * Get calibration controllers.
   */
  public ICalibrationController[] getCalibrationControllers() {
    // The controller is taken from the Spring bean, not from
    // RNasePCalibrationController.getInstance().
    ICalibrationController controller = (ICalibrationController) SDSApplicationContextFactory.buildContext().getBean("RNasePCalibrationController");
    return new ICalibrationController[] { controller };
  }

}
