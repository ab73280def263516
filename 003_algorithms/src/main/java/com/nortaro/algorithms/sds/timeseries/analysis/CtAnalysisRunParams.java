/*
 * Holds the per-run manual settings, a baseline start and stop cycle for each curve plus one
 * threshold, and exchanges them as a map under the keys CtAnalysisData reads.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CtAnalysisRunParams implements IParameterMap<Object>, ICtAnalyzerKeys {

	private int defaultStart = 1;
	private int defaultStop = 10;
	private int[] manualBaselineStart;
	private int[] manualBaselineStop;
	private double manualThreshold = 0.200; // threshold

	/**
	 * Field initializers run before this body, so every curve starts with a baseline of 1 to 10
	 * and a threshold of 0.200.
	 */
	protected CtAnalysisRunParams(int numCurves) {
		manualBaselineStart = new int[numCurves];
		manualBaselineStop = new int[numCurves];
		Arrays.fill(manualBaselineStart, defaultStart);
		Arrays.fill(manualBaselineStop, defaultStop);
	}

	/**
	 * Only an int[] or a Double under the matching key is taken; without them the baseline arrays
	 * stay null while the threshold keeps 0.200.
	 */
	protected CtAnalysisRunParams(Map<String, Object> params) {
		setInputParams(params);
	}

	/**
	 * The arrays themselves go into the map, so a consumer that edits them also edits this object.
	 */
	public Map<String, Object> getParameterMap() {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("manualBaselineStart", manualBaselineStart);
		p.put("manualBaselineStop", manualBaselineStop);
		p.put("manualThreshold", new Double(manualThreshold));
		return p;
	}

	protected void setInputParams(Map<String, Object> params) {
		Object value;
		if ((value = params.get("manualBaselineStart")) instanceof int[]) {
			setManualBaselineStart((int[]) value);
		}
		if ((value = params.get("manualBaselineStop")) instanceof int[]) {
			setManualBaselineStop((int[]) value);
		}
		if ((value = params.get("manualThreshold")) instanceof Double) {
			setManualThreshold((Double) value);
		}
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

}
