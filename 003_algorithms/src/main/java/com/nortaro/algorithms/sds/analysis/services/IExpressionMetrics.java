package com.nortaro.algorithms.sds.analysis.services;

import java.io.PrintStream;

/** ****************************************************************************************************************************
 *  An interface used for describing extraction of metrics from an expression.
 */
public interface IExpressionMetrics {
  /** ************************************************************************************************************************
   * Get metrics from gene expression data.
   *
   * @param timeSeries    The gene expression data to be used for metrics
   * @param parameters    The parameter map so people can override defaults
   * @param ps            A print stream, if not null, used for logging rather than standard out
   * @return              A map of uniquely named metrics
   */
  IMetricsMap doAnalysis(IGeneExpression timeSeries, IParameterMap<Object> parameters, PrintStream ps);




}
