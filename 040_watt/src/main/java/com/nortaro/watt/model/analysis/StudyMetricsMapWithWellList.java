/*
 * Pairs an untyped metrics map with the list of wells it describes, so per-well entries in the map
 * can be matched to wells by list index.
 */
package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;

import java.util.List;
import java.util.Map;

public class StudyMetricsMapWithWellList {

    private Map mMetricsMap;
    private List<IGexValue> mWells;

    public StudyMetricsMapWithWellList(Map aMetricsMap, List<IGexValue> wells) {
        mMetricsMap = aMetricsMap;
        mWells = wells;
      }

    public Map getMetricsMap() {
        return mMetricsMap;
    }

    public List<IGexValue> getWells() {
        return mWells;
    }
}
