/*
 * Collects calibration run settings in a string-keyed map, and getParameterMap returns that same
 * map object, so setter calls made later show up in a map already handed out.
 */
package com.nortaro.sds.platform.calibration;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.spectral.analysis.ISpectralAnalysisKeys;

import java.util.HashMap;

public class CalibrationRunParams implements IParameterMap, ISpectralAnalysisKeys {
    private HashMap<String, Object> mRunParams;

    public CalibrationRunParams() {
        init();
    }

    private void init() {
        // Capacity 9 is only a starting size; the map grows if more keys are put.
        mRunParams = new HashMap<String, Object>(9);
    }

    /**
     * Returns a map. The map has <key, value> pairs.
	 */
    public HashMap getParameterMap() {
        return mRunParams;
    }

    public void setNumOfColumns(int columns) {
        mRunParams.put("numberColumns", columns);
    }

    public void setNumOfRows(int rows) {
        mRunParams.put("numberRows", rows);
    }
}
