package com.nortaro.algorithms.sds.analysis.services;

import java.util.Map;

/** ************************************************************************************************************************
 * Interface to support getting a map of parameters and their values
 */
public interface IParameterMap<T> {


  /** ************************************************************************************************************************
   * Get the map of parameters
   *
   * @return the parameter map
   */

  public Map<String,T> getParameterMap();

}
