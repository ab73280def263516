/*
 * Masks a well whose task for the detector is exactly "NTC", taken from the marker task when
 * markerInUse and otherwise from the detector task.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.plate.IWell;

public class NTCFlagFilter implements ITaskBasedFlagFilter {

    public static final NTCFlagFilter INSTANCE = new NTCFlagFilter();

    public boolean toMask(IWell well, String detectorName, boolean markerInUse) {
        return markerInUse ? "NTC".equals(well.getMarkerTaskFor(detectorName))
                           : "NTC".equals(well.getDetectorTaskFor(detectorName));
    }


}
