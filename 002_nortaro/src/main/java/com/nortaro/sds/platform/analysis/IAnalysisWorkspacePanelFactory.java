/*
 * Builds an RNaseP analysis workspace panel as an ExperimentComponent; the experiment is supplied
 * through setExperiment.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;

public interface IAnalysisWorkspacePanelFactory
{
	ExperimentComponent createRNasePAnalysisWorkspacePanel();
	
	void setExperiment( IExperiment experiment );
}
