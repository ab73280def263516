/*
 * Flags each well whose mean squared error exceeds a threshold at any cycle and records the
 * largest value per well, storing both arrays on the data object.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.VectorMath;

//=============================================================
// class name:  FindLargeMSE
//=============================================================
public class FindLargeMSE extends TimeSeriesMetricsAlg {

   private double largeMSEThreshold;

   protected FindLargeMSE(TimeSeriesMetricsAlgParams algParams) {
      largeMSEThreshold = algParams.getLargeMSEThreshold();
   }

   //======================================================
   // method name: doAnalysis()
   // content:     finds large mean squared residuals
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {
      // unpack data
      double[][] mse = data.getMeanSquaredError();
      int numWells = mse.length;
      // The cycle count is read from the first well's row, so all rows are taken to have that
      // length.
      int numCycles = mse[0].length;

      // allocate space for outputs
      int[] isLargeMSE = new int[numWells];
      double[] largestMSE = new double[numWells];

      // do work
      DebugOutput.print("...finding large mean squared error.  Threshold = ");
      DebugOutput.print(largeMSEThreshold);
      DebugOutput.println(" RFU ...");
      for (int w = 0; w < numWells; w++) {
         isLargeMSE[w] = 0;
         // largestMSE covers the whole row regardless of the early exit below; with threshold 10
         // and a row of 2, 12, 30, the flag is set at the second cycle while largestMSE is 30.
         largestMSE[w] = VectorMath.max(mse[w]);
         for (int c = 0; c < numCycles; c++) {
            // The comparison is strict: a value equal to the threshold does not flag the well.
            if (mse[w][c] > largeMSEThreshold) {
               isLargeMSE[w] = 1;
               break;
            }
         }
      }

      // set data
      data.setIsLargeMSE(isLargeMSE);
      data.setLargestMSE(largestMSE);

   }
}
