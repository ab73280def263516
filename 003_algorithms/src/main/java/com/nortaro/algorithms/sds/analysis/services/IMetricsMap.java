package com.nortaro.algorithms.sds.analysis.services;

import java.util.Map;

/** ************************************************************************************************************************
 * An interface that contains a map of uniquely-named metrics and their values.
 */
public interface IMetricsMap {

  /** ************************************************************************************************************************
   * Get the map of metrics
   * @return  The metrics map
   */
  Map<String, ? extends Object> getMetrics();

}
