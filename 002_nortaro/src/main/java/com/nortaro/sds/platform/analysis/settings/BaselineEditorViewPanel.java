/*
 * A Swing settings view that lets the user choose between an automatic baseline, toggled by a
 * tri-state check box, and a manual baseline given as a start and stop value in two spinners. Each
 * component is built lazily by its getter, so initialize builds the whole tree just by calling the
 * panel getters. updateEnabledProperties then derives every child's enabled state from this
 * panel's own state and the check box selection. It runs again on each check box action and each
 * setEnabled call. Spinner ranges are set and kept consistent through BaselineHelper via
 * initializeSpinners and updateSpinnerLimits.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.BaselineHelper;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriStateCheckBox;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class BaselineEditorViewPanel extends AbstractSettingsEditorViewPanel {
    /**
     * Shared by all instances; setPropertiesFor applies the resources found under each component's
     * key.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(BaselineEditorViewPanel.class);

    private TriStateCheckBox mAutoBaselineCheckBox;
    private JLabel mBaselineStartSpinnerLabel;
    private JSpinner mBaselineStartSpinner;
    private JLabel mBaselineStopSpinnerLabel;
    private JSpinner mBaselineStopSpinner;

    /**
     * This field and the next are built on first access by their getters, like the other component
     * fields.
     */
    private JPanel mManualBaselinePanel;
    private JPanel mAutoBaselinePanel;

    public BaselineEditorViewPanel() {
        initialize();
        // Runs after the tree exists so the spinners start enabled or disabled to match the panel
        // and the initial check box selection.
        updateEnabledProperties();
    }

    // Constructs the sub-components and determines the layout.
    protected void initialize() {
        setOpaque(false);
        // A default GridLayout has one cell, so the main panel fills the whole view.
        setLayout(new GridLayout());

        add(createMainPanel());
    }

    /**
     * Finalizes the initialization of the two baseline spinners with a suitable limit to their
     * ranges of acceptable values.
     */
    public void initializeSpinners(int maximumBaseline) {
        BaselineHelper.initialiseStopSpinner(getBaselineStopSpinner(), maximumBaseline);
        BaselineHelper.initialiseStartSpinner(getBaselineStartSpinner(), maximumBaseline);
    }

    /** Constructs the panel which will be the actual content of the view. */
    protected JPanel createMainPanel() {
        // Stacks the auto-baseline row above the manual spinner row.
        JPanel mainPanel = new JPanel(new VerticalFlowLayout(0, 0));
        mainPanel.setOpaque(false);
        mainPanel.add(getAutoBaselinePanel());
        mainPanel.add(getManualBaselinePanel());
        return mainPanel;
    }

    /**
     * Called from the constructor, setEnabled and the check box listener, so all enabled states
     * are decided in one place.
     */
    protected void updateEnabledProperties() {
        boolean isEnabled = isEnabled();
        getAutoBaselineCheckBox().setEnabled(isEnabled);
        getAutoBaselinePanel().setEnabled(isEnabled);
        getManualBaselinePanel().setEnabled(isEnabled);

        // The manual-baseline controls are only active if their panel is enabled and they're
        // not turned off by the AutoBaseline selection.
        boolean enableManualControls = isEnabled && !getAutoBaselineCheckBox().isSelected();
        getBaselineStartSpinner().setEnabled(enableManualControls);
        getBaselineStartSpinnerLabel().setEnabled(enableManualControls);
        getBaselineStopSpinner().setEnabled(enableManualControls);
        getBaselineStopSpinnerLabel().setEnabled(enableManualControls);
    }

    /** Adjusts the limits of the start and stop spinners against each other. */
    public void updateSpinnerLimits() {
        // Call this after either spinner changes so that each spinner's bounds follow the other's
        // current value.
        BaselineHelper.adjustSpinnerLimits(getBaselineStartSpinner(), getBaselineStopSpinner());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass call must come first, because updateEnabledProperties reads isEnabled()
        // and would otherwise see the old value.
        super.setEnabled(enabled);
        updateEnabledProperties();
    }

    public TriStateCheckBox getAutoBaselineCheckBox() {
        if (mAutoBaselineCheckBox == null) {
            mAutoBaselineCheckBox = new TriStateCheckBox();
            mAutoBaselineCheckBox.setOpaque(false);
            I18N_HELPER.setPropertiesFor(mAutoBaselineCheckBox, "BaselineEditorViewPanel.mAutoBaselineCheckBox");
            // Each check box action re-syncs the manual controls, so selecting auto baseline greys
            // out the spinners straight away.
            mAutoBaselineCheckBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    updateEnabledProperties();
                }
            });
        }
        return mAutoBaselineCheckBox;
    }

    public JSpinner getBaselineStartSpinner() {
        if (mBaselineStartSpinner == null) {
            mBaselineStartSpinner = new JSpinner();
            mBaselineStartSpinner.setOpaque(false);
            widen40(mBaselineStartSpinner);
        }
        return mBaselineStartSpinner;
    }

    public int getBaselineStartValue() {
        // Reads the model value as any Number and narrows it with intValue, so a Double 12.7 would
        // give 12; a non-numeric model value would fail the cast.
        return ((Number)getBaselineStartSpinner().getModel().getValue()).intValue();
    }

    protected JLabel getBaselineStartSpinnerLabel() {
        if (mBaselineStartSpinnerLabel == null) {
            mBaselineStartSpinnerLabel = new JLabel();
            I18N_HELPER.setPropertiesFor(mBaselineStartSpinnerLabel, "BaselineEditorViewPanel.mBaselineStartSpinner");
            // Links the label to the spinner, so Swing moves focus to the spinner when the label's
            // mnemonic is used.
            mBaselineStartSpinnerLabel.setLabelFor(getBaselineStartSpinner());
        }
        return mBaselineStartSpinnerLabel;
    }

    public JSpinner getBaselineStopSpinner() {
        if (mBaselineStopSpinner == null) {
            mBaselineStopSpinner = new JSpinner();
            mBaselineStopSpinner.setOpaque(false);
            widen40(mBaselineStopSpinner);
        }
        return mBaselineStopSpinner;
    }

    public int getBaselineStopValue() {
        return ((Number)getBaselineStopSpinner().getModel().getValue()).intValue();
    }

    protected JLabel getBaselineStopSpinnerLabel() {
        if (mBaselineStopSpinnerLabel == null) {
            mBaselineStopSpinnerLabel = new JLabel();
            I18N_HELPER.setPropertiesFor(mBaselineStopSpinnerLabel, "BaselineEditorViewPanel.mBaselineStopSpinner");
            mBaselineStopSpinnerLabel.setLabelFor(getBaselineStopSpinner());
        }
        return mBaselineStopSpinnerLabel;
    }

    protected JPanel getAutoBaselinePanel() {
        if (mAutoBaselinePanel == null) {
            mAutoBaselinePanel = new JPanel(new GridLayout());
            mAutoBaselinePanel.add(getAutoBaselineCheckBox());
        }
        return mAutoBaselinePanel;
    }

    protected JPanel getManualBaselinePanel() {
        if (mManualBaselinePanel == null) {
            // LEADING alignment keeps each label directly before its spinner in reading order.
            mManualBaselinePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            mManualBaselinePanel.add(getBaselineStartSpinnerLabel());
            mManualBaselinePanel.add(getBaselineStartSpinner());
            mManualBaselinePanel.add(getBaselineStopSpinnerLabel());
            mManualBaselinePanel.add(getBaselineStopSpinner());
        }
        return mManualBaselinePanel;
    }

    /** Makes the component's preferred width at least 40 pixels. */
    protected static void widen40(Component component) {
        // For example, a preferred width of 25 becomes 40, while 60 stays 60; the height is kept.
        Dimension preferredSize = component.getPreferredSize();
        preferredSize.width = Math.max(preferredSize.width, 40);
        // Once a preferred size is set, it stays fixed, so later content changes no longer change
        // the component's preferred width.
        component.setPreferredSize(preferredSize);
    }
}
