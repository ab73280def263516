/*
 * String constants for the Ct analysis: parameter names, mode labels that select an algorithm, and
 * labels for output values.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public interface ICtAnalyzerKeys {
	// Current Version
	public String PRIMARY_ANALYSIS_VERSION = "Primary Analysis Plugin Version 0.5";
	// Algorithm Params and Mode Labels
	public String MANUALA = "manualA";
	public String MANUALB = "manualB";
	public String AUTOA = "autoA";
	public String AUTOB = "autoB";
	public String LINEAR = "linear";
	public String CUBIC = "cubic";
	public String NONE = "none";
	/**
	 * Keys whose settings choose or tune an algorithm; for example an expRegionFindingMethod of
	 * autoA makes ExpRegionFinder build ExpFinder7900.
	 */
	public String EXP_REGION_FINDING_METHOD = "expRegionFindingMethod";
	public String BASELINING_METHOD = "baseliningMethod";
	public String THRESHOLDING_METHOD = "thresholdingMethod";
	public String CT_FINDING_METHOD = "ctFindingMethod";
	public String MANUAL_BASELINE_START = "manualBaselineStart";
	public String MANUAL_BASELINE_STOP = "manualBaselineStop";
	public String MANUAL_THRESHOLD = "manualThreshold";
	public String MINIMUM_THRESHOLD = "minimumThreshold";
	public String SUM_SQUARE_ERROR_THRESHOLD = "sumSquaredErrorThreshold";
	public String DEFAULT_BASELINE_START = "defaultBaslineStart";
	public String MIN_PEAK_FIRST_DERIV = "minPeakFirstDeriv";
	public String MIN_PEAK_THRESHOLD = "minPeakThreshold";
	public String MIN_SLOPE = "minSlope";
	public String DEFAULT_THRESHOLD = "defaultThreshold";
	public String MIN_MANUAL_BASELINE_START = "minManualBaselineStart";
	public String MIN_MANUAL_BASELINE_STOP = "minManualBaselineStop";
	public String MIN_MANUAL_BASELINE_LENGTH = "minManualBaselineLength";
	public String MANUAL_BASELINE_AVERAGE_LENGTH = "manualBaselineAverageLength";
	// Output Labels
	public String AMP_REGION_START = "ampRegionStart";
	public String AMP_REGION_STOP = "ampRegionStop";
	public String BASELINE_START = "baselineStart";
	public String BASELINE_STOP = "baselineStop";
	public String THRESHOLD = "threshold";
	public String ERROR_CODES = "errorCodes";
}
