package com.nortaro.algorithms.sds.spectral.analysis;

/*
 * ISpectralAnalysisKeys
 *  
 * defines the keys of the parameter map that are required for accessing specific algorithm parameters used by 
 *  the classes of the spectral analysis package.  
 *  
 */

public interface ISpectralAnalysisKeys 
{
	/*
	 * The spectral analysis may consider multiple analysis specific parameters (e.g. percentPeakDistQuant), and
	 *  run parameters (e.g. numberCycles).
	 *   
	 * NOTE: The following keys are used to specify the algorithmic parameters of the spectral analysis services.
	 * 
	 */

	// --- Algorithm specific Parameters --- 
	public static final String PERCENT_PEAK_DIST_QUANT		= "percentPeakDistQuant";
	/**
	 * SpectralAlgParams reads this key only when its value is a Double, so an Integer value leaves
	 * the default in place.
	 */
	public static final String MINIMUM_VALUE_PASSIVE_REF	= "minimumValuePassiveRef";
	public static final String FILTER_TYPE					= "filterType"; 	
	public static final String OFF_SCALE_VALUE				= "offScaleValue";
	
	// --- Run and descriptor dependent parameters ---
	public static final String NUMBER_FILTERS				= "numberFilters";
	public static final String NUMBER_CYCLES				= "numberCycles";
	public static final String NUMBER_FRAMES				= "numberFrames";
	public static final String NUMBER_ROWS					= "numberRows";
	public static final String NUMBER_COLUMNS				= "numberColumns";
	public static final String NUMBER_SCANS					= "numberScans";
	public static final String NUMBER_DYES					= "numberDyes";
	
	// --- Recognized filter types ---
	public static final String FILTER_NONE					= "filterNone";
	/**
	 * Multicomponent compares filterType with String.matches. This pattern contains only letters,
	 * digits and underscores, so it acts as an exact match.
	 */
	public static final String FILTER_30_40_30				= "filter_30_40_30";
		
	
}
