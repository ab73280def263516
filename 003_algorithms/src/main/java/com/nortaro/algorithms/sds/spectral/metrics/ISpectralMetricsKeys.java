package com.nortaro.algorithms.sds.spectral.metrics;

/**
 * String[] keys for ISpectralMetrics algorithm parameters
 * 
 *
 */
public interface ISpectralMetricsKeys {

        /**
         * These keys are looked up in the parameter map. Values that are not Integer are ignored.
         */
        public static final String OFF_SCALE_VALUE = "offScaleValue";           // int - most significant bit value  (default 64000)
        public static final String MISSING_DATA_VALUE = "missingDataValue";     // int - all filters had data missing value (default 0)    
}
