package com.nortaro.algorithms.sds.analysis.services;

import java.io.PrintStream;

/** ****************************************************************************************************************************
 *  An interface used for describing a calibration analysis.
 */
public interface ICalibrationAnalysis {
  /** ************************************************************************************************************************
   * The calibration method.
   *
   * @param data              The filter data to be used for calibration
   * @param multiComponentMatrix The multi-component (calibration) matrix used to convert spectral data into time series data.
   * @param parameterMap      The parameter map so people can override defaults
   * @param ps                A print stream, if not null, used for logging rather than standard out
   * @return                  The calibration results
   */
  ICalibrationResults doCalibration(IFilterData data, IMultiCompMatrix multiComponentMatrix, IParameterMap<Object> parameterMap, PrintStream ps);




}
