package com.nortaro.algorithms.sds.timeseries.metrics;

/*
 * There are two ways to use this class: First, which is prefered, because it ensures that the key will 
 * be the same, ensured by Java's compiler: 
 * String noiseEstimate = ITimeSeriesMetricsKeys.NOISE_ESTIMATE; 
 *
 * Second: There is an implements version, which looks like this: 
 * public class SomeMetricsRequest implements ITimeSeriesMetricsKeys { 
 * 	...stuff
 * 	String noiseEstimate = NOISE_ESTIMATE //refers to the interface;
 *
 */
public interface ITimeSeriesMetricsKeys {

	//Parameter settings
	String MISSING_DATA_METHOD         = "missingDataMethod";
	/**
	 * These strings are map keys shared by parameter maps and algorithm settings. Changing a value
	 * breaks any caller that passes the literal string instead of the constant.
	 */
	String EMPTY_WELL_METHOD           = "emptyWellMethod";
	String NOISE_SPIKES_METHOD         = "noiseSpikesMethod";
	String HIGH_RELATIVE_NOISE_METHOD  = "highRelativeNoiseMethod";
	String NO_AMPLIFICATION_METHOD     = "noAmplificationMethod";
	String LARGE_MSE_METHOD            = "largeMSEMethod";
	String BAD_PASSIVE_REF_METHOD      = "badPassiveRefMethod";
	String BAD_BASELINE_METHOD         = "badBaselineMethod";
	String NEAR_ZERO_THRESHOLD         = "nearZeroThreshold";
	String EMPTY_WELL_THRESHOLD        = "emptyWellThreshold";
	String SAVGOL_WINDOW               = "savgolWindow";
	String POLYNOMIAL_ORDER            = "polynomialOrder";
	String DERIVATIVE_ORDER            = "derivativeOrder";
	String MULTIPLES_OF_NOISE_THRESHOLD= "multiplesOfNoiseThreshold";
	String LARGE_MSE_THRESHOLD         = "largeMSEThreshold"; 
	String NUM_POINTS_MEAN             = "numPointsMean";
	String MINIMUM_NOISE               = "minimumNoise";
	
	//Mappable results
	String NOISE_ESTIMATE        = "noiseEstimate";
	String HAS_MISSING_DATA      = "hasMissingData";
	String IS_EMPTY_WELL         = "isEmptyWell";
	String HAS_NOISE_SPIKES      = "hasNoiseSpikes";
	String NOISE_SPIKE_SIZE      = "noiseSpikeSize";
	String HAS_HIGH_RELATIVE_NOISE = "hasHighRelativeNoise";
	String LOG_MAX_MIN_DIFF      = "logMaxMinDiff";
	String IS_LARGE_MSE          = "isLargeMSE";
	String LARGEST_MSE           = "largestMSE";
	String START_END_RATIO       = "startEndRatio";
	String HAS_BAD_BASELINE      = "hasBadBaseline";

	/**
	 * These are the only two switch values. TimeSeriesMetrics enables an algorithm only when its
	 * method entry equals "on" exactly; "ON", a Boolean or any other value switches it off.
	 */
	String ON = "on";
	String OFF = "off";
}
