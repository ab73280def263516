/*
 * Collects calibration algorithm parameters as string key/value pairs in a HashMap. The two
 * setters fill the map, and getParameterMap hands the whole map out.
 */
package com.nortaro.sds.platform.algorithms.calibration;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.calibration.ICalibrationKeys;
import com.nortaro.algorithms.sds.spectral.analysis.ISpectralAnalysisKeys;

import java.util.HashMap;
import java.util.Map;

public class CalibrationAlgorithmParams implements IParameterMap, ISpectralAnalysisKeys, ICalibrationKeys {
    private Map<String, String> mParameterMap = null;
    public CalibrationAlgorithmParams() {
        mParameterMap = new HashMap<>();
    }
    /**
     * Returns the backing map itself, so setter calls made later also show up in a map that was
     * already handed out.
     */
    public Map getParameterMap() {
        return mParameterMap;
    }
    public void setDyeCalibrationPlateCode(String dyeCalibrationPlateCode){
        mParameterMap.put("dyeCalibrationPlateCode", dyeCalibrationPlateCode);
    }
    public void setInstrumentType(String instrumentType) {
        mParameterMap.put("instrumenttype", instrumentType);
    }
}
