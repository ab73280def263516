package com.nortaro.sds.global;

/** Represents a class which can look at fRn, fDRn, and fDRnm1 and decide
 * if that well is to be called in any way.
 * <br><br>
 * Inspects the input plate data for problems or anomalies that would exclude our call engine
 */
public interface ISNPPrefilter extends IAlgorithm
{

	/**
	 * Fills hardPassResults with each well's prefilter status */
	public void filter(float[] fRn, float[] fDRn, float[] fDRnm1,
						boolean[] hardPassResults);

}
