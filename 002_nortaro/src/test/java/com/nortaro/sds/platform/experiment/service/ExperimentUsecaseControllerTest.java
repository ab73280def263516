/*
 * Checks that an ExperimentUsecaseController created before any experiment reports the experiment
 * as dirty when that experiment is renamed after being handed over.
 */
package com.nortaro.sds.platform.experiment.service;

import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;

import org.junit.Test;

/**
 * The controller of an experiment's run.
 */
public class ExperimentUsecaseControllerTest {

    @Test
    public void aControllerMadeBeforeItsExperimentFollowsTheExperimentItIsGiven() {
        ExperimentUsecaseController controller = new ExperimentUsecaseController();
        IExperiment experiment = ModelFactory.newExperiment();
        controller.setExperiment(experiment);
        // The rename happens after setExperiment, so the dirty flag can only come from the
        // controller following the experiment it was given.
        experiment.setName("liver");
        assertTrue(controller.isExperimentDirty());
    }
}
