/*
 * Computes, for each well's reference trace, the natural log of the mean of its first
 * numPointsMean cycles over the mean of its last numPointsMean cycles, and stores one value per
 * well on the data object.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.VectorMath;

//=============================================================
// class name:  FindBadPassiveRef
// content:     finds bad passive reference trace
//=============================================================
public class FindBadPassiveRef extends TimeSeriesMetricsAlg  implements ITimeSeriesMetricsKeys {


   private int numPointsMean;

   protected FindBadPassiveRef(TimeSeriesMetricsAlgParams facParams) {
      numPointsMean = facParams.getNumPointsMean();
   }

   //======================================================
   // method name: doAnalysis()
   // content:     log ratio of the reference mean at the
   //              start to the mean at the end of the run
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {

      DebugOutput.print("...finding bad passive reference metric...");

      double[][] signal = data.getReference();

      int numWells = signal.length;
      int numCycles = signal[0].length;
      double[] startEndRatio = new double[numWells];

      for (int i = 0; i < numWells; i++) {
         startEndRatio[i] = 1.0;
      }

      // Runs with fewer than 10 cycles skip the calculation and store the initial 1.0 for every
      // well, not a log.
      if (numCycles < 10) {
         data.setStartEndRatio(startEndRatio);
         return;
      }

      // Slot 0 is a floor for max: the start mean is raised to at least 0.0 and the end mean to at
      // least 1.0, so the denominator is never below 1.
      double[] startMean = new double[2];
      double[] endMean = new double[2];

      double[] start = new double[numPointsMean];
      double[] end = new double[numPointsMean];

      startMean[0] = 0.0;
      endMean[0] = 1.0;

      for (int i = 0; i < numWells; i++) {
         // Only the last inner pass, once start and end are fully filled for this well, decides
         // the result; for example means of 200 and 100 give log(2), about 0.69, and a start mean
         // of 0 or less gives negative infinity.
         for (int j = 0; j < numPointsMean; j++) {
            start[j] = signal[i][j];
            end[j] = signal[i][numCycles - j - 1];

            startMean[1] = VectorMath.avg(start);
            endMean[1] = VectorMath.avg(end);

            startEndRatio[i] = VectorMath.max(startMean)/VectorMath.max(endMean);

            startEndRatio[i] = Math.log(startEndRatio[i]);

         }
      }

      data.setStartEndRatio(startEndRatio);

      DebugOutput.println("done.");

   }
}
