/*
 * Holds one group of curves for hierarchical merging: a curve count, an array of well indexes, an
 * optional genotype label that stays null until set, and an average-fluorescence array.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class Cluster {
	private int nCurves; 
	/**
	 * This initializer runs while nCurves is still 0, so the array starts empty until the
	 * constructor replaces it.
	 */
	private int[] curveIndexes = new int[nCurves];
	private String genotype;
	private float[] aveFluo;
	
	public Cluster(float[] afluo, int ncurves, int[] curveind)
	{
		aveFluo  = afluo;
		nCurves = ncurves;
		curveIndexes = curveind;
	}
	
	/**
	 * The count is stored apart from the array and is never checked against its length; callers
	 * loop up to this count.
	 */
	public int getnCurves()
	{
		return nCurves;
	}
	public void setnCurves(int ncurves)
	{
		nCurves = ncurves;
	}
	
	public int[] getCurveIndexes()
	{
		return curveIndexes;
	}
	public void setCurveIndexes(int[] curveind)
	{
		curveIndexes = null;
		curveIndexes = curveind;
	}
	
	public String getGenotype()
	{
		return genotype;
	}
	public void setGenotype(String geno)
	{
		genotype = geno;
	}
	
	public float[] getAveFluo()
	{
		return aveFluo;
	}
	public void setAveFluo(float[] afluo)
	{
		aveFluo = afluo;
	}
}
