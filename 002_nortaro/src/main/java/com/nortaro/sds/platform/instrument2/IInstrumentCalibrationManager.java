package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISingleDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;

import java.util.Map;
import java.util.Set;

/**
 * Gives access to the calibrations and configurations of an instrument.
 * 
 */
public interface IInstrumentCalibrationManager {
	
	/**
	 * Returns the instrument this manager belongs to.
	 * 
	 */
	IInstrument getInstrument();

	/**
	 * Returns the configurations for the instrument.
	 * 
	 */
	Map getInstrumentConfigurations();
	
	/**
	 * Set the calibrations for the instrument.
	 * 
	 * @param cals
	 */
	void setInstrumentCalibrations(Map cals);
	/**
	 * Returns a set set of calibrations given a set of keys
	 * 
	 * @param keys
	 */
	Map getInstrumentCalibrations(Set keys);
	
	/**
	 * Returns all of the calibrations
	 */
	Map<String, ICalibration> getAllCalibrations();
	
	/**
	 * Returns the calibration By its type
	 * 
	 * @param type
	 */
	ICalibration getCalibration(Class type);
	

	
	/**
	 * Validates a single calibration type for an instrument
	 * 
	 * @param calibration
	 */
	boolean validate(ICalibration calibration);
	
	/**
	 * Validates all of the selected calibration for an instrument
	 */
	boolean validate(Map calibration);
	
	/**
	 * This method returns the instrument key that is used to pull out
	 * proper instrument calibration.
	 * 
	 * @param type
	 */
	String getCalibrationKey(CalibrationType type);
	
	/**
	 * Of these builders only the single-dye calibration takes an argument, the filter it is built
	 * for.
	 */
	IBackgroundCalibration buildNewBackgroundCalibration();
	
	ISpatialCalibration buildNewSpatialCalibration();
	
	IPureDyeCalibration buildNewPureDyeCalibration();
	
	ISingleDyeCalibration buildNewSingleDyeCalibration(String filter);
}
