/*
 * Strategy that turns multicomponent data, together with a second multicomponent set passed as
 * roxdata, into normalized data.
 */
package com.nortaro.sds.experiment.plusminus.algorithm;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

public interface INormalization
{

  String getName();

  String getVersion();

  INormalizedData[] analyze(MulticomponentData data, MulticomponentData roxdata, IExperiment experiment);
}
