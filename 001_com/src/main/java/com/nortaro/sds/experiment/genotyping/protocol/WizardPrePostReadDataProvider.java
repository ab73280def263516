/*
 * Adapts a genotyping wizard's model updater and a protocol editor to PrePostReadDataProvider.
 * Protocol reads come from the editor, while protocol writes, the protocol mode and listener
 * registration go through the controller. The experiment type is read once, when the object is
 * built.
 */
package com.nortaro.sds.experiment.genotyping.protocol;

import com.nortaro.sds.experiment.genotyping.wizard.IGTXWizardModelUpdater;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.protocol.PrePostReadDataProvider;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.beans.PropertyChangeListener;

public class WizardPrePostReadDataProvider implements PrePostReadDataProvider {
	private IGTXWizardModelUpdater mController;
	private String mExperimentType;
	private TCProtocolEditor editor;

	public WizardPrePostReadDataProvider(IGTXWizardModelUpdater controller, TCProtocolEditor editor) {
		mController = controller;
		this.editor = editor;
		// Cached at construction, so later changes to the controller's experiment type are not
		// seen.
		mExperimentType = mController.getExperimentType();
	}

	@Override
	public TCProtocol getTCProtocol() {
		return editor.getTCProtocol();
	}

	@Override
	public TCProtocolMode getTCProtocolMode() {
		return mController.getTCProtocolMode();
	}

	@Override
	public int getNumberOfLogicalPlateZones() {
		// The zone count comes from the editor's current protocol.
		return editor.getTCProtocol().getZones();
	}

	@Override
	public String getExperimentTypeID() {
		return mExperimentType;
	}

	@Override
	public void setTCProtocol(TCProtocol newProtocol) {
		mController.changeTCProtocol(newProtocol);
	}

	@Override
	public void setProtocolChangedListener(PropertyChangeListener listener) {
		mController.setProtocolChangeListener(listener);
	}

	@Override
	public RunState getRunState() {
		// Returns null, which PrePostReadControlPanel treats as editable.
		return null;
	}
}
