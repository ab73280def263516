package com.nortaro.sds.calibration.stepone.theta;

import com.nortaro.sds.calibration.aztec.theta.AztecThetaCalibrationController;

/**
 * This is a singleton that serves as an engagement point for all theta
 * calibration operations for Aztecs
 * 
 */
public class ThetaCalibrationController extends
                AztecThetaCalibrationController {

        public static final String CALIBRATION_TYPE = "theta";

        /**
         * The empty constructor never reads WIZARD_BEAN_NAME, so creating SINGLETON before that
         * field is set is harmless.
         */
        private static final ThetaCalibrationController SINGLETON = new ThetaCalibrationController();

        static String WIZARD_BEAN_NAME = "stepOneThetaCalibrationWizard";

        private ThetaCalibrationController() {
        }

        public static synchronized ThetaCalibrationController getInstance() {
                return SINGLETON;
        }

        @Override
        protected String getWizardBeanName() {
                return WIZARD_BEAN_NAME;
        }

}
