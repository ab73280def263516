/*
 * Lazily created single instance that loads calibration.properties from the classpath and answers
 * calibration intervals per instrument type. Each getter builds its key as the type ID plus a
 * fixed suffix, for example "T" + ".puredye.calibration.interval", and reads it from the shared
 * properties.
 */
package com.nortaro.sds.platform.calibration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public class CalibrationIntervalController {

	private static CalibrationIntervalController instance=null;
	private static Properties mProperties; 
	
	private static final String PROPERTY_FILE = "calibration.properties";
	
	private static final String spatialKey = ".spatial.calibration.interval";
    private static final String backgroundKey = ".background.calibration.interval";
    private static final String uniformityKey = ".uniformity.calibration.interval";
    private static final String puredyeKey = ".puredye.calibration.interval";
    
    private CalibrationIntervalController(){
    	init();
    }
    
	public static CalibrationIntervalController instance(){
		if(instance==null){
			instance = new CalibrationIntervalController();
		}
		return instance;
	}
	
	private void init(){
		mProperties = new Properties();
		ClassLoader cl = this.getClass().getClassLoader();
		try {
			// A missing resource is not an error: the properties stay empty and every interval
			// falls back to 6.
			InputStream in = cl.getResourceAsStream(PROPERTY_FILE);
			if(in!=null){
				try {
					mProperties.load(in);
				} finally {
					in.close();
				}
			}					
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Merges the given entries over the loaded ones, replacing any key already present.
	 */
	public void setProperties(Map props){
		mProperties.putAll(props);
	}
	
	/**
	 * Returns the live Properties object, so changes made through it affect later lookups.
	 */
	public Map getProperties(){
		return mProperties;
	}
	

	private int getProperty(String key){
		String value = mProperties.getProperty(key);
		// An absent or empty value yields 6; a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		if(value==null||value.length()==0){
			return 6;
		}
		return Integer.valueOf(value);
	}
	
	private void setProperty( String key, int value ){
		mProperties.setProperty(key, Integer.toString(value));
	}

    public int getUniformityCalibrationInterval( String instType) {
    	String key = instType+uniformityKey;
   	 	return getProperty(key);
    }
    
    public int getBackgroundCalibrationInterval(String instType) {
       	String key = instType+backgroundKey;
       	return getProperty(key);
    }

    public int getPuredyeCalibrationInterval(String instType) {
       	String key = instType+puredyeKey;
       	return getProperty(key);
    }

    public int getSpatialCalibrationInterval(String instType) {
       	String key = instType+spatialKey;
       	return getProperty(key);
    }
}
