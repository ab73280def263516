/*
 * Holds a set of per-curve time-series arrays (first, second and third reporter, reference,
 * background, mean squared error) along with per-curve quality metric arrays. Constructors take
 * the series from an ITimeSeriesData source by name, or take a single array directly, then hand
 * the parameter map to setInputParams, which subclasses may override. Metric arrays start null and
 * are filled through the protected setters. getMetrics then publishes them under their field
 * names, and getTimeSeriesData serves the series back by the same names.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

import java.util.HashMap;
import java.util.Map;

public class TimeSeriesMetricsData implements IMetricsMap, ITimeSeriesMetricsKeys, ITimeSeriesData {

	/**
	 * Each series is indexed [curve][cycle], the layout getNormFirstReporter walks.
	 */
	private double[][] firstReporter;
	private double[][] secondReporter;
	private double[][] thirdReporter;
	private double[][] reference;
	private double[][] background;
	private double[][] meanSquaredError;

    private int[]  hasMissingData;
    private int[]  isEmptyWell;
    private int[][] hasNoiseSpikes;
    private double[][] noiseSpikeSize;
    private double[] hasHighRelativeNoise, noiseEstimate;
    private double[] logMaxMinDiff;
    private int[]  isLargeMSE;
    private double[] largestMSE;
    private double[] startEndRatio;
    private int[]  hasBadBaseline;


	/**
	 * thirdReporter is not requested here and stays null until setThirdReporter is called.
	 * setInputParams runs during construction, before any subclass field initializers, so an
	 * override can rely only on state set in this constructor.
	 */
	protected TimeSeriesMetricsData(ITimeSeriesData inAmpCurves, IParameterMap params) {
		this.firstReporter = inAmpCurves.getTimeSeriesData("firstReporter");
		this.secondReporter = inAmpCurves.getTimeSeriesData("secondReporter");
		this.reference = inAmpCurves.getTimeSeriesData("reference");
		this.background = inAmpCurves.getTimeSeriesData("background");
		this.meanSquaredError = inAmpCurves.getTimeSeriesData("meanSquaredError");
		setInputParams(params.getParameterMap());
	}

	/**
	 * Only firstReporter is set and reference and the other series stay null, so
	 * getNormFirstReporter throws a NullPointerException unless setReference is called first.
	 */
	protected TimeSeriesMetricsData(double[][] inAmpCurves, Map params) {
		this.firstReporter = inAmpCurves;
		setInputParams(params);
	}

	/**
	 * Leaves every series and metric null; callers fill them through the setters.
	 */
	protected TimeSeriesMetricsData() {}


    /**
     * Unwraps the map and delegates to the Map overload, so overriding that overload covers both
     * entry points.
     */
    protected void setInputParams(IParameterMap params) {
        setInputParams(params.getParameterMap());
    }


    // No parameters are read here; subclasses may override.
    protected void setInputParams(Map params) {
    	
    }


    /**
     * Builds a fresh HashMap on each call but stores the metric arrays themselves, so changes to a
     * returned array reach this object. Metrics never set appear as null values under their keys.
     */
    public Map<String, ? extends Object> getMetrics() {
        Map<String, Object> m = new HashMap<>();
        m.put("hasMissingData", hasMissingData);
        m.put("isEmptyWell", isEmptyWell);
        m.put("hasNoiseSpikes", hasNoiseSpikes);
        m.put("hasHighRelativeNoise", hasHighRelativeNoise);
        m.put("isLargeMSE", isLargeMSE);
        m.put("largestMSE", largestMSE);
        m.put("noiseSpikeSize", noiseSpikeSize);
        m.put("startEndRatio", startEndRatio);
        m.put("hasBadBaseline", hasBadBaseline);
        m.put("logMaxMinDiff", logMaxMinDiff);
        m.put("noiseEstimate", noiseEstimate);
        return m;
    }


    /**
     * Names match the keys the first constructor reads, plus thirdReporter. Any other name yields
     * null, and a null name throws NullPointerException from equals.
     */
    public double[][] getTimeSeriesData(String whichDye) {
        if (whichDye.equals("firstReporter")) {
            return ArrayUtil.deepCopy(firstReporter);
        }
        else if (whichDye.equals("secondReporter")) {
            return ArrayUtil.deepCopy(secondReporter);
        }
        else if (whichDye.equals("thirdReporter")) {
            return ArrayUtil.deepCopy(thirdReporter);
        }
        else if (whichDye.equals("reference")) {
            return ArrayUtil.deepCopy(reference);
        }
        else if (whichDye.equals("background")) {
            return ArrayUtil.deepCopy(background);
        }
        else if (whichDye.equals("meanSquaredError")) {
            return ArrayUtil.deepCopy(meanSquaredError);
        }
        else
            return (double[][]) null;
    }


    // First reporter divided element-wise by the reference dye.
    protected double[][] getNormFirstReporter() {
        // The column count comes from curve 0, so every curve and the matching reference rows must
        // have at least that many cycles. An empty firstReporter throws
        // ArrayIndexOutOfBoundsException here.
        int numCurves = firstReporter.length;
        int numCycles = firstReporter[0].length;
        double[][] normFirstReporter = new double[numCurves][numCycles];
        for (int i = 0; i < numCurves; i++) {
        	for (int j = 0; j < numCycles;j++) {
        		// For example, 200.0 over a reference of 100.0 gives 2.0. A zero reference gives
        		// Infinity, or NaN when the reporter is also zero, rather than an exception.
        		normFirstReporter[i][j] = firstReporter[i][j]/reference[i][j];
        	}
        }
        return normFirstReporter;
    }

	/**
	 * Unlike getTimeSeriesData, this accessor and the ones below hand out and store the arrays
	 * themselves without deepCopy, so writes through them change this object's state.
	 */
	protected double[][] getBackground() {
		return background;
	}

	protected void setBackground(double[][] background) {
		this.background = background;
	}

    protected int[] getIsEmptyWell() {
        return isEmptyWell;
    }

	protected void setIsEmptyWell(int[] isEmptyWell) {
        this.isEmptyWell = isEmptyWell;
	}

	protected double[][] getFirstReporter() {
		return firstReporter;
	}

	protected void setFirstReporter(double[][] firstReporter) {
		this.firstReporter = firstReporter;
	}

	protected int[] getHasMissingData() {
		return hasMissingData;
	}

	protected void setHasMissingData(int[] hasMissingData) {
		this.hasMissingData = hasMissingData;
	}

	protected double[][] getReference() {
		return reference;
	}

	protected void setReference(double[][] reference) {
		this.reference = reference;
	}
    

	protected double[][] getSecondReporter() {
		return secondReporter;
	}

	protected void setSecondReporter(double[][] secondReporter) {
		this.secondReporter = secondReporter;
	}
    

	protected double[][] getThirdReporter() {
		return thirdReporter;
	}

	protected void setThirdReporter(double[][] thirdReporter) {
		this.thirdReporter = thirdReporter;
	}

	protected double[] getHasHighRelativeNoise() {
		return hasHighRelativeNoise;
	}

	protected void setHasHighRelativeNoise(double[] hasHighRelativeNoise) {
		this.hasHighRelativeNoise = hasHighRelativeNoise;
	}

	protected int[][] getHasNoiseSpikes() {
		return hasNoiseSpikes;
	}

	protected void setHasNoiseSpikes(int[][] hasNoiseSpikes) {
		this.hasNoiseSpikes = hasNoiseSpikes;
	}

	protected double[][] getMeanSquaredError() {
		return meanSquaredError;
	}


	protected void setMeanSquaredError(double[][] meanSquaredError) {
		this.meanSquaredError = meanSquaredError;
	}

	protected int[] getIsLargeMSE() {
		return isLargeMSE;
	}

	protected void setIsLargeMSE(int[] isLargeMSE) {
		this.isLargeMSE = isLargeMSE;
	}

	protected double[][] getNoiseSpikeSize() {
		return noiseSpikeSize;
	}

	protected void setNoiseSpikeSize(double[][] noiseSpikeSize) {
		this.noiseSpikeSize = noiseSpikeSize;
	}

	protected double[] getStartEndRatio() {
		return startEndRatio;
	}

	protected void setStartEndRatio(double[] startEndRatio) {
		this.startEndRatio = startEndRatio;
	}

	protected int[] getHasBadBaseline() {
		return hasBadBaseline;
	}

	protected void setHasBadBaseline(int[] hasBadBaseline) {
		this.hasBadBaseline = hasBadBaseline;
	}

	protected double[] getLargestMSE() {
		return largestMSE;
	}

	protected void setLargestMSE(double[] largestMSE) {
		this.largestMSE = largestMSE;
	}

	protected double[] getLogMaxMinDiff() {
		return logMaxMinDiff;
	}

	protected void setLogMaxMinDiff(double[] logMaxMinDiff) {
		this.logMaxMinDiff = logMaxMinDiff;
	}

	protected double[] getNoiseEstimate() {
		return noiseEstimate;
	}

	protected void setNoiseEstimate(double[] noiseEstimate) {
		this.noiseEstimate = noiseEstimate;
	}
}
