package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * An interface describing what needs to be analyzed for time series data
 */
public interface ITimeSeriesData {

  /** ************************************************************************************************************************
   * Map key used for the first reporter
   */
  public static final String FIRST_REPORTER = "firstReporter";

  /** ************************************************************************************************************************
   * Map key used for the second reporter
   */
  public static final String SECOND_REPORTER = "secondReporter";

  /** ************************************************************************************************************************
   * Map key used for the third reporter
   */
  public static final String THIRD_REPORTER = "thirdReporter";

  /** ************************************************************************************************************************
   * Map key used for the fourth reporter
   */
  public static final String FOURTH_REPORTER = "fourthReporter";

  /** ************************************************************************************************************************
   * Map key used for the reference 
   */
  public static final String REFERENCE = "reference";
  
  /** ************************************************************************************************************************
   * Map key used to extract background from time series data
   */
  public static final String BACKGROUND = "background";
  
  /** ************************************************************************************************************************
   * Map key used to extract mean squared error from time series data
   */
  public static final String MEAN_SQUARED_ERROR = "meanSquaredError";

  /** ************************************************************************************************************************
   * Get the time series for an element.
   * @param element    The element whose time series you are to retrieve
   * @return    The time series for this element
   */

  public double[][] getTimeSeriesData(String element);

}
