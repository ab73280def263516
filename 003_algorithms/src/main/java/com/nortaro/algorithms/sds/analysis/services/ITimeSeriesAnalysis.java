package com.nortaro.algorithms.sds.analysis.services;

import java.io.PrintStream;

/** ****************************************************************************************************************************
 *  An interface used for describing a time series analysis.
 */
public interface ITimeSeriesAnalysis {
  /** ************************************************************************************************************************
   * Call the analysis on time series data.
   *
   * @param timeSeries    The time series data to be used for analysis
   * @param parameters    The parameter map so people can override defaults
   * @param ps            A print stream, if not null, used for logging rather than standard out
   * @return              The time series results
   */
  ITimeSeriesResults doAnalysis(ITimeSeriesData timeSeries, IParameterMap<Object> parameters, PrintStream ps);




}
