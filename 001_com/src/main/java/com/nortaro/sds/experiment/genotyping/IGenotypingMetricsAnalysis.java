/*
 * Adds an analyze variant to a genotyping module that takes an extra numClus output array.
 */
package com.nortaro.sds.experiment.genotyping;

public interface IGenotypingMetricsAnalysis extends IGenotypingModule {

    int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence, double[] numClus);
}
