/*
 * Contract for a normalization step that turns an experiment's multicomponent signal data into a
 * list of per-marker results.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.normalization;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.List;

public interface INormalization
{
  public String getName();
  public String getVersion();
  public List   analyze(MulticomponentData mcData, IExperiment experiment);
}
