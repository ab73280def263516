/*
 * Holds the tunable numeric settings of the HRM genotyping algorithm, each with a default value,
 * and converts them to and from a string-keyed map. The constructor reads another IParameterMap's
 * map and overlays it onto the defaults through setParams. getParameterMap writes every field back
 * under the same keys and boxed types, so passing its result to setParams restores the same
 * values. HRMGenotyperBGCorrection builds one of these from its algorithm parameters and reads
 * backgroundFraction and bendingSteps directly.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Because the class is itself an IParameterMap, an instance can be handed to another
 * HRMGenotyperAlgParameters constructor to copy its settings.
 */
public class HRMGenotyperAlgParameters implements IParameterMap<Object>,IHRMGenotyperKeys{


	/**
	 * gaussianSigma is public, while the other fields are package-private and visible only to
	 * classes in the same package.
	 */
	public float gaussianSigma = 4.0f;
	float gaussianFilterLimit = 5.0e-3f;
	int gaussianMaxFilterLength = 50;
	int hannWindowLength = 9;
	int interpolationNeighbors = 2;
	int supportSampleDataPoints = 20;
	int extrapolatedDataPoints = 30;
	int backendSupportPoints = 5;
	/**
	 * In the background correction this is multiplied by GRANDIENT_TOP (1000), so the default 0.1
	 * gives a reference slope of 100.
	 */
	float backgroundFraction = 0.1f;
	/**
	 * The background correction uses this both as a divisor and as a lower bound on the step
	 * count. For example, a bending point at index 12 gives floor(12/5) = 2, which is then raised
	 * to 5.
	 */
	int bendingSteps = 5;
	float fDispersion = 0.1f;
	float tDispersion = 0.1f;
	float fProbRightThreshold = 0.50f;
	float tProbRightThreshold = 0.50f;
	float fluorescenceDeltaThreshold = 0f;
	float temperatureDeltaThreshold = 0f;
	float transitionRegionFactor = 3.5f;
	
	/**
	 * Fields start at their declared defaults, and only map entries with a matching key and boxed
	 * type replace them. A null algParams or a null map causes a NullPointerException.
	 */
	public  HRMGenotyperAlgParameters(IParameterMap<Object> algParams){
		Map<String, Object> p = algParams.getParameterMap();
		setParams(p);
	}

	@Override
	public Map<String, Object> getParameterMap() {
		// A new HashMap is built on each call, so callers may modify it without touching this
		// object. Floats are boxed as Float and ints as Integer, which matches the instanceof
		// checks in setParams.
		HashMap<String, Object> p = new HashMap<String, Object>();
		
		p.put("GaussianSigma", gaussianSigma);
		p.put("GaussianFilterLimit", gaussianFilterLimit);
		p.put("GaussianMaxFilterLength", gaussianMaxFilterLength);
		p.put("HannWindowLength", hannWindowLength);
		p.put("InterpolationNeighbors", interpolationNeighbors);
		p.put("SupportSampleDataPoints", supportSampleDataPoints);
		p.put("ExtrapolatedDataPoints", extrapolatedDataPoints);
		p.put("BackendSupportPoints", backendSupportPoints);
		p.put("BackgroundFraction", backgroundFraction);
		p.put("BendingSteps", bendingSteps);
		p.put("FDispersion", fDispersion);
		p.put("TDispersion", tDispersion);
		p.put("FProbRightThreshold", fProbRightThreshold);
		p.put("TProbRightThreshold", tProbRightThreshold);
		p.put("FluorescenceDeltaThreshold", fluorescenceDeltaThreshold);
		p.put("TemperatureDeltaThreshold", temperatureDeltaThreshold);
		p.put("TransitionRegionFactor", transitionRegionFactor);
		
		
		return p;
		
	}

	/**
	 * Missing keys keep the current value, so a partial or empty map changes only the fields it
	 * names.
	 */
	public void setParams(Map<String, Object> p) {
		
		// The type test is exact. A Double such as 4.0 or an Integer such as 4 under a float key
		// is ignored without any error, and so is a null value, because instanceof is false for
		// null.
		Object obj = p.get("GaussianSigma");
		if(obj instanceof Float)
			this.gaussianSigma = (Float) obj;
		
		obj = p.get("GaussianFilterLimit");
		if(obj instanceof Float)
			this.gaussianFilterLimit = (Float) obj;
		
		obj = p.get("GaussianMaxFilterLength");
		// Integer-valued keys accept only Integer. A Long, Short or Float under these keys leaves
		// the field unchanged.
		if(obj instanceof Integer)
			this.gaussianMaxFilterLength = (Integer) obj;
		
		obj = p.get("HannWindowLength");
		if(obj instanceof Integer)
			this.hannWindowLength = (Integer) obj;
		
		obj = p.get("InterpolationNeighbors");
		if(obj instanceof Integer)
			this.interpolationNeighbors = (Integer) obj;
		
		obj = p.get("SupportSampleDataPoints");
		if(obj instanceof Integer)
			this.supportSampleDataPoints = (Integer) obj;
		
		obj = p.get("ExtrapolatedDataPoints");
		if(obj instanceof Integer)
			this.extrapolatedDataPoints = (Integer) obj;
		
		
		obj = p.get("BackendSupportPoints");
		if(obj instanceof Integer)
			this.backendSupportPoints = (Integer) obj;
		
		obj = p.get("BackgroundFraction");
		if(obj instanceof Float)
			this.backgroundFraction = (Float) obj;
		
		
		obj = p.get("BendingSteps");
		if(obj instanceof Integer)
			this.bendingSteps = (Integer) obj;
		
		obj = p.get("FDispersion");
		if(obj instanceof Float)
			this.fDispersion = (Float) obj;
		
		obj = p.get("TDispersion");
		if(obj instanceof Float)
			this.tDispersion = (Float) obj;
		
		obj = p.get("FProbRightThreshold");
		if(obj instanceof Float)
			this.fProbRightThreshold = (Float) obj;
		
		obj = p.get("TProbRightThreshold");
		if(obj instanceof Float)
			this.tProbRightThreshold = (Float) obj;
		
		obj = p.get("FluorescenceDeltaThreshold");
		if(obj instanceof Float)
			this.fluorescenceDeltaThreshold = (Float) obj;
		
		obj = p.get("TemperatureDeltaThreshold");
		if(obj instanceof Float)
			this.temperatureDeltaThreshold = (Float) obj;
		
		obj = p.get("TransitionRegionFactor");
		if(obj instanceof Float)
			this.transitionRegionFactor = (Float) obj;
		
		
	}

