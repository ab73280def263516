/*
 * Carries the amplification curves of one run through the analysis stages and collects what each
 * stage produces: a working copy of the curves, per-curve amplification region, baseline bounds
 * and Ct, one threshold, and a list of error codes per curve. Manual baseline and threshold values
 * come from the run parameter map. Stages read and write these fields through the protected
 * accessors, which hand out the arrays themselves; getTimeSeriesData and getGeneExpression return
 * copies, while getMetrics and getErrors expose the live arrays and lists.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IErrorMap;
import com.nortaro.algorithms.sds.analysis.services.IGeneExpression;
import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtAnalysisData implements ICtAnalyzerKeys, IGeneExpression,
		ITimeSeriesData, IMetricsMap, IErrorMap {

	/**
	 * Raw input curves indexed as [curve][cycle], kept by reference rather than copied.
	 */
	private double[][] firstReporter;
	private double[][] reference;
	
	private int[] manualBaselineStart;
	private int[] manualBaselineStop;
	private double manualThreshold;
	
	/**
	 * Working curves, started as a deep copy of the input so stages can change them without
	 * touching firstReporter.
	 */
	private double[][] bCurve;
	private int[] ampRegionStart;
	private int[] ampRegionStop;
	private int[] baselineStart;
	private int[] baselineStop;
	private double Ct[];
	private double threshold;
	/**
	 * One list per curve, in curve order; an empty list means no error was recorded for that
	 * curve.
	 */
	private List<List<Integer>> errorCode;
	
	CtAnalysisData(ITimeSeriesData inAmpCurves, IParameterMap<Object> params) {
		initialize(inAmpCurves.getTimeSeriesData("firstReporter"), params
				.getParameterMap());
	}

	CtAnalysisData(double[][] inAmpCurves, Map<String, Object> params) {
		initialize(inAmpCurves, params);
	}

	/**
	 * Run parameters are read first, then the arrays are sized from the number of curves.
	 * ampRegionStart, ampRegionStop and Ct start as zeros, while baselineStart and baselineStop
	 * are not allocated here and stay null until a stage sets them.
	 */
	protected void initialize(double[][] inAmpCurves, Map<String, Object> params) {
		setInputParams(params);
		firstReporter = inAmpCurves;
		int numCurves = firstReporter.length;		
		bCurve = ArrayUtil.deepCopy(firstReporter);
		errorCode = new ArrayList<List<Integer>>(numCurves);		
		for (int i = 0; i < numCurves; i++) {
			errorCode.add(new ArrayList<Integer>(1));			
		}
		ampRegionStart = new int[numCurves];	
		ampRegionStop = new int[numCurves];
		Ct = new double[numCurves];
		threshold = 0;
	}
	
	protected void setInputParams(IParameterMap<Object> params) {
		setInputParams(params.getParameterMap());
	}

	/**
	 * A null map leaves the manual values unset. Present keys are cast without a type check, so a
	 * value of another type throws ClassCastException, and a null manualThreshold throws when
	 * unboxed to double.
	 */
	protected void setInputParams(Map params) {
		if (params==null) return;
		if (params.containsKey("manualBaselineStart")) {
			setManualBaselineStart((int[]) params.get("manualBaselineStart"));
		}
		if (params.containsKey("manualBaselineStop")) {
			setManualBaselineStop((int[]) params.get("manualBaselineStop"));
		}
		if (params.containsKey("manualThreshold")) {
			setManualThreshold((Double) params.get("manualThreshold"));
		}
	}
	
	/**
	 * Puts the live arrays, not copies, into the map; baseline entries are null if no stage set
	 * them.
	 */
	public Map<String, Object> getMetrics() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("ampRegionStart", ampRegionStart);
		m.put("ampRegionStop", ampRegionStop);
		m.put("baselineStart", baselineStart);
		m.put("baselineStop", baselineStop);
		m.put("threshold", new Double(threshold));		
		return m;
	}

	public Map<String, Object> getErrors() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("errorCodes", errorCode);
		return m;
	}
	
	/**
	 * Returns a deep copy of the working curves whatever dye name is passed.
	 */
	public double[][] getTimeSeriesData(String whichDye) {
		return ArrayUtil.deepCopy(bCurve);
	}

	/**
	 * Cloned so callers cannot change the stored Ct values.
	 */
	public double[] getGeneExpression() {
		return Ct.clone();
	}
	
	protected int[] getAmpRegionStart() {
		return ampRegionStart;
	}

	protected void setAmpRegionStart(int[] ampRegionStart) {
		this.ampRegionStart = ampRegionStart;
	}

	protected int[] getAmpRegionStop() {
		return ampRegionStop;
	}

	protected void setAmpRegionStop(int[] ampRegionStop) {
		this.ampRegionStop = ampRegionStop;
	}

	protected int[] getBaselineStart() {
		return baselineStart;
	}

	protected void setBaselineStart(int[] baselineStart) {
		this.baselineStart = baselineStart;
	}

	protected int[] getBaselineStop() {
		return baselineStop;
	}

	protected void setBaselineStop(int[] baselineStop) {
		this.baselineStop = baselineStop;
	}

	protected double[][] getBCurve() {
		return bCurve;
	}

	protected void setBCurve(double[][] curve) {
		bCurve = curve;
	}

	protected double[] getCt() {
		return Ct;
	}

	protected void setCt(double[] ct) {
		Ct = ct;
	}

	/**
	 * The index must fall within the current Ct array, which initialize sizes to the curve count.
	 */
	protected void setCt(int well, double ct) {
		Ct[well] = ct;
	}

	protected List getErrorCode() {
		return errorCode;
	}

	protected List<Integer> getErrorCode(int well) {
		return errorCode.get(well);
	}

	/**
	 * Appends, so repeated codes for a curve are all kept in the order added.
	 */
	protected void addErrorCode(int well, Integer code) {
		errorCode.get(well).add(code);
	}

	protected double getThreshold() {
		return threshold;
	}

	protected void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	protected double[][] getAmpCurves() {
		return firstReporter;
	}

	protected void setAmpCurves(double[][] ampCurves) {
		firstReporter = ampCurves;
	}

	protected int[] getManualBaselineStart() {
		return manualBaselineStart;
	}

	protected void setManualBaselineStart(int[] manualBaselineStart) {
		this.manualBaselineStart = manualBaselineStart;
	}

	protected int[] getManualBaselineStop() {
		return manualBaselineStop;
	}

	protected void setManualBaselineStop(int[] manualBaselineStop) {
		this.manualBaselineStop = manualBaselineStop;
	}

	protected double getManualThreshold() {
		return manualThreshold;
	}

	protected void setManualThreshold(double manualThreshold) {
		this.manualThreshold = manualThreshold;
	}

	protected double[][] getPassiveRefCurve() {
		return reference;
	}

	protected void setPassiveRefCurve(double[][] passiveRefCurve) {
		this.reference = passiveRefCurve;
	}

}
