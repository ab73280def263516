/*
 * Supplies the confidence editor for the platform's default-aware settings editor panel: each call
 * builds a new ConfidenceSettingsEditorControllerPanel, and the use-defaults label text is looked
 * up by message key.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractDefaultAwareSettingsEditorPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

@SuppressWarnings("serial")
class ConfidenceDefaultAwareSettingsEditorPanel extends
		AbstractDefaultAwareSettingsEditorPanel<IConfidenceSettings, ConfidenceEditorViewPanel> {


	public ConfidenceDefaultAwareSettingsEditorPanel() {
		super();
	}

	@Override
	protected ConfidenceSettingsEditorControllerPanel createEditorPanel() {
		return new ConfidenceSettingsEditorControllerPanel();
	}

	protected String getUseDefaultsLabelText() {

		// The lookup passes the controller panel class rather than this one, with a key prefixed
		// by that class's name.
		return I18nHelper.getMessage(ConfidenceSettingsEditorControllerPanel.class, "ConfidenceSettingsEditorControllerPanel.useDefaultsLabelText");
	}

}
