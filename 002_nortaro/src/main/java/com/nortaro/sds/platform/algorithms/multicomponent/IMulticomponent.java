/*
 * Contract for a multicomponent analysis that processes a MulticomponentData for an experiment,
 * plus a shared limit of five bins.
 */
package com.nortaro.sds.platform.algorithms.multicomponent;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.experiment.IExperiment;

public interface IMulticomponent {
    public static final int MAX_BIN_COUNT = 5;
    String getName();
    String getVersion();
    void doAnalysis(MulticomponentData multiComponentData, IExperiment experiment) throws AlgorithmException;
}
