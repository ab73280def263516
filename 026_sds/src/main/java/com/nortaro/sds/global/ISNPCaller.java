package com.nortaro.sds.global;

/** Represents the algorithm to analyze a SNP plate, given a replicate group,
 * a replicate sample, and a prefiltered hardPassResult.
 * <br><br>
 * Determines the algorithm used to make a genotype call
 */
public interface ISNPCaller extends IAlgorithm
{

	/** Type name of the two cluster caller */
	public static final String CallTwoCluster_TYPE = "call two cluster";

	/**
	 * Takes the same three data arrays as ISNPPrefilter.filter and ISNPNTCFinder.findNTCs,
	 * together with the prefilter's hardPassResults.
	 */
	public boolean analyze(float[] fRn, float[] fDRn, float[] fDRnm1,
							boolean[] hardPassResults, int[] zAssignments,
							float[] zCalls);
}
