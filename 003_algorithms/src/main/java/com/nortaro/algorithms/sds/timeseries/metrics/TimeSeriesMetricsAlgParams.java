/*
 * Holds every tuning value for the metric checks as typed fields with defaults, and moves them to
 * and from a String-keyed map. A map-based constructor or setParams overwrites only the keys
 * present. The getters and setters give the checks and the wrapper typed access. getParameterMap
 * rebuilds the full map from the fields each time it is called.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class TimeSeriesMetricsAlgParams implements IParameterMap<Object>, ITimeSeriesMetricsKeys {
	
	
	/**
	 * Method switches are kept as strings and start as OFF.
	 */
	private String missingDataMethod = OFF;
	private String emptyWellMethod = OFF;
	private String noiseSpikesMethod = OFF;
	private String highRelativeNoiseMethod = OFF;
	private String noAmplificationMethod = OFF;
	private String largeMSEMethod = OFF;
	private String badPassiveRefMethod = OFF;
	private String badBaselineMethod = OFF;
	/**
	 * These numeric defaults stay in force for any key a map leaves out, and whenever the
	 * no-argument constructor is used.
	 */
	private double nearZeroThreshold = 101;
	private double emptyWellThreshold = 500;
	private int savgolWindow = 7;
	private int polynomialOrder = 3;
	private int derivativeOrder = 0;
	private double multiplesOfNoiseThreshold = 20;
	private double largeMSEThreshold = 2000;
	private int numPointsMean = 5;
	/**
	 * The float cast keeps float precision, so the stored double is about 0.019999999552965164,
	 * not exactly 0.02.
	 */
	private double minimumNoise = (float) 0.02;

	/**
	 * Goes through the IParameterMap overload of setParams, so values not in the map keep their
	 * defaults.
	 */
	protected TimeSeriesMetricsAlgParams(final IParameterMap<Object> params) {
		setParams(params);
	}
	
	/**
	 * Defaults only; MetricsWrapperAztec then sets values through the setters.
	 */
	protected TimeSeriesMetricsAlgParams() {	}

	@Override
	public Map<String, Object> getParameterMap() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(NEAR_ZERO_THRESHOLD, nearZeroThreshold);
		paramMap.put(EMPTY_WELL_THRESHOLD, emptyWellThreshold);
		paramMap.put(MISSING_DATA_METHOD, missingDataMethod);
		paramMap.put(EMPTY_WELL_METHOD, emptyWellMethod);
		paramMap.put(NOISE_SPIKES_METHOD, noiseSpikesMethod);
		paramMap.put(HIGH_RELATIVE_NOISE_METHOD, highRelativeNoiseMethod);
		paramMap.put(NO_AMPLIFICATION_METHOD, noAmplificationMethod);
		paramMap.put(LARGE_MSE_METHOD, largeMSEMethod);
		paramMap.put(BAD_PASSIVE_REF_METHOD, badPassiveRefMethod);
		paramMap.put(BAD_BASELINE_METHOD, badBaselineMethod);
		paramMap.put(SAVGOL_WINDOW, savgolWindow);
		paramMap.put(POLYNOMIAL_ORDER, polynomialOrder);
		paramMap.put(DERIVATIVE_ORDER, derivativeOrder);
		paramMap.put(MULTIPLES_OF_NOISE_THRESHOLD, multiplesOfNoiseThreshold);
		paramMap.put(LARGE_MSE_THRESHOLD, largeMSEThreshold);
		paramMap.put(NUM_POINTS_MEAN, numPointsMean);
		paramMap.put(MINIMUM_NOISE, minimumNoise);

		return paramMap;
	}

	/**
	 * Additive update: a present key overwrites its field and a missing one keeps the current
	 * value. Method values go through toString, so any object is accepted, but a key that is
	 * present with a null value throws NullPointerException.
	 */
	protected void setParams(final Map<String, Object> params) {
		if (params.containsKey(MISSING_DATA_METHOD)) {
			missingDataMethod = params.get(MISSING_DATA_METHOD).toString();
		}
		if (params.containsKey(EMPTY_WELL_METHOD)) {
			emptyWellMethod = params.get(EMPTY_WELL_METHOD).toString();
		}	
		if (params.containsKey(NOISE_SPIKES_METHOD)) {
			noiseSpikesMethod = params.get(NOISE_SPIKES_METHOD).toString();
		}
		if (params.containsKey(HIGH_RELATIVE_NOISE_METHOD)) {
			highRelativeNoiseMethod = params.get(HIGH_RELATIVE_NOISE_METHOD).toString();
		}
		if (params.containsKey(NO_AMPLIFICATION_METHOD)) {
			noAmplificationMethod = params.get(NO_AMPLIFICATION_METHOD).toString();
		}
		if (params.containsKey(LARGE_MSE_METHOD)) {
			largeMSEMethod = params.get(LARGE_MSE_METHOD).toString();
		}
		if (params.containsKey(BAD_PASSIVE_REF_METHOD)) {
			badPassiveRefMethod = params.get(BAD_PASSIVE_REF_METHOD).toString();
		}
		if (params.containsKey(BAD_BASELINE_METHOD)) {
			badBaselineMethod = params.get(BAD_BASELINE_METHOD).toString();
		}
		if (params.containsKey(NEAR_ZERO_THRESHOLD)) {
			// Needs an exact Double. Integer 101 throws ClassCastException, and fields assigned
			// earlier in this call keep their new values.
			nearZeroThreshold = (Double) params.get(NEAR_ZERO_THRESHOLD);
		}
		if (params.containsKey(EMPTY_WELL_THRESHOLD)) {
			emptyWellThreshold = (Double) params.get(EMPTY_WELL_THRESHOLD);
		}		
		if (params.containsKey(SAVGOL_WINDOW)) {
			// The int fields need an exact Integer; a Long or a Double throws.
			savgolWindow = (Integer) params.get(SAVGOL_WINDOW);
		}
		if (params.containsKey(POLYNOMIAL_ORDER)) {
			polynomialOrder = (Integer) params.get(POLYNOMIAL_ORDER);
		}
		if (params.containsKey(DERIVATIVE_ORDER)) {
			derivativeOrder = (Integer) params.get(DERIVATIVE_ORDER);
		}
		if (params.containsKey(MULTIPLES_OF_NOISE_THRESHOLD)) {
			multiplesOfNoiseThreshold = (Double) params.get(MULTIPLES_OF_NOISE_THRESHOLD);
		}
		if (params.containsKey(LARGE_MSE_THRESHOLD)) {
			largeMSEThreshold = (Double) params.get(LARGE_MSE_THRESHOLD);
		}
		if (params.containsKey(NUM_POINTS_MEAN)){
			numPointsMean = (Integer) params.get(NUM_POINTS_MEAN);
		}
		if (params.containsKey(MINIMUM_NOISE)) {
			minimumNoise = (Double) params.get(MINIMUM_NOISE);
		}
	}
	
	/**
	 * This class is itself an IParameterMap, so passing another instance copies all 17 of its
	 * values.
	 */
	protected void setParams(final IParameterMap<Object> params) {
		setParams(params.getParameterMap());
	}
	
	protected double getNearZeroThreshold() {
		return nearZeroThreshold;
	}

	/**
	 * The setters check nothing; any value, including a negative or zero one, is stored as given.
	 */
	protected void setNearZeroThreshold(double nearZeroThreshold) {
		this.nearZeroThreshold = nearZeroThreshold;
	}

	
	protected double getEmptyWellThreshold() {
		return emptyWellThreshold;
	}


	protected void setEmptyWellThreshold(double emptyWellThreshold) {
		this.emptyWellThreshold = emptyWellThreshold;
	}


	protected String getEmptyWellMethod() {
		return emptyWellMethod;
	}


	protected void setEmptyWellMethod(String emptyWellMethod) {
		this.emptyWellMethod = emptyWellMethod;
	}


	protected String getMissingDataMethod() {
		return missingDataMethod;
	}


	protected void setMissingDataMethod(String missingDataMethod) {
		this.missingDataMethod = missingDataMethod;
	}


	protected String getHighRelativeNoiseMethod() {
		return highRelativeNoiseMethod;
	}


	protected void setHighRelativeNoiseMethod(String highRelativeNoiseMethod) {
		this.highRelativeNoiseMethod = highRelativeNoiseMethod;
	}


	protected String getNoAmplificationMethod() {
		return noAmplificationMethod;
	}


	protected void setNoAmplificationMethod(String noAmplificationMethod) {
		this.noAmplificationMethod = noAmplificationMethod;
	}


	protected String getNoiseSpikesMethod() {
		return noiseSpikesMethod;
	}


	protected void setNoiseSpikesMethod(String noiseSpikesMethod) {
		this.noiseSpikesMethod = noiseSpikesMethod;
	}

	protected int getDerivativeOrder() {
		return derivativeOrder;
	}

	protected void setDerivativeOrder(int derivativeOrder) {
		this.derivativeOrder = derivativeOrder;
	}

	protected int getPolynomialOrder() {
		return polynomialOrder;
	}

	protected void setPolynomialOrder(int polynomialOrder) {
		this.polynomialOrder = polynomialOrder;
	}

	protected int getSavgolWindow() {
		return savgolWindow;
	}

	/**
	 * Any int is accepted here; window size and polynomial order are not checked against each
	 * other.
	 */
	protected void setSavgolWindow(int savgolWindow) {
		this.savgolWindow = savgolWindow;
	}

	protected double getMultiplesOfNoiseThreshold() {
		return multiplesOfNoiseThreshold;
	}

	protected void setMultiplesOfNoiseThreshold(double multiplesOfNoiseThreshold) {
		this.multiplesOfNoiseThreshold = multiplesOfNoiseThreshold;
	}

	protected String getLargeMSEMethod() {
		return largeMSEMethod;
	}

	protected void setLargeMSEMethod(String largeMSEMethod) {
		this.largeMSEMethod = largeMSEMethod;
	}

	protected double getLargeMSEThreshold() {
		return largeMSEThreshold;
	}

	protected void setLargeMSEThreshold(double largeMSEThreshold) {
		this.largeMSEThreshold = largeMSEThreshold;
	}
	
	protected String getBadPassiveRefMethod() {
		return badPassiveRefMethod;
	}

	protected void setBadPassiveRefMethod(String badPassiveRefMethod) {
		this.badPassiveRefMethod = badPassiveRefMethod;
	}

	protected int getNumPointsMean() {
		return numPointsMean;
	}

	protected void setNumPointsMean(int numPointsMean){
		this.numPointsMean = numPointsMean;
	}

	protected String getBadBaselineMethod() {
		return badBaselineMethod;
	}

	protected void setBadBaselineMethod(String badBaselineMethod) {
		this.badBaselineMethod = badBaselineMethod;
	}

	protected double getMinimumNoise() {
		return minimumNoise;
	}
	
	/**
	 * MetricsWrapperAztec calls this only before its analysis flag is set.
	 */
	protected void setMinimumNoise(double minimumNoise) {
		this.minimumNoise = minimumNoise;
	}

}
