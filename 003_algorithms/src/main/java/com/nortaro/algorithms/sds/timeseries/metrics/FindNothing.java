package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;

//=============================================================
// class name:  FindNothing
// content:     placeholder for a metric that is not selected
//=============================================================
public class FindNothing extends TimeSeriesMetricsAlg {

   /**
    * Writes nothing to the data. It only logs that the metric was not selected.
    */
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {

      DebugOutput.println("...doing nothing, this algorithm not selected...");

   }
}
