package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.settings.AbstractSettingsEditorControllerPanel;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.Set;

import javax.swing.JComponent;

@SuppressWarnings("serial")
class ConfidenceSettingsEditorControllerPanel extends
		AbstractSettingsEditorControllerPanel<IConfidenceSettings, ConfidenceEditorViewPanel> {

	/**
	 * the first and only constructor.
	 */
	public ConfidenceSettingsEditorControllerPanel() {
		super();
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Both listeners pass the same key literal that updateModelForKey and updateViewForKey
		// compare against, so the strings must match exactly.
		getViewPanel().getConfidenceValueComboBox().addFocusListener(
				createKeyUpdatingFocusListener("IConfidenceSettings.CONFIDENCE_VALUE"));
		getViewPanel().getConfidenceValueComboBox().addActionListener(
				createModelUpdatingAction("IConfidenceSettings.CONFIDENCE_VALUE", false));
	}

	@Override
	protected ConfidenceEditorViewPanel createViewPanel() {
		return new ConfidenceEditorViewPanel();
	}

	protected ValidationResult updateModelForKey(String key) {

		/*
		 * The key being changed is remembered while the model is updated and cleared once the update is done.
		 */
		mCurrentlyChangingKey = key;
		// used for firing PropertyChangeEvents
		Object oldValue = null;
		Object newValue = null;

		/*
		 * Grab the method settings of this controller panel and do an early out if it is null.
		 */
		IConfidenceSettings settings = getSettings(false);
		// The changing key is cleared before this early return, or later view updates for that key
		// would be skipped.
		if (settings == null) {
			mCurrentlyChangingKey = null;
			return ValidationResult.EMPTY;
		}

		JComponent componentToRefocusToAfterValidationFailure = null;
		if (key == "IConfidenceSettings.CONFIDENCE_VALUE") {
			oldValue = settings.getConfidenceValue();
			// this is the safe cast since we construct the ranges in a typesafe way.
			settings.setConfidenceValue((Double) getViewPanel().getConfidenceValueComboBox().getSelectedItem());
			newValue = settings.getConfidenceValue();
		} else {
			throw new IllegalArgumentException("Unknown key: " + key);
		}

		/*
		 * Check if there are any problems.
		 */
		ValidationResult validationResult = ValidationResult.EMPTY;
		if (validationResult.hasErrors() || validationResult.hasWarnings()) {
			showMessages(validationResult);
			componentToRefocusToAfterValidationFailure.requestFocus();
		} else if (newValue != null && !newValue.equals(oldValue)) {
			firePropertyChange(key, oldValue, newValue);
		}
		// Cleared here so that updateViewForKey handles this key again once the model update is
		// over.
		mCurrentlyChangingKey = null;
		return validationResult;
	}

	protected void updateViewForKey(String key) {
		// The key this panel is writing to the model is skipped, so the model change is not echoed
		// back into the combo box.
		if (key == null || key == mCurrentlyChangingKey) {
			return;
		}
		mIsIgnoringViewEvents = true;
		if (getSettings(false) == null) {
			throw new IllegalStateException("No model to update view from");
		}
		if (key == "IConfidenceSettings.CONFIDENCE_VALUE") {
			getViewPanel().setConfidenceValueView(getSettings(false).getConfidenceValue());
		}
		mIsIgnoringViewEvents = false;
	}

	protected void updateView() {
		mIsIgnoringViewEvents = true;
		if (getSettings(false) == null) {
			/*
			 * This just clears all of the fields.
			 */
			getViewPanel().getConfidenceValueComboBox().setSelectedItem(null);
			mIsIgnoringViewEvents = false;
			return;
		}
		getViewPanel().setConfidenceValueView(getSettings(false).getConfidenceValue());
		mIsIgnoringViewEvents = false;
	}

	public void setSettings(IConfidenceSettings settings, Set<String> mixedFields) {
		setSettings(settings);
		// With a null or empty set, nothing is cleared and the view keeps what setSettings gave
		// it.
		if (mixedFields == null || mixedFields.isEmpty()) {
			return;
		}
		/*
		 * Set the fields as mixed if they are in the set.
		 */
		if (mixedFields.contains("IConfidenceSettings.CONFIDENCE_VALUE")) {
			getViewPanel().getConfidenceValueComboBox().setSelectedItem(null);
		}
	}
}
