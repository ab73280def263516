/*
 * Reuses the inherited pure dye calibration analysis and gives it the stepone instrument type
 * identifier plus the plate codes expected for custom-dye and system-dye calibrations.
 */
package com.nortaro.sds.calibration.stepone.puredye.pipeline;

import com.nortaro.sds.calibration.puredye.pipeline.AbstractPDCalibrationAnalysis;

public class StepOnePDCalibrationAnalysis extends AbstractPDCalibrationAnalysis {

        @Override
        public String getCustomDyeCalibrationPlateCode() {
                return "singleDyeUniformFilled";
        }

        @Override
        public String getSystemDyeCalibrationPlateCode() {
                return "aztec1B";
        }

        @Override
        public String getInstrumentTypeID() {
                return "stepone";
        }

}
