/*
 * Scores each well by how far its normalized first reporter signal departs from a straight line. A
 * degree-1 fit over cycle numbers 1 to n is subtracted, and the range of the residual becomes 5
 * times the natural log of (range + 1). The per-well scores are stored on the data object.
 */
package com.nortaro.algorithms.sds.timeseries.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.VectorMath;

//=======================================================
// class name:  FindNoAmplification
// content:     finds wells without amplification
//=======================================================
public class FindNoAmplification extends TimeSeriesMetricsAlg implements
               ITimeSeriesMetricsKeys {

   /**
    * This score is given to a well whose line fit throws an exception.
    */
   private double defaultValue = 10.0;

   /**
    * Multiplier on the log range; a residual range of e - 1, about 1.72, scores exactly 5.
    */
   private double offset = 5.0;

   protected FindNoAmplification(TimeSeriesMetricsAlgParams facParams) {

   }

   //======================================================
   // method name: doAnalysis()
   // content:     finds wells without amplification
   //======================================================
   @Override
   protected void doAnalysis(TimeSeriesMetricsData data) {

      DebugOutput.print("...finding no amplification...");

      double[][] normFirstReporter = data.getNormFirstReporter();
      int numWells = normFirstReporter.length;
      int numCycles = normFirstReporter[0].length;
      double[] logMaxMinDiff = new double[numWells];

      double[] x = new double[numCycles];
      // Reused for every well: it holds the raw signal before the fit, then is overwritten with
      // the residual after it.
      double[] y = new double[numCycles];
      double[] polyfitCoefs;
      double[] z;
      double min = 0.0;
      double max = 0.0;

      for (int i = 0; i < numCycles; i++) {
         x[i] = i + 1;
      }

      for (int i = 0; i < numWells; i++) {
         for (int j = 0; j < numCycles; j++) {
            y[j] = normFirstReporter[i][j];
         }

         try {
            polyfitCoefs = VectorMath.polyfit(x, y, 1);
         } catch (Exception e1) {
            DebugOutput.println("...exception caught using polyfit...");
            logMaxMinDiff[i] = defaultValue;
            continue;
         }

         z = VectorMath.polyval(polyfitCoefs, x);
         for (int j = 0; j < numCycles; j++) {
            y[j] = normFirstReporter[i][j] - z[j];
         }

         min = VectorMath.min(y);
         max = VectorMath.max(y);

         // Adding 1 makes a flat residual score 0 and keeps every score non-negative; residuals
         // spanning -0.5 to 1.5 give 5 * ln(3), about 5.49.
         logMaxMinDiff[i] = offset *  Math.log(max - min + 1.0);


      }

      data.setLogMaxMinDiff(logMaxMinDiff);

      DebugOutput.println("done.");

   }
}
