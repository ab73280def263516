/*
 * Marks each well as empty (1) or not (0) by checking whether its first reporter or reference
 * reading ever rises above a fixed threshold during the run, and stores the flags on the data
 * object.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;

//=============================================================
// class name:  FindEmptyWell
//=============================================================
public class FindEmptyWell extends TimeSeriesMetricsAlg {

   private double emptyWellThreshold;

   protected FindEmptyWell(TimeSeriesMetricsAlgParams algParams) {
      emptyWellThreshold = algParams.getEmptyWellThreshold();
   }

   //======================================================
   // method name: doAnalysis()
   // content:     finds empty wells
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {
      // unpack data
      double[][] firstReporter = data.getFirstReporter();
      double[][] reference = data.getReference();
      int numWells = firstReporter.length;
      // The cycle count comes from the first well's reporter row, and the reference array is
      // indexed with the same well and cycle bounds, so both must share that shape.
      int numCycles = firstReporter[0].length;

      // allocate space for outputs
      int[] isEmptyWell = new int[numWells];

      // do work
      DebugOutput.print("...finding empty well...");
      DebugOutput.print("threshold set to ");
      DebugOutput.print(emptyWellThreshold);
      for (int w = 0; w < numWells; w++) {
         // A well starts as empty and is cleared at the first cycle where either channel exceeds
         // the threshold; a reading equal to the threshold still counts as empty. With threshold
         // 50, readings 40 then 55 clear the well at the second cycle.
         isEmptyWell[w] = 1;
         for (int c = 0; c < numCycles; c++) {
            if ((firstReporter[w][c] > emptyWellThreshold) ||
               (reference[w][c] > emptyWellThreshold)) {
               isEmptyWell[w] = 0;
               break;
            }
         }
      }

      // set data
      data.setIsEmptyWell(isEmptyWell);
      DebugOutput.println("...done.");

   }
}
