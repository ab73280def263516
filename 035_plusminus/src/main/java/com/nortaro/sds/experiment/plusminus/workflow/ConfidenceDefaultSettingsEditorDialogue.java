/*
 * Fills the two hooks of the platform's default-settings editor dialogue: it supplies the
 * confidence controller panel as the editor, and instruction text looked up under a key prefixed
 * by this class's name.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractDefaultSettingsEditorDialogue;
import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * The purpose of the ConfidenceDefaultSettingsEditorDialogue is to allow editing of the defaults settings for PlusMinus.
 * 
 */
@SuppressWarnings("serial")
class ConfidenceDefaultSettingsEditorDialogue extends
		AbstractDefaultSettingsEditorDialogue<IConfidenceSettings, ConfidenceEditorViewPanel> {
	/*
	 * Constructors
	 */
	public ConfidenceDefaultSettingsEditorDialogue() {
		super();
	}

	@Override
	protected ConfidenceSettingsEditorControllerPanel createEditorPanel() {
		// Each call builds a new controller, which in turn creates its own
		// ConfidenceEditorViewPanel.
		return new ConfidenceSettingsEditorControllerPanel();
	}

	protected String getInstructions() {
		return I18nHelper.getMessage(ConfidenceDefaultSettingsEditorDialogue.class, "ConfidenceDefaultSettingsEditorDialogue.instructions");
	}

}
