/*
 * Holds the working state of one Ct analysis: the input curves, the manual baseline and threshold
 * inputs, and the per-curve results (amplification region, baseline, Ct and error codes) plus one
 * shared threshold. initialize applies the parameters first, then copies every curve, cut to the
 * shortest length, into bCurve and sizes the per-curve arrays. The interface methods
 * getTimeSeriesData, getMetrics, getErrors and getGeneExpression return the live arrays and lists,
 * not copies. As a result, values written through the protected setters are visible to anyone who
 * already holds them.
 */
package com.nortaro.sds.platform.algorithms.ct.impl;

import com.nortaro.algorithms.sds.analysis.services.IErrorMap;
import com.nortaro.algorithms.sds.analysis.services.IGeneExpression;
import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.timeseries.analysis.ICtAnalyzerKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtAnalysisData implements ICtAnalyzerKeys,
           IGeneExpression, ITimeSeriesData, IMetricsMap, IErrorMap
{
	/**
	 * The input curves are kept by reference, and their rows may differ in length.
	 */
	private double[][] firstReporter;
	private double[][] reference;
	
	private int[] manualBaselineStart;
	private int[] manualBaselineStop;
	private double manualThreshold;
	
	/**
	 * Working copy of the curves: one row per curve, each cut to the shortest input length.
	 */
	private double[][] bCurve;
	private int[] ampRegionStart;
	private int[] ampRegionStop;
	/**
	 * initialize does not allocate the baseline arrays, so they stay null until set, and
	 * getMetrics then maps them to null.
	 */
	private int[] baselineStart;
	private int[] baselineStop;
	/**
	 * One Ct per curve, indexed like the rows of firstReporter; each starts at 0.0 from
	 * allocation.
	 */
	private double[] Ct;
	private double threshold;
	private List<List<Integer>> errorCode;
	
	/**
	 * Takes the "firstReporter" series from the supplied data together with its parameter map.
	 */
	CtAnalysisData(ITimeSeriesData inAmpCurves, IParameterMap params)
	{
		initialize(inAmpCurves.getTimeSeriesData("firstReporter"),
				params.getParameterMap());
	}
	
	public CtAnalysisData(double[][] inAmpCurves, Map params)
	{
		initialize(inAmpCurves, params);
	}

	/**
	 * At least one curve is required, because firstReporter[0] is read without a check.
	 */
	protected void initialize(double[][] inAmpCurves, Map params)
	{
		setInputParams(params);
		firstReporter = inAmpCurves;
		
		// It is important to set the maximum number of cycles AFTER
		// the firstReporter curves have been set
		
		int numCurves = firstReporter.length;
		// Example: rows of length 40, 38 and 40 give numCycles 38, so each bCurve row holds the
		// first 38 values.
		int numCycles = firstReporter[0].length;
		for (int i = 1; i < numCurves; i++)
		{
			numCycles = Math.min(numCycles, firstReporter[i].length);
		}
		
		bCurve = new double[numCurves][numCycles];
		for (int i = 0; i < numCurves; i++)
		{
			// This copies the values, so later writes to bCurve leave the input curves unchanged.
			System.arraycopy(firstReporter[i], 0, bCurve[i], 0, numCycles);
		}
		// One error list per curve, each with initial capacity 1; addErrorCode appends to the list
		// for a well.
		errorCode = new ArrayList(numCurves);
		for (int i = 0; i < numCurves; i++)
		{
			errorCode.add(new ArrayList(1));
		}
		ampRegionStart = new int[numCurves];
		ampRegionStop = new int[numCurves];
		Ct = new double[numCurves];
		// Only the computed threshold is reset to 0.0; the manualThreshold taken from the
		// parameters is kept.
		threshold = 0.0D;
	}
	
	protected void setInputParams(IParameterMap params)
	{
		setInputParams(params.getParameterMap());
	}
	
	/**
	 * A null map leaves the manual inputs unchanged, and only keys that are present are applied;
	 * arrays are stored by reference.
	 */
	protected void setInputParams(Map params)
	{
		if (params == null)
		{
			return;
		}
		
		if (params.containsKey("manualBaselineStart"))
		{
			setManualBaselineStart( (int[]) params.get("manualBaselineStart"));
		}
		if (params.containsKey("manualBaselineStop"))
		{
			setManualBaselineStop( (int[]) params.get("manualBaselineStop"));
		}
		if (params.containsKey("manualThreshold"))
		{
			// The value must be a Double: a null value throws NullPointerException on unboxing,
			// and any other type throws ClassCastException.
			setManualThreshold((Double) params.get("manualThreshold"));
		}
	}
	
    /**
     * A new map is built on each call, but the arrays inside it are the live fields.
     */
    public Map<String,Object> getMetrics()
    {
        Map<String,Object> m = new HashMap<String,Object>();
        m.put("ampRegionStart", ampRegionStart);
        m.put("ampRegionStop", ampRegionStop);
        m.put("baselineStart", baselineStart);
        m.put("baselineStop", baselineStop);
        m.put("threshold", new Double(threshold));
        return m;
    }
    
    public Map<String,Object> getErrors()
    {
    	Map<String,Object> m = new HashMap<String,Object>();
    	m.put("errorCodes", errorCode);
    	return m;
    }
	
	/**
	 * Each recognised name returns the same bCurve array, an unknown name returns null, and a null
	 * name throws NullPointerException.
	 */
	public double[][] getTimeSeriesData(String whichDye)
	{
		if (whichDye.equals("firstReporter"))
		{
			return bCurve;
		}
		else if (whichDye.equals("secondReporter"))
		{	
			return bCurve;
		}
		else if (whichDye.equals("thirdReporter"))
		{			
			return bCurve;
		}
		else if (whichDye.equals("reference"))
		{			
			return bCurve;
		}
		else if (whichDye.equals("background"))
		{			
			return bCurve;
		}
		else
		{
			return null;
		}
	}
	
    public double[] getGeneExpression()
    {
        return Ct;
    }

	protected int[] getAmpRegionStart()
	{
		return ampRegionStart;
	}

	protected void setAmpRegionStart(int[] ampRegionStart)
	{
		this.ampRegionStart = ampRegionStart;
	}

	protected int[] getAmpRegionStop()
	{
		return ampRegionStop;
	}

	protected void setAmpRegionStop(int[] ampRegionStop)
	{
		this.ampRegionStop = ampRegionStop;
	}

	protected int[] getBaselineStart()
	{
		return baselineStart;
	}

	protected void setBaselineStart(int[] baselineStart)
	{
		this.baselineStart = baselineStart;
	}

	protected int[] getBaselineStop()
	{
		return baselineStop;
	}

	protected void setBaselineStop(int[] baselineStop)
	{
		this.baselineStop = baselineStop;
	}

	protected double[][] getBCurve()
	{
		return bCurve;
	}

	protected void setBCurve(double[][] curve)
	{
		this.bCurve = curve;
	}

	protected double[] getCt()
	{
		return Ct;
	}

	protected void setCt(double[] ct)
	{
		this.Ct = ct;
	}
	
	protected void setCt(int well, double ct)
	{
		// The well index must be between 0 and numCurves-1, or the array access throws.
		this.Ct[well] = ct;
	}

	protected List getErrorCode()
	{
		return errorCode;
	}

	protected List<Integer> getErrorCode(int well)
	{
		return errorCode.get(well);
	}

	protected void addErrorCode(int well, Integer code)
	{
		// The well index must be within the list built in initialize, or get throws
		// IndexOutOfBoundsException.
		errorCode.get(well).add(code);
	}

	protected double getThreshold()
	{
		return threshold;
	}

	protected void setThreshold(double threshold)
	{
		this.threshold = threshold;
	}

	protected double[][] getAmpCurves()
	{
		return firstReporter;
	}

	protected void setAmpCurves(double[][] ampCurves)
	{
		this.firstReporter = ampCurves;
	}
	
	/**
	 * @return Returns the manualBaselineStart.
	 */
	protected int[] getManualBaselineStart()
	{
		return manualBaselineStart;
	}
	/**
	 * @param manualBaselineStart The manualBaselineStart to set.
	 */
	protected void setManualBaselineStart(int[] manualBaselineStart)
	{
		this.manualBaselineStart = manualBaselineStart;
	}
	/**
	 * @return Returns the manualBaselineStop.
	 */
	protected int[] getManualBaselineStop()
	{
		return manualBaselineStop;
	}
	/**
	 * @param manualBaselineStop The manualBaselineStop to set.
	 */
	protected void setManualBaselineStop(int[] manualBaselineStop)
	{
		this.manualBaselineStop = manualBaselineStop;
	}
	/**
	 * @return Returns the manualThreshold.
	 */
	protected double getManualThreshold()
	{
		return manualThreshold;
	}
	/**
	 * @param manualThreshold The manualThreshold to set.
	 */
	protected void setManualThreshold(double manualThreshold)
	{
		this.manualThreshold = manualThreshold;
	}
	
	/**
	 * @return Returns the passiveRefCurve.
	 */
	protected double[][] getPassiveRefCurve()
	{
		return reference;
	}
	/**
	 * @param passiveRefCurve The passiveRefCurve to set.
	 */
	protected void setPassiveRefCurve(double[][] passiveRefCurve)
	{
		this.reference = passiveRefCurve;
	}
}
