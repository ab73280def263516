/*
 * Holds the melt-curve tuning settings: eleven numeric values, each with a default. The
 * constructor overlays settings from another IParameterMap through setParams. getParameterMap
 * exports the settings under capitalised keys, and setParams reads those same keys back. A map
 * produced by getParameterMap therefore restores every field when passed to setParams.
 */
package com.nortaro.algorithms.sds.dissociation;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class DissociationAlgParameters implements IParameterMap<Object>, IDissociationKeys {
	 /**
	  * Field initializers run before the constructor body, so these defaults stay in place for any
	  * key that setParams does not override.
	  */
	 float gaussianSigma = 4.0f;
	 float gaussianFilterLimit = 0.005f;
	 int gaussianMaxFilterLength = 50;
	 int hannWindowLength = 9;
	 float temperatureResolutionInf = 0.1f;
	 float temperatureResolutionSup = 1.0f;
	 int maxOverSamplingFactor = 10;
	 int interpolationNeighbors = 2;
	 int supportSampleDataPoints = 20;       	// support sample extrapolation
	 int extrapolatedDataPoints = 30;
	 int backendSupportPoints = 5;

		
	/**
	 * Set the melt curve algorithm parameters.
	 */
	protected DissociationAlgParameters(IParameterMap<Object> algParams) {		
		// A null algParams throws here. A value is taken only when its key maps to the exact boxed
		// type; otherwise the default stays.
		setParams(algParams.getParameterMap());
	}
	
	public Map<String,Object> getParameterMap() {
		Map<String,Object> params = new HashMap<String,Object>();
		// Float fields are boxed to Float and int fields to Integer, which is exactly what the
		// instanceof checks in setParams expect.
		params.put("GaussianSigma", gaussianSigma);
		params.put("GaussianFilterLimit", gaussianFilterLimit);
		params.put("GaussianMaxFilterLength", gaussianMaxFilterLength);
		params.put("HannWindowLength", hannWindowLength);
		params.put("TemperatureResolutionInf", temperatureResolutionInf);
		params.put("TemperatureResolutionSup", temperatureResolutionSup);
		params.put("MaxOverSamplingFactor", maxOverSamplingFactor);
		params.put("InterpolationNeighbors", interpolationNeighbors);
		params.put("SupportSampleDataPoints", supportSampleDataPoints);
		params.put("ExtrapolatedDataPoints", extrapolatedDataPoints);
		params.put("BackendSupportPoints", backendSupportPoints);
		
		return params;
	}
	
	protected void setParams(Map<String,Object> params) {
		Object value;
		
		// The assignment inside the test reads each key once. A missing key or a null value fails
		// instanceof and is skipped. A wrong boxed type is also skipped: "GaussianSigma" supplied
		// as Double 3.0 leaves sigma at 4.0, and "HannWindowLength" supplied as Long 7 leaves it
		// at 9.
		if ((value=params.get("GaussianSigma")) instanceof Float) {
			// Unboxing is safe here because the instanceof check has already ruled out null.
			gaussianSigma = (Float)value;
		}
		if ((value=params.get("GaussianFilterLimit")) instanceof Float) {
			gaussianFilterLimit = (Float)value;
		}
		if ((value=params.get("GaussianMaxFilterLength")) instanceof Integer) {
			gaussianMaxFilterLength = (Integer)value;
		}
		if ((value=params.get("HannWindowLength")) instanceof Integer) {
			hannWindowLength = (Integer)value;
		}
		if ((value=params.get("TemperatureResolutionInf")) instanceof Float) {
			temperatureResolutionInf = (Float)value;
		}
		if ((value=params.get("TemperatureResolutionSup")) instanceof Float) {
			temperatureResolutionSup = (Float)value;
		}
		if ((value=params.get("MaxOverSamplingFactor")) instanceof Integer) {
			maxOverSamplingFactor = (Integer)value;
		}
		if ((value=params.get("InterpolationNeighbors")) instanceof Integer) {
			interpolationNeighbors = (Integer)value;
		}
		if ((value=params.get("SupportSampleDataPoints")) instanceof Integer) {
			supportSampleDataPoints = (Integer)value;
		}
		if ((value=params.get("ExtrapolatedDataPoints")) instanceof Integer) {
			extrapolatedDataPoints = (Integer)value;
		}
		if ((value=params.get("BackendSupportPoints")) instanceof Integer) {
			backendSupportPoints = (Integer)value;
		}
	}
	
	/**
	 * The first eight accessor pairs are protected. Only the last three, for extrapolation and
	 * support points, are public.
	 */
	protected float getGaussianFilterLimit() {
		return gaussianFilterLimit;
	}
	protected void setGaussianFilterLimit(float gaussianFilterLimit) {
		this.gaussianFilterLimit = gaussianFilterLimit;
	}
	protected int getGaussianMaxFilterLength() {
		return gaussianMaxFilterLength;
	}
	protected void setGaussianMaxFilterLength(int gaussianMaxFilterLength) {
		this.gaussianMaxFilterLength = gaussianMaxFilterLength;
	}
	protected float getGaussianSigma() {
		return gaussianSigma;
	}
	protected void setGaussianSigma(float gaussianSigma) {
		this.gaussianSigma = gaussianSigma;
	}
	protected int getHannWindowLength() {
		return hannWindowLength;
	}
	protected void setHannWindowLength(int hannWindowLength) {
		this.hannWindowLength = hannWindowLength;
	}
	
	protected int getInterpolationNeighbors() {
		return interpolationNeighbors;
	}
	protected void setInterpolationNeighbors(int interpolationNeighbors) {
		this.interpolationNeighbors = interpolationNeighbors;
	}
	protected int getMaxOverSamplingFactor() {
		return maxOverSamplingFactor;
	}
	protected void setMaxOverSamplingFactor(int maxOverSamplingFactor) {
		this.maxOverSamplingFactor = maxOverSamplingFactor;
	}
	protected float getTemperatureResolutionInf() {
		return temperatureResolutionInf;
	}
	protected void setTemperatureResolutionInf(float temperatureResolutionInf) {
		this.temperatureResolutionInf = temperatureResolutionInf;
	}
	protected float getTemperatureResolutionSup() {
		return temperatureResolutionSup;
	}
	protected void setTemperatureResolutionSup(float temperatureResolutionSup) {
		this.temperatureResolutionSup = temperatureResolutionSup;
	}
	/**
	 * None of these setters validates its value, so zero or negative counts are stored as given.
	 */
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

}
