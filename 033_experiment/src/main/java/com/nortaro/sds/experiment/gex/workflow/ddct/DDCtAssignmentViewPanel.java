package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXMultiplexAssignmentPanel;
import com.nortaro.sds.experiment.gex.workflow.setup.RQAnalysisSettingPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.swing.GridSelectionModel;

/**
 * Assignment view for DDCt analysis; its only change from the base view is the top-level panel it
 * builds.
 */
public class DDCtAssignmentViewPanel extends AssignmentViewPanel {
	
	private static final long serialVersionUID = -7821214021520721485L;

	/**
	 * This is the assignment view panel for DDCt analysis.
	 * 
	 * @param experiment
	 * @param selectionModel
	 */
	public DDCtAssignmentViewPanel(final IExperiment experiment, final GridSelectionModel selectionModel) {
		super(experiment, selectionModel);
	}

	@Override
	protected ExperimentComponent createAssignmentPanel() {
		// we need to return a top level MultiplexAssignmentPanel that
		// will create the first panel and then allow future panels
		// to be added.
		DDCtMultiplexAssignmentPanel assignmentPanel = new DDCtMultiplexAssignmentPanel(getExperiment(),
				getGridSelectionModel());		
		return assignmentPanel;
	}

	/**
	 * 
	 * A specialized MultiplexAssignmentPanel that creates and initializes a
	 * DDCtDetectorAssignmentPanel.
	 * 
	 */
	class DDCtMultiplexAssignmentPanel extends GEXMultiplexAssignmentPanel {

		private static final long serialVersionUID = -1889529537484188188L;
		private DDCtDetectorAssignmentPanel detectorAssignmentPanel;

		public DDCtMultiplexAssignmentPanel(final IExperiment experiment,
				final GridSelectionModel selectionModel) {
			super(experiment, selectionModel);
		}

		/**
		 * Built on first request and reused afterwards, so the preferred size is applied once, at
		 * creation.
		 */
		@Override
		protected DDCtDetectorAssignmentPanel getDetectorAssignmentPanel() {
			if (detectorAssignmentPanel == null) {
				detectorAssignmentPanel = new DDCtDetectorAssignmentPanel(getExperiment(), getGridSelectionModel());
				detectorAssignmentPanel.setPreferredSize(getPreferredPanelSize());
			}
			return detectorAssignmentPanel;
		}
		
		@Override
		protected void initialize() {
			// Base steps are set up first, so the RQ analysis settings and the passive reference
			// panel are added after them.
			super.initialize();
			addAssignmentComponentAsNextStep(new RQAnalysisSettingPanel(getExperiment()), 
					i18nHelper.getMessage("DDCtMultiplexAssignmentPanel.DDCT"), false);
			addPassiveRefSettingPanel();
		}
		
	}

}
