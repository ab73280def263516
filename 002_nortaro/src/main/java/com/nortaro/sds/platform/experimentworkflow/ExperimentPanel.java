package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Each step in the experiment workflow should be represented with a
 * ExperimentPanel. The subclass is expected to override the initialize
 * and unInitialize methods to perform the necessary initialization and
 * cleanup on the ExperimentPanel.
 */
public abstract class ExperimentPanel extends WorkflowPanel {

    /**
     * initialize runs inside this constructor, before any subclass field initializers or
     * constructor body. An override must not rely on subclass fields being set.
     */
    public ExperimentPanel(IExperiment experiment, String title) {
        super(title);
        mExperiment = experiment;
        initialize();
    }

    protected void initialize() {
    }

    /**
     * @return the experiment associated with this panel
     */
    public IExperiment getExperiment() {
        return mExperiment;
    }

    @Override
    protected void unInitialize() {
        // Parent cleanup runs while the experiment is still available.
        super.unInitialize();
        mExperiment = null;
    }

    protected IExperiment mExperiment;
}
