/*
 * Wraps one CtAnalysisData object and hands it out under four result interfaces, so gene
 * expression, metrics, baselined data and error codes are all views of that same object. A change
 * made through one view shows in the others, and getResults gives package code the object itself.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IErrorMap;
import com.nortaro.algorithms.sds.analysis.services.IGeneExpression;
import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesData;
import com.nortaro.algorithms.sds.analysis.services.ITimeSeriesResults;

public class TimeSeriesResults implements ITimeSeriesResults {

   CtAnalysisData CtAnalysisResults;

   TimeSeriesResults(CtAnalysisData results) {
      CtAnalysisResults = results;
   }

   public IGeneExpression getGeneExpression() {
      return CtAnalysisResults;
   }

   public IMetricsMap getMetrics() {
      return CtAnalysisResults;
   }

   public ITimeSeriesData getBaselinedData() {
      return CtAnalysisResults;
   }

   public IErrorMap getErrorCodes() {
      return CtAnalysisResults;
   }

   CtAnalysisData getResults() {
      return CtAnalysisResults;
   }
}
