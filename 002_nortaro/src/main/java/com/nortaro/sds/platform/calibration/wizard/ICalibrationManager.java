package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.plate.PlateType;

import java.util.List;

/**
 * Defines the interface methods needed to manage the calibration process.
 * 
 */
public interface ICalibrationManager {
	/**
	 * Retrieve the list of calibration controllers for this object.
	 * @return the list of calibration controllers.
	 */
	List<ICalibrationController> getCalibrationControllers();
	/**
	 * Supplies the list that getCalibrationControllers returns. initParam and
	 * addCalibrationController also supply controllers, so the order of these calls decides which
	 * controllers the manager holds. getCalibrationController looks a controller up by its
	 * CalibrationType.
	 */
	void setCalibrationControllers(List<ICalibrationController> pCalibrationControllers);
	
	/**
	 * Query the current plate types supported by the manager.
	 * @return the array of plate types that this manager supports.
	 */
	PlateType[] getSupportedPlateTypes() throws InstrumentChangedException;
	
	/**
	 * Retrieve the current instrument type identifier for this calibration manager.
	 * @return the instrument type identifier for this calibration manager.
	 */
	String getInstrumentTypeID();
	
	/**
	 * Initialize the parameters of the calibration manager and the calibration controllers.
	 * @param pInstrumentType the instrument type identifier for this calibration manager.
	 * @param pControllers the list of default calibration controllers to be used by this manager.
	 */
	void initParam(String pInstrumentType, List<ICalibrationController> pControllers);
	
	/**
	 * Add the given calibration controller to the list of controllers.
	 * @param pController the controller to be added to this manager.
	 */
	void addCalibrationController(ICalibrationController pController);
	
	/**
	 * Get the current calibration controller by the indicated calibration type.
	 * @param pType the type of calibration to retrieve.
	 * @return the calibration controller associated with the given type.
	 */
	ICalibrationController getCalibrationController(CalibrationType pType);
	
	/**
	 * Determine if the user interface is connected to the instrument server.
	 * @return true if the user interface is connected to the instrument server and false otherwise.
	 */
	boolean isConnected();
	
	/**
	 * Set the flag indicating if the user interface is connected to the instrument server.
	 * @param pConnected true if the user interface is connected to the instrument server and false otherwise.
	 */
	void setConnected(boolean pConnected);
}
