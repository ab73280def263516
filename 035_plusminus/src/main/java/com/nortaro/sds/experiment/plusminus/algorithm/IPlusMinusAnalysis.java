package com.nortaro.sds.experiment.plusminus.algorithm;

import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Second step after INormalization: it turns normalized data into calls.
 */
public interface IPlusMinusAnalysis
{

  /**
   * 
   * @param ndata The normalized data that will be operated on.
   * @param experimentWrapper The experiment that is being analyzed.
   * @return The analysis session.  All data must be available via this interface.
   */
  IPMAnalysisSession analyse(INormalizedData[] ndata, IExperiment experimentWrapper);
}
