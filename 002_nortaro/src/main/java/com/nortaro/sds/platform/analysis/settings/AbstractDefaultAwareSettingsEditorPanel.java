/*
 * Wraps a settings editor under a "use defaults" tri-state check box and keeps the two in step.
 * The editor panel and the check box are created lazily by template methods. While defaults are in
 * use, the editor is disabled. Editor property changes are re-fired from this panel, and a user
 * toggle of the check box fires USE_DEFAULTS_PROPERTY_KEY. A flag suppresses that event while the
 * code itself changes the check box.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Supports a concrete settings editor panel wrapping it with a 'use defaults' checkbox.
 */
public abstract class AbstractDefaultAwareSettingsEditorPanel<S extends IAnalysisSettings, V extends AbstractSettingsEditorViewPanel> extends JPanel {
    /**
     * Fired when the user changes the use defaults property
     */
    public static final String USE_DEFAULTS_PROPERTY_KEY = "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY";

    /**
     * The underlying editor
     */
    private AbstractSettingsEditorControllerPanel<S, V> mEditorPanel;

    private TriStateCheckBox mUseDefaultsCheckBox;
    private JLabel mUseDefaultsLabel;

    /**
     * True only while setUsingDefaults or clear change the view, so that their changes do not fire
     * USE_DEFAULTS_PROPERTY_KEY.
     */
    private boolean mCurrentlyIsIgnoringViewEvents;

    protected AbstractDefaultAwareSettingsEditorPanel() {
        super();

        // initialize runs inside this constructor, so overrides of createEditorPanel and
        // getUseDefaultsLabelText run before any subclass field initialisers or constructor body.
        initialize();
    }

    public ValidationResult updateModel() {
        return getEditorPanel().updateModel();
    }

    public S getSettings() {
        return getEditorPanel().getSettings();
    }

    public void setSettings(S settings) {
        getEditorPanel().setSettings(settings);
        // Plain settings clear any mixed state, so the check box shows a definite value.
        getUseDefaultsCheckBox().setMixedState(false);
    }
    
    public void setSettings(S settings, Set<String> mixedFields) {
        getEditorPanel().setSettings(settings, mixedFields);
        // mixedFields must not be null; the check box shows the mixed state when the set contains
        // USE_DEFAULTS_PROPERTY_KEY.
        getUseDefaultsCheckBox().setMixedState(mixedFields.contains(USE_DEFAULTS_PROPERTY_KEY));
    }

    public void setUsingDefaults(boolean isUsingDefaults) {
        // The flag is raised around the change so that, if the check box's listener runs, it
        // updates the enabled state but fires no property change.
        mCurrentlyIsIgnoringViewEvents = true;
        getUseDefaultsCheckBox().setSelected(isUsingDefaults);
        updateEnabledProperties();
        mCurrentlyIsIgnoringViewEvents = false;
    }

    public boolean isUsingDefaults() {
        // A mixed state counts as not using defaults, so the editor stays enabled while the
        // selection is mixed.
        return !getUseDefaultsCheckBox().isInMixedState() && getUseDefaultsCheckBox().isSelected();
    }

    public void clear() {
        mCurrentlyIsIgnoringViewEvents = true;
        // Unchecks the box and empties the editor with events suppressed; the enabled state is
        // refreshed only if the check box's listener runs.
        getUseDefaultsCheckBox().setSelected(false);
        getEditorPanel().clear();
        mCurrentlyIsIgnoringViewEvents = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling the panel does not re-enable the editor while defaults are in use; see
        // updateEnabledProperties.
        super.setEnabled(enabled);
        updateEnabledProperties();
    }

    protected void initialize() {
        setOpaque(false);

        setLayout(new BorderLayout());
        add(createUseDefaultsPanel(), BorderLayout.NORTH);
        add(getEditorPanel(), BorderLayout.CENTER);
        // BEFORE_LINE_BEGINS puts the 10 pixel indent on the leading side, which is the right edge
        // in right-to-left layouts.
        add(Box.createHorizontalStrut(10), BorderLayout.BEFORE_LINE_BEGINS);
    }

