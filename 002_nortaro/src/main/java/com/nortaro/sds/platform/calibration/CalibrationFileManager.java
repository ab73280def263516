package com.nortaro.sds.platform.calibration;

import java.util.List;
import java.util.Map;

/**
 * store file(experiment template or protocol) file map.
 * the map key is combination string with instrument type and block type, the value stores file list corresponding to the key.
 * 
 *
 */
public class CalibrationFileManager {

	private Map mMap;

	/**
	 * Getter method for property <tt>Map</tt>.
	 * 
	 * @return property value of Map
	 */
	public Map getMap() {
		return mMap;
	}

	/**
	 * Setter method for property <tt>Map</tt>.
	 * 
	 * @param map
	 *            value to be assigned to property Map
	 */
	public void setMap(Map map) {
		this.mMap = map;
	}

	/**
	 * read file list by the instrument type and block type.
	 * 
	 * @param instrumentType
	 * @param blockType
	 * @return the file list stored under the key, or null
	 */
	public List getFileList(String instrumentType, String blockType) {
		// The key is instrumentType + "_" + blockType, so "A" and "B" give "A_B", and null
		// arguments become "null" in the key. Throws NullPointerException if setMap was never
		// called.
		return (List) mMap.get(instrumentType + "_" + blockType);
	}
}
