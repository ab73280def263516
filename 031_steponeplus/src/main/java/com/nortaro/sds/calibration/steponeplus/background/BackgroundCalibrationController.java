/*
 * Supplies the StepOnePlus values that the shared background calibration controller asks for,
 * namely a localized wizard title and a wizard bean name. One instance is built when the class
 * loads and getInstance returns it; the private constructor keeps other code from making more.
 */
package com.nortaro.sds.calibration.steponeplus.background;

import com.nortaro.sds.calibration.background.AbstractBackgroundCalibrationController;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class BackgroundCalibrationController extends AbstractBackgroundCalibrationController {

  public static final String CALIBRATION_TYPE = "background";

  /**
   * Static but not final, so code in this package can change which name getWizardBeanName returns.
   */
  static String WIZARD_BEAN_NAME = "stepOnePlusBackgroundCalibrationWizard";

  private static final BackgroundCalibrationController SINGLETON = new BackgroundCalibrationController();

  private BackgroundCalibrationController() {
    super();
  }

  public static synchronized BackgroundCalibrationController getInstance() {
    return SINGLETON;
  }

  @Override
  public String getTitle() {
    return I18nHelper.getMessage(BackgroundCalibrationController.class,
        "BackgroundCalibrationController.TITLE_BG_CALIB_WIZARD"); //$NON-NLS-1$
  }

  @Override
  protected String getWizardBeanName() {
    return WIZARD_BEAN_NAME;
  }
}
