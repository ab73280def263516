/*
 * Supplies the StepOnePlus values that the shared pure dye calibration controller asks for, namely
 * the experiment type and the wizard bean name. A single instance is built when the class loads
 * and getInstance returns it.
 */
package com.nortaro.sds.calibration.steponeplus.puredye;

import com.nortaro.sds.calibration.puredye.AbstractPureDyeCalibrationController;
import com.nortaro.sds.platform.experiment.ExperimentType;

public class PureDyeCalibrationController extends AbstractPureDyeCalibrationController {
  
  public static final String CALIBRATION_TYPE = "puredye";

  /**
   * Static but not final, so code in this package can change either wizard name.
   */
  static String SYSTEM_WIZARD_BEAN_NAME = "stepOnePlusSystemPuredyeCalibrationWizard";
  static String CUSTOM_WIZARD_BEAN_NAME = "stepOnePlusCustomPuredyeCalibrationWizard";
    
  private static final PureDyeCalibrationController SINGLETON = new PureDyeCalibrationController();

  private PureDyeCalibrationController() {
    super();
  }
  
  public static synchronized PureDyeCalibrationController getInstance() {
    return SINGLETON;
  }

  @Override
  protected ExperimentType getExperimentType() {
    // Each call builds a new ExperimentType instead of reusing one.
    return new ExperimentType("puredyeCalibration");
  }

  @Override
  protected String getWizardBeanName(boolean isSystemDyeCalibration) {
    // A true flag selects the system dye wizard, and false selects the custom dye wizard.
    if (isSystemDyeCalibration) {
      return SYSTEM_WIZARD_BEAN_NAME;
    }
    else {
      return CUSTOM_WIZARD_BEAN_NAME;
    }
  }

}
