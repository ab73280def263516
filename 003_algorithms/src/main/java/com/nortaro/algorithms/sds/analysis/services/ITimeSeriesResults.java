package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * Interface to support all the results needed from a time series object
 */
public interface ITimeSeriesResults {

  /** ************************************************************************************************************************
   * Get the gene expression results
   * @return  The gene expression results
   */
  IGeneExpression getGeneExpression();

  /** ************************************************************************************************************************
   * Get the uniquely-named metrics and their values from the time series analysis run
   * @return the map of metrics
   */
  IMetricsMap getMetrics();

  /** ************************************************************************************************************************
   * Get the baselined time series data
   * @return the baselined time series data
   */
  ITimeSeriesData getBaselinedData();


  /** ************************************************************************************************************************
   * Get the error codes set for the time series analysis module
   * @return the map of error codes
   */
  IErrorMap getErrorCodes();



}
