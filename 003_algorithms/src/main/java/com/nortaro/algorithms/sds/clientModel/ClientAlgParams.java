/*
 * Holds two string settings for the client algorithm, a dye calibration plate code and a filter
 * type, each with a default value. The setters overwrite them, and getParameterMap exports both
 * under keys spelled like the field names.
 */
package com.nortaro.algorithms.sds.clientModel;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.calibration.ICalibrationKeys;
import com.nortaro.algorithms.sds.spectral.analysis.ISpectralAnalysisKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a map of algorithm specific parameters.
 */

public class ClientAlgParams implements IParameterMap<Object>, ISpectralAnalysisKeys, ICalibrationKeys {
	String dyeCalibrationPlateCode = "aztec1A";
	String filterType = "filterType";

	public Map<String,Object> getParameterMap() {
		Map<String,Object> params = new HashMap<String,Object>();
		// Each call builds a new HashMap, so changing the returned map never changes these fields.
		params.put("dyeCalibrationPlateCode", dyeCalibrationPlateCode);
		params.put("filterType", filterType);
		return params;
	}

	public void setDyeCalibrationPlateCode(String dyeCalibrationPlateCode) {
		this.dyeCalibrationPlateCode = dyeCalibrationPlateCode;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

}
