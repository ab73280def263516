/*
 * Holds the settings for an HRM genotyper run as plain fields with built-in defaults, copies them
 * in from another parameter map and exports them back as one. The constructor takes the source
 * object's map and hands it to setParams, which overwrites a field only when its key maps to a
 * value of the exact boxed type that field uses. getParameterMap rebuilds a fresh map from the
 * current fields. Because export boxes floats as Float and ints as Integer, a map produced here
 * and passed back into setParams restores every field it covers.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class HRMGenotyperRunParameters implements IParameterMap<Object>, IHRMGenotyperKeys 
{
	
	/**
	 * Defaults stay in place until setParams finds a value of matching type under the field's key,
	 * and getParameterMap reports them for an object whose source map lacked those keys.
	 */
	float transitionRegionLowThreshold = 			0.2f;
	float transitionRegionHighThreshold = 			0.1f;
	float meltingTemperatureBoundary = 				2.0f;
	int spectralNoiseThreshold = 					300;
	float emptyWellRatio = 							20.0f;
	float percentMatchingRegion = 					0.05f;
	float backgroundCorrectionLowTempLeft = 		65.0f;
	float backgroundCorrectionLowTempRight = 		66.0f;
	float backgroundCorrectionHighTempLeft = 		85.0f;
	float backgroundCorrectionHighTempRight = 		86.0f;
	String analysisMode = 							"A";
	int debug = 									0;
	int runMode1 = 									0;
	int runMode2 = 									0;
	int runMode3 = 									0;
	int runMode4 = 									0;
	int runMode5 = 									0;
	/**
	 * Directory and file name have no default and stay null unless the source map carries a String
	 * under WORK_DIRECTORY or FILE_NAME, or a setter is called.
	 */
	String strDirectory;
	String strFileName;
	
	/**
	 * Copies settings from any IParameterMap, including another instance of this class; keys
	 * missing from the source leave the defaults above in place.
	 */
	public HRMGenotyperRunParameters(IParameterMap<Object> runParams)
	{
		setParams(runParams.getParameterMap());		
	}

	@Override
	public Map<String, Object> getParameterMap() 
	{
		// A new HashMap is built on every call, so changes a caller makes to the returned map do
		// not reach these fields; a null directory or file name is stored as a null entry.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put( TRANSITION_REGION_LOW_THRESHOLD, transitionRegionLowThreshold );
		p.put( TRANSITION_REGION_HIGH_THRESHOLD, transitionRegionHighThreshold );
		p.put( MELTING_TEMPERATURE_BOUNDARY, meltingTemperatureBoundary );
		p.put( SPECTRAL_NOISE_THRESHOLD, spectralNoiseThreshold );
		p.put( EMPTY_WELL_ASPECT_RATIO, emptyWellRatio );
		p.put( PERCENT_MATCHING_REGION, percentMatchingRegion );
		p.put( BACKGROUND_CORRECTION_LOW_TEMP_LEFT, backgroundCorrectionLowTempLeft );
		p.put( BACKGROUND_CORRECTION_LOW_TEMP_RIGHT, backgroundCorrectionLowTempRight );
		p.put( BACKGROUND_CORRECTION_HIGH_TEMP_LEFT, backgroundCorrectionHighTempLeft );
		p.put( BACKGROUND_CORRECTION_HIGH_TEMP_RIGHT, backgroundCorrectionHighTempRight );
		p.put( ANALYSIS_MODE, analysisMode );
		p.put( DEBUG, debug );
		p.put( RUN_MODE1, runMode1 );
		p.put( RUN_MODE2, runMode2 );
		p.put( RUN_MODE3, runMode3 );
		p.put( RUN_MODE4, runMode4 );
		p.put( RUN_MODE5, runMode5 );
		p.put( this.WORK_DIRECTORY, strDirectory  );
		p.put( this.FILE_NAME, strFileName  );
		return p;
	}
	public void setParams(Map<String, Object> p) 
	{
		// Each key is checked with instanceof, so an absent key, a null value or a value of
		// another boxed type leaves the field untouched rather than failing. For example, a map
		// holding the Double 0.3 under TRANSITION_REGION_LOW_THRESHOLD keeps 0.2f, while the Float
		// 0.3f replaces it.
		Object v = null;
		
		// TransitionRegionLowThreshold
		v = p.get( TRANSITION_REGION_LOW_THRESHOLD);
		if(v instanceof Float){
			transitionRegionLowThreshold = (Float)v;
		}
		// TransitionRegionHighThreshold
		v = p.get( TRANSITION_REGION_HIGH_THRESHOLD );
		if(v instanceof Float){
			transitionRegionHighThreshold = (Float)v;
		}
		
		// MeltingTemperatureBoundary
		v = p.get(MELTING_TEMPERATURE_BOUNDARY);
		if(v instanceof Float){
			meltingTemperatureBoundary = (Float)v;
		}		

		// SpectralNoiseThreshold
		v = p.get( SPECTRAL_NOISE_THRESHOLD );
		// Only an Integer is accepted here; a Float under this key is ignored.
		if(v instanceof Integer){
			spectralNoiseThreshold = (Integer)v;
		}		
		
		// EmptyWellRatio
		v = p.get( EMPTY_WELL_ASPECT_RATIO );
		if(v instanceof Float){
			emptyWellRatio = (Float)v;
		}		

		// PercentMatchingRegion
		v = p.get( PERCENT_MATCHING_REGION );
		if(v instanceof Float){
			percentMatchingRegion = (Float)v;
		}		

		// BackgroundCorrectionLowTempLeft
		v = p.get( BACKGROUND_CORRECTION_LOW_TEMP_LEFT);
		if(v instanceof Float){
			backgroundCorrectionLowTempLeft = (Float)v;
		}		

		// BackgroundCorrectionLowTempRight
		v = p.get(BACKGROUND_CORRECTION_LOW_TEMP_RIGHT);
		if(v instanceof Float){
			backgroundCorrectionLowTempRight = (Float)v;
		}		

		// BackgroundCorrectionHighTempLeft
		v = p.get(BACKGROUND_CORRECTION_HIGH_TEMP_LEFT);
		if(v instanceof Float){
			backgroundCorrectionHighTempLeft = (Float)v;
		}		

		// backgroundCorrectionHighTempRight
		v = p.get(BACKGROUND_CORRECTION_HIGH_TEMP_RIGHT);
		if(v instanceof Float){
			backgroundCorrectionHighTempRight = (Float)v;
		}		

		// AnalysisMode
		v = p.get(this.ANALYSIS_MODE);
		// Any String is taken as the analysis mode, with no check against a set of allowed modes.
		if(v instanceof String){
			analysisMode = (String)v;
		}		

		// Debug
		v = p.get(this.DEBUG);
		if(v instanceof Integer){
			debug = (Integer)v;
		}		
	
		// runMode1
		v = p.get(this.RUN_MODE1);
		if(v instanceof Integer){
			runMode1 = (Integer)v;
		}		
	
		// runMode2
		v = p.get(this.RUN_MODE2);
		if(v instanceof Integer){
			runMode2 = (Integer)v;
		}		

		// runMode3
		v = p.get(this.RUN_MODE3);
		if(v instanceof Integer){
			runMode3 = (Integer)v;
		}		

		// runMode4
		v = p.get(this.RUN_MODE4);
		if(v instanceof Integer){
			runMode4 = (Integer)v;
		}		

		// runMode5
		v = p.get(this.RUN_MODE5);
		if(v instanceof Integer){
			runMode5 = (Integer)v;
		}		

		// directory
		v = p.get(this.WORK_DIRECTORY);
		if( v instanceof String ){
			strDirectory = (String)v;
		}
		
		// filename
		v = p.get(this.FILE_NAME);
		if( v instanceof String ){
			strFileName = (String)v;
		}
	}
	
	/**
	 * Setters only change fields, and the next getParameterMap call reflects them. Background
	 * correction bounds and analysis mode have no accessors and are reached only through the maps.
	 */
	public int getDebug() {
		return debug;
	}
	public void setDebug(int debug) {
		this.debug = debug;
	}
	public int getRunMode1() {
		return runMode1;
	}
	public void setRunMode1(int runMode1) {
		this.runMode1 = runMode1;
	}
	public int getRunMode2() {
		return runMode2;
	}
	public void setRunMode2(int runMode2) {
		this.runMode2 = runMode2;
	}

	public int getRunMode3() {
		return runMode3;
	}

	public int getRunMode4() {
		return runMode4;
	}

	public void setRunMode3(int runMode3) {
		this.runMode3 = runMode3;
	}

	public void setRunMode4(int runMode4) {
		this.runMode4 = runMode4;
	}

	public String getStrDirectory() {
		return strDirectory;
	}

	public void setStrDirectory(String strDirectory) {
		this.strDirectory = strDirectory;
	}

	public String getStrFileName() {
		return strFileName;
	}

	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}

	public int getSpectralNoiseThreshold() {
		return spectralNoiseThreshold;
	}

	public void setSpectralNoiseThreshold(int spectralNoiseThreshold) {
		this.spectralNoiseThreshold = spectralNoiseThreshold;
	}

	public float getMeltingTemperatureBoundary() {
		return meltingTemperatureBoundary;
	}

	public void setMeltingTemperatureBoundary(float meltingTemperatureBoundary) {
		this.meltingTemperatureBoundary = meltingTemperatureBoundary;
	}

	public float getPercentMatchingRegion() {
		return percentMatchingRegion;
	}

	public void setPercentMatchingRegion(float percentMatchingRegion) {
		this.percentMatchingRegion = percentMatchingRegion;
	}

	/**
	 * Exported and read under EMPTY_WELL_ASPECT_RATIO, whose string value is EmptyWellRatio.
	 */
	public float getEmptyWellRatio() {
		return emptyWellRatio;
	}

	public void setEmptyWellRatio(float emptyWellRatio) {
		this.emptyWellRatio = emptyWellRatio;
	}

	public float getTransitionRegionHighThreshold() {
		return transitionRegionHighThreshold;
	}

	public void setTransitionRegionHighThreshold(
			float transitionRegionHighThreshold) {
		this.transitionRegionHighThreshold = transitionRegionHighThreshold;
	}

	public float getTransitionRegionLowThreshold() {
		return transitionRegionLowThreshold;
	}

	public void setTransitionRegionLowThreshold(float transitionRegionLowThreshold) {
		this.transitionRegionLowThreshold = transitionRegionLowThreshold;
	}

	public int getRunMode5() {
		return runMode5;
	}

	public void setRunMode5(int runMode5) {
		this.runMode5 = runMode5;
	}
	
	
	
}
