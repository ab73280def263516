package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The map is never filled, so getCurrentCalibrationManager returns null for every type.
 */
public class SpringCalibrationFactoryManager implements ICalibrationFactoryManager {

	private static final Logger LOGGER = Logger.getLogger(SpringCalibrationFactoryManager.class);
	
	public static final String ELEMENT_NAME_FACTORY = "factory";
	
	public static final String ATTR_SEQUENCE_NO = "seqno";
	
	public static final String ID_EXTENSIONPOINT = "com.nortaro.sds.platform.calibration";

	
	public static final String ATTR_CLASS = "class";
	
	
	/**
	 * map between inst ID and specific managers.
	 */
	private Map<String, ICalibrationManager> mType2Managers;
	
	private String[] mTypes;
	

	/**
	 * return current specific calibration manager with the specified instrument type. null if no match.
	 * 
	 * @return
	 */
	public ICalibrationManager getCurrentCalibrationManager(final String instrumentType) {
		if (mType2Managers == null) {
			buildManagers();
		}

		return mType2Managers.get(instrumentType);
	}

	/**
	 * no contributor calibration managers are provided.
	 * 
	 * @return null
	 */
	public ICalibrationManager getContributorCalibrationManager(final String instrumentType) {
		return null;
	}
	
	/**
	 * Creates only an empty map. No managers are registered here, and later calls reuse this empty
	 * map.
	 */
	private void buildManagers() {
		mType2Managers = new HashMap<String, ICalibrationManager>();
	}
}
