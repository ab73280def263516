/*
 * Connects MarkerEditorViewPanel to an IMarkerSettings model in both directions, using four string
 * keys that name the settings properties. initialize hooks focus and button-model action events so
 * that user edits reach updateModelForKey, which copies one control's value into the settings,
 * validates it and fires a property change only when the value really changed. updateViewForKey
 * and updateView copy model values back into the controls with mIsIgnoringViewEvents raised, and
 * the key held in mCurrentlyChangingKey blocks a view refresh for the key being written.
 * setSettings can also put named fields into a mixed display.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.text.ParseException;
import java.util.Set;

import javax.swing.JComponent;

/**
 * A {@link AbstractSettingsEditorControllerPanel} for the {@link IMarkerSettings}.
 */
public class MarkerSettingsEditorControllerPanel
extends AbstractSettingsEditorControllerPanel<IMarkerSettings, MarkerEditorViewPanel>
{

    /*
     * Overridden Methods
     */

    @Override
    protected void initialize()
    {
	// Listeners are added after super.initialize(); each control gets one listener that pushes its
	// value to the model and one focus listener bound to the same key.
	super.initialize();
	// The quality field's model update hangs on a focus listener, so it reacts to focus changes
	// rather than to each edit.
	getViewPanel().getQualityValueTextField().addFocusListener(createModelUpdatingFocusListener(
		"IMarkerSettings.QUALITY_VALUE", false));
	getViewPanel().getQualityValueTextField()
	.addFocusListener(createKeyUpdatingFocusListener("IMarkerSettings.QUALITY_VALUE"));
	// Check boxes use their button models' action events for the model update instead of focus.
	getViewPanel().getPreviousManualCallsKeptCheckBox().getModel().addActionListener(
		createModelUpdatingAction("IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT", true));
	getViewPanel().getPreviousManualCallsKeptCheckBox().addFocusListener(
		createKeyUpdatingFocusListener("IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT"));
	getViewPanel().getAutocallerEnabledCheckBox().getModel().addActionListener(
		createModelUpdatingAction("IMarkerSettings.AUTOCALLER_ENABLED", true));
	getViewPanel().getAutocallerEnabledCheckBox().addFocusListener(
		createKeyUpdatingFocusListener("IMarkerSettings.AUTOCALLER_ENABLED"));
	getViewPanel().getTwoClusterCallingEnabledCheckBox().getModel().addActionListener(
		createModelUpdatingAction("IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED", false));
	getViewPanel().getTwoClusterCallingEnabledCheckBox().addFocusListener(
		createKeyUpdatingFocusListener("IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED"));
    }

    @Override
    protected MarkerEditorViewPanel createViewPanel()
    {
	return new MarkerEditorViewPanel();
    }

    @Override
    protected ValidationResult updateModelForKey(String key)
    {
	// Held for the call so updateViewForKey skips this key; both return paths clear it.
	mCurrentlyChangingKey = key;
	Object oldValue = null;
	Object newValue = null;
	ValidationResult validationResult;
	IMarkerSettings settings = getSettings(false);
	// Without settings there is nothing to write, so the key is cleared and an empty result
	// returned.
	if (settings == null) {
	    mCurrentlyChangingKey = null;
	    return ValidationResult.EMPTY;
	}
	// Only the quality branch sets a component to refocus.
	JComponent componentToRefocusToAfterValidationFailure = null;
	// The check-box branches read isSelected() and record the model value before and after the
	// setter so that a real change can be detected.
	if (key == "IMarkerSettings.AUTOCALLER_ENABLED") {
	    oldValue = settings.isAutocallerEnabled();
	    settings.setAutocallerEnabled(getViewPanel().getAutocallerEnabledCheckBox().isSelected());
	    newValue = settings.isAutocallerEnabled();
	    validationResult = ValidationResult.EMPTY;
	} else if (key == "IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT") {
	    oldValue = settings.isPreviousManualCallsKept();
	    settings.setPreviousManualCallsKept(getViewPanel().getPreviousManualCallsKeptCheckBox().isSelected());
	    newValue = settings.isPreviousManualCallsKept();
	    validationResult = ValidationResult.EMPTY;
	} else if (key == "IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED") {
	    oldValue = settings.isTwoClusterCallingEnabled();
	    settings.setTwoClusterCallingEnabled(getViewPanel().getTwoClusterCallingEnabledCheckBox().isSelected());
	    newValue = settings.isTwoClusterCallingEnabled();
	    validationResult = ValidationResult.EMPTY;
	} else if (key == "IMarkerSettings.QUALITY_VALUE") {
	    componentToRefocusToAfterValidationFailure = getViewPanel().getQualityValueTextField();
	    try {
		// commitEdit parses the typed text into the field's value first; a ParseException skips
		// the model update entirely.
		getViewPanel().getQualityValueTextField().commitEdit();
		oldValue = settings.getQualityValue();
		settings.setQualityValue(getViewPanel().getQualityValueTextField().getDoubleValue());
		newValue = settings.getQualityValue();
		validationResult = new ValidationResult();
		// A negative stored value is reported as an invalid entry.
		if (((Double) newValue).doubleValue() < 0) {
		    validationResult.addError(getViewPanel().getQualityValueTextFieldInvalidEntryErrorText());
		}
	    } catch (ParseException exception) {
		// Unparseable non-empty text is an error, but an empty field yields no messages and, with
		// newValue still null, no property change either.
		validationResult = new ValidationResult();
		String text = getViewPanel().getQualityValueTextField().getText();
		if ((text != null) && (text.length() > 0)) {
		    validationResult.addError(getViewPanel().getQualityValueTextFieldInvalidEntryErrorText());
		}
	    }
	} else {
	    // Any key other than the four marker keys is rejected.
	    throw new IllegalArgumentException("Unknown key: " + key);
	}
	// Any error or warning shows the messages and sends focus back to the offending component
	// instead of firing a change.
	if (!validationResult.hasErrors() && !validationResult.hasWarnings()) {
	    // Fires only on a real change, e.g. autocaller going from false to true fires (key, false,
	    // true), while setting the same value again fires nothing.
	    if (newValue != null && !newValue.equals(oldValue)) {
		firePropertyChange(key, oldValue, newValue);
	    }
	} else {
	    showMessages(validationResult);
	    componentToRefocusToAfterValidationFailure.requestFocus();
	}
	mCurrentlyChangingKey = null;
	return validationResult;
    }

    @Override
    protected void updateViewForKey(String key)
    {
	// Skips null keys and the key updateModelForKey is currently writing, so the control being
	// edited is not rewritten from the value just read from it.
	if ((key == null) || key == mCurrentlyChangingKey) {
	    return;
	}
	// Raised before the model check; every control write below happens with the flag set.
	mIsIgnoringViewEvents = true;
	if (getSettings(false) == null) {
	    throw new IllegalStateException("No model to update");
	}
	if (key == "IMarkerSettings.AUTOCALLER_ENABLED") {
	    getViewPanel().getAutocallerEnabledCheckBox().setSelected(getSettings(false).isAutocallerEnabled());
	} else if (key == "IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT") {
	    getViewPanel().getPreviousManualCallsKeptCheckBox().setSelected(
		    getSettings(false).isPreviousManualCallsKept());
	} else if (key == "IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED") {
	    getViewPanel().getTwoClusterCallingEnabledCheckBox().setSelected(
		    getSettings(false).isTwoClusterCallingEnabled());
	} else if (key == "IMarkerSettings.QUALITY_VALUE") {
	    // The quality field goes through setQualityValueView so an unchanged value leaves the
	    // caret alone.
	    getViewPanel().setQualityValueView(getSettings(false).getQualityValue());
	}
	mIsIgnoringViewEvents = false;
    }

    @Override
    protected void updateView()
    {
	mIsIgnoringViewEvents = true;
	// With no settings, the controls reset to unselected and 0.0, and the flag is lowered before
	// this early return.
	if (getSettings(false) == null) {
	    getViewPanel().getAutocallerEnabledCheckBox().setSelected(false);
	    getViewPanel().getPreviousManualCallsKeptCheckBox().setSelected(false);
	    getViewPanel().getTwoClusterCallingEnabledCheckBox().setSelected(false);
	    getViewPanel().setQualityValueView(0.0);
	    mIsIgnoringViewEvents = false;
	    return;
	}
	getViewPanel().getAutocallerEnabledCheckBox().setSelected(getSettings(false).isAutocallerEnabled());
	getViewPanel().getPreviousManualCallsKeptCheckBox()
	.setSelected(getSettings(false).isPreviousManualCallsKept());
	getViewPanel().getTwoClusterCallingEnabledCheckBox().setSelected(
		getSettings(false).isTwoClusterCallingEnabled());
	getViewPanel().setQualityValueView(getSettings(false).getQualityValue());
	mIsIgnoringViewEvents = false;
    }

    @Override
    public void setSettings(IMarkerSettings settings, Set<String> mixedFields)
    {
	setSettings(settings);
	// A null or empty mixedFields leaves the plain values loaded by setSettings(settings).
	if (mixedFields == null || mixedFields.isEmpty()) {
	    return;
	}
	// The mixed markings are applied after the values have been loaded.
	if (mixedFields.contains("IMarkerSettings.AUTOCALLER_ENABLED")) {
	    getViewPanel().getAutocallerEnabledCheckBox().setMixedState(true);
	}
	if (mixedFields.contains("IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT")) {
	    getViewPanel().getPreviousManualCallsKeptCheckBox().setMixedState(true);
	}
	if (mixedFields.contains("IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED")) {
	    getViewPanel().getTwoClusterCallingEnabledCheckBox().setMixedState(true);
	}
	if (mixedFields.contains("IMarkerSettings.QUALITY_VALUE")) {
	    // The number field has no mixed state, so blank text stands in for it.
	    getViewPanel().getQualityValueTextField().setText("");
	}
    }

}
