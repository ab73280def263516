/*
 * Fits a straight line to float axis data with optional sigma values.
 */
package com.nortaro.sds.platform.algorithms.standardcurve;

public interface IStraightLineFit {

	IStraightLineFitResult fit(float[] yAxis, float[] xAxis, float[] sigs);
	
}
