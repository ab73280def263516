/*
 * Observer callback that receives each calibration event delivered to it.
 */
package com.nortaro.sds.platform.calibration.wizard;

import java.util.EventListener;

public interface CalibrationEventListener extends EventListener {
    void stateChanged(CalibrationEvent event);
}
