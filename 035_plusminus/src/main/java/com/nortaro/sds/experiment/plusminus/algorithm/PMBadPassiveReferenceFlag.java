package com.nortaro.sds.experiment.plusminus.algorithm;

import com.nortaro.sds.platform.algorithms.ct.AbstractEndPointBadPassiveReferenceFlag;

/**
 * 
 * Just returns the class that contains metrics that this flag can use to evaluate the quality
 * of a set of pass type data.
 *
 */
public class PMBadPassiveReferenceFlag extends AbstractEndPointBadPassiveReferenceFlag
{

  @Override
  public String getId()
  {
    return "PMBPR";
  }

  /**
   * Tells the base flag which class produces the metrics it evaluates.
   */
  @Override
  public Class getMetricsGeneratingClass()
  {
    return INormalization.class;
  }

}
