/*
 * Activity a calibration is busy with, or Idle when none.
 */
package com.nortaro.sds.platform.calibration.wizard;

public enum CalibrationTask {
    Calibrating, Analyzing, Aborting, Idle;
}
