package com.nortaro.algorithms.sds.spectral.metrics;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

/**
 * FindOffscaleData finds any entire frames that have at least one off-scale pixel by comparing data with offscale threshold
 * 
 *
 */
public class FindOffscaleData implements ISpectralMetricsKeys {
		
    /**
     * Read from the parameters, and 64000 unless overridden.
     */
    int offScaleValue;
    boolean result;
    /**
     * Default constructor
     * 
     *
     */
    public FindOffscaleData () {
        SpectralMetricsAlgParams algParams = new SpectralMetricsAlgParams();
        setParams(algParams);
    }
    /**
     * @param algParams Runtime algorithm parameters
     */
    public FindOffscaleData(IParameterMap algParams) {
        SpectralMetricsAlgParams spectralParams = new SpectralMetricsAlgParams(algParams);
        setParams(spectralParams);   
    }

    private void setParams(SpectralMetricsAlgParams algParams) {
    	offScaleValue = algParams.getOffScaleValue();
    	result=false;
    }
 
    /**
     * 
     * @param data ICT Filter data collected in instrument
     * @return true if any pixel in any frame is greater than offscale, else false
     */
	public boolean doAnalysis (IFilterData data) {
		// Reset on every call so a result from an earlier data set is not reported again.
		result=false;
		int numFrames=data.getNumFrames();
		int numFilters=data.getNumFilters();
		
		DebugOutput.println("...finding offscale frames...");
		for (int i=0; i<numFrames; ++i) {
			for (int j=0; j<numFilters; ++j) {
				int[][] tiff=data.getFilterData(j, i);
				for (int x=0; x<tiff.length; ++x) {
					// Every row is assumed to be as wide as row 0. An empty frame is skipped.
					for (int y=0; y<tiff[0].length; ++y) {
						// The comparison is strict, so a pixel exactly equal to offScaleValue is
						// not off-scale.
						if (tiff[x][y]>offScaleValue) {
							// The cycle and filter are both printed 0-based. Every off-scale pixel
							// logs its own line.
							DebugOutput.println("Found off-scale values in cycle " + i + " filter " + j );
							result = true;
						}
					}
				}
			}
		}
		return result;
	}
}
