/*
 * Holds the settings for one dissociation curve run as typed fields with default values, and
 * converts them to and from a string-keyed map using the key constants of IDissociationKeys. The
 * constructor reads the map of another IParameterMap through setParams, which copies only the
 * entries whose runtime type matches the field; missing or mistyped entries leave the default in
 * place. getParameterMap goes the other way and builds a new HashMap holding every field on each
 * call, so a returned map does not follow later setter calls.
 */
package com.nortaro.algorithms.sds.dissociation;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class that represents run parameters for the Dissociation curve analysis.
 */
public class DissociationRunParameters implements IParameterMap<Object>, IDissociationKeys {

	/**
	 * Each default below stays in effect unless setParams finds a value of exactly the matching
	 * boxed type under that field's key.
	 */
	float temperatureResolution = 0.1f;
	int maxPeaks = 5;
	int trackPeaks = 20;
	int minReportGrade = 3;
	float maxSignalVariance = 5e6f; // maximum allowed signal variance in the dissociation curve
	float maxInitalFluorescence = 5e6f; // maximum allowed inital fluorescence
	float minInitalFluorescence = 0.1f; // minimum allowed inital fluorescence
	int spectralNoiseThreshold = 300;
	float fractionalDetectablePeak = 0.1f;
	float peakAlignmentFactor = 1.5f;

	/**
	 * debug and the three run modes default to 0.
	 */
	int debug = 0;
	int runMode1 = 0;
	int runMode2 = 0;
	int runMode3 = 0;
	/**
	 * The directory and file name start as null and stay null unless a String is supplied;
	 * getParameterMap then stores null values under their keys, which HashMap permits.
	 */
	String strDirectory;
	String strFileName;
	int well;

	/**
	 * Constructor.  Make use of {@link #setParams(java.util.Map)} to configure this object.
	 */
	protected DissociationRunParameters(IParameterMap<Object> runParams) {
		// runParams must not be null. Its map is read once here and the values are copied into
		// fields, so later changes to runParams do not reach this object.
		this.setParams(runParams.getParameterMap());
	}


	@Override
	public Map<String, Object> getParameterMap() {
		// A new map is built on every call, so callers may change it without affecting this object
		// or other callers' maps.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put(TEMPERATURE_RESOLUTION, temperatureResolution);
		p.put(MAX_PEAKS, maxPeaks);
		p.put(TRACK_PEAKS, trackPeaks);
		p.put(MIN_REPORT_GRADE, minReportGrade);
		p.put(MAX_SIGNAL_VARIANCE, maxSignalVariance);
		p.put(MAX_INITIAL_FLUORESCENSE, maxInitalFluorescence);
		p.put(MIN_INITIAL_FLUORESCENSE, minInitalFluorescence);
		p.put(DEBUG, debug);
		p.put(RUN_MODE1, runMode1);
		p.put(RUN_MODE2, runMode2);
		p.put(RUN_MODE3, runMode3);
		p.put(WORK_DIRECTORY, strDirectory);
		p.put(FILE_NAME, strFileName);
		p.put(WELL, well);
		p.put(SPECTRAL_NOISE_THRESHOLD, spectralNoiseThreshold);
		p.put(FRACTIONAL_DETECTABLE_PEAK,fractionalDetectablePeak);
		p.put(PEAK_ALIGNMENT_FACTOR,peakAlignmentFactor);
		return p;
	}

