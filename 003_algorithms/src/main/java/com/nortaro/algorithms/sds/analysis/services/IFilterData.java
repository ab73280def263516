package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * An interface describing the data input to a calibration analysis
 */
public interface IFilterData {


  /** ************************************************************************************************************************
   * Get the filter data
   *
   * @param filter    The filter number
   * @param frame     The frame number
   * @return          The filter data
   */
  int[][] getFilterData(int filter, int frame);


  /** ************************************************************************************************************************
   * Get the number of filters
   *
   * @return          The number of filters
   */
  int getNumFilters();


  /** ************************************************************************************************************************
   * Get the number of frames
   *
   * @return          The number of frames
   */
  int getNumFrames();



}
