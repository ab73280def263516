package com.nortaro.sds.experiment.plusminus.algorithm;

import java.util.Comparator;
import java.util.Set;

public interface IPMAnalysisResult
{
  /**
   * Compares results by well number, for ordering by well number.
   */
  Comparator<IPMAnalysisResult> ORDER_BY_WELL = new Comparator<IPMAnalysisResult>()
  {
    public int compare(IPMAnalysisResult o1, IPMAnalysisResult o2)
    {
      return o1.getWellNumber() - o2.getWellNumber();
    }
  };

  int getWellNumber();

  float getNormalizedSignal(String dye);
  
  float getDeltaRnValue(String dye);
  
  float getMeanRnValue(String dye);
  
  float getStandardDeviationRnValue(String dye);
  
  float getThresholdValue(String dye);

  /**
   * Deprecated int-based call; use getUnknownCall, which returns
   * the enum type PlusMinusCall instead of int.
   */
  @Deprecated
  int getPMCall(String dye);
  
  /**
   * Call as the enum type PlusMinusCall instead of int.
   */
  PlusMinusCall getUnknownCall(String dye);
  
  /**
   * The set is raw, so its element type is not checked.
   */
  Set getDetectors();
}
