/*
 * Sets up the setup step for plus/minus experiments by replacing the platform's factory methods
 * with plus/minus parts. These are the workspace, a thermal-protocol editor with a pre/post-read
 * control, the plate information panel and the reaction pipetting panel. The plate information
 * panel is given the same tcProtocolEditor field that the thermal-protocol method fills in.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.pipetting.PlusMinusReactionPanel;
import com.nortaro.sds.experiment.plusminus.protocol.PrePostReadControlPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.PlateInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;

import javax.swing.JComponent;

public class PMSetupPanel extends SetupPanel {

	private static final long serialVersionUID = -4513414757985019557L;

	public PMSetupPanel(IExperiment experiment) {
		super(experiment);
	}

	protected SetupWorkspacePanel createSetupWorkspacePanel() {
		return new PMSetupWorkspacePanel(getExperiment());
	}

	@Override
	protected JComponent createThermalProtocolPanel(){
		// The superclass call creates tcProtocolEditor. The custom pre/post-read control is then
		// attached to that same editor, and the editor is returned.
		super.createThermalProtocolPanel();

		PrePostReadControlPanel mPrePostReadControlPanel = new PrePostReadControlPanel(getPrePostReadDataProvider());

		tcProtocolEditor.setCustomComponent(mPrePostReadControlPanel);

		return tcProtocolEditor;
	}

	protected PlateInformationPanel createPlateInformationPanel() {
		// The panel is stored in the inherited field and initialized before it is returned.
		mPlateInformationPanel = new PMPlateInformationPanel(getExperiment(), tcProtocolEditor);
		mPlateInformationPanel.initialize();
		return mPlateInformationPanel;
	}

	protected JComponent createPipettingProtocol() {
		return new PlusMinusReactionPanel(getExperiment());
	}
}
