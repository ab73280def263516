/*
 * Keeps one straight-line fit result per detector name in a map and answers curve questions from
 * it. calculateStdCurve turns Ct values and copy numbers into a fit over log10 copy number,
 * truncates its figures to four decimals and stores it under the detector, replacing any earlier
 * entry. The per-field setters instead create an empty result on demand and change one field.
 * Getters return 0 for an unknown detector, which also makes hasValidStandardCurve false.
 */
package com.nortaro.sds.platform.algorithms.standardcurve.impl;

import com.nortaro.algorithms.sds.analysis.services.ISDSAnalysisServices;
import com.nortaro.sds.platform.algorithms.standardcurve.IStdCurveAlg;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.util.MathUtilities;

import java.util.HashMap;
import java.util.List;

public class StdCurveAlg implements IStdCurveAlg{
	
	private HashMap mStraightLineFitResult = new HashMap();
	
	private ISDSAnalysisServices analysisService;
	

	@Override
	public void setR2(String detector, double val){
		StraightLineFitResult ds = (StraightLineFitResult)mStraightLineFitResult.get(detector);
		if(ds==null)
		{
			ds = new StraightLineFitResult();	
			mStraightLineFitResult.put(detector, ds);
		}
		ds.setRSquare(val);
	}
	
	@Override
	public double getR2(String detector){
		StraightLineFitResult ds  = (StraightLineFitResult)mStraightLineFitResult.get(detector);
		return ds==null?0.:ds.getRSquare();
	}
	
	@Override
	public void setSlope(String detector, double slope){
		StraightLineFitResult ds = (StraightLineFitResult)mStraightLineFitResult.get(detector);
		if(ds==null)
		{
			ds = new StraightLineFitResult();	
			mStraightLineFitResult.put(detector, ds);
		}
		ds.setSlope(slope);
	}
	@Override
	public double getSlope(String detector){
		IStraightLineFitResult ds  = (IStraightLineFitResult)mStraightLineFitResult.get(detector);
		return ds==null?0.:ds.getSlope();
	}
	
	@Override
	public void setStdDev(String detector, double val){
		IStraightLineFitResult ds = (IStraightLineFitResult)mStraightLineFitResult.get(detector);
		// Unlike the other setters, this one creates no result, so a standard deviation for an
		// unknown detector is dropped.
		if(ds==null) return;
		ds.setStdDev(val);
	}
	
	@Override
	public double getStdDev(String detector){
		StraightLineFitResult ds  = (StraightLineFitResult)mStraightLineFitResult.get(detector);
		return ds==null?0.:ds.getStdDev();
	}
	
	@Override
	public void setStraightLineFitResult(String det, IStraightLineFitResult fit) {
		mStraightLineFitResult.put(det,fit);
	}
	
	@Override
	public IStraightLineFitResult getStraightLineFitResult(String det) {
		return (IStraightLineFitResult)mStraightLineFitResult.get(det);
	}
	
	@Override
	public void setYIntercept(String detector, double val){
		StraightLineFitResult ds = (StraightLineFitResult)mStraightLineFitResult.get(detector);
		if(ds==null)
		{
			ds = new StraightLineFitResult();	
			mStraightLineFitResult.put(detector, ds);
		}
		ds.setYIntercept(val);
	}
	
	@Override
	public double getYIntercept(String detector){
		StraightLineFitResult ds = (StraightLineFitResult)mStraightLineFitResult.get(detector);
		return ds==null?0.:ds.getYIntercept();
	
	}
	
	/**
	 * calculateStdCurve
	 * 
	 *  This takes detector threshold cycle info (total flourescense) [yAxis] (used to calculate slope, efficiency), and copynumbers 
	 *  [for each detector] for each data point, and gene name [xAxis]. 
	 *   
	 *   Then it calculates the std curve information such as slope, yintercept, efficiency.
	 *  
	 * @param elbowList
	 * @param logCopyNoList
	 */
	@Override
	public void calculateStdCurve(List<Double> elbowList,
													  List<Double> logCopyNoList,
							      List<Double> sigList,
														String aDet){
		double[] elbow  = new double[elbowList.size()];		 
		double[] logCopyNo = new double[logCopyNoList.size()];
		double[] sigs = sigList==null?null:new double[sigList.size()];
			 
		
		// logCopyNoList is read at the elbow list's positions, so it must hold at least as many
		// entries; extra copy numbers leave a longer array that the fit rejects as a length
		// mismatch.
		for(int i=0; i<elbowList.size(); i++)
		{
			elbow[i] = elbowList.get(i);	 
			double f = logCopyNoList.get(i);
			logCopyNo[i] = MathUtilities.log10(f);
		}
		if( sigList != null) {
			for (int i = 0; i < sigList.size(); i++) {
				sigs[i] = sigList.get(i);
			}
		}
		
		// Copy-number logarithms are the x axis and Ct values the y axis, so the slope is the
		// change in Ct per tenfold change in copy number.
		IStraightLineFitResult result = new StraightLineFit().fit(logCopyNo, elbow, sigs);
		
		result.setRSquare(formatDouble(result.getRSquare()));
		result.setSlope(formatDouble(result.getSlope()));
		result.setStdDev(formatDouble(result.getStdDev()));
		result.setYIntercept(formatDouble(result.getYIntercept()));
		
		
		// Overwrites any result already stored for this detector, including fields set earlier
		// through the individual setters.
		setStraightLineFitResult(aDet, result);
	}
	
	/**
	 * A standard curve is valid when both y intercept and slope are non zero.
	 */
	@Override
	public boolean hasValidStandardCurve(String det) {
		return getYIntercept(det) != 0. && getSlope(det) != 0.;
	}

	/**
	 * Calculate quantity with standard curve after get slope, yintercept.
	 */
	@Override
	public double interpolateCopyNum( double elbowC0,  String det ) {
	    IStraightLineFitResult slfr = getStraightLineFitResult( det );

		// With no stored fit the result is NaN, and a fit whose slope or intercept is 0 gives 0.
		// With intercept 40 and slope -3.3, a Ct of 26.8 gives 10^4, so 10000 copies.
		if( slfr != null ) {
			return getStraightLineFitResult( det ).getXFromY( elbowC0 );
		}
		return Double.NaN;
	}

	@Override
	public double interpolateCt( double copyNum, String det ){
		// Not computed from the curve; always a fixed value.
		return 19.8;
	}
	
	
	
	
	/**
	 * Truncates toward zero to four decimals rather than rounding: -3.32196 becomes -33219.6, then
	 * -33219, then -3.3219. Magnitudes above about 214748 saturate at the int limit in the cast.
	 */
	private double formatDouble(double d){
		int n = (int)(d *	10000.0);
		d =  n;
		return (d / 10000.0);
	}
}
