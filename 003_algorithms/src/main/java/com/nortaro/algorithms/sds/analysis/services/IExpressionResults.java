package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * Interface to support all the results needed  from an Expression object
 */
public interface IExpressionResults {

  /** ************************************************************************************************************************
   * Get the gene expression data
   * @return  The gene expression data
   */
  IGeneExpression getGeneExpression();

  /** ************************************************************************************************************************
   * Get the uniquely-named metrics and their values from the expression analysis run
   * @return the map of metrics
   */
  IMetricsMap getMetrics();

  /** ************************************************************************************************************************
   * Get the error codes set for the expression analysis module
   * @return the map of error codes
   */
  IErrorMap getErrorCodes();



}
