/*
 * Shows the current confidence setting as one text label, formatted as a percentage, for the
 * platform's default-settings display base class. Each protected method fills a hook of that base
 * class. createInfoLabelsPanel places the label, and updateInfoLabels rewrites its text from
 * getSettings(). The remaining hooks supply the copy routine, the
 * ConfidenceDefaultSettingsEditorDialogue and the edit action. No settings are stored here; every
 * value is read through getSettings() when the text is refreshed.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.analysis.ConfidenceSettingsFactory;
import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractDefaultSettingsDisplayPanel;
import com.nortaro.sds.platform.analysis.settings.AbstractDefaultSettingsEditorDialogue;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Displays a summary of the default confidence settings and allows the user to edit them, which it does by creating a
 * ConfidenceDefaultSettingsEditorDialogue.
 * 
 */
@SuppressWarnings("serial")
class ConfidenceDefaultSettingsDisplayPanel extends
		AbstractDefaultSettingsDisplayPanel<IConfidenceSettings, ConfidenceEditorViewPanel> {
	/*
	 * Message keys.
	 */
	private static final I18nHelper I18N_HELPER = new I18nHelper(ConfidenceDefaultSettingsDisplayPanel.class);
	/**
	 * The message takes a single argument, the already formatted confidence value or the
	 * unspecified text.
	 */
	private static final String CONFIDENCE_VALUE_LABEL_MESSAGE_KEY = "ConfidenceDefaultSettingsDisplayPanel.CONFIDENCE_VALUE_LABEL";

	/*
	 * Constants.
	 */
	private static final String UNSPECIFIED_VALUE = I18N_HELPER.getMessage("ConfidenceDefaultSettingsDisplayPanel.UNSPECIFIED_VALUE");
	/*
	 * UI components
	 */
	private JLabel mConfidenceValueLabel;

	/*
	 * Constructors
	 */
	public ConfidenceDefaultSettingsDisplayPanel() {
		super();
	}

	protected AbstractDefaultSettingsDisplayPanel.AbstractEditDefaultsAction createEditDefaultsAction() {
		return new DetectorEditDefaultsAction();
	}

	protected JPanel createInfoLabelsPanel() {
		// Left-aligned flow with 10-pixel horizontal and vertical gaps; transparent so the
		// parent's background shows through.
		JPanel infoLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		infoLabelsPanel.setOpaque(false);
		/*
		 * Update the labels
		 */
		infoLabelsPanel.add(getConfidenceValueLabel());
		return infoLabelsPanel;
	}

	protected void updateInfoLabels() {
		/*
		 * Determine the values
		 */
		String confidenceValueValue;
		/*
		 * Safe unboxing of the settings to avoid null-pointer exceptions
		 */
		if (getSettings() == null) {
			// With no settings the label shows the localised unspecified text instead of a number,
			// so the getter below is never called on null.
			confidenceValueValue = UNSPECIFIED_VALUE;
		} else {
			// Uses the same formatPercentage call with 1 as its second argument as the combo-box
			// renderer in ConfidenceEditorViewPanel, so the summary label and the editor list show
			// a value in the same form.
			confidenceValueValue = I18nHelper.formatPercentage(getSettings().getConfidenceValue(), 1);
		}

		String confidenceValueText = I18N_HELPER.getMessage(CONFIDENCE_VALUE_LABEL_MESSAGE_KEY, new String[] {
			confidenceValueValue });
		getConfidenceValueLabel().setText(confidenceValueText);
	}

	protected IConfidenceSettings copySettings(IConfidenceSettings source) {

		// The result is whatever ConfidenceSettingsFactory.newInstance builds from source; this
		// class adds no copying of its own.
		IConfidenceSettings target = ConfidenceSettingsFactory.newInstance(source);

		return target;
	}

	protected AbstractDefaultSettingsEditorDialogue<IConfidenceSettings, ConfidenceEditorViewPanel> createDefaultSettingsDialogue() {
		return new ConfidenceDefaultSettingsEditorDialogue();
	}

	protected String getInstructions() {
		return I18N_HELPER.getMessage("ConfidenceDefaultSettingsDisplayPanel.instructions");
	}

	/*
	 * Accessors
	 */
	protected JLabel getConfidenceValueLabel() {
		// Lazy creation lets createInfoLabelsPanel and updateInfoLabels share one label instance,
		// whichever of them runs first.
		if (mConfidenceValueLabel == null) {
			mConfidenceValueLabel = new JLabel();
		}
		return mConfidenceValueLabel;
	}

	/*
	 * Inner classes
	 */
	class DetectorEditDefaultsAction extends AbstractDefaultSettingsDisplayPanel.AbstractEditDefaultsAction {

		DetectorEditDefaultsAction() {
			super();
			// The action's properties are set from messages under this key prefix in this panel's
			// helper, after the base constructor has run.
			I18N_HELPER.setPropertiesFor(this, "ConfidenceDefaultSettingsDisplayPanel.DetectorEditDefaultsAction");
		}

	}
}
