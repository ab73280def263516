/*
 * Picks one threshold shared by all curves from baselined curves. For each curve whose amp region
 * starts at least three cycles before the end, it takes the value at the region stop as a peak and
 * at the region start as a bottom. It then drops the lowest peak and the highest bottom together
 * until no bottom is above any peak, and uses the lowest remaining peak. No usable curve or no
 * remaining peak falls back to the default, and a value below the minimum is raised to it, each
 * marking every curve.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.io.DebugOutput;

/**
 * Finds threshold and stores it in CtAnalysisData
 * Appropriate threshold is determined automatically
 * 
 * Assigns errorCode if threshold is below minimum or if fails to find correctly
 * 
 *
 */
public class AutoThresholder extends CtAnalysisAlg implements ICtAnalyzerErrorCodes  {
    
	private double defaultThreshold;
	private double minimumThreshold;
	
    
    protected AutoThresholder(CtAnalysisAlgParams algParam) {
        defaultThreshold = algParam.getDefaultThreshold();
        minimumThreshold = algParam.getMinimumThreshold();
    }
	

	protected void doAnalysis(CtAnalysisData data) {
		DebugOutput.println("Starting Thresholder...");
    
		int numCurves = data.getBCurve().length;
		int numCycles = data.getBCurve()[0].length;
		
        double threshold = 0;
        
      //transfer exponential region data into new array
        double[] tPeakRFU = new double[numCurves];
        double[] tBottomRFU = new double[numCurves];

        int count = 0;
        
        for(int c = 0; c < numCurves; c++) {
            int ampRegionStart = data.getAmpRegionStart()[c];
            // Only curves with room after the amp region start contribute. Example: with 40 cycles
            // a start of 37 or less qualifies, while 38 or 39 does not.
            if(ampRegionStart < numCycles - 2) {
                tPeakRFU[count] = data.getBCurve()[c][data.getAmpRegionStop()[c]];
                tBottomRFU[count] = data.getBCurve()[c][data.getAmpRegionStart()[c]];
                count ++;
            }
        }
        
        // No curve qualified: every curve gets FAILED_THRESHOLDING and the default is used,
        // skipping the minimum check below.
        if(count == 0) {
        	 for(int w = 0; w < numCurves; w++) {
        		 data.addErrorCode(w, FAILED_THRESHOLDING);
        	 }
        	 threshold = defaultThreshold;
             DebugOutput.println("Failed to find threshold!");
             for(int w = 0; w < numCurves; w++) {
                 data.setThreshold(threshold);
             }
             DebugOutput.println("...ending Thresholder");
             return;
        }else {
        	
	        double[] peakRFU = new double[count];
	        double[] bottomRFU = new double[count];
	        
	        for(int c = 0; c < count; c++) {
	            peakRFU[c] = tPeakRFU[c];
	            bottomRFU[c] = tBottomRFU[c];
	        }
	
	       // while the highest bottom lies above the lowest peak,
	       // discard the lowest peak and the highest bottom
	        while(true){
	            int minPeakIndex = -1;
	            int maxBottomIndex = -1;
	            // Starts at the most negative double so any bottom value replaces it.
	            double maxBottomRFU = -1.7976931348623157E308;
	            double minPeakRFU = Double.MAX_VALUE;
	            double maxPeakRFU = 0;
	            
	            for(int j = 0; j < peakRFU.length; j++){
	                if(peakRFU[j] < minPeakRFU){
	                    minPeakIndex = j;
	                    minPeakRFU = peakRFU[j];
	                }
	                if(bottomRFU[j] > maxBottomRFU) {
	                    maxBottomRFU = bottomRFU[j];
	                    maxBottomIndex = j;
	                }
	                if(peakRFU[j] > maxPeakRFU) {
	                    maxPeakRFU = peakRFU[j];
	                }
	               
	            }
	            
	            // The lowest peak and the highest bottom are removed separately, so they may come
	            // from different curves. Example: peaks [100, 50, 80] and bottoms [10, 60, 20]
	            // lose 50 and 60, leaving [100, 80] and [10, 20]; 20 is not above 80, so the
	            // threshold is 80.
	            if(maxBottomRFU > minPeakRFU) {
	                double[] newPeakRFU = new double[peakRFU.length-1];
	                for(int j = 0; j < minPeakIndex; j++) newPeakRFU[j] = peakRFU[j];
	                for(int j = minPeakIndex + 1; j < peakRFU.length; j++) newPeakRFU[j - 1] = peakRFU[j];
	                peakRFU = newPeakRFU;
	
	                double[] newBottomRFU = new double[bottomRFU.length-1];
	                for(int j = 0; j < maxBottomIndex; j++) newBottomRFU[j] = bottomRFU[j];
	                for(int j = maxBottomIndex + 1; j < bottomRFU.length; j++) newBottomRFU[j - 1] = bottomRFU[j];
	                bottomRFU = newBottomRFU;
	            } else {
	            	threshold = minPeakRFU;
	            	
					// The value stays at Double.MAX_VALUE only when every pair was removed and the
					// arrays are empty.
					if (threshold == Double.MAX_VALUE) {
						 for(int w = 0; w < numCurves; w++) {
	                         data.addErrorCode(w, FAILED_THRESHOLDING);
	                    }
						 threshold = defaultThreshold;
	                     DebugOutput.println("Failed to find threshold!");
					}
					// Also applies to the default from the branch above, so a default below the
					// minimum adds both error codes and ends at the minimum.
					if (threshold < minimumThreshold) { // too low, so clamp to the minimum threshold
	                    for(int w = 0; w < numCurves; w++) {
                            data.addErrorCode(w, LOW_THRESHOLD);
	                    }
	                    threshold = minimumThreshold;
	                    DebugOutput.println("Threshold is below minimum threshold!");
					}

	                break;
	            }
	        }
        }//end else (count!=0)
        DebugOutput.println("Threshold:" );
		DebugOutput.println(threshold);
        // The same single value is set on each pass, since the threshold is shared by all curves.
        for(int w = 0; w < numCurves; w ++) {
            data.setThreshold(threshold);
        }
        DebugOutput.println("...ending Thresholder");
	}

	protected double getDefaultThreshold() {
		return defaultThreshold;
	}

	protected double getMinimumThreshold() {
		return minimumThreshold;
	}
}
