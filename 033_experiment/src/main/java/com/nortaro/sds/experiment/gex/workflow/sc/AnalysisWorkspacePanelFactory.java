package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.platform.analysis.IAnalysisWorkspacePanelFactory;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;

/**
 * This factory creates the panels that reside inside the Analysis Workspace.
 */
public class AnalysisWorkspacePanelFactory implements IAnalysisWorkspacePanelFactory{

    /**
     * The current experiment
     */
    IExperiment mExperiment;

    /**
     * Creates the RNaseP analysis workspace panel for the current experiment.
     *
     * @return the panel, or null if no experiment is set
     */
    public ExperimentComponent createRNasePAnalysisWorkspacePanel() {
        ExperimentComponent analysisWorkspacePanel = null;
        // Read the field once so the null check and the constructor see the same experiment, even
        // if setExperiment runs in between.
        IExperiment experiment = mExperiment;
        if( experiment != null){
            analysisWorkspacePanel = new RNasePAnalysisWorkspacePanel( experiment );
        }
        return analysisWorkspacePanel;
    }

    /**
     * Set the experiment for the newly created panel
     *
     * @param experiment the current experiment
     */
    public void setExperiment(IExperiment experiment) {
        // Null is accepted; createRNasePAnalysisWorkspacePanel then returns null until a non-null
        // experiment is set.
        mExperiment = experiment;
    }

}
