package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * An interface describing a set of spectral data
 */
public interface ISpectralData {

  /** ************************************************************************************************************************
   * Get the spectral data
   *
   * @return  The spectral data
   */
  int[][][] getSpectralData();
}
