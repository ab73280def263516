package com.nortaro.algorithms.sds.analysis.services;

/** ************************************************************************************************************************
 * ISDSAnalysisServices is the interface for access to the analysis modules of the plug-in.
 */
public interface ISDSAnalysisServices {



  /** ************************************************************************************************************************
   * Get the version number of the plug-in
   *
   * @return  The version number
   */
  String getPluginVersion();


  //*************************************************************************************************************************
  // the analysis modules for use by the client
  /** ************************************************************************************************************************
   * get the module used for analyzing time series data
   *
   * @param parameterMap - The map associating (optional) property names with values
   * @return an implementation of ITimeSeriesAnalysis used for analyzing time series data
   */
  ITimeSeriesAnalysis getTimeSeriesAnalysis(IParameterMap<Object> parameterMap);

  /** ************************************************************************************************************************
   * get the module used for extracting metrics from time series data
   *
   * @param parameterMap - The map associating (optional) property names with values
   * @return an implementation of ITimeSeriesMetrics used for extracting metrics from time series data
   */
  ITimeSeriesMetrics getTimeSeriesMetrics(IParameterMap<Object> parameterMap);


  /** ************************************************************************************************************************
   * get the module used for analyzing gene expression data
   *
   * @param parameterMap - The map associating (optional) property names with values
   * @return an implementation of IExpressionAnalysis used for analyzing gene expression data
   */

  IExpressionAnalysis getExpressionAnalysis(IParameterMap<Object> parameterMap);

  /** ************************************************************************************************************************
   * get the module used for extracting metrics from gene expression data
   *
   * @param parameterMap - The map associating (optional) property names with values
   * @return an implementation of IExpressionMetrics used for extracting metrics from gene expression data
   */

  IExpressionMetrics getExpressionMetrics(IParameterMap<Object> parameterMap);




}
