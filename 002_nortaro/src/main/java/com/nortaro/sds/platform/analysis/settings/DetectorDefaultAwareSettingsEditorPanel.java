/*
 * Binds the generic default-aware settings editor to detector settings and the Ct editor view,
 * supplying a DetectorSettingsEditorControllerPanel as the editor. Callers pass the maximum
 * baseline through initializeSpinners, which forwards it to that editor.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;

@SuppressWarnings("serial")
public class DetectorDefaultAwareSettingsEditorPanel extends AbstractDefaultAwareSettingsEditorPanel<IDetectorSettings, CtEditorViewPanel> {

	@Override
	protected DetectorSettingsEditorControllerPanel createEditorPanel() {
		return new DetectorSettingsEditorControllerPanel();
	}

	@Override
	protected DetectorSettingsEditorControllerPanel getEditorPanel() {
		// The cast holds because createEditorPanel always supplies this type.
		return (DetectorSettingsEditorControllerPanel) super.getEditorPanel();
	}

	@Override
	protected String getUseDefaultsLabelText() {
		return I18nHelper.getMessage(DetectorDefaultAwareSettingsEditorPanel.class, "DetectorDefaultAwareSettingsEditorPanel.useDefaultsLabelText");
	}

	public void initializeSpinners(int maximumBaseline) {
		getEditorPanel().initializeSpinners(maximumBaseline);
	}
}
