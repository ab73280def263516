package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;

/**
 * It is an interface to provide factory method to for instrument-specific controller & manager.
 * 
 */
public interface ICalibrationFactory {

	/**
	 * Instrument type that the manager from getCalibManager serves.
	 */
	String getInstrumentTypeID();

	ICalibrationManager getCalibManager();
}
