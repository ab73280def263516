/*
 * Supplies the stepone-specific pieces of pure dye calibration to the inherited controller. These
 * are an experiment type tagged "puredyeCalibration" and one of two wizard bean names, chosen by
 * whether the calibration is for system dyes or custom dyes. A single instance is created at class
 * load and returned by getInstance.
 */
package com.nortaro.sds.calibration.stepone.puredye;

import com.nortaro.sds.calibration.puredye.AbstractPureDyeCalibrationController;
import com.nortaro.sds.platform.experiment.ExperimentType;

/**
 * This is a singleton that serves as an engagement point for all puredye
 * calibration operations for Aztecs
 * 
 */
public class PureDyeCalibrationController extends
                AbstractPureDyeCalibrationController {

        public static final String CALIBRATION_TYPE = "puredye";

        static String SYSTEM_WIZARD_BEAN_NAME = "stepOneSystemPuredyeCalibrationWizard";

        static String CUSTOM_WIZARD_BEAN_NAME = "stepOneCustomPuredyeCalibrationWizard";

        private static final PureDyeCalibrationController SINGLETON = new PureDyeCalibrationController();

        private PureDyeCalibrationController() {
        }

        public static synchronized PureDyeCalibrationController getInstance() {
                return SINGLETON;
        }

        @Override
        protected ExperimentType getExperimentType() {
                // A new ExperimentType is built on every call, so no two callers share one
                // instance.
                return new ExperimentType("puredyeCalibration");
        }

        /**
         * True selects the system wizard bean and false the custom one.
         */
        @Override
        protected String getWizardBeanName(boolean isSystemDyeCalibration) {
                if (isSystemDyeCalibration) {
                        return SYSTEM_WIZARD_BEAN_NAME;
                } else {
                        return CUSTOM_WIZARD_BEAN_NAME;
                }
        }

}
