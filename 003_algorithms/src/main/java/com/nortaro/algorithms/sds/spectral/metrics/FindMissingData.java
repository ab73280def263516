package com.nortaro.algorithms.sds.spectral.metrics;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

/**
 * FindMissingData finds entire frames that has at least 1 pixel with a missingDataValue
 * 
 * This would suggest frame wasn't collected
 *
 */
public class FindMissingData {
	int missingDataValue;
	boolean result;

    /**
     * Default constructor
     */
    public FindMissingData() {
        SpectralMetricsAlgParams algParams = new SpectralMetricsAlgParams();
        setParams(algParams);
    }

    /**
     * @param algParams Runtime algorithm parameters
     */
    public FindMissingData(IParameterMap algParams) {
    	SpectralMetricsAlgParams spectralParams = new SpectralMetricsAlgParams(algParams);
        setParams(spectralParams);   
    }

    private void setParams(SpectralMetricsAlgParams algParams) {
    	missingDataValue = algParams.getMissingDataValue();    	
    	result = false;
    }
	
    /**
     * 
     * @param data ICT Filter data collected in instrument.
     * @return true if any pixel in a frame is missing data. False if pixels are all collected as expected.
     */
	public boolean doAnalysis (IFilterData data) {
		// Reset on every call so a hit from an earlier data set does not carry over.
		result = false;
		int numFrames=data.getNumFrames();
		int numFilters=data.getNumFilters();
		
		DebugOutput.println("...finding missing data frames...");
		for (int i=0; i<numFrames; ++i) {
			for (int j=0; j<numFilters; ++j) {
				int[][] tiff=data.getFilterData(j, i);
				for (int x=0; x<tiff.length; ++x) {
					// Every row is assumed to be as wide as row 0. An empty frame skips the loop
					// without error.
					for (int y=0; y<tiff[0].length; ++y) {
						// This is an exact match against the configured value, which defaults to
						// 0. There is no early exit, so every matching pixel logs a line.
						if (tiff[x][y]==missingDataValue) {
							// The cycle is printed 1-based and the filter 0-based.
							DebugOutput.println("Found missing data in cycle " + (i+1) + " filter " + j);
							result=true;
						}
					}
				}
			}
		}
		return result;
	}
}
