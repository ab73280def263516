/*
 * Subtracts a fitted baseline from each amplification curve, taking the window from the configured
 * start cycle to the curve's amp region start. The window length chooses a cubic smoothing plus a
 * line over its straightest tail, a straight line through the raw points, or a flat mean, and the
 * chosen baseline is evaluated at every cycle before subtraction. Failures are handled per curve,
 * and the window bounds and baselined curves are written to the data after the loop.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.VectorMath;

public class AutoBaselinerMustang extends CtAnalysisAlg implements ICtAnalyzerErrorCodes {

        private double sumSquaredErrorThreshold;
        
        
        private int defaultBaslineStart;
        

        protected AutoBaselinerMustang(CtAnalysisAlgParams algParam) {
            sumSquaredErrorThreshold = algParam.getSumSquaredErrorThreshold();
            defaultBaslineStart = algParam.getDefaultBaslineStart();
        }
        
        protected void doAnalysis(CtAnalysisData data) {
            DebugOutput.println("Starting Basliner...");
            
            int numCurves = data.getAmpCurves().length;
            // The cycle count comes from the first curve and is applied to all of them; with no
            // curves this index fails before any try.
            int numCycles = data.getAmpCurves()[0].length;
 
            double[][] baselinedData = new double[numCurves][numCycles];
            int[] bStart = new int[numCurves];
            int[] bStop = new int[numCurves];

            for(int c = 0; c < numCurves; c++) {

                double[] signal = new double[numCycles];
                
                for(int i = 0; i < numCycles; i++) {
                    signal[i] = data.getAmpCurves()[c][i];
                }

                int expRegionBottom = data.getAmpRegionStart()[c];
                // The configured start is used as is, even when it is not before the amp region
                // start. Example: start 3 with amp start 15 gives 13 points, and 13 - 1 = 12
                // selects the cubic branch; start 15 with amp start 15 gives 1 point and the mean
                // branch.
                int baselineStart = defaultBaslineStart;
                int baselineEnd = expRegionBottom ;
                int baselineLength = baselineEnd - baselineStart + 1;

                double[] x;
                double[] y;
                double[] coefficients;
                double[] noNoise;
                double[] baseline = new double[numCycles];
                double[] baselinedSignal = new double[numCycles];
          try{  
                if ((baselineLength-1) >= 10) {
                    x = new double[baselineLength];
                    y = new double[baselineLength];
                    for(int j = 0; j < baselineLength; j++) {
                        x[j] = baselineStart + j + 1;
                        // Sample x positions are cycle numbers counted from 1, the same scale as
                        // newX, so the fitted baseline lines up with signal indices.
                        y[j] = signal[baselineStart + j];
                    }
                    coefficients = VectorMath.polyfit(x, y, 3); // degree 3 poly coefficients

                    double[] newX = new double[numCycles];
                    for(int j = 0; j < numCycles; j++){
                        newX[j] = j + 1;
                    }
                    
                    noNoise = VectorMath.polyval(coefficients, newX);
                    
                    // Used only when no candidate start passes the error test; the final line then
                    // spans the last six window points.
                    int thresholdIndex = baselineEnd - 5;
                    
                    // The earliest start meeting the threshold is kept, so the straight tail
                    // reaching baselineEnd is as long as possible.
                    for(int j = baselineStart; j <= baselineEnd - 5; j++) {
                        int segmentLen = baselineEnd - j + 1;
                        x = new double[segmentLen];
                        y = new double[segmentLen];

                        for(int k = 0; k < segmentLen; k++) {
                            x[k] = j + k + 1;
                            y[k] = noNoise[j + k];
                        }
                        coefficients = VectorMath.polyfit(x, y, 1); // degree 1 poly coefficients
                        double[] line = VectorMath.polyval(coefficients, x);
                        double sum = 0; 
                        
                        for(int k = 0; k < segmentLen; k++){
                            double diff = line[k] - noNoise[k + j];
                            sum = sum + diff * diff;
                        }

                        // Squared error of the line against the smoothed points, divided by
                        // segmentLen - 1, which is at least 5 here. Example: sum 1.2 over 7 points
                        // gives 0.2.
                        double r2 = sum / (segmentLen - 1);             
                        if (r2 <= sumSquaredErrorThreshold) {
                            thresholdIndex = j;
                            break;
                        }
                    }

                    int segmentLen = baselineEnd - thresholdIndex + 1;
 
                    x = new double[segmentLen];
                    y = new double[segmentLen];
                    for(int j = 0; j < segmentLen; j++) {
                        x[j] = thresholdIndex + j + 1;
                        y[j] = noNoise[thresholdIndex + j];
                    }
                    coefficients = VectorMath.polyfit(x, y, 1); // degree 1 poly coefficients
                    baseline = VectorMath.polyval(coefficients, newX);

                } else if ((baselineLength-1) < 10 && (baselineLength-1) > 4 ) {
                    // Six to ten points: a line through the raw window values, evaluated at every
                    // cycle.
                    int segmentLen = baselineEnd - baselineStart + 1;

                    x = new double[segmentLen];
                    y = new double[segmentLen];
                    for(int j = 0; j < segmentLen; j++) {
                        x[j] = baselineStart + j + 1;
                        y[j] = signal[baselineStart + j];
                    }
                    coefficients = VectorMath.polyfit(x, y, 1); // degree 1 poly coefficients
  
                    double[] newX = new double[numCycles];
                    for(int j = 0; j < numCycles; j++){
                        newX[j] = j + 1;
                    }
                    baseline = VectorMath.polyval(coefficients, newX);

                } else {

					
                    // Five points or fewer: a constant baseline equal to the window mean; a
                    // negative length throws here and is caught below.
                    int segmentLen = baselineEnd - baselineStart + 1;
                    
                    x = new double[segmentLen];
                    for (int j=0; j<x.length; j++) {
                            x[j]=signal[baselineStart+j];
                    }

                    double mean = VectorMath.avg(x);
                    for (int j=0; j<numCycles; ++j) {
                            baseline[j]=mean;
                    }
					
				
                }

                for(int j = 0; j < numCycles; j++){
                    baselinedSignal[j] = signal[j] - baseline[j];
                }

                for(int i = 0; i < numCycles; i++) {
                    baselinedData[c][i] = baselinedSignal[i];
                }
                bStart[c] = baselineStart;
                bStop[c] = baselineEnd;
            }  catch (Exception e) {
                    // The failing curve's row and bounds stay zero, the curve gets the error code,
                    // and the other curves still run.
                    data.addErrorCode(c, ICtAnalyzerErrorCodes.BASELINING_EXCEPTION);
            }	

         }

    		// store values 
              data.setBaselineStart(bStart);      
              // Stored only after the loop, so any flagged curve reports 0 for both start and
              // stop.
              data.setBaselineStop(bStop);     
			

            // store baselined curves
            data.setBCurve(baselinedData);  
            
            DebugOutput.println("...ending Baselining");
        }
    
    protected double getSumSquaredErrorThreshold() {
        return sumSquaredErrorThreshold;
    }
       
    
    
}
