package com.nortaro.sds.platform.algorithms.standardcurve;

import java.util.List;

/**
 * Keeps straight-line fit values per detector, keyed by detector name.
 */
public interface IStdCurveAlg{
	void setR2(String detector, double val);
	double getR2(String detector);
	
	void setSlope(String detector, double slope);
	double getSlope(String detector);
	
	void setStdDev(String detector, double val);
	double getStdDev(String detector);
	
	void setStraightLineFitResult(String det, IStraightLineFitResult fit);
	IStraightLineFitResult getStraightLineFitResult(String det);
	
	void setYIntercept(String detector, double val);
	double getYIntercept(String detector);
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
	void calculateStdCurve(List<Double> elbowList,
			List<Double> logCopyNoList,
			List<Double> sigList,
			String aDet);
	
	/**
	 * An exact zero in either value marks the curve invalid, even if the fit really produced zero.
	 */
	boolean hasValidStandardCurve(String det); //  true when Y intercept != 0 && Slope != 0.
	
	/**
	 * Maps a Ct (elbow) value on det's curve back to a copy number.
	 */
	double interpolateCopyNum(double elbowC0, String det);
	
	/**
	 * Maps a copy number to a Ct value for det.
	 */
	double interpolateCt(double copyNum, String det);

}
