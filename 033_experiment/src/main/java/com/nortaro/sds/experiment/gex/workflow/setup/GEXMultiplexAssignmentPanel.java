package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractMultiplexAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.SplitBioGroupAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.SplitSampleAssignmentPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;

/**
 * 
 * This class is the base class for GEX multiplex experiment ASSIGNMENT section. 
 */
public abstract class GEXMultiplexAssignmentPanel extends AbstractMultiplexAssignmentPanel{
	
	/**
	 * generated unique ID
	 */
	private static final long serialVersionUID = -4557123236601359166L;

	/**
	 * Created on the first get and reused afterwards.
	 */
	private ExperimentComponent sampleAssignmentPanel;
	
	private ExperimentComponent bioGroupAssignmentPanel;
	
	
	public GEXMultiplexAssignmentPanel(IExperiment experiment,
			GridSelectionModel selectionModel) {
		super(experiment, selectionModel);
	}

	
	/**
	 * Get the sample assignment panel component that will be added to the overal assignments step panel.
	 */
	protected ExperimentComponent getSampleAssignmentPanel() {
		// Built once and sized to the preferred panel size; later calls return the same instance.
		if (sampleAssignmentPanel == null) {
			sampleAssignmentPanel = new SplitSampleAssignmentPanel(this.getExperiment(), this.getGridSelectionModel());
			sampleAssignmentPanel.setPreferredSize(this.getPreferredPanelSize());
		}
		return sampleAssignmentPanel;
	}
	
	/**
	 * Get the bio group assignment panel component that will be added to the overal assignments step panel.
	 */
	protected ExperimentComponent getBioGroupAssignmentPanel() {
		if (bioGroupAssignmentPanel == null) {
			bioGroupAssignmentPanel = new SplitBioGroupAssignmentPanel(this.getExperiment(), this.getGridSelectionModel());
			bioGroupAssignmentPanel.setPreferredSize(this.getPreferredPanelSize());
		}
		return bioGroupAssignmentPanel;
	}	
	
	
	/**
	 * Get the detector assignment panel component that will be added to the overal assignments step panel.
	 */
	protected abstract DetectorAssignmentPanel getDetectorAssignmentPanel();
	

	/**
	 * Initialize and set up the Assignments UI (panels, etc)
	 */
	@Override
	protected void initialize() {

		// The superclass setup runs first. The steps are then added in the order detector, sample,
		// bio group, which is the order they appear.
		super.initialize();
		
		// Add the Detector Assignment Panel
		String detectorTitle = I18nHelper.getMessage(this.getClass(),
				"GEXMultiplexAssignmentPanel.ASSIGN_DETECTOR_TITLE");
		// The subclass supplies this panel, and it is requested during initialize.
		addAssignmentComponentAsNextStep(createSideBorderedPanel(getDetectorAssignmentPanel()), detectorTitle,
				true);

		// Add the Sample Assignment Panel
		String sampleTitle = I18nHelper.getMessage(this.getClass(), "GEXMultiplexAssignmentPanel.ASSIGN_SAMPLE_TITLE");
		addAssignmentComponentAsNextStep(createSideBorderedPanel(getSampleAssignmentPanel()), sampleTitle, true);
		
		// Add the BioGroup Assignment Panel
		String bioGroupTitle = I18nHelper.getMessage(this.getClass(), "GEXMultiplexAssignmentPanel.ASSIGN_BIOGROUP_TITLE");
		addAssignmentComponentAsNextStep(createSideBorderedPanel(getBioGroupAssignmentPanel()), bioGroupTitle, true);
	}

}
