/*
 * Returns a new GExRunAmpPlotPanel for the given experiment on each request.
 * AbstractGExDomainToolset hands out one instance as its realtime plot adaptor.
 */
package com.nortaro.sds.experiment.gex.application;

import com.nortaro.sds.experiment.gex.workflow.GExRunAmpPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.IRealtimePlotProvider;

public class GExRealtimePlotProvider implements IRealtimePlotProvider {

    public ExperimentComponent getRealtimePlot(final IExperiment pExperiment) {
        return new GExRunAmpPlotPanel(pExperiment);
    }

}
