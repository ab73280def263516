package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;

//=======================================================
// class name:  FindBadBaseline
// content:     finds bad baselines in a timeseries data
//=======================================================
public class FindBadBaseline extends TimeSeriesMetricsAlg implements
               ITimeSeriesMetricsKeys {

   /**
    * The parameters are not used.
    */
   protected FindBadBaseline(TimeSeriesMetricsAlgParams facParams) {
   }

   //======================================================
   // method name: doAnalysis()
   // content:     flags no well as having a bad baseline
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {

      DebugOutput.print("...finding bad baseline...");

      // The array holds only zeros and has one entry per well, so no well is ever flagged as
      // having a bad baseline.
      double[][] firstReporter = data.getFirstReporter();
      int numWells = firstReporter.length;
      int[] hasBadBaseline =  new int[numWells];

      data.setHasBadBaseline(hasBadBaseline);

      DebugOutput.println("done.");

   }
}
