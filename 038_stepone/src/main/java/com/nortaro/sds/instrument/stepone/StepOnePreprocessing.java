/*
 * Supplies StepOne-specific values to Aztec preprocessing: its instrument type ID and a per-well
 * scan time lag read from a fixed table.
 */
package com.nortaro.sds.instrument.stepone;

import com.nortaro.sds.instrument.aztec.preproc.AztecPreprocessing;

public class StepOnePreprocessing extends AztecPreprocessing {

  /**
   * Holds 48 values, one per well index.
   */
  private static int[] WELL_SCAN_TIME_LAGS = {
    168, 1443, 2063, 3322, 3936, 5195, 5815, 7090,
    255, 1356, 2150, 3235, 4023, 5108, 5902, 7003,
    307, 1304, 2202, 3183, 4075, 5056, 5954, 6951,
    359, 1253, 2254, 3132, 4127, 5005, 6006, 6900,
    411, 1201, 2306, 3080, 4179, 4953, 6058, 6848,
    471, 1141, 2366, 3020, 4239, 4893, 6118, 6788
  };


  /**
   * Implements getInstrumentTypeID().
   */
  public String getInstrumentTypeID() { return StepOneInstrumentFactory.INSTRUMENT_TYPE_ID; }
  
  /**
   * wellIndex must be 0 to 47; other values throw ArrayIndexOutOfBoundsException.
   */
  protected int getWellScanTimeLag(int wellIndex) { return WELL_SCAN_TIME_LAGS[wellIndex]; }

}
//
//  end of StepOnePreprocessing
//