	/**
	 * The type checks are exact. A Double such as 0.2 under TEMPERATURE_RESOLUTION fails the Float
	 * test and leaves 0.1 in place, and a Long under MAX_PEAKS leaves 5, with no error reported. A
	 * null map throws NullPointerException at the first get.
	 */
	protected void setParams(Map<String, Object> p) {
		Object o;
		o = p.get(TEMPERATURE_RESOLUTION);
		// instanceof is false for null, so an absent key, or a key mapped to null, keeps the
		// current value.
		if(o instanceof Float)
			temperatureResolution = (Float)o;
		
		o = p.get(MAX_PEAKS);
		if(o instanceof Integer)
			maxPeaks = (Integer)o;
		
		o = p.get(TRACK_PEAKS);
		if(o instanceof Integer)
			trackPeaks = (Integer)o;
		
		o = p.get(MIN_REPORT_GRADE);
		if(o instanceof Integer)
			minReportGrade = (Integer)o;
				
		o = p.get(DEBUG);
		if(o instanceof Integer)
			debug = (Integer)o;
		
		o = p.get(RUN_MODE1); 
		if(o instanceof Integer)
			runMode1 = (Integer)o;
		
		o = p.get(RUN_MODE2); 
		if(o instanceof Integer)
			runMode2 = (Integer)o;
		
		o = p.get(RUN_MODE3); 
		if(o instanceof Integer)
			runMode3 = (Integer)o;
		
		o = p.get(WORK_DIRECTORY); 
		// A null or non-String value does not clear a directory set earlier; the previous value
		// remains.
		if(o instanceof String)
			strDirectory = (String)o;
		
		o = p.get(FILE_NAME); 
		if(o instanceof String)
			strFileName = (String )o;
		
		o = p.get(WELL); 
		if(o instanceof Integer)
			well = (Integer )o;
		
		o = p.get(MAX_SIGNAL_VARIANCE); 
		// These limits must be boxed as Float. An Integer such as 5000000 is ignored even though
		// it is numerically valid.
		if(o instanceof Float)
			maxSignalVariance = (Float )o;
		
		o = p.get(MAX_INITIAL_FLUORESCENSE); 
		if(o instanceof Float)
			maxInitalFluorescence = (Float )o;
		
		o = p.get(MIN_INITIAL_FLUORESCENSE); 
		if(o instanceof Float)
			minInitalFluorescence = (Float )o;
		
		o = p.get(SPECTRAL_NOISE_THRESHOLD); 
		// The noise threshold is read as an Integer, unlike the fractional and alignment values
		// that follow, which must be Float.
		if(o instanceof Integer)
			spectralNoiseThreshold = (Integer )o;
		
		o = p.get(FRACTIONAL_DETECTABLE_PEAK);
		if(o instanceof Float)
			fractionalDetectablePeak= (Float )o;
		
		o = p.get(PEAK_ALIGNMENT_FACTOR);
		if(o instanceof Float)
			peakAlignmentFactor = (Float )o;
	}




    /**
     * The accessors up to the temperature resolution are protected, while the rest are public;
     * none of the setters checks its range.
     */
    protected int getDebug() {
        return debug;
    }

    protected void setDebug(int debug) {
        this.debug = debug;
    }

    protected int getMaxPeaks() {
        return maxPeaks;
    }
    protected void setMaxPeaks(int maxPeaks) {
        this.maxPeaks = maxPeaks;
    }

    protected int getTrackPeaks() {
        return trackPeaks;
    }
    protected void setTrackPeaks(int trackPeaks) {
        this.trackPeaks = trackPeaks;
    }
    protected int getRunMode1() {
		return runMode1;
	}
    protected void setRunMode1(int runMode1) {
		this.runMode1 = runMode1;
	}

    protected int getRunMode2() {
		return runMode2;
	}
    protected void setRunMode2(int runMode2) {
		this.runMode2 = runMode2;
	}

    protected int getRunMode3() {
		return runMode3;
	}
    protected void setRunMode3(int runMode3) {
		this.runMode3 = runMode3;
	}

    protected float getTemperatureResolution() {
        return temperatureResolution;
    }

    protected void setTemperatureResolution(float temperatureResolution) {
        this.temperatureResolution = temperatureResolution;
    }
    
    public int getMinReportGrade() {
        return minReportGrade;
    }

    public void setMinReportGrade(int minReportGrade) {
        this.minReportGrade = minReportGrade;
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
    
    public int getWell() {
        return well;
    }

    public void setWell(int well) {
        this.well = well;
    }

	public float getMaxInitalFluorescence() {
		return maxInitalFluorescence;
	}

	public void setMaxInitalFluorescence(float maxInitalFluorescence) {
		this.maxInitalFluorescence = maxInitalFluorescence;
	}

	public float getMaxSignalVariance() {
		return maxSignalVariance;
	}

	public void setMaxSignalVariance(float maxSignalVariance) {
		this.maxSignalVariance = maxSignalVariance;
	}

	public float getMinInitalFluorescence() {
		return minInitalFluorescence;
	}

	public void setMinInitalFluorescence(float minInitalFluorescence) {
		this.minInitalFluorescence = minInitalFluorescence;
	}

	public float getFractionalDetectablePeak() {
		return fractionalDetectablePeak;
	}

	public void setFractionalDetectablePeak(float fractionalDetectablePeak) {
		this.fractionalDetectablePeak = fractionalDetectablePeak;
	}

	public int getSpectralNoiseThreshold() {
		return spectralNoiseThreshold;
	}

	public void setSpectralNoiseThreshold(int spectralNoiseThreshold) {
		this.spectralNoiseThreshold = spectralNoiseThreshold;
	}

	public float getPeakAlignmentFactor() {
		return peakAlignmentFactor;
	}

	public void setPeakAlignmentFactor(float peakAlignmentFactor) {
		this.peakAlignmentFactor = peakAlignmentFactor;
	}
	


}
