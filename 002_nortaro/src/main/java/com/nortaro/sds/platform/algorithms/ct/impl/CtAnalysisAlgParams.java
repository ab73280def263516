/*
 * Holds the Ct algorithm's tuning settings with their defaults and exports them as a map keyed by
 * field name. getParameterMap builds a new HashMap on every call, so a setter only affects maps
 * built afterwards. Numbers are boxed as Double or Integer to match each field's type. Only the
 * four method-name strings have public setters; the numeric values can be changed only from this
 * package or from subclasses. None of these keys are read by CtAnalysisData.setInputParams, which
 * takes its manual keys from CtAnalysisRunParams.
 */
package com.nortaro.sds.platform.algorithms.ct.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.timeseries.analysis.ICtAnalyzerKeys;

import java.util.HashMap;
import java.util.Map;

public class CtAnalysisAlgParams implements IParameterMap, ICtAnalyzerKeys
{
	/**
	 * The method names are passed through as strings; their meaning is set by whatever reads the
	 * map.
	 */
	private String expRegionFindingMethod = "autoA";
	private String baseliningMethod = "autoA";
	private String thresholdingMethod = "autoA";
	private String ctFindingMethod = "cubic";
	private double sumSquaredErrorThreshold = 0.005D;
	/**
	 * The map key uses this same spelling, so a reader of the map must look it up exactly as
	 * "defaultBaslineStart".
	 */
	private int defaultBaslineStart = 3;
	private double minPeakFirstDeriv = 0.03;
	private double minPeakThreshold = 0.0D;
	private double minSlope = 0.01d;
	private double defaultThreshold = 0.2D;
	private double minimumThreshold = 0.0001D;
	
	/**
	 * The three manual-baseline limits default to 0.
	 */
	private int minManualBaselineStart = 0;
	private int minManualBaselineStop = 0;
	private int minManualBaselineLength = 0;
	
	public CtAnalysisAlgParams()
	{		
	}
	
	/**
	 * The values are strings and boxed numbers, so changing the returned map does not change this
	 * object.
	 */
	public Map getParameterMap()
	{
		Map p = new HashMap();
		p.put("expRegionFindingMethod", expRegionFindingMethod);
		p.put("baseliningMethod", baseliningMethod);
		p.put("thresholdingMethod", thresholdingMethod);
		p.put("ctFindingMethod", ctFindingMethod);
		// Doubles and integers are boxed as separate wrapper types, so a consumer must cast each
		// value to the matching wrapper.
		p.put("sumSquaredErrorThreshold", new Double(sumSquaredErrorThreshold));
		p.put("defaultBaslineStart", new Integer(defaultBaslineStart));
		p.put("minPeakFirstDeriv",new Double( minPeakFirstDeriv));
		p.put("minPeakThreshold", new Double(minPeakThreshold));
		p.put("minSlope", new Double(minSlope));
		p.put("defaultThreshold", new Double(defaultThreshold));
		p.put("minimumThreshold", new Double(minimumThreshold));
		p.put("minManualBaselineStart", new Integer(minManualBaselineStart));
		p.put("minManualBaselineStop", new Integer(minManualBaselineStop));
		p.put("minManualBaselineLength", new Integer(minManualBaselineLength));
		return p;
	}
	
	/**
	 * Getters are protected while the matching setters are public.
	 */
	protected String getBaseliningMethod()
	{
		return baseliningMethod;
	}
	/**
	 * The value is not checked; a null is stored and later put into the map as a null value.
	 */
	public void setBaseliningMethod(String baseliningMethod)
	{
		this.baseliningMethod = baseliningMethod;
	}
	protected String getCtFindingMethod()
	{
		return ctFindingMethod;
	}
	public void setCtFindingMethod(String ctFindingMethod)
	{
		this.ctFindingMethod = ctFindingMethod;
	}
	protected String getExpRegionFindingMethod()
	{
		return expRegionFindingMethod;
	}
	public void setExpRegionFindingMethod(String expRegionFindingMethod)
	{
		this.expRegionFindingMethod = expRegionFindingMethod;
	}
	protected String getThresholdingMethod()
	{
		return thresholdingMethod;
	}
	public void setThresholdingMethod(String thresholdingMethod)
	{
		this.thresholdingMethod = thresholdingMethod;
	}
	
