package com.nortaro.algorithms.sds.analysis.services;

import java.io.PrintStream;

/** ****************************************************************************************************************************
 *  An interface used for describing extraction of metrics from spectral data.
 */
public interface ISpectralMetrics {
  /** ************************************************************************************************************************
   * Get metrics from a spectral data object.
   *
   * @param spectralData         The intensity data to be used for metrics
   * @param multiCompMatrix      The multi-component matrix used to parse the intensity data (if any)
   * @param parameters           The parameter map so people can override defaults
   * @param ps                   A print stream, if not null, used for logging rather than standard out
   * @return                     A map of uniquely named metrics
   */
  IMetricsMap doAnalysis(ISpectralData spectralData, IMultiCompMatrix multiCompMatrix,
                         IParameterMap<Object> parameters, PrintStream ps);




}