	public float getGaussianFilterLimit() {
		return gaussianFilterLimit;
	}

	/**
	 * The setters store any value without range checks. Zero or negative lengths, counts or
	 * fractions pass through unchanged to whatever code reads them.
	 */
	public void setGaussianFilterLimit(float gaussianFilterLimit) {
		this.gaussianFilterLimit = gaussianFilterLimit;
	}

	public int getGaussianMaxFilterLength() {
		return gaussianMaxFilterLength;
	}

	public void setGaussianMaxFilterLength(int gaussianMaxFilterLength) {
		this.gaussianMaxFilterLength = gaussianMaxFilterLength;
	}

	public float getGaussianSigma() {
		return gaussianSigma;
	}

	public void setGaussianSigma(float gaussianSigma) {
		this.gaussianSigma = gaussianSigma;
	}

	public int getHannWindowLength() {
		return hannWindowLength;
	}

	public void setHannWindowLength(int hannWindowLength) {
		this.hannWindowLength = hannWindowLength;
	}

	public int getInterpolationNeighbors() {
		return interpolationNeighbors;
	}

	public void setInterpolationNeighbors(int interpolationNeighbors) {
		this.interpolationNeighbors = interpolationNeighbors;
	}

	public int getExtrapolatedDataPoints() {
		return extrapolatedDataPoints;
	}

	public void setExtrapolatedDataPoints(int extrapolatedDataPoints) {
		this.extrapolatedDataPoints = extrapolatedDataPoints;
	}

	public int getSupportSampleDataPoints() {
		return supportSampleDataPoints;
	}

	public void setSupportSampleDataPoints(int supportSampleDataPoints) {
		this.supportSampleDataPoints = supportSampleDataPoints;
	}

	public int getBackendSupportPoints() {
		return backendSupportPoints;
	}

	public void setBackendSupportPoints(int backendSupportPoints) {
		this.backendSupportPoints = backendSupportPoints;
	}

	public float getBackgroundFraction() {
		return backgroundFraction;
	}

	public void setBackgroundFraction(float backgroundFraction) {
		this.backgroundFraction = backgroundFraction;
	}

	public int getBendingSteps() {
		return bendingSteps;
	}

	public void setBendingSteps(int bendingSteps) {
		this.bendingSteps = bendingSteps;
	}
	
	public float getFluorescenceDeltaThreshold() {
		return fluorescenceDeltaThreshold;
	}

	public void setFluorescenceDeltaThreshold(float fluorescenceDeltaThreshold) {
		this.fluorescenceDeltaThreshold = fluorescenceDeltaThreshold;
	}

	public float getTemperatureDeltaThreshold() {
		return temperatureDeltaThreshold;
	}

	public void setTemperatureDeltaThreshold(float temperatureDeltaThreshold) {
		this.temperatureDeltaThreshold = temperatureDeltaThreshold;
	}

	public float getFDispersion() {
		return fDispersion;
	}

	/**
	 * The parameter is named dispersion, but this setter writes the fluorescence field
	 * fDispersion. The setter at 253 writes tDispersion from a parameter of the same name.
	 */
	public void setFDispersion(float dispersion) {
		fDispersion = dispersion;
	}

	public float getFProbRightThreshold() {
		return fProbRightThreshold;
	}

	public void setFProbRightThreshold(float probRightThreshold) {
		fProbRightThreshold = probRightThreshold;
	}

	public float getTDispersion() {
		return tDispersion;
	}

	public void setTDispersion(float dispersion) {
		tDispersion = dispersion;
	}

	public float getTProbRightThreshold() {
		return tProbRightThreshold;
	}

	public void setTProbRightThreshold(float probRightThreshold) {
		tProbRightThreshold = probRightThreshold;
	}

	public float getTransitionRegionFactor() {
		return transitionRegionFactor;
	}

	public void setTransitionRegionFactor(float transitionRegionFactor) {
		this.transitionRegionFactor = transitionRegionFactor;
	}
	
	
}
