/*
 * Standing of a calibration: current, expired or pending.
 */
package com.nortaro.sds.platform.calibration.wizard;

public enum CalibrationState {
    Current, Expired, Pending;
    
}
