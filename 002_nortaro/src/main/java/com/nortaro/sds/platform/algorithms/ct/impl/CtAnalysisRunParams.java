/*
 * Holds the manual settings for one run: a baseline start and stop for each curve and one
 * threshold. The defaults are start 1, stop 10 and threshold 0.2. getParameterMap emits exactly
 * the three keys that CtAnalysisData.setInputParams reads.
 */
package com.nortaro.sds.platform.algorithms.ct.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.timeseries.analysis.ICtAnalyzerKeys;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CtAnalysisRunParams implements IParameterMap, ICtAnalyzerKeys
{
	private int defaultStart = 1;
	private int defaultStop = 10;
	private int[] manualBaselineStart;
	private int[] manualBaselineStop;
	private double manualThreshold = 0.2D;

	/**
	 * numCurves fixes the array lengths; for example, 3 gives starts [1, 1, 1] and stops [10, 10,
	 * 10].
	 */
	public CtAnalysisRunParams(int numCurves)
	{
		manualBaselineStart = new int[numCurves];
		manualBaselineStop = new int[numCurves];
		// The field initialisers run before this constructor body, so defaultStart and defaultStop
		// already hold 1 and 10 here.
		Arrays.fill(manualBaselineStart, defaultStart);
		Arrays.fill(manualBaselineStop, defaultStop);
	}
	
	/**
	 * The arrays are put in by reference, so later element edits show up in maps returned earlier;
	 * replacing an array through a setter does not.
	 */
	public Map getParameterMap()
	{
		Map p = new HashMap();
		p.put("manualBaselineStart", manualBaselineStart);
		p.put("manualBaselineStop", manualBaselineStop);
		p.put("manualThreshold", new Double(manualThreshold));
		return p;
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
	public void setManualBaselineStart(int[] manualBaselineStart)
	{
		// The array is stored as given, and its length is not checked against numCurves.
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
	public void setManualBaselineStop(int[] manualBaselineStop)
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
	public void setManualThreshold(double manualThreshold)
	{
		this.manualThreshold = manualThreshold;
	}
}
