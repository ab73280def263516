/*
 * Binds a detector settings object to the Ct editor view in both directions. initialize attaches
 * base-class listeners, keyed by property, to the threshold field, the auto-baseline and auto-Ct
 * checkboxes and the baseline start and stop spinners. updateModelForKey turns an edit of one
 * control into a write on the settings, shows any validation messages and fires a property change
 * only when the stored value really changed. updateView copies every setting into the controls,
 * and updateViewForKey copies one. mCurrentlyChangingKey marks the key being written so it is not
 * copied back onto the control in use, and mIsIgnoringViewEvents is raised while this code moves
 * controls itself.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.BaselineHelper;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.text.ParseException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSpinner;

public class DetectorSettingsEditorControllerPanel extends AbstractSettingsEditorControllerPanel<IDetectorSettings, CtEditorViewPanel> {

    @Override
    protected void initialize() {
        super.initialize();
        // Text controls get two focus listeners each: one records the key and one updates the
        // model. Checkboxes update the model through action events instead. Spinners also get
        // change listeners, so values changed by the arrow buttons reach the model as well as
        // typed text.
        getViewPanel().getThresholdTextField().addFocusListener(createKeyUpdatingFocusListener("IDetectorSettings.THRESHOLD_PROPERTY_KEY"));
        getViewPanel().getThresholdTextField().addFocusListener(createModelUpdatingFocusListener("IDetectorSettings.THRESHOLD_PROPERTY_KEY", false));
        getViewPanel().getAutoThresholdCheckBox().addFocusListener(createKeyUpdatingFocusListener("IDetectorSettings.AUTO_Ct_PROPERTY_KEY"));
        getViewPanel().getAutoThresholdCheckBox().addActionListener(createModelUpdatingAction("IDetectorSettings.AUTO_Ct_PROPERTY_KEY", true));
        getViewPanel().getAutoBaselineCheckBox().addFocusListener(createKeyUpdatingFocusListener("IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY"));
        getViewPanel().getAutoBaselineCheckBox().addActionListener(createModelUpdatingAction("IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY", true));
        ((JSpinner.DefaultEditor) getViewPanel().getBaselineStartSpinner().getEditor()).getTextField().addFocusListener(createKeyUpdatingFocusListener("IDetectorSettings.BASELINE_START_PROPERTY_KEY"));
        ((JSpinner.DefaultEditor) getViewPanel().getBaselineStartSpinner().getEditor()).getTextField().addFocusListener(createModelUpdatingFocusListener("IDetectorSettings.BASELINE_START_PROPERTY_KEY", false));
        getViewPanel().getBaselineStartSpinner().addChangeListener(createModelUpdatingChangeListener("IDetectorSettings.BASELINE_START_PROPERTY_KEY", false));
        ((JSpinner.DefaultEditor) getViewPanel().getBaselineStopSpinner().getEditor()).getTextField().addFocusListener(createKeyUpdatingFocusListener("IDetectorSettings.BASELINE_STOP_PROPERTY_KEY"));
        ((JSpinner.DefaultEditor) getViewPanel().getBaselineStopSpinner().getEditor()).getTextField().addFocusListener(createModelUpdatingFocusListener("IDetectorSettings.BASELINE_STOP_PROPERTY_KEY", false));
        getViewPanel().getBaselineStopSpinner().addChangeListener(createModelUpdatingChangeListener("IDetectorSettings.BASELINE_STOP_PROPERTY_KEY", false));
    }

    @Override
    protected CtEditorViewPanel createViewPanel() {
        return new CtEditorViewPanel();
    }

    @Override
    protected ValidationResult updateModelForKey(String key) {
        // updateViewForKey returns early for the key held here, so a refresh of this key during
        // the write leaves the control being edited untouched; every return path clears it again.
        mCurrentlyChangingKey = key;
        Object oldValue = null;
        Object newValue = null;
        IDetectorSettings settings = getSettings(false);
        ValidationResult validationResult;
        JComponent componentToRefocusToAfterValidationFailure = null;
        // With no settings to write to, nothing is changed and an empty result is returned.
        if (settings == null) {
            mCurrentlyChangingKey = null;
            return ValidationResult.EMPTY;
        }
        // Checkbox edits cannot fail to parse, so these branches always produce an empty result.
        if (key == "IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY") {
            oldValue = settings.isAutoBaseline();
            settings.setAutoBaseline(getViewPanel().getAutoBaselineCheckBox().isSelected());
            newValue = settings.isAutoBaseline();
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDetectorSettings.AUTO_Ct_PROPERTY_KEY") {
            oldValue = settings.isAutoCt();
            settings.setAutoCt(getViewPanel().getAutoThresholdCheckBox().isSelected());
            newValue = settings.isAutoCt();
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDetectorSettings.BASELINE_START_PROPERTY_KEY") {
            componentToRefocusToAfterValidationFailure = ((JSpinner.DefaultEditor) getViewPanel().getBaselineStartSpinner().getEditor()).getTextField();
            try {
                // commitEdit parses the typed text into the spinner value and throws
                // ParseException when the text is not accepted, which turns into an out-of-range
                // error instead of a write.
                getViewPanel().getBaselineStartSpinner().commitEdit();
                // The flag is saved and restored rather than cleared, so a caller that had already
                // raised it still has it raised after the limits are adjusted.
                boolean wasIgnoringViewEvents = mIsIgnoringViewEvents;
                mIsIgnoringViewEvents = true;
                getViewPanel().updateSpinnerLimits();
                mIsIgnoringViewEvents = wasIgnoringViewEvents;
                oldValue = settings.getBaselineStart();
                settings.setBaselineStart(getViewPanel().getBaselineStartValue());
                // newValue is read back from the settings after the setter runs, so any adjustment
                // the setter makes is what gets compared and fired.
                newValue = settings.getBaselineStart();
                validationResult = ValidationResult.EMPTY;
            } catch (ParseException e) {
                validationResult = new ValidationResult();
                validationResult.addError(BaselineHelper.getBaselineStartOutOfRangeErrorMessage(getViewPanel().getBaselineStartSpinner()));
            }
        } else if (key == "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY") {
            componentToRefocusToAfterValidationFailure = ((JSpinner.DefaultEditor) getViewPanel().getBaselineStopSpinner().getEditor()).getTextField();
            try {
                getViewPanel().getBaselineStopSpinner().commitEdit();
                boolean wasIgnoringViewEvents = mIsIgnoringViewEvents;
                mIsIgnoringViewEvents = true;
                getViewPanel().updateSpinnerLimits();
                mIsIgnoringViewEvents = wasIgnoringViewEvents;
                oldValue = settings.getBaselineStop();
                settings.setBaselineStop(getViewPanel().getBaselineStopValue());
                newValue = settings.getBaselineStop();
                validationResult = ValidationResult.EMPTY;
            } catch (ParseException e) {
                validationResult = new ValidationResult();
                validationResult.addError(BaselineHelper.getBaselineStopOutOfRangeErrorMessage(getViewPanel().getBaselineStopSpinner()));
            }
        } else if (key == "IDetectorSettings.THRESHOLD_PROPERTY_KEY") {
            // On a parse failure focus returns to the threshold field, so the user can correct the
            // text they typed.
            componentToRefocusToAfterValidationFailure = getViewPanel().getThresholdTextField();
            try {
                getViewPanel().getThresholdTextField().commitEdit();
                oldValue = settings.getThreshold();
                settings.setThreshold(getViewPanel().getThresholdTextField().getDoubleValue());
                newValue = settings.getThreshold();
                validationResult = ValidationResult.EMPTY;
            } catch (ParseException e) {
                validationResult = new ValidationResult();
                validationResult.addError(getViewPanel().getThresholdTextFieldInvalidEntryErrorText());
            }
        } else {
            // Only the five keys above are accepted; any other key is a caller error.
            throw new IllegalArgumentException("Unknown key: " + key);
        }

        // Errors and warnings are shown and focus goes back to the failing control; no property
        // change is fired, because oldValue and newValue are only set on success.
        if (validationResult.hasErrors() || validationResult.hasWarnings()) {
            showMessages(validationResult);
            componentToRefocusToAfterValidationFailure.requestFocus();
        } else if (newValue != null && !newValue.equals(oldValue)) {
            firePropertyChange(key, oldValue, newValue);
        }
        mCurrentlyChangingKey = null;
        return validationResult;
    }

    @Override
    protected void updateViewForKey(String key) {
        // A null key is ignored, and so is the key currently being written by updateModelForKey.
        if (key == null || key == mCurrentlyChangingKey) {
            return;
        }
        mIsIgnoringViewEvents = true;
        // A single-key refresh needs settings to be installed; updateView, by contrast, handles
        // the no-settings case.
        if (getSettings(false) == null) {
            throw new IllegalStateException("updateViewForKey: no model");
        }
        if (key == "IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY") {
            getViewPanel().getAutoBaselineCheckBox().setSelected(getSettings(false).isAutoBaseline());
        } else if (key == "IDetectorSettings.AUTO_Ct_PROPERTY_KEY") {
            getViewPanel().getAutoThresholdCheckBox().setSelected(getSettings(false).isAutoCt());
        } else if (key == "IDetectorSettings.BASELINE_START_PROPERTY_KEY") {
            getViewPanel().getBaselineStartSpinner().setValue(getSettings(false).getBaselineStart());
        } else if (key == "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY") {
            getViewPanel().getBaselineStopSpinner().setValue(getSettings(false).getBaselineStop());
        } else if (key == "IDetectorSettings.THRESHOLD_PROPERTY_KEY") {
            getViewPanel().setThresholdView(getSettings(false).getThreshold());
        }
        mIsIgnoringViewEvents = false;
    }

    @Override
    protected void updateView() {
        mIsIgnoringViewEvents = true;
        // With no settings only the two checkboxes are cleared; the spinners and threshold field
        // keep whatever they showed before.
        if (getSettings(false) == null) {
            getViewPanel().getAutoBaselineCheckBox().setSelected(false);
            getViewPanel().getAutoThresholdCheckBox().setSelected(false);
            mIsIgnoringViewEvents = false;
            return;
        }
        getViewPanel().getAutoBaselineCheckBox().setSelected(getSettings(false).isAutoBaseline());
        getViewPanel().getAutoThresholdCheckBox().setSelected(getSettings(false).isAutoCt());
        getViewPanel().getBaselineStartSpinner().setValue(getSettings(false).getBaselineStart());
        getViewPanel().getBaselineStopSpinner().setValue(getSettings(false).getBaselineStop());
        getViewPanel().setThresholdView(getSettings(false).getThreshold());
        mIsIgnoringViewEvents = false;
    }

    @Override
    public void setSettings(IDetectorSettings settings, Set<String> mixedFields) {
        // Mixed markings go on after the settings are installed. Listed fields show as mixed
        // (checkboxes) or blank (text fields), while unlisted fields keep the values from the
        // settings.
        setSettings(settings);
        if (mixedFields == null || mixedFields.isEmpty()) {
            return;
        }
        if (mixedFields.contains("IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY")) {
            getViewPanel().getAutoBaselineCheckBox().setMixedState(true);
        }
        if (mixedFields.contains("IDetectorSettings.AUTO_Ct_PROPERTY_KEY")) {
            getViewPanel().getAutoThresholdCheckBox().setMixedState(true);
        }
        if (mixedFields.contains("IDetectorSettings.BASELINE_START_PROPERTY_KEY")) {
            ((JSpinner.DefaultEditor) getViewPanel().getBaselineStartSpinner().getEditor()).getTextField().setText(null);
            // todo: bind text field to null model value?
        }
        if (mixedFields.contains("IDetectorSettings.BASELINE_STOP_PROPERTY_KEY")) {
            ((JSpinner.DefaultEditor) getViewPanel().getBaselineStopSpinner().getEditor()).getTextField().setText(null);
            // todo: bind text field to null model value?
        }
        if (mixedFields.contains("IDetectorSettings.THRESHOLD_PROPERTY_KEY")) {
            getViewPanel().getThresholdTextField().setText(null);
            // todo: bind text field to null model value?
        }
    }

    /**
     * Sets the spinner limits for a maximum baseline with the ignore flag raised, so spinner
     * changes caused by the new limits do not write to the model.
     */
    public void initializeSpinners(int maximumBaseline) {
        mIsIgnoringViewEvents = true;
        getViewPanel().initializeSpinners(maximumBaseline);
        mIsIgnoringViewEvents = false;
    }

}
