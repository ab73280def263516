/*
 * Holds the tuning settings for the Ct analysis stages: four method names and a set of numeric
 * limits for filtering, thresholding and manual baselines, each starting from a fixed default. A
 * settings map can override any of them through setParams, and getParameterMap turns the current
 * values back into a map under the same keys, so one instance can be rebuilt from another's map.
 * CtAnalyzer builds one from the caller's map and hands it to each of its four stages;
 * CtWrapperAztec edits the baselining and thresholding method names through the setters before a
 * run.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class CtAnalysisAlgParams implements IParameterMap<Object>, ICtAnalyzerKeys {

	/**
	 * Method names stay at these defaults until setParams or a setter replaces them; CtFinder
	 * reads ctFindingMethod to choose its finder.
	 */
	private String expRegionFindingMethod = "autoA";
	private String baseliningMethod = "autoA";
	private String thresholdingMethod = "autoA";
	private String ctFindingMethod = "cubic";
	
	// data filtering and selection criteria	
	private double sumSquaredErrorThreshold = 0.0050;	
	private int defaultBaselineStart = 3;	
	private double minPeakFirstDeriv = 0.030;
	private double minPeakThreshold = 0.000;
	private double minSlope = 0.010;	
	private double defaultThreshold = 0.200;	
	private double minimumThreshold = 0.050;
	
	// manual parameters		
	private int minManualBaselineStart = 0;	
	private int minManualBaselineStop = 0;
	
	private int minManualBaselineLength = 0;
	private int manualBaselineAverageLength = 3;

	/**
	 * Copies settings by reading the other source's map; from another CtAnalysisAlgParams this
	 * copies every field, since getParameterMap writes all fifteen keys that setParams reads.
	 */
	protected CtAnalysisAlgParams(IParameterMap<Object> p) {
		setParams(p.getParameterMap());
	}
	
	/**
	 * Keeps every default; CtWrapperAztec uses this and then changes method names through the
	 * setters.
	 */
	protected CtAnalysisAlgParams() {
	}
	
	protected CtAnalysisAlgParams(Map<String, Object> p) {
		setParams(p);
	}

	/**
	 * Overrides a field only when its key maps to a value of the exact boxed type; a missing key,
	 * a null value or a wrong type leaves the current value, so repeated calls only change what
	 * each map supplies. For example, minSlope given as Integer 1 is not a Double, so minSlope
	 * stays 0.010; it must be passed as 1.0.
	 */
	protected void setParams(Map<String, Object> p) {
		Object value;
		
		// The assignment inside each test fetches the value once, and instanceof is false for
		// null, so absent keys fall through.
		if ((value = p.get("expRegionFindingMethod")) instanceof String) {
			expRegionFindingMethod = value.toString();
		}
		if ((value = p.get("baseliningMethod")) instanceof String) {
			baseliningMethod = value.toString();
		}
		if ((value = p.get("thresholdingMethod")) instanceof String) {
			thresholdingMethod = value.toString();
		}
		if ((value = p.get("ctFindingMethod")) instanceof String) {
			ctFindingMethod = value.toString();
		}
		
		// data filtering and selection criteria	
		if ((value = p.get("sumSquaredErrorThreshold")) instanceof Double) {
			sumSquaredErrorThreshold = ((Double) value).doubleValue();
		}
		// Looked up under "defaultBaslineStart", the same key getParameterMap writes, so a round
		// trip keeps the value but a map keyed "defaultBaselineStart" leaves it at 3.
		if ((value = p.get("defaultBaslineStart")) instanceof Integer) {
			defaultBaselineStart = ((Integer) value).intValue();
		}
		if ((value = p.get("minPeakFirstDeriv")) instanceof Double) {
			minPeakFirstDeriv = ((Double) value).doubleValue();
		}
		if ((value = p.get("minPeakThreshold")) instanceof Double) {
			minPeakThreshold = ((Double) value).doubleValue();
		}
		if ((value = p.get("minSlope")) instanceof Double) {
			minSlope = ((Double) value).doubleValue();
		}
		if ((value = p.get("defaultThreshold")) instanceof Double) {
			defaultThreshold = ((Double) value).doubleValue();
		}
		if ((value = p.get("minimumThreshold")) instanceof Double) {
			minimumThreshold = ((Double) value).doubleValue();
		}
		
		// manual parameters		
		if ((value = p.get("minManualBaselineStart")) instanceof Integer) {
			minManualBaselineStart = ((Integer) value).intValue();
		}
		if ((value = p.get("minManualBaselineStop")) instanceof Integer) {
			minManualBaselineStop = ((Integer) value).intValue();
		}
		if ((value = p.get("minManualBaselineLength")) instanceof Integer) {
			minManualBaselineLength = ((Integer) value).intValue();
		}
		if ((value = p.get("manualBaselineAverageLength")) instanceof Integer) {
			manualBaselineAverageLength = ((Integer) value).intValue();
		}
		
	}

	/**
	 * Builds a fresh HashMap on each call with the primitive fields autoboxed, so editing the
	 * returned map does not alter this object; pass it back to setParams or the map constructor to
	 * apply changes.
	 */
	public Map<String, Object> getParameterMap() {
		Map<String, Object> p = new HashMap<String, Object>();

		p.put("expRegionFindingMethod", expRegionFindingMethod);
		p.put("baseliningMethod", baseliningMethod);
		p.put("thresholdingMethod", thresholdingMethod);
		p.put("ctFindingMethod", ctFindingMethod);
		p.put("sumSquaredErrorThreshold", sumSquaredErrorThreshold);
		p.put("defaultBaslineStart", defaultBaselineStart);		
		p.put("minPeakFirstDeriv", minPeakFirstDeriv);
		p.put("minPeakThreshold", minPeakThreshold);
		p.put("minSlope", minSlope);
		p.put("defaultThreshold", defaultThreshold);
		p.put("minimumThreshold", minimumThreshold);
		p.put("minManualBaselineStart", minManualBaselineStart);
		p.put("minManualBaselineStop", minManualBaselineStop);
		p.put("minManualBaselineLength", minManualBaselineLength);
		p.put("manualBaselineAverageLength", manualBaselineAverageLength);

		return p;
	}

	/**
	 * Accessors are protected, so only this package and subclasses can change settings after
	 * construction, and the setters apply no range checks.
	 */
	protected String getBaseliningMethod() {
		return baseliningMethod;
	}

	protected void setBaseliningMethod(String baseliningMethod) {
		this.baseliningMethod = baseliningMethod;
	}

	protected String getCtFindingMethod() {
		return ctFindingMethod;
	}

	protected void setCtFindingMethod(String ctFindingMethod) {
		this.ctFindingMethod = ctFindingMethod;
	}

	protected String getExpRegionFindingMethod() {
		return expRegionFindingMethod;
	}

	protected void setExpRegionFindingMethod(String expRegionFindingMethod) {
		this.expRegionFindingMethod = expRegionFindingMethod;
	}

	protected String getThresholdingMethod() {
		return thresholdingMethod;
	}

	protected void setThresholdingMethod(String thresholdingMethod) {
		this.thresholdingMethod = thresholdingMethod;
	}

	protected int getDefaultBaslineStart() {
		return defaultBaselineStart;
	}

	protected void setDefaultBaslineStart(int defaultBaslineStart) {
		this.defaultBaselineStart = defaultBaslineStart;
	}

	protected double getMinPeakFirstDeriv() {
		return minPeakFirstDeriv;
	}

	protected void setMinPeakFirstDeriv(double minPeakFirstDeriv) {
		this.minPeakFirstDeriv = minPeakFirstDeriv;
	}

	protected double getMinPeakThreshold() {
		return minPeakThreshold;
	}

	protected void setMinPeakThreshold(double minPeakThreshold) {
		this.minPeakThreshold = minPeakThreshold;
	}

	protected double getMinSlope() {
		return minSlope;
	}

	protected void setMinSlope(double minSlope) {
		this.minSlope = minSlope;
	}

	protected double getSumSquaredErrorThreshold() {
		return sumSquaredErrorThreshold;
	}

	protected void setSumSquaredErrorThreshold(double sumSquaredErrorThreshold) {
		this.sumSquaredErrorThreshold = sumSquaredErrorThreshold;
	}

	protected double getDefaultThreshold() {
		return defaultThreshold;
	}

	protected void setDefaultThreshold(double defaultThreshold) {
		this.defaultThreshold = defaultThreshold;
	}

	protected double getMinimumThreshold() {
		return minimumThreshold;
	}

	protected void setMinimumThreshold(double minimumThreshold) {
		this.minimumThreshold = minimumThreshold;
	}
	
	protected int getMinManualBaselineLength() {
		return minManualBaselineLength;
	}

	protected void setMinManualBaselineLength(int minManualBaselineLength) {
		this.minManualBaselineLength = minManualBaselineLength;
	}

	protected int getMinManualBaselineStart() {
		return minManualBaselineStart;
	}

	protected void setMinManualBaselineStart(int minManualBaselineStart) {
		this.minManualBaselineStart = minManualBaselineStart;
	}

	protected int getMinManualBaselineStop() {
		return minManualBaselineStop;
	}

	protected void setMinManualBaselineStop(int minManualBaselineStop) {
		this.minManualBaselineStop = minManualBaselineStop;
	}

	protected int getManualBaselineAverageLength() {
		return manualBaselineAverageLength;
	}

	protected void setManualBaselineAverageLength(int manualBaselineAverageLength) {
		this.manualBaselineAverageLength = manualBaselineAverageLength;
	}

}
