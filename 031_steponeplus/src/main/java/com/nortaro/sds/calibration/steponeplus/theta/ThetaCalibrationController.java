/*
 * Reuses the Aztec theta calibration controller and changes only the wizard bean name it returns.
 * One instance is built when the class loads and getInstance returns it; the constructor is
 * private.
 */
package com.nortaro.sds.calibration.steponeplus.theta;

import com.nortaro.sds.calibration.aztec.theta.AztecThetaCalibrationController;

public class ThetaCalibrationController extends AztecThetaCalibrationController {
  public static final String CALIBRATION_TYPE = "theta";

  static String WIZARD_BEAN_NAME = "stepOnePlusThetaCalibrationWizard";

  private static final ThetaCalibrationController SINGLETON = new ThetaCalibrationController();

  private ThetaCalibrationController() {
    super();
  }

  public static synchronized ThetaCalibrationController getInstance() {
    return SINGLETON;
  }

  @Override
  protected String getWizardBeanName() {
    return WIZARD_BEAN_NAME;
  }

}
