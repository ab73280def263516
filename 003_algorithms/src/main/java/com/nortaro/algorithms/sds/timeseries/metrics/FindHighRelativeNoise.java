/*
 * Estimates each well's noise as the standard deviation of the residual between its normalized
 * first reporter signal and a Savitzky-Golay smoothed copy. Each well is then scored by how many
 * standard deviations its noise lies from the mean over all wells. Both the scores and the raw
 * noise estimates are stored on the data object.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.shared.numerics.SavitzkyGolay;
import com.nortaro.algorithms.shared.numerics.VectorMath;

  //======================================================
 // class name:  FindHighRelativeNoise
// content: finds wells with high relative noise
//======================================================
public class FindHighRelativeNoise extends TimeSeriesMetricsAlg implements
               ITimeSeriesMetricsKeys {

   private int savgolWindow;
   private int polynomialOrder;
   private int derivativeOrder;
   private double minimumNoise;

   protected FindHighRelativeNoise(TimeSeriesMetricsAlgParams facParams) {
      savgolWindow = facParams.getSavgolWindow();
      polynomialOrder = facParams.getPolynomialOrder();
      derivativeOrder = facParams.getDerivativeOrder();
      minimumNoise = facParams.getMinimumNoise();
   }

   //======================================================
   // method name: doAnalysis()
   // content: noise of each well relative to all wells
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {
      // unpack data
      double[][] signal = data.getNormFirstReporter();
      int numWells = signal.length;
      int numCycles = signal[0].length;

      // allocate space for outputs
      int halfSavgolWindow = (int) Math.floor( savgolWindow / 2.0 );
      // Residuals skip half a window at each end; window 7 gives half 3, so 40 cycles leave 34
      // residuals, taken from cycles 3 to 36.
      int newSignalLength = numCycles - 2*halfSavgolWindow;
      double[][] fSignal = new double[numWells][newSignalLength];
      double[][] nSignal = new double[numWells][newSignalLength];

      double[] noiseEstimate = new double[numWells];
      double[] distance = new double[numWells];

      // initialize
      SavitzkyGolay smoothFilter = new SavitzkyGolay(savgolWindow,derivativeOrder,polynomialOrder);

      // do work
      for (int i = 0; i < numWells; i++) {
         fSignal[i] = smoothFilter.applyFilter(signal[i]);
          for (int j = 0; j < newSignalLength; j++) {
            // Residual j belongs to cycle j+halfSavgolWindow in both the raw and smoothed arrays,
            // so the filter output must be at least numCycles - halfSavgolWindow long.
            nSignal[i][j] = signal[i][j+halfSavgolWindow] - fSignal[i][j+halfSavgolWindow];
          }
         noiseEstimate[i] = VectorMath.stddev(nSignal[i]);
      }

      // distance of each noise estimate from the mean, in standard deviations
      double std = VectorMath.stddev(noiseEstimate);
      // The mean and spread include wells below minimumNoise as well, so a very quiet well still
      // shifts the scores of the others.
      double mean = VectorMath.avg(noiseEstimate);
      for (int i = 0; i < numWells; i++) {
         if( noiseEstimate[i] < minimumNoise ) {
            // -101 is a fixed marker for wells whose noise is below minimumNoise, not a computed
            // score. If std comes out 0, the divisions for the other wells give NaN or infinity.
            distance[i] = -101;
         } else {
            distance[i] = (noiseEstimate[i] - mean) / std;
         }
      }

      // set data
      data.setHasHighRelativeNoise(distance);
      data.setNoiseEstimate(noiseEstimate);

   }
}
