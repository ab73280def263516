package com.nortaro.algorithms.sds.analysis.services;

import java.io.PrintStream;

/** ****************************************************************************************************************************
 *  An interface used for describing an expression analysis.
 */
public interface IExpressionAnalysis {
  /** ************************************************************************************************************************
   * Call the analysis on gene expression data.
   *
   * @param timeSeries    The gene expression data to be used for analysis
   * @param parameters    The parameter map so people can override defaults
   * @param ps            A print stream, if not null, used for logging rather than standard out
   * @return              The expression results
   */
  IExpressionResults doAnalysis(IGeneExpression timeSeries, IParameterMap<Object> parameters, PrintStream ps);




}
