package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.PlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.QuantificationPlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupPanel;

import javax.swing.JComponent;

/**
 * Contains the Setup UI for GEX
 */
public abstract class GEXSetupPanel extends SetupPanel {
	
	public GEXSetupPanel(IExperiment experiment) {
		super(experiment);
	}

	/**
	 * Creates and initializes the quantification plate information panel.
	 */
	@Override protected PlateInformationPanel createPlateInformationPanel() {
		// Stored in the inherited field as well as returned, and initialized before being
		// returned.
		mPlateInformationPanel = new QuantificationPlateInformationPanel(getExperiment(), getPrePostReadDataProvider());
		mPlateInformationPanel.initialize();
		return mPlateInformationPanel;
	}
	
	/**
	 * This method sets up the pipetting protocol content panel for the setup screen
	 */	
	@Override
	protected JComponent createPipettingProtocol() {
		// Every call builds a new reaction panel.
		GexReactionPanel reactionPanel = new GexReactionPanel(getExperiment());
		return reactionPanel;
	}

	/**
	 * This method sets up the materials container panel for the setup screen
	 */
	@Override
	protected ExperimentComponent createMaterialListPanel(IExperiment exp) {
		// Every call builds a new shopping list panel for the given experiment.
		return new GEXSetupShoppingListPanel(exp);
	}



}
