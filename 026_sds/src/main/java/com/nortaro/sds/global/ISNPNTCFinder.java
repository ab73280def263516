package com.nortaro.sds.global;

/** Represents the algorithm to return the NTC wells given the fRn,
 * fDRn, and fDRnm1 data, as well as the prefiltered hardPassResults.
 * <br><br>
 * Determines, defines which wells are NTC.
 */
public interface ISNPNTCFinder extends IAlgorithm
{

	/** Finds the NTC wells given the info above, as well as the
	 * current prefilter results. Fills ntcIndexList with the indices
	 * of the NTC wells and returns the number of NTCs found.*/
	public int findNTCs(float[] fRn, float[] fDRn,
						float[] fDRnm1, boolean[] hardPassResults,
						int[] ntcIndexList);

}
