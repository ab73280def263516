package com.nortaro.algorithms.sds.dissociation;

/**
 * Defines keys for accessing the parameter maps of the Dissociation curve analysis.
 */
public interface IDissociationKeys {


	/**
	 * This defines the standard deviation of the gaussian filter
	 */
	public static final String GAUSSIAN_SIGMA = "GaussianSigma";
	/**
	 * This defines maximum sigma for filter during the Hann filter.
	 */
	public static final String GAUSSIAN_FILTER_LIMIT = "GaussianFilterLimit";

	/**
	 * This defines the maximum length of the filter.
	 */
    public static final String GAUSSIAN_MAX_FILTER_LENGTH = "GaussianMaxFilterLength";
    /**
     * This defines the number of data points that constitute the hann window.
     */
    public static final String HANN_WINDOW_LENGTH = "HannWindowLength";
    /**
     * defines the lower bound of the temperatures spanned by the measured data.
     */
    public static final String TEMPERATURE_RESOLUTION_INF = "TemperatureResolutionInf";
    /**
     * defines the upper bound of the temperatures spanned by the measured data.
     */
    public static final String TEMPERATURE_RESOLUTION_SUP = "TemperatureResolutionSup";

    /**
     * defines the maximum over sampling factor permitted during the dissociation analysis
     */
    public static final String MAX_OVERSAMPLING_FACTOR = "MaxOverSamplingFactor";

    /**
     * This defines the number of neighbors used on each side of a point for the spline interpolation.
     */
    public static final String INTERPOLATION_NEIGHBORS = "InterpolationNeighbors";

    /**
     * defines the minimum total number of data points that constitute the support data set.
     */
    public static final String SUPPORT_SAMPLE_POINTS = "SupportSampleDataPoints";

    /**
     * defines the total number of back end support data points that we take at end of curve.
     */
    public static final String BACKEND_SUPPORT_POINTS = "BackendSupportPoints";

    /**
     * defines the total number of interpolated points in the extrapolated data set.
     */
    public static final String EXTRPOLATED_DATA_POINTS = "ExtrapolatedDataPoints";

    /**
     * Integer that controls the debugging level. 0 = off Any other value turns on greater and greater debugging.
     */
    public static final String DEBUG = "Debug";

    /**
     * temperature resolution required in curve output
     */
    public static final String TEMPERATURE_RESOLUTION = "TemperatureResolution";

    /**
     * Maximum number of peaks permitted.
     */
    public static final String MAX_PEAKS = "MaxPeaks";

    /**
     * This is the maximum number of peaks that we will track.
     */
    public static final String TRACK_PEAKS = "TrackPeaks";

    /**
     * This is the minimum grade report value of a peak that we allow in report.
     */
    public static final String MIN_REPORT_GRADE = "MinReportGrade";

    /**
     * The three values below are read back only as Float. A Double or Integer under these keys is
     * ignored and the default is kept.
     */
    public static final String MAX_SIGNAL_VARIANCE = "MaxSignalVariance";
    /**
     * The stored strings spell "Inital" while the constant names spell "FLUORESCENSE". Maps built
     * elsewhere must use the string values exactly, so changing either string breaks lookups of
     * existing keys.
     */
    public static final String MAX_INITIAL_FLUORESCENSE = "MaxInitalFluorescence";
    public static final String MIN_INITIAL_FLUORESCENSE = "MinInitalFluorescence";

    /**
     * First run mode setting.
     */
    public static final String RUN_MODE1 = "runMode1";

    /**
     * Second run mode setting.
     */
    public static final String RUN_MODE2 = "runMode2";

    /**
     * Third run mode setting.
     */
    public static final String RUN_MODE3 = "runMode3";

    /** String indicating <code>WORK_DIRECTORY</code>. */
    public static final String WORK_DIRECTORY = "Directory";
    /** String indicating <code>FILE_NAME</code>. */
    public static final String FILE_NAME = "FileName";
    /** Integer indicating <code>WELL</code>. */
    public static final String WELL = "Well";
    

    /**
     * This value determines how detectable a noisy peak is in the 1st derivative data
     */
    public static final String FRACTIONAL_DETECTABLE_PEAK = "FractionalDetectablePeak";    
    
    /**
     * Read only as Integer. In merged mode the raw analysis receives twice this value and the
     * normalized one receives it unchanged. FRACTIONAL_DETECTABLE_PEAK is applied after analysis:
     * a peak is reported only if its grade is strictly greater. PEAK_ALIGNMENT_FACTOR is
     * multiplied by the analysis step dT, so 1.5 with a dT of 0.2 allows 0.3.
     */
    public static final String SPECTRAL_NOISE_THRESHOLD = "SpectralNoiseThreshold";
    /**
     * This value determines how much difference we allow between normalized peaks and raw peaks in order to report merged peaks
     */
    public static final String PEAK_ALIGNMENT_FACTOR = "PeakAlignmentFactor";    
    


}
