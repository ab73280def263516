/*
 * Supplies the stepone-specific pieces of background calibration to the inherited controller
 * logic: a localized wizard title and the name of the wizard bean to use. One shared instance is
 * created eagerly and handed out by getInstance.
 */
package com.nortaro.sds.calibration.stepone.background;

import com.nortaro.sds.calibration.background.AbstractBackgroundCalibrationController;
import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * This is a singleton that serves as an engagement point for all background
 * calibration operations for Aztecs
 * 
 */
public class BackgroundCalibrationController extends
                AbstractBackgroundCalibrationController {

        public static final String CALIBRATION_TYPE = "background";

        static String WIZARD_BEAN_NAME = "stepOneBackgroundCalibrationWizard";

        /**
         * Built during class initialization, so getInstance needs no lazy null check, and the
         * private constructor prevents any second instance.
         */
        private static final BackgroundCalibrationController SINGLETON = new BackgroundCalibrationController();

        private BackgroundCalibrationController() {
        }

        public static synchronized BackgroundCalibrationController getInstance() {
                return SINGLETON;
        }

        @Override
        public String getTitle() {
                return I18nHelper.getMessage(BackgroundCalibrationController.class, "BackgroundCalibrationController.TITLE_BG_CALIB_WIZARD");
        }

        @Override
        protected String getWizardBeanName() {
                return WIZARD_BEAN_NAME;
        }

}
