/*
 * Produces a per-cycle noise spike size for each well's normalized first reporter signal and
 * stores it on the data object. doAnalysis gives each strict local peak or valley the sum of its
 * differences from both neighbours, and -1 elsewhere. _doAnalysis instead measures residuals from
 * a Savitzky-Golay smoothed copy, storing an absolute z-score size and a 0/1 spike flag for each
 * cycle.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.SavitzkyGolay;
import com.nortaro.algorithms.shared.numerics.VectorMath;

//=============================================================
// class name:  FindNoiseSpikes
//=============================================================
public class FindNoiseSpikes extends TimeSeriesMetricsAlg implements
               ITimeSeriesMetricsKeys {

   /**
    * These four settings are read only by _doAnalysis.
    */
   private int savgolWindow;
   private int polynomialOrder;
   private int derivativeOrder;
   private double multiplesOfNoiseThreshold;

   protected FindNoiseSpikes(TimeSeriesMetricsAlgParams facParams) {
      savgolWindow = facParams.getSavgolWindow();
      polynomialOrder = facParams.getPolynomialOrder();
      derivativeOrder = facParams.getDerivativeOrder();
      multiplesOfNoiseThreshold = facParams.getMultiplesOfNoiseThreshold();
   }

   //======================================================
   // method name: doAnalysis()
   // content:     size of each local peak or valley,
   //              -1 where the cycle is neither
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {

      DebugOutput.print("...finding noise spikes...");

      double[][] signal = data.getNormFirstReporter();
      int numWells = signal.length;
      int numCycles = signal[0].length;

      // allocate space for outputs
      double[][] noiseSpikeSize = new double[numWells][numCycles];

      // initialize
      for (int i = 0; i < numWells; i++) {
         for (int j = 0; j < numCycles; j++) {
            // -1 marks cycles that are neither peak nor valley, including the first and last
            // cycles, which the loop below never visits.
            noiseSpikeSize[i][j] = -1.0;
         }
      }

      // do work
      for (int i = 0; i < numWells; i++) {
         for (int j = 1; j < numCycles - 1; j++) {
            // local peak
            if (signal[i][j-1] < signal[i][j] && signal[i][j+1] < signal[i][j]) {
               // Both neighbours must be strictly lower, so a tie such as 1, 4, 4 is not a peak.
               // For 1, 4, 2 the size is (4 - 1) + (4 - 2) = 5.
               noiseSpikeSize[i][j] = signal[i][j] - signal[i][j-1] + (signal[i][j] - signal[i][j+1]);
            }
            // local valley
            if (signal[i][j-1] > signal[i][j] && signal[i][j+1] > signal[i][j]) {
               // Mirror of the peak case, so the size is always positive: for 5, 1, 3 it is (5 -
               // 1) + (3 - 1) = 6.
               noiseSpikeSize[i][j] = signal[i][j-1] - signal[i][j] + (signal[i][j+1] - signal[i][j]);
            }
         }
      }

      // set data
      data.setNoiseSpikeSize(noiseSpikeSize);

      DebugOutput.println("done.");

   }

   /**
    * Residual-based variant: each interior cycle gets |residual - mean residual| / residual std as
    * its size, and a flag of 1 when the residual exceeds multiplesOfNoiseThreshold times that std.
    * The first and last halfSavgolWindow cycles stay 0 in both arrays.
    */
   protected void _doAnalysis(TimeSeriesMetricsData data) {
      // unpack data

      DebugOutput.print("...finding noise spikes...");

      double[][] signal = data.getNormFirstReporter();
      int numWells = signal.length;
      int numCycles = signal[0].length;

      // allocate space for outputs
      int halfSavgolWindow = savgolWindow / 2;
      // Integer division matches a floor for positive windows; window 5 gives 2, so 20 cycles
      // leave 16 residuals.
      int newSignalLength = numCycles - 2*halfSavgolWindow;
      double[][] fSignal = new double[numWells][newSignalLength];
      double[][] nSignal = new double[numWells][newSignalLength];
      double[] nStd = new double[numWells];
      double[][] noiseSpikeSize = new double[numWells][numCycles];
      int[][] hasNoiseSpikes = new int[numWells][numCycles];

      // initialize
      for (int i = 0; i < numWells; i++) {
         for (int j = 0; j < numCycles; j++) {
            noiseSpikeSize[i][j] = 0;
            hasNoiseSpikes[i][j] = 0;
         }
      }

      SavitzkyGolay smoothFilter =
         new SavitzkyGolay(savgolWindow, derivativeOrder, polynomialOrder);

      // do work
      for (int i = 0; i < numWells; i++) {
         fSignal[i] = smoothFilter.applyFilter(signal[i]);

         for (int j = 0; j < newSignalLength; j++) {
            // Residual j belongs to cycle j+halfSavgolWindow, which is why both outputs below are
            // written at that shifted index.
            nSignal[i][j] = signal[i][j+halfSavgolWindow] - fSignal[i][j+halfSavgolWindow];
         }

         nStd[i] = VectorMath.stddev(nSignal[i]);

      }

      for (int i = 0; i < numWells; i++) {
         for (int j = 0; j < newSignalLength; j++) {
            double mean = VectorMath.avg(nSignal[i]);

            noiseSpikeSize[i][j+halfSavgolWindow] =
               StrictMath.abs(nSignal[i][j] - mean) / nStd[i];

            // Only positive residuals can set the flag, and the mean is not subtracted here as it
            // is for the size above; with std 2 and threshold 3, a residual of 7 is flagged but -7
            // is not.
            if(nSignal[i][j] > multiplesOfNoiseThreshold * nStd[i]) {
               hasNoiseSpikes[i][j+halfSavgolWindow] = 1;
            }
         }
      }

      // set data
      data.setHasNoiseSpikes(hasNoiseSpikes);
      data.setNoiseSpikeSize(noiseSpikeSize);

      DebugOutput.println("done.");

   }
}
