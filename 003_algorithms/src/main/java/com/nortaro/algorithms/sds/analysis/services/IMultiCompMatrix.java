package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * An interface describing what needs to be known to calibrate a matrix
 */
public interface IMultiCompMatrix {

  /** ************************************************************************************************************************
   * Get the multi-component matrix
   * @param numReporters  Number of reporters to be determined
   * @param numFilters    Number of filters to be determined
   * @return    The multi-component matrix
   */

  public double[][] getMultiCompMatrix(int numReporters, int numFilters);

}
