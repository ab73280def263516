/*
 * Kinds of calibration events, covering the run lifecycle, progress, status, warnings and errors.
 */
package com.nortaro.sds.platform.calibration.wizard;

public enum CalibrationEventType {
    Action, CalibrationComplete, Error, RunStart, Status, RunComplete, RunStop, Warning, RunProgress,

}
