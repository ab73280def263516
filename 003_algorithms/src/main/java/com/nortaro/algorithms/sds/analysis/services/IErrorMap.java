package com.nortaro.algorithms.sds.analysis.services;

import java.util.Map;

/** ************************************************************************************************************************
 *  Interface that contains a map of error codes and error messages.
 */
public interface IErrorMap {

  /** ************************************************************************************************************************
   * Get the error map
   * @return  The error map
   */
  Map getErrors();

}
