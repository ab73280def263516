/*
 * Contract for a calibration that can be run, aborted, validated, observed and completed.
 */
package com.nortaro.sds.platform.calibration.wizard;

import java.util.EventListener;

public interface CalibrationModel {
    public Object calibrate();
    public void abort();
    public boolean isCalibrationValid();
    public void addListener(EventListener listener);
    public void complete();
}
