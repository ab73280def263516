package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * An interface describing the results that a calibration analysis returns
 */
public interface ICalibrationResults {


  /** ************************************************************************************************************************
   * Get the multicomponent matrix calibrated from the run
   *
   * @return    The multicomponent matrix calibrated from the run
   */
  IMultiCompMatrix getMultiCompMatrix();

  /** ************************************************************************************************************************
   * Get the uniquely-named metrics and their values from the calibration run
   * @return the map of metrics
   */
  IMetricsMap getMetrics();
}
