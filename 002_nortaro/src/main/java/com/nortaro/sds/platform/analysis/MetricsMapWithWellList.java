package com.nortaro.sds.platform.analysis;

import java.util.List;
import java.util.Map;

/**
 * Simple immutable wrapper for a metrics map and a list of the wells used to compute that data. This is used as a
 * container for keeping track of the well indexes used to construct particular metrics maps.
 */

public class MetricsMapWithWellList {
    private Map mMetricsMap;
    private List<Integer> mWells;
    private List<String> mDetectorNames;

    /**
     * The map and lists are kept exactly as passed, and nothing is copied here. Any argument may
     * be null.
     */
    public MetricsMapWithWellList(Map metricsMap, List<Integer> wells, List<String> detectorNames) {
        mMetricsMap = metricsMap;
        mWells = wells;
        mDetectorNames = detectorNames;
    }

    public Map getMetricsMap() {
        return mMetricsMap;
    }

    public List<Integer> getWells() {
        return mWells;
    }

    public List<String> getDetectorNames() {
        return mDetectorNames;
    }
}