	/**
	 * @return Returns the defaultBaslineStart.
	 */
	protected int getDefaultBaslineStart()
	{
		return defaultBaslineStart;
	}
	/**
	 * @param defaultBaslineStart The defaultBaslineStart to set.
	 */
	protected void setDefaultBaslineStart(int defaultBaslineStart)
	{
		this.defaultBaslineStart = defaultBaslineStart;
	}
	/**
	 * @return Returns the minPeakFirstDeriv.
	 */
	protected double getMinPeakFirstDeriv()
	{
		return minPeakFirstDeriv;
	}
	/**
	 * @param minPeakFirstDeriv The minPeakFirstDeriv to set.
	 */
	protected void setMinPeakFirstDeriv(double minPeakFirstDeriv)
	{
		this.minPeakFirstDeriv = minPeakFirstDeriv;
	}
	/**
	 * @return Returns the minPeakThreshold.
	 */
	protected double getMinPeakThreshold()
	{
		return minPeakThreshold;
	}
	/**
	 * @param minPeakThreshold The minPeakThreshold to set.
	 */
	protected void setMinPeakThreshold(double minPeakThreshold)
	{
		this.minPeakThreshold = minPeakThreshold;
	}
	/**
	 * @return Returns the minSlope.
	 */
	protected double getMinSlope()
	{
		return minSlope;
	}
	/**
	 * @param minSlope The minSlope to set.
	 */
	protected void setMinSlope(double minSlope)
	{
		this.minSlope = minSlope;
	}
	/**
	 * @return Returns the sumSquaredErrorThreshold.
	 */
	protected double getSumSquaredErrorThreshold()
	{
		return sumSquaredErrorThreshold;
	}
	/**
	 * @param sumSquaredErrorThreshold The sumSquaredErrorThreshold to set.
	 */
	protected void setSumSquaredErrorThreshold(double sumSquaredErrorThreshold)
	{
		this.sumSquaredErrorThreshold = sumSquaredErrorThreshold;
	}
	/**
	 * @return Returns the defaultThreshold.
	 */
	protected double getDefaultThreshold()
	{
		return defaultThreshold;
	}
	/**
	 * @param defaultThreshold The defaultThreshold to set.
	 */
	protected void setDefaultThreshold(double defaultThreshold)
	{
		this.defaultThreshold = defaultThreshold;
	}
	/**
	 * @return Returns the minimumThreshold.
	 */
	protected double getMinimumThreshold()
	{
		return minimumThreshold;
	}
	/**
	 * @param minimumThreshold The minimumThreshold to set.
	 */
	protected void setMinimumThreshold(double minimumThreshold)
	{
		this.minimumThreshold = minimumThreshold;
	}
	
	/**
	 * @return Returns the minManualBaselineLength.
	 */
	protected int getMinManualBaselineLength()
	{
		return minManualBaselineLength;
	}
	/**
	 * @param minManualBaselineLength The minManualBaselineLength to set.
	 */
	protected void setMinManualBaselineLength(int minManualBaselineLength)
	{
		this.minManualBaselineLength = minManualBaselineLength;
	}
	/**
	 * @return Returns the minManualBaselineStart.
	 */
	protected int getMinManualBaselineStart()
	{
		return minManualBaselineStart;
	}
	/**
	 * @param minManualBaselineStart The minManualBaselineStart to set.
	 */
	protected void setMinManualBaselineStart(int minManualBaselineStart)
	{
		this.minManualBaselineStart = minManualBaselineStart;
	}
	/**
	 * @return Returns the minManualBaselineStop.
	 */
	protected int getMinManualBaselineStop()
	{
		return minManualBaselineStop;
	}
	/**
	 * @param minManualBaselineStop The minManualBaselineStop to set.
	 */
	protected void setMinManualBaselineStop(int minManualBaselineStop)
	{
		this.minManualBaselineStop = minManualBaselineStop;
	}
}
