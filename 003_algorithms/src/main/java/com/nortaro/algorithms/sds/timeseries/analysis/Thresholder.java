/*
 * Picks one thresholding algorithm from the parameters' method string when built and forwards each
 * analysis to it. Any exception thrown by the chosen algorithm is caught and becomes a
 * failed-thresholding error code on every amplification curve of the input.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

public class Thresholder extends CtAnalysisAlg implements ICtAnalyzerKeys {

   private CtAnalysisAlg thresholder;

   protected Thresholder(CtAnalysisAlgParams algParams) {
      // matches needs the whole string to fit the pattern, so "manualA " or "ManualA" falls
      // through to the final do-nothing branch.
      if (algParams.getThresholdingMethod().matches("manualA")) {
         thresholder = new ManualThresholder(algParams);
      } else if (algParams.getThresholdingMethod().matches("autoA")) {
         thresholder = new AutoThresholder(algParams);
      } else if (algParams.getThresholdingMethod().matches("none")) {
         thresholder = new EmptyThresholder();
      } else { // choose an algorithm that does nothing
         thresholder = new EmptyThresholder();
      }
   }


   @Override
   protected void doAnalysis(CtAnalysisData inputData) {
      try {
         thresholder.doAnalysis(inputData);
      } catch (Exception e) {
         // Every curve gets the error code, as when no threshold is found.
         for (int c = 0; c < inputData.getAmpCurves().length; c++)
            inputData.addErrorCode(c, ICtAnalyzerErrorCodes.FAILED_THRESHOLDING);
      }
   }
}