    /**
     * Creates and returns the use defaults check box on first call
     */
    protected TriStateCheckBox getUseDefaultsCheckBox() {
        if (mUseDefaultsCheckBox == null) {
            mUseDefaultsCheckBox = createUseDefaultsCheckBox();
        }

        return mUseDefaultsCheckBox;
    }

    /**
     * Template method that returns the use defaults check box
     *
     * @return The use defaults checkbox
     */
    protected TriStateCheckBox createUseDefaultsCheckBox() {
        TriStateCheckBox useDefaultsCheckBox = new TriStateCheckBox();
        useDefaultsCheckBox.setOpaque(false);

        I18nHelper.setPropertiesFor(AbstractDefaultAwareSettingsEditorPanel.class, useDefaultsCheckBox, "AbstractDefaultAwareSettingsEditorPanel.mUseDefaultsCheckBox");
        useDefaultsCheckBox.addActionListener(createUseDefaultsCheckBoxActionListener());

        return useDefaultsCheckBox;
    }

    protected AbstractSettingsEditorControllerPanel<S, V> getEditorPanel() {
        if (mEditorPanel == null) {
            // The border and the forwarding listener are added only once, when the editor is first
            // created.
            mEditorPanel = createEditorPanel();
            mEditorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 10));
            mEditorPanel.addPropertyChangeListener(createCtEditorPropertyChangeListener());
        }

        return mEditorPanel;
    }

    protected void updateEnabledProperties() {
        getUseDefaultsLabel().setEnabled(isEnabled());
        getUseDefaultsCheckBox().setEnabled(isEnabled());
        // The editor is enabled only when the panel is enabled and defaults are not in use.
        getEditorPanel().setEnabled(isEnabled() && !isUsingDefaults());
    }

    protected JPanel createUseDefaultsPanel() {
        JPanel useDefaultsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        useDefaultsPanel.setOpaque(false);
        useDefaultsPanel.add(getUseDefaultsLabel());
        useDefaultsPanel.add(getUseDefaultsCheckBox());

        return useDefaultsPanel;
    }

    protected JLabel getUseDefaultsLabel()  {
        if (mUseDefaultsLabel == null) {
            mUseDefaultsLabel = new JLabel(getUseDefaultsLabelText());
        }

        return mUseDefaultsLabel;
    }

    /**
     * Template method that returns the use defaults label text e.g. "Use Defaults?"
     */
    protected abstract String getUseDefaultsLabelText();

    /**
     * Template method that creates and returns the settings editor panel wrapped by this panel.
     */
    protected abstract AbstractSettingsEditorControllerPanel<S, V> createEditorPanel();

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -


    private ActionListener createUseDefaultsCheckBoxActionListener() {
        ActionListener propertyChangeEventFiringActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The enabled state is refreshed on every toggle, including those made while
                // events are suppressed.
                updateEnabledProperties();

                // avoid firing out property change events for changes made to the view from some synchronization operations
                if (!mCurrentlyIsIgnoringViewEvents){
                    // The old value is the negation of the new one, so the two always differ and
                    // PropertyChangeSupport does not drop the event as unchanged.
                    firePropertyChange(USE_DEFAULTS_PROPERTY_KEY, !isUsingDefaults(), isUsingDefaults());
                }
            }
        };

        return propertyChangeEventFiringActionListener;
    }

    private PropertyChangeListener createCtEditorPropertyChangeListener() {
        PropertyChangeListener ctEditorChangeListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // Re-fires each editor event with its name and values unchanged, so listeners need
                // to register only on this wrapper.
                firePropertyChange(propertyChangeEvent.getPropertyName(), propertyChangeEvent.getOldValue(), propertyChangeEvent.getNewValue());
            }
        };

        return ctEditorChangeListener;
    }
}
