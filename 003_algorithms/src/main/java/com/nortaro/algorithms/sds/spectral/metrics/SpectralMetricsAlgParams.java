/*
 * Holds the two limits the spectral metrics checks read, an off-scale value and a missing-data
 * value, starting from defaults of 64000 and 0. The constructors that take parameters copy
 * matching entries from a map keyed by the shared key constants, and getParameterMap builds such a
 * map from the current fields, so its output can feed those constructors again.
 */
package com.nortaro.algorithms.sds.spectral.metrics;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Map of the parameters
 * 
 * 
 */
public class SpectralMetricsAlgParams implements IParameterMap<Object>, ISpectralMetricsKeys {

	private int offScaleValue = 64000;
	private int missingDataValue = 0;
			
    protected SpectralMetricsAlgParams (IParameterMap<Object> params) {
        setParams(params);
    }

    protected SpectralMetricsAlgParams() {
    }
    
    protected SpectralMetricsAlgParams(Map<String, Object> params) {
    	setParams(params);
    }
    
    /**
     * Returns a Map that contains all the current parameter
     * settings.
     */
    @Override
    public Map<String, Object> getParameterMap() {

            // A new map is built on each call, so putting values into it does not change the
            // fields.
            Map<String, Object> params = new HashMap<>();
            params.put(OFF_SCALE_VALUE, offScaleValue);
            params.put(MISSING_DATA_VALUE, missingDataValue);
            return(params);
    }
    

	protected void setParams(Map<String, Object> params) {
    	Object o;
    	
        o = params.get(OFF_SCALE_VALUE);
        // Only Integer entries replace a field; a missing key, a null value or another type such
        // as Long or String leaves the current value in place.
        if ( o instanceof Integer ) {
        	offScaleValue = (Integer) o;
        }
        o = params.get(MISSING_DATA_VALUE);
        if ( o instanceof Integer ) {
        	missingDataValue = (Integer) o;
        }        	
    }

    /**
     * Routes through the map version, so both constructor paths apply the same type checks.
     */
    protected void setParams(IParameterMap<Object> params) {
        setParams(params.getParameterMap());
    }

	protected int getOffScaleValue() {
		return offScaleValue;
	}
	
	protected void setOffScaleValue7900(int offScaleValue) {
		this.offScaleValue = offScaleValue;
	}
	
	protected int getMissingDataValue() {
		return missingDataValue;
	}
	
	protected void setMissingDataValue(int missingDataValue) {
		this.missingDataValue = missingDataValue;
	}
}
