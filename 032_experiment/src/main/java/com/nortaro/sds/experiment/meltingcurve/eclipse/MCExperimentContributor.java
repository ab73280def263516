/*
 * Hooks melt-curve experiments into the shared workflow under feature ID MC. It supplies the
 * mcAnalysisTask command for analysis, a dissociation-curve plot panel as the experiment view, and
 * the result persister name. It also supplies a well result provider taken from the analysis
 * session and a flag updater for the multiple-Tm-peaks flag. The feature ID and persister name
 * match those that MCExperimentBuilder uses.
 */
package com.nortaro.sds.experiment.meltingcurve.eclipse;

import com.nortaro.sds.experiment.meltingcurve.workflow.MCAnalysisWorkspacePanel;
import com.nortaro.sds.platform.algorithms.meltingcurve.MultipleTmPeaksFlag;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.AbstractAnalysisFlagUpdater;
import com.nortaro.sds.platform.experiment.service.IExperimentContributor;
import com.nortaro.sds.platform.experiment.service.IWellResultProvider;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.util.Collections;

import javax.swing.JComponent;

import org.apache.commons.chain.Command;

public class MCExperimentContributor implements IExperimentContributor
{
    public String getFeatureID()
    {
        return MCExperimentBuilder.EXPERIMENT_TYPE_ID;
    }

    public Command[] getAppendableAnalysisCommands()
    {
        // Looks up the bean on each call and wraps it in a one-element array.
        return new Command[] {(Command) SDSApplicationContextFactory.buildContext()
            .getBean("mcAnalysisTask")};
    }

    /**
     * The panel's third argument is true only in the ANALYSIS step, and in the RUN step its user
     * controls are hidden. The returned ExperimentComponent array is accepted as JComponent[]
     * through array covariance.
     */
    public JComponent[] getExperimentComponents(IExperiment experiment, GridSelectionModel selectionModel,
        ExperimentWorkflowStep experimentWorkflowStep)
    {
        DissociationCurvePlotPanel dissociationCurvePlotPanel;
        dissociationCurvePlotPanel = new DissociationCurvePlotPanel(experiment, selectionModel, 
            experimentWorkflowStep == ExperimentWorkflowStep.ANALYSIS);

        dissociationCurvePlotPanel.setSelectedIcon(MCAnalysisWorkspacePanel.MELT_CURVE_SELECTED);
        dissociationCurvePlotPanel.setDeselectedIcon(MCAnalysisWorkspacePanel.MELT_CURVE_DESELECTED);

        if (experimentWorkflowStep == ExperimentWorkflowStep.RUN)
        {
            dissociationCurvePlotPanel.setUserControlsVisible(false);
        }

        return new ExperimentComponent[] {dissociationCurvePlotPanel};
    }
    
    /**
     * Same as above, but forwards showUserControls to the panel. The RUN step still hides the
     * controls, whatever that flag says.
     */
    public JComponent[] getExperimentComponents(IExperiment experiment, GridSelectionModel selectionModel,
            ExperimentWorkflowStep experimentWorkflowStep, boolean showUserControls)
        {
            DissociationCurvePlotPanel dissociationCurvePlotPanel;
            dissociationCurvePlotPanel = new DissociationCurvePlotPanel(experiment, selectionModel, 
                experimentWorkflowStep == ExperimentWorkflowStep.ANALYSIS, showUserControls);

            dissociationCurvePlotPanel.setSelectedIcon(MCAnalysisWorkspacePanel.MELT_CURVE_SELECTED);
            dissociationCurvePlotPanel.setDeselectedIcon(MCAnalysisWorkspacePanel.MELT_CURVE_DESELECTED);

            if (experimentWorkflowStep == ExperimentWorkflowStep.RUN)
            {
                dissociationCurvePlotPanel.setUserControlsVisible(false);
            }

            return new ExperimentComponent[] {dissociationCurvePlotPanel};
        }


    public String getResultPersisterName()
    {
        return "mcAnalysisResultPersister";
    }
      
    /**
     * Builds an updater for a single new MultipleTmPeaksFlag whose toAddFlags answers whether the
     * experiment's TC protocol contains a dissociation stage. With synchronizeImmediately, a
     * STAGES property change from that protocol, with null old and new values, is passed straight
     * to the updater so it acts on the current stages at once.
     */
    public void registerExperimentForUpdate(IExperiment experiment, boolean synchronizeImmediately)
    {
        MultipleTmPeaksFlag flag = new MultipleTmPeaksFlag();
        AbstractAnalysisFlagUpdater updator = 
                new AbstractAnalysisFlagUpdater(experiment, Collections.singletonList(flag)) {
                    public boolean toAddFlags()
                    {
                        return mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION);
                    }                
                };
            
        if (synchronizeImmediately)
        {
            updator.propertyChange(new PropertyChangeEvent(experiment.getTCProtocol(), TCProtocol.STAGES,
                null, null));
        }
    }

    public IWellResultProvider getWellResultProvider(IExperiment experiment)
    {
        // The session is found by ID MC and cast; a session that does not implement
        // IWellResultProvider throws ClassCastException.
        return (IWellResultProvider)ExperimentUtils.getAnalysisSession(experiment, MCExperimentBuilder.EXPERIMENT_TYPE_ID);
    }

	@Override
	public IExportFactory getExportFactory(ExportType type) {
		// Returns null for every export type.
		return null;
	}

}
