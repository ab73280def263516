package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;

/**
 * Maps an instrument type to a calibration manager. Implementations may return null when no
 * manager fits the type.
 */
public interface ICalibrationFactoryManager {

	String NAME = "calibFactoryManager";

	/**
	 * return current specific calibration manager with the specified instrument type.
	 * 
	 * @param instrumentType
	 *            String
	 * @return ICalibrationManager
	 */
	ICalibrationManager getCurrentCalibrationManager(String instrumentType);

	/**
	 * return current contributed calibration manager.
	 * 
	 * @param instrumentType
	 *            String
	 * @return ICalibrationManager
	 */
	ICalibrationManager getContributorCalibrationManager(String instrumentType);
}
