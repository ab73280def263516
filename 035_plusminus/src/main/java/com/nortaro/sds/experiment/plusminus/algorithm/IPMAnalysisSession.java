/*
 * Exposes a plus/minus analysis's results and its analysis protocol.
 */
package com.nortaro.sds.experiment.plusminus.algorithm;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;

public interface IPMAnalysisSession
{
  IPMAnalysisResult[] getPMAnalysisResults();
  IAnalysisProtocol getAnalysisProtocol();
}
