package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.plate.IWell;

public class UnknownFlagFilter implements ITaskBasedFlagFilter {

    public static final UnknownFlagFilter INSTANCE = new UnknownFlagFilter();

    public boolean toMask(IWell well, String detectorName, boolean markerInUse) {
        // True when the well's UNKNOWN task applies: its marker task if markerInUse, otherwise its
        // detector task.
        return markerInUse ? "UNKNOWN".equals(well.getMarkerTaskFor(detectorName))
                : "UNKNOWN".equals(well.getDetectorTaskFor(detectorName));
    }
}
