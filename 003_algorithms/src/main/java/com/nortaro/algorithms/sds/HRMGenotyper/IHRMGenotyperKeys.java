/*
 * Defines the string keys under which HRM genotyper parameters are stored in parameter maps,
 * grouped into filtering, probability, transition, derivative and general settings. Implementing
 * the interface, as HRMGenotyperRunParameters does, lets a class use these constants without
 * qualification.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public interface IHRMGenotyperKeys {
	
	/** filtering parameters */
	public static final String GAUSSIAN_SIGMA = "GaussianSigma";
	public static final String GAUSSIAN_FILTER_LIMIT = "GaussianFilterLimit";
	public static final String GAUSSIAN_MAX_FILTER_LENGTH = "GaussianMaxFilterLength";
	public static final String HANN_WINDOW_LENGTH = "HannWindowLength";
	public static final String INTERPOLATION_NEIGHBORS = "InterpolationNeighbors";
	public static final String SUPPORT_SAMPLE_POINTS = "SupportSampleDataPoints";
	public static final String BACKEND_SUPPORT_POINTS = "BackendSupportPoints";
	public static final String EXTRPOLATED_DATA_POINTS = "ExtrapolatedDataPoints";
	public static final String BACKGROUND_FRACTION = "BackgroundFraction";
	public static final String BENDING_STEPS = "BendingSteps";
	
	/** Probability parameters */
	public static final String FLUORESCENCE_DISPERSION = "FDispersion";
	public static final String TEMPERATURE_DISPERSION = "TDispersion";
	public static final String FLUORESCENCE_PROBABITY_RIGHT_THRESHOLD = "FProbRightThreshold";
	public static final String TEMPERATURE_PROBABITY_RIGHT_THRESHOLD = "TProbRightThreshold";
	public static final String FLUORESCENCE_DELTA_THRESHOLD = "FluorescenceDeltaThreshold";
	public static final String TEMPERATURE_DELTA_THRESHOLD = "TemperatureDeltaThreshold";

	/** transition parameters */
	public static final String TRANSITION_REGION_FACTOR = "TransitionRegionFactor";
	/**
	 * Of the transition keys, HRMGenotyperRunParameters reads and writes only these two, with
	 * Float values. Neither of its map methods handles the filtering keys, the probability keys or
	 * TRANSITION_REGION_FACTOR.
	 */
	public static final String TRANSITION_REGION_LOW_THRESHOLD = "TransitionRegionLowThreshold";
	public static final String TRANSITION_REGION_HIGH_THRESHOLD = "TransitionRegionHighThreshold";
	
	/** derivative parameters */
	public static final String MELTING_TEMPERATURE_BOUNDARY = "MeltingTemperatureBoundary";
	/**
	 * HRMGenotyperRunParameters stores an Integer under this key, while the other derivative keys
	 * carry Float values.
	 */
	public static final String SPECTRAL_NOISE_THRESHOLD = "SpectralNoiseThreshold";
	public static final String EMPTY_WELL_ASPECT_RATIO = "EmptyWellRatio";
	public static final String PERCENT_MATCHING_REGION = "PercentMatchingRegion";
	public static final String BACKGROUND_CORRECTION_LOW_TEMP_LEFT = "BackgroundCorrectionLowTempLeft";
	public static final String BACKGROUND_CORRECTION_LOW_TEMP_RIGHT = "BackgroundCorrectionLowTempRight";
	public static final String BACKGROUND_CORRECTION_HIGH_TEMP_LEFT = "BackgroundCorrectionHighTempLeft";
	public static final String BACKGROUND_CORRECTION_HIGH_TEMP_RIGHT = "BackgroundCorrectionHighTempRight";
	
	/** general parameters */
	public static final String ANALYSIS_MODE = "AnalysisMode";
	/**
	 * Debug and the five run mode keys carry Integer values; analysis mode carries a String.
	 */
	public static final String DEBUG = "Debug";
	public static final String RUN_MODE1 = "runMode1";
	public static final String RUN_MODE2 = "runMode2";
	public static final String RUN_MODE3 = "runMode3";
	public static final String RUN_MODE4 = "runMode4";
	public static final String RUN_MODE5 = "runMode5";
	/**
	 * Both carry String values and are exported even when unset, as null entries.
	 */
	public static final String WORK_DIRECTORY = "Directory";
	public static final String FILE_NAME = "FileName";
}
