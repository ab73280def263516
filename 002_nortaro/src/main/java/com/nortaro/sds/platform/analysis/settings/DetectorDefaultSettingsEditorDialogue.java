/*
 * Modal-style editor for default detector settings built on the generic defaults dialogue. After
 * construction, initializeSpinners must be called to size the baseline spinners, register a
 * listener on the editor panel, and pack and resize the window. That listener keeps the settings
 * consistent by switching auto baseline on whenever auto Ct is on.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@SuppressWarnings("serial")
public class DetectorDefaultSettingsEditorDialogue extends AbstractDefaultSettingsEditorDialogue<IDetectorSettings, CtEditorViewPanel> {
	public void initializeSpinners(int maximumBaseline) {
		getEditorPanel().initializeSpinners(maximumBaseline);
		// Each call registers another listener for this property name, so calling it once per
		// dialogue avoids duplicate syncing.
		getEditorPanel().addPropertyChangeListener("IDetectorSettings.AUTO_Ct_PROPERTY_KEY", createCtBaselineSyncingPropertyChangeListener());
		pack();
		adjustSize();
	}
	
	@Override
	protected void initialize() {
		// The title is set before the superclass initialization runs.
		setTitle(I18nHelper.getMessage(DetectorDefaultSettingsEditorDialogue.class, "DetectorDefaultSettingsEditorDialogue.title"));
		super.initialize();
	}
	
	@Override
	protected DetectorSettingsEditorControllerPanel createEditorPanel() {
		return new DetectorSettingsEditorControllerPanel();
	}

	@Override
	protected DetectorSettingsEditorControllerPanel getEditorPanel() {
		return (DetectorSettingsEditorControllerPanel) super.getEditorPanel();
	}
	
	@Override
	protected String getInstructions() {
		return I18nHelper.getMessage(DetectorDefaultSettingsEditorDialogue.class, "DetectorDefaultSettingsEditorDialogue.instructions");
	}
	
	protected PropertyChangeListener createCtBaselineSyncingPropertyChangeListener() {
		return new CtBaselineSyncingPropertyChangeListener();
	}
	
	protected class CtBaselineSyncingPropertyChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			IDetectorSettings settings = getEditorPanel().getSettings();
			// Only the case of auto Ct on with auto baseline off is corrected; the modified
			// settings are pushed back so the view reflects the forced auto baseline.
			if (settings.isAutoCt() && !settings.isAutoBaseline()) {
				settings.setAutoBaseline(true);
				getEditorPanel().setSettings(settings);
			}
		}
	}
}
