/*
 * Counts, for each well, the cycles at which the first reporter, reference and background readings
 * all fall below a near-zero threshold, and stores those counts on the data object.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;

//=============================================================
// class name:  FindMissingData
//=============================================================
public class FindMissingData extends TimeSeriesMetricsAlg {

   private double nearZeroThreshold;

   protected FindMissingData(TimeSeriesMetricsAlgParams algParams) {
      nearZeroThreshold = algParams.getNearZeroThreshold();
   }

   //======================================================
   // method name: doAnalysis()
   // content:     counts cycles with missing data per well
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {
      // unpack data
      double[][] firstReporter = data.getFirstReporter();
      double[][] reference = data.getReference();
      double[][] background = data.getBackground();

      int numWells = firstReporter.length;
      // The reference and background arrays are indexed with the first reporter's well and cycle
      // counts, so all three must share that shape.
      int numCycles = firstReporter[0].length;

      // allocate space for outputs
      int[] hasMissingData = new int[numWells];

      // do work
      DebugOutput.println("...finding missing data...");

      for (int w = 0; w < numWells; w++) {

         hasMissingData[w] = 0;

         for (int c = 0; c < numCycles; c++) {

            // All three channels must be low at the same cycle; one channel at or above the
            // threshold means the cycle is not counted. With threshold 1, readings 0.2, 0.5 and 3
            // at one cycle add nothing.
            if ((firstReporter[w][c] < nearZeroThreshold) &&
                (reference[w][c]     < nearZeroThreshold) &&
                (background[w][c]    < nearZeroThreshold) ) {

                  // The result is a count, not a flag, and the loop does not stop at the first
                  // hit, so a well with 4 such cycles stores 4.
                  hasMissingData[w] += 1;

            }
         }
      }

      // set data
      data.setHasMissingData(hasMissingData);


   }
}
