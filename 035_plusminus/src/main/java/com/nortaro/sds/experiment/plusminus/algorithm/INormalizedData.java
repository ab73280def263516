/*
 * Normalized signal per dye, plus the list of dyes held.
 */
package com.nortaro.sds.experiment.plusminus.algorithm;

public interface INormalizedData
{
  float getNormalizedSignal(String dye);
  String[] getDyes();
}
