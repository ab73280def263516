/*
 * Configures the genotyping setup panel by overriding the base panel's factory methods. These
 * supply the genotyping workspace, the shopping-list panel, a plate information panel, a thermal
 * protocol editor with a pre/post read control, and a pipetting view wired to a validator and
 * presenter.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionSetupValidator;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionSetupView;
import com.nortaro.sds.experiment.genotyping.protocol.PrePostReadControlPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.PlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;
import com.nortaro.sds.platform.protocol.ExperimentPrePostReadDataProvider;
import com.nortaro.sds.platform.validation.IValidationCapable;

import javax.swing.JComponent;

public class GtSetupPanel extends SetupPanel {
	private static final long serialVersionUID = -8316190963452933663L;

	public GtSetupPanel(IExperiment experiment) {
		super(experiment);
	}

	protected SetupWorkspacePanel createSetupWorkspacePanel() {
		return new GTSetupWorkspacePanel(getExperiment());
	}

	protected ExperimentComponent createMaterialListPanel(IExperiment exp) {
		return new GTSetupShoppingListPanel(exp);
	}

	protected PlateInformationPanel createPlateInformationPanel() {
		// Stores the panel in the inherited field and initializes it before returning; it is given
		// the protocol editor, so it relies on tcProtocolEditor being set.
		mPlateInformationPanel = new GTPlateInformationPanel(getExperiment(), tcProtocolEditor);
		mPlateInformationPanel.initialize();
		return mPlateInformationPanel;
	}

	@Override
	protected JComponent createThermalProtocolPanel() {
		// The base call sets up tcProtocolEditor. Its return value is discarded, and the field is
		// returned after the custom component is attached.
		super.createThermalProtocolPanel();

		tcProtocolEditor.setCustomComponent(new PrePostReadControlPanel(
				new ExperimentPrePostReadDataProvider(mExperiment)));

		return tcProtocolEditor;
	}

	protected JComponent createPipettingProtocol() {
		// One validator instance goes to both the view and the presenter, so both check against
		// the same object.
		IValidationCapable validator = new GTReactionSetupValidator(mExperiment);
		GTReactionSetupView view = new GTReactionSetupView(validator);
		// the presenter wires itself to the view and validator
		new GTReactionSetupPresenter(mExperiment, view, validator);
		return view;
	}
}
