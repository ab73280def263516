package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;

/**
 * This interface is the entrance point for clients who want to contribute calibration controllers to calibration framework.
 */
public interface ICalibrationContributor {

	/**
	 * 
	 * @return ICalibrationController
	 */
	ICalibrationController[] getCalibrationControllers();
}
