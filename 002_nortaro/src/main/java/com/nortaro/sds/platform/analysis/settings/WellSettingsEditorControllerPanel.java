/*
 * Binds one IWellSettings model to a view with an auto-baseline tri-state check box and baseline
 * start and stop spinners. Changes in the view flow through updateModelForKey, which validates and
 * writes the value, then fires a property change named by the key string. Model values flow back
 * into the view through updateView and updateViewForKey. Two flags guard against feedback:
 * mIsIgnoringViewEvents stops listeners writing back while the code sets widgets, and
 * mIsSettingSettings stops spinner-limit recalculation while a whole model is being loaded.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.BaselineHelper;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing the baseline of well settings.
 * <p/>
 * Changes to settings are communicated using standard property change events.
 */
public class WellSettingsEditorControllerPanel
        extends AbstractSettingsEditorControllerPanel<IWellSettings, BaselineEditorViewPanel>
{
    /**
     * Listener for the UI states of the baseline widgets.
     */
    private ItemListener mBaselineItemListener;
    /**
     * This is true only while setSettings(IWellSettings) runs. The spinner listeners check it to
     * skip updateSpinnerLimits during a model load.
     */
    protected boolean mIsSettingSettings;
    
    @Override
    protected void initialize()
    {
        super.initialize();

        // Each spinner model change pushes the start value into the settings unless view events
        // are being ignored. It then recomputes both spinners' limits unless a whole model is
        // being loaded.
        getViewPanel().getBaselineStartSpinner().getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (!mIsIgnoringViewEvents)
                {
                    updateModelForKey("IWellSettings.BASELINE_START_PROPERTY_KEY");
                }
                
                if (!mIsSettingSettings)
                {
                    getViewPanel().updateSpinnerLimits();
                }
            }
        });
        // Component 0 of a default spinner editor is its text field, so the key-updating focus
        // listener is attached to the field where the value is typed.
        getViewPanel().getBaselineStartSpinner().getEditor().getComponent(0).addFocusListener(createKeyUpdatingFocusListener("IWellSettings.BASELINE_START_PROPERTY_KEY"));
        
        // This mirrors the start spinner's wiring for the stop value and its key.
        getViewPanel().getBaselineStopSpinner().getModel().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (!mIsIgnoringViewEvents)
                {
                    updateModelForKey("IWellSettings.BASELINE_STOP_PROPERTY_KEY");
                }
                
                if (!mIsSettingSettings)
                {
                    getViewPanel().updateSpinnerLimits();
                }
            }
        });
        getViewPanel().getBaselineStopSpinner().getEditor().getComponent(0).addFocusListener(createKeyUpdatingFocusListener("IWellSettings.BASELINE_STOP_PROPERTY_KEY"));

        // The auto-baseline box gets both the shared item listener and a focus listener tied to
        // its own key.
        getViewPanel().getAutoBaselineCheckBox().addItemListener(getBaselineItemListener());
        getViewPanel().getAutoBaselineCheckBox().addFocusListener(createKeyUpdatingFocusListener("IWellSettings.AUTO_BASELINE_PROPERTY_KEY"));
    }

    /**
     * Returns the item listener which is used for enabling or disabling the baseline widgets.
     * 
     * @return Item listener which is used for enabling or disabling the baseline widgets.
     */
    private ItemListener getBaselineItemListener()
    {
        // The listener is created lazily and kept, so repeated calls return the same instance.
        if (mBaselineItemListener == null)
        {
            mBaselineItemListener = new ItemListener()
            {
                public void itemStateChanged(ItemEvent itemEvent)
                {
                    if (!mIsIgnoringViewEvents)
                    {
                        updateModelForKey("IWellSettings.AUTO_BASELINE_PROPERTY_KEY");
                    }
                    
                    // This runs even while view events are ignored, so the enabled states still
                    // follow programmatic changes to the box.
                    updateEnabledProperties();
                }
            };
        }
        return mBaselineItemListener;
    }

    @Override
    protected BaselineEditorViewPanel createViewPanel()
    {
        return new BaselineEditorViewPanel();
    }
    
    @Override
    protected ValidationResult updateModelForKey(String key)
    {
        // While this key is set, updateViewForKey returns early for the same key, so the model's
        // echo of this edit does not rewrite the widget being edited.
        mCurrentlyChangingKey = key;
        
        Object oldValue = null;
        Object newValue = null;

        IWellSettings settings = getSettings(false);

        // With no model there is nothing to write, so the key is cleared and an empty result is
        // returned.
        if (settings == null)
        {
            mCurrentlyChangingKey = null;
            return ValidationResult.EMPTY;
        }
        
        ValidationResult validationResult = null;
        JComponent componentToRefocusToAfterValidationFailure = null;
        
        // Keys are compared with ==, so a branch is taken only when the caller passes the same
        // string constant instance, as the listeners in this class do.
        if (key == "IWellSettings.AUTO_BASELINE_PROPERTY_KEY")
        {
            oldValue = settings.isAutoBaseline();
            settings.setAutoBaseline(getViewPanel().getAutoBaselineCheckBox().isSelected());
            newValue = settings.isAutoBaseline();
            validationResult = ValidationResult.EMPTY;
        }
        else if (key == "IWellSettings.BASELINE_START_PROPERTY_KEY")
        {
            componentToRefocusToAfterValidationFailure =
                    ((JSpinner.DefaultEditor) getViewPanel().getBaselineStartSpinner().getEditor()).getTextField();
            try
            {
                // commitEdit parses the typed text and throws ParseException when the spinner's
                // formatter rejects it, for example non-numeric or out-of-range text. That path
                // reports an out-of-range error and leaves the settings unchanged.
                getViewPanel().getBaselineStartSpinner().commitEdit();

                // View events are ignored while limits are recomputed, so spinner model changes
                // caused by new limits do not re-enter this method. The caller's previous flag
                // value is restored afterwards.
                boolean wasIgnoringViewEvents = mIsIgnoringViewEvents;
                mIsIgnoringViewEvents = true;
                getViewPanel().updateSpinnerLimits();
                mIsIgnoringViewEvents = wasIgnoringViewEvents;

                oldValue = settings.getBaselineStart();
                settings.setBaselineStart(getViewPanel().getBaselineStartValue());
                newValue = settings.getBaselineStart();
                validationResult = ValidationResult.EMPTY;
            }
            catch (ParseException e)
            {
                validationResult = new ValidationResult();
                validationResult.addError(
                        BaselineHelper.getBaselineStartOutOfRangeErrorMessage(getViewPanel().getBaselineStartSpinner()));
            }
        }
        else if (key == "IWellSettings.BASELINE_STOP_PROPERTY_KEY")
        {
            componentToRefocusToAfterValidationFailure =
                    ((JSpinner.DefaultEditor) getViewPanel().getBaselineStopSpinner().getEditor()).getTextField();

            try
            {
                getViewPanel().getBaselineStopSpinner().commitEdit();

                // This is the same guard as for the start spinner, except the flag is set back to
                // false rather than restored.
                mIsIgnoringViewEvents = true;
                getViewPanel().updateSpinnerLimits();
                mIsIgnoringViewEvents = false;

                oldValue = settings.getBaselineStop();
                settings.setBaselineStop(getViewPanel().getBaselineStopValue());
                newValue = settings.getBaselineStop();
                validationResult = ValidationResult.EMPTY;
            }
            catch (ParseException e)
            {
                validationResult = new ValidationResult();
                validationResult.addError(
                        BaselineHelper.getBaselineStopOutOfRangeErrorMessage(getViewPanel().getBaselineStopSpinner()));
            }
        }
        else
        {
            throw new IllegalArgumentException("Unknown key: " + key);
        }

        // Only the spinner branches can produce errors. In that case the messages are shown and
        // focus goes back to the spinner's text field, so the user can correct the value.
        if (validationResult.hasErrors() || validationResult.hasWarnings())
        {
            showMessages(validationResult);
            componentToRefocusToAfterValidationFailure.requestFocus();
        }
        else
        {
            // A property change fires only on a real change. For example, auto baseline going from
            // false to true fires (key, false, true), while a stop value of 40 committed again as
            // 40 fires nothing. After a parse failure newValue stays null, so no event is fired.
            if ((newValue != null) && !newValue.equals(oldValue))
            {
                firePropertyChange(key, oldValue, newValue);
            }
        }

        mCurrentlyChangingKey = null;
        return validationResult;
    }

    @Override
    protected void updateViewForKey(String key)
    {
        // A null key, or the key currently being written by updateModelForKey, needs no view
        // refresh.
        if ((key == null) || (key == mCurrentlyChangingKey))
        {
            return;
        }

        // Setting widgets below triggers their listeners. The flag keeps those listeners from
        // writing the values back into the model.
        mIsIgnoringViewEvents = true;

        if (getSettings(false) == null)
        {
            throw new IllegalStateException(I18nHelper.getMessage(WellSettingsEditorControllerPanel.class,
                                                                  "WellSettingsEditorControllerPanel.NO_MODEL"));
        }

        if (key == "IWellSettings.AUTO_BASELINE_PROPERTY_KEY")
        {
            getViewPanel().getAutoBaselineCheckBox().setSelected(getSettings(false).isAutoBaseline());
        }
        else if (key == "IWellSettings.BASELINE_START_PROPERTY_KEY")
        {
            getViewPanel().getBaselineStartSpinner().setValue(getSettings(false).getBaselineStart());
        }
        else if (key == "IWellSettings.BASELINE_STOP_PROPERTY_KEY")
        {
            getViewPanel().getBaselineStopSpinner().setValue(getSettings(false).getBaselineStop());
        }

        mIsIgnoringViewEvents = false;
    }

    @Override
    protected void updateView()
    {
        mIsIgnoringViewEvents = true;

        // With no model, only the check box is cleared, and the spinners keep whatever values they
        // last showed.
        if (getSettings(false) == null)
        {
            getViewPanel().getAutoBaselineCheckBox().setSelected(false);
        }
        else
        {
            getViewPanel().getAutoBaselineCheckBox().setSelected(getSettings(false).isAutoBaseline());
            getViewPanel().getBaselineStartSpinner().setValue(getSettings(false).getBaselineStart());
            getViewPanel().getBaselineStopSpinner().setValue(getSettings(false).getBaselineStop());
        }
        mIsIgnoringViewEvents = false;
    }

    @Override
    public void setSettings(IWellSettings settings)
    {
        // The flag stops the spinner listeners from recomputing limits while the base class loads
        // every field of the new model into the view.
        mIsSettingSettings = true;
        super.setSettings(settings);
        mIsSettingSettings = false;
    }

    @Override
    public void setSettings(IWellSettings settings, Set<String> mixedFields)
    {
        // The settings are loaded normally first, and then the fields whose values differ across a
        // multiple selection are overlaid.
        setSettings(settings);

        if ((mixedFields != null) && !mixedFields.isEmpty())
        {
            mIsIgnoringViewEvents = true;
            if (mixedFields.contains("IWellSettings.AUTO_BASELINE_PROPERTY_KEY"))
            {
                // A mixed auto-baseline value is shown in the tri-state box's mixed state rather
                // than as checked or unchecked.
                getViewPanel().getAutoBaselineCheckBox().setMixedState(true);
            }
            // A mixed start value is shown as blank text, and the spinner's model value is left
            // unchanged.
            if (mixedFields.contains("IWellSettings.BASELINE_START_PROPERTY_KEY"))
            {
                ((JSpinner.DefaultEditor) getViewPanel().getBaselineStartSpinner().getEditor()).getTextField().setText(null);
            }
            if (mixedFields.contains("IWellSettings.BASELINE_STOP_PROPERTY_KEY"))
            {
                ((JSpinner.DefaultEditor) getViewPanel().getBaselineStopSpinner().getEditor()).getTextField().setText(null);
            }
            mIsIgnoringViewEvents = false;
        }
    }
    
    /**
     * Initialize the baseline start and stop spinners.
     * 
     * @param maximumBaseline
     *            Maximum baseline to base the limits from.
     */
    public void initializeSpinners(int maximumBaseline)
    {
        // Resetting spinner ranges can change their values. Ignoring view events here keeps those
        // changes from being written into the settings.
        mIsIgnoringViewEvents = true;
        getViewPanel().initializeSpinners(maximumBaseline);
        mIsIgnoringViewEvents = false;
    }
}
