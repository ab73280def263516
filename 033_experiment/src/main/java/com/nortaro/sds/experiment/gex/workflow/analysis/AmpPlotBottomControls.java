/*
 * Builds the Swing control strip shown under an amplification plot: a target selector with
 * threshold, auto Ct and auto baseline editors on the first row, and show-threshold/show-baseline
 * toggles with an icon legend on the second. Values flow both ways through the IAnalysisProtocol
 * passed to the constructor: updateControlsFromSettings copies the per-target IDetectorSettings
 * into the widgets, and the UI listeners mutate those settings and then write the detector
 * settings list back to the protocol. The fireAnalysisEvent flag is cleared around every
 * programmatic refresh so that setting widget state does not loop back into the settings.
 * propertyChange re-runs the refresh when an experiment, plate or protocol property it watches
 * changes.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IGenericAnalysisProtocol;
import com.nortaro.sds.platform.charting.amp.AmpBaselineChartPanel;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.filterable.dialog.FilteredTextField;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class AmpPlotBottomControls implements PropertyChangeListener {
    /**
     * Per-instance helper that resolves the localized labels, tooltips and warning text used
     * below.
     */
    private I18nHelper I18N_HELPER = new I18nHelper(AmpPlotBottomControls.class);

    private JPanel mainPanel;
    private JPanel controlsPane;
    //	Threshold
    private JCheckBox showThresholdBox;
    //	Baseline
    private JCheckBox showBaselineBox;
    private JLabel showLabel;

    //"All"
    public static final String ALL = "All";
    private JLabel thresholdLabel;
    private JComboBox targetBox;
    /**
     * Set from outside through setShowThresholdEnabled; when false, updateControls keeps the auto
     * Ct box and the threshold field disabled even for a single target.
     */
    private boolean showThresholdEnabled = true;
    /**
     * True while "All" or nothing is selected in the target box; setShowThresholdEnabled reads it
     * so it cannot re-enable the per-target editors in that state.
     */
    private boolean showAllTargets = true;

    protected JPanel showThresholdPane;
    protected JPanel targetPane;

    private JCheckBox mAutoBaselineCheckBox;
    private JCheckBox mAutoCtCheckBox;

    /**
     * Resources
     */
    private static final String SHOW = "AmpPlotTopControls.Show";
    private static final String THRESHOLD = "AmpPlotTopControls.Threshold";
    private static final String BASELINE = "AmpPlotTopControls.Baseline";
    private static final String BASELINE_STOP = "AmpPlotTopControls.Baseline_Stop";
    private static final String BASELINE_WELL = "AmpPlotTopControls.Baseline_Well";
    private static final String BASELINE_TARGET = "AmpPlotTopControls.Baseline_Target";

    // false while the controls are updated programmatically, so UI listeners don't push changes back
    private boolean fireAnalysisEvent = true;


    private JLabel mThresholdTextFieldLabel = null;

    private JTextField mThresholdTextField = null;

    /**
     * Source of all detector settings; it is only assigned in the constructor, so with the no-arg
     * constructor it stays null and updateControlsFromSettings does nothing.
     */
    private IAnalysisProtocol protocol;

    /**
     * The widgets are built before the protocol is applied because updateProbeList and
     * updateControls read and fill targetBox.
     */
    public AmpPlotBottomControls(IAnalysisProtocol protocol) {
        initialize();
        if (protocol != null) {
            setAnalysisSettings(protocol);
        }
    }

    public AmpPlotBottomControls() {
        // No protocol is applied, so the target box starts empty and the editors are not filled.
        this(null);
    }


    /**
     * Returns the main panel, initializing it if needed.
     *
     * @return javax.swing.JPanel
     */
    public JPanel getMainPanel() {
        // The constructors already call initialize, so this branch only runs if mainPanel was
        // never built.
        if (mainPanel == null) {
            initialize();
        }
        return mainPanel;
    }

    private void initialize() {
        // The options panel factory from ExperimentPlotPanel provides the container; the controls
        // are wrapped in a scroll pane so a narrow plot does not clip them.
        mainPanel = ExperimentPlotPanel.createOptionsPanel(new BorderLayout());
        mainPanel.setName("AmpPlotBottomControls");
        mainPanel.add(getScrollerPane(createMainPanel()));
    }

    /**
     * The scroll pane, its viewport and its border are made invisible so the options panel
     * background shows through; bars appear only when the controls do not fit.
     */
    private JComponent getScrollerPane(JComponent aiPanel) {
        JScrollPane jsp = new JScrollPane(aiPanel);
        jsp.setOpaque(false);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        return jsp;
    }

    private JPanel createMainPanel() {
        if (controlsPane == null) {
            // Two equal rows: the target/threshold editors on top, the show toggles and legend
            // below.
            controlsPane = new JPanel(new GridLayout(2, 1));
            controlsPane.setOpaque(false);
            controlsPane.setName("bottomAmpPlotControlsPane");
            controlsPane.add(createTargetPane());
            controlsPane.add(createShowThresholdPane());
        }
        return controlsPane;
    }

    /**
     * This method initializes showThresholdPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel createShowThresholdPane() {
        // Built once and cached; the checkboxes start unselected, so no threshold or baseline is
        // shown until the user or setShowThreshold/setShowBaseline selects one.
        if (showThresholdPane == null) {
            FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
            layout.setHgap(0);
            showThresholdPane = new JPanel(layout);
            showThresholdPane.setName("AmpPlot.showThresholdPane");
            showThresholdPane.setOpaque(false);
            showLabel = new JLabel(I18N_HELPER.getMessage(SHOW));
            showLabel.setName("AmpPlot.showLabel");
            showThresholdPane.add(showLabel);

            showThresholdBox = new JCheckBox(I18N_HELPER.getMessage(THRESHOLD), false);
            showThresholdBox.setName("AmpPlot.thresholdBox");
            showThresholdBox.setOpaque(false);
            ImageIcon thresIcon = new ImageIcon(getClass().getResource("threshold.gif"));
            showBaselineBox = new JCheckBox(I18N_HELPER.getMessage(BASELINE), false);
            showBaselineBox.setName("AmpPlot.baselineBox");
            showBaselineBox.setOpaque(false);
            ImageIcon baseIcon = new ImageIcon(getClass().getResource("baseline.gif"));
            ImageIcon baseStopIcon = new ImageIcon(getClass().getResource("baseline_stop.gif"));

            showThresholdPane.add(showThresholdBox);
            JLabel thresIconLabel = new JLabel(thresIcon);
            thresIconLabel.setName("thresIconLabel");
            showThresholdPane.add(thresIconLabel);
            showThresholdPane.add(showBaselineBox);

            // The legend pairs the well and target wording with the baseline start and stop icons;
            // the same well and target strings are reused for both the start and stop groups.
            String well = I18N_HELPER.getMessage(BASELINE_WELL);
            JLabel wellLabel = new JLabel(well + " ");
            wellLabel.setName("wellLabel");
            showThresholdPane.add(wellLabel);
            JLabel baseIconLabel = new JLabel(baseIcon);
            baseIconLabel.setName("baseIconLabel");
            showThresholdPane.add(baseIconLabel);
            String target = I18N_HELPER.getMessage(BASELINE_TARGET);
            JLabel targetLabel = new JLabel(" " + target + " ");
            targetLabel.setName("targetLabel");
            showThresholdPane.add(targetLabel);
            // The target-level baseline icons are loaded from AmpBaselineChartPanel's resources,
            // while the other icons come from this class's package.
            ImageIcon targetBaseStartIcon = new ImageIcon(AmpBaselineChartPanel.class.getResource("baseline_start_small.png"));
            JLabel targetBaseStartIconLabel = new JLabel(targetBaseStartIcon);
            targetBaseStartIconLabel.setName("targetBaseStartIconLabel");
            showThresholdPane.add(targetBaseStartIconLabel);

            // A plain three-space label acts as a spacer between the start and stop groups.
            showThresholdPane.add(new JLabel("   "));
            String stop = I18N_HELPER.getMessage(BASELINE_STOP);
            JLabel stopLabel = new JLabel(stop + " ");
            stopLabel.setName("stopLabel");
            showThresholdPane.add(stopLabel);

            JLabel wellLabel1 = new JLabel(well + " ");
            showThresholdPane.add(wellLabel1);
            JLabel baseStopIconLabel = new JLabel(baseStopIcon);
            baseStopIconLabel.setName("baseStopIconLabel");
            showThresholdPane.add(baseStopIconLabel);
            JLabel targetLabel1 = new JLabel(" " + target + " ");
            showThresholdPane.add(targetLabel1);
            ImageIcon targetBaseStopIcon = new ImageIcon(AmpBaselineChartPanel.class.getResource("baseline_end_small.png"));
            JLabel targetBaseStopIconLabel = new JLabel(targetBaseStopIcon);
            targetBaseStopIconLabel.setName("targetBaseStopIconLabel");
            showThresholdPane.add(targetBaseStopIconLabel);
        }
        return showThresholdPane;
    }

    /**
     * This method initializes targetPane
     *
     * @return javax.swing.JPanel
     */
    private JPanel createTargetPane() {
        if (targetPane == null) {
            FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
            layout.setHgap(5);
            targetPane = new JPanel(layout);
            targetPane.setName("AmpPlot.targetPane");
            targetPane.setOpaque(false);
            thresholdLabel = new JLabel(I18nHelper.getMessage(AmpPlotBottomControls.class, "AmpPlotBottomControls.TARGET"));
            thresholdLabel.setName("AmpPlot.thresholdLabel");
            targetBox = new JComboBox();
            targetBox.setName("AmpPlot.targetBox");
            // A selection change only refreshes the editors for the new target; the guard stops
            // the setSelected calls inside updateControls from writing back into the settings.
            // JComboBox sends a deselect and a select event, so this usually runs twice per
            // change.
            targetBox.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    fireAnalysisEvent = false;
                    updateControls();
                    fireAnalysisEvent = true;
                }
            });
            targetPane.add(thresholdLabel);
            targetPane.add(targetBox);
            targetPane.add(getThresholdTextFieldLabel());
            targetPane.add(getAutoCtCheckBox());
            // Pressing Enter commits the typed threshold; the focus listener below commits it
            // again on focus loss, so one edit can reach setThreshold twice.
            getThresholdTextField().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    if (fireAnalysisEvent) {
                        updateThresholdFromUI();
                    }
                }
            });
            getThresholdTextField().addFocusListener(new java.awt.event.FocusListener() {
                public void focusLost(java.awt.event.FocusEvent e) {
                    if (fireAnalysisEvent) {
                        updateThresholdFromUI();
                    }
                }

                public void focusGained(java.awt.event.FocusEvent e) {
                }
            });
            targetPane.add(getThresholdTextField());
            targetPane.add(getAutoBaselineCheckBox());
        }
        return targetPane;
    }

    /**
     * Parses the field and either rejects or applies the value. For example "0" or "-1" restores
     * the stored threshold and shows a warning, "0.25" is written to the selected target, and
     * empty or unparsable text is dropped with no change.
     */
    private void updateThresholdFromUI() {
        try {
            double threshold = Double.parseDouble(getThresholdTextField().getText());

            // The settings are looked up before the range check so the stored value can be put
            // back into the field when the input is rejected.
            IDetectorSettings settings = protocol.getDetectorSettings(getTarget());
            // Non-positive thresholds are rejected: restore the current value and warn
            if (threshold <= 0.0) {
                if (settings != null)
                    getThresholdTextField().setText(getFormattedThreshold(settings.getThreshold()));

                JOptionPane.showMessageDialog(null,
                        I18N_HELPER.getMessage("AmpPlotBottomControls.thresholdWarningText"),
                        I18N_HELPER.getMessage("AmpPlotBottomControls.thresholdWarningTitle"),
                        JOptionPane.WARNING_MESSAGE);
            } else
                setThreshold(getTarget(), threshold);
        } catch (NumberFormatException exp) {
            // ignore unparsable input
        }
    }

    private JCheckBox getAutoBaselineCheckBox() {
        if (mAutoBaselineCheckBox == null) {
            mAutoBaselineCheckBox = createAutoBaselineCheckBox();
            // Toggling auto baseline by hand writes the new state to the selected target;
            // programmatic changes made under the guard are ignored.
            mAutoBaselineCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent arg0) {
                    if (fireAnalysisEvent) {
                        setAutoBaseLine(getTarget(), mAutoBaselineCheckBox.isSelected());
                    }
                }
            });
        }
        return mAutoBaselineCheckBox;
    }

    private JCheckBox createAutoBaselineCheckBox() {
        JCheckBox autoBaselineCheckBox = new JCheckBox();
        I18N_HELPER.setPropertiesFor(autoBaselineCheckBox, "AmpPlotTopControls.autoBaselineCheckBox");
        autoBaselineCheckBox.setOpaque(false);
        return autoBaselineCheckBox;
    }

    /**
     * Mutates the target's settings in place, flags them as user-created and pushes the list back;
     * an unknown target name yields null settings and nothing changes.
     */
    void setThreshold(String probeName, final double value) {
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings != null) {
            settings.setThreshold(value);
            settings.setCreatedByUser(true);
            fireAnalysisSettingsChanged();
        }
    }

    void setAutoThreshold(String probeName, final boolean value) {
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);
        if (settings != null) {
            settings.setAutoCt(value);
            settings.setCreatedByUser(true);
            fireAnalysisSettingsChanged();
        }
    }

    /**
     * Unlike the threshold setters, this one also hands the changed settings back through
     * protocol.setDetectorSettings before pushing the list.
     */
    void setAutoBaseLine(String probeName, boolean value) {
        IDetectorSettings settings = protocol.getDetectorSettings(probeName);

        if (settings != null) {
            settings.setAutoBaseline(value);
            settings.setCreatedByUser(true);
            protocol.setDetectorSettings(settings);
            fireAnalysisSettingsChanged();
        }
    }

    /**
     * The detector settings were changed in place, so the same list is written back to the
     * protocol under its IDetectorSettings key; this is the step that passes the edit through the
     * protocol's setter.
     */
    private void fireAnalysisSettingsChanged() {
        List settings = protocol.getAnalysisSettingsList(IDetectorSettings.class);
        protocol.setAnalysisSettingsList(IDetectorSettings.class, settings);
    }


    public JTextField getThresholdTextField() {
        if (mThresholdTextField == null) {
            // A FilteredTextField limited to decimal digits keeps most non-numeric input out,
            // which is why parse failures are simply ignored.
            mThresholdTextField = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
            mThresholdTextField.setColumns(10);
        }
        return mThresholdTextField;
    }

    /**
     * This method initializes mThresholdTextFieldLabel
     *
     * @return javax.swing.JLabel
     */
    protected JLabel getThresholdTextFieldLabel() {
        if (mThresholdTextFieldLabel == null) {
            mThresholdTextFieldLabel = new JLabel(I18N_HELPER.getMessage("AmpPlotBottomControls.mThresholdTextField"));
            // Linking the label to the field lets its mnemonic and accessibility name apply to the
            // text field.
            mThresholdTextFieldLabel.setLabelFor(getThresholdTextField());
        }
        return mThresholdTextFieldLabel;
    }

    private JCheckBox getAutoCtCheckBox() {
        if (mAutoCtCheckBox == null) {
            mAutoCtCheckBox = createAutoCtCheckBox();
            // Turning auto Ct on also ticks auto baseline; the guard is still set here, so that
            // setSelected triggers the baseline listener and a second write with auto baseline
            // true. Turning auto Ct off leaves auto baseline as it is.
            mAutoCtCheckBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent arg0) {
                    if (fireAnalysisEvent) {
                        boolean state = mAutoCtCheckBox.isSelected();
                        setAutoThreshold(getTarget(), state);
                        if (state) {
                            mAutoBaselineCheckBox.setSelected(true);
                        }
                    }
                }
            });

        }
        return mAutoCtCheckBox;
    }

    private JCheckBox createAutoCtCheckBox() {
        JCheckBox autoCtCheckBox = new JCheckBox();
        I18N_HELPER.setPropertiesFor(autoCtCheckBox, "AmpPlotTopControls.autoCtCheckBox");
        autoCtCheckBox.setOpaque(false);
        return autoCtCheckBox;
    }

    /**
     * With "All" or no selection every editor is disabled and cleared. For one target, auto Ct
     * follows showThresholdEnabled, auto baseline is locked while auto Ct is on, and the threshold
     * field is editable only when auto Ct is off and threshold display is enabled.
     */
    private void updateControls() {
        Object item = targetBox.getSelectedItem();

        if (item == null || item.equals(ALL)) {
            showAllTargets = true;
            getAutoCtCheckBox().setEnabled(false);
            getAutoBaselineCheckBox().setEnabled(false);
            getThresholdTextField().setEnabled(false);
            getAutoCtCheckBox().setSelected(false);
            getAutoBaselineCheckBox().setSelected(false);
            getThresholdTextField().setText("");
        } else {
            showAllTargets = false;
            String targetName = item.toString();
            IDetectorSettings settings = protocol.getDetectorSettings(targetName);
            // If the selected name has no settings, the editors keep whatever state they had
            // before.
            if (settings != null) {
                boolean isAutoCt = settings.isAutoCt();
                getAutoCtCheckBox().setEnabled(isShowThresholdEnabled());
                getAutoBaselineCheckBox().setEnabled(!isAutoCt);
                getThresholdTextField().setEnabled(!isAutoCt && isShowThresholdEnabled());
                getAutoCtCheckBox().setSelected(isAutoCt);
                getAutoBaselineCheckBox().setSelected(settings.isAutoBaseline());
                getThresholdTextField().setText(getFormattedThreshold(settings.getThreshold()));
            }
        }
    }

    /**
     * Thresholds are displayed with six fractional digits through I18nHelper.formatDouble.
     */
    private String getFormattedThreshold(double value) {
        return I18nHelper.formatDouble(value, 6);
    }

    /**
     * Names come back in the protocol's list order, which becomes the combo box order.
     */
    private Collection<String> getDetectorNames() {
        List<IAnalysisSettings> settings = protocol.getAnalysisSettingsList(IDetectorSettings.class);
        ArrayList<String> detNames = new ArrayList<String>();
        for (IAnalysisSettings setting : settings) {
            detNames.add(setting.getObjectName());
        }
        return detNames;
    }

    /**
     * Rebuilds the target box only when the detector names differ from the current entries,
     * ignoring "All", so an unchanged list keeps the user's selection. Example: detectors A and B
     * give entries A, B, All, and All is selected if nothing was selected before.
     */
    private void updateProbeList() {

        Object selItem = targetBox.getSelectedItem();
        ArrayList<String> oldList = new ArrayList<String>();

        int oldTargetCount = targetBox.getItemCount();
        for (int i = 0; i < oldTargetCount; i++) {
            String oldItem = targetBox.getItemAt(i).toString();
            if (!ALL.equals(oldItem))
                oldList.add(oldItem);
        }

        Collection<String> newList = getDetectorNames();

        // List.equals is order-sensitive, so a reordered detector list also triggers a rebuild.
        if (!oldList.equals(newList)) {
            targetBox.removeAllItems();

            for (String probeName : newList) {
                targetBox.addItem(probeName);
            }

            // "All" is offered only when there are two or more targets; a single target is
            // selected directly, and no targets leave the box empty.
            if (targetBox.getItemCount() > 1) {
                targetBox.addItem(ALL);

                if (selItem != null) {
                    // If the previous selection is no longer listed, the default combo box model
                    // ignores it and the first entry added stays selected.
                    targetBox.setSelectedItem(selItem);
                } else {
                    targetBox.setSelectedItem(ALL);
                }
            } else if (targetBox.getItemCount() > 0)
                targetBox.setSelectedIndex(0);
        }
    }

    /**
     * Listeners are attached to the combo box itself, so they also see selections made by
     * updateProbeList and setSelectedTarget.
     */
    public void addSelectTargetActionListener(ActionListener listener) {
        targetBox.addActionListener(listener);
    }

    public boolean isAutoCT() {
        return getAutoCtCheckBox().isSelected();
    }

    public boolean isAutoBaseline() {
        return getAutoBaselineCheckBox().isSelected();
    }

    /**
     * Maps the displayed entry to the settings' object name; when no settings match, such as for
     * "All" or an empty box, the displayed value itself, possibly null, is returned.
     */
    public String getTarget() {
        String probeDisplayName = (String) targetBox.getSelectedItem();
        IDetectorSettings settings = protocol.getDetectorSettings(probeDisplayName);
        if (settings != null)
            return settings.getObjectName();
        return probeDisplayName;
    }

    /**
     * Show Threshold
     */
    public void addShowThresholdListener(ItemListener listener) {
        showThresholdBox.addItemListener(listener);
    }

    /**
     * Show baseline
     */
    public void addShowBaselineListener(ItemListener listener) {
        showBaselineBox.addItemListener(listener);
    }

    /**
     * Show Threshold
     */
    public boolean showThresholdSelected() {
        return showThresholdBox.isSelected();
    }

    public void setShowThreshold(boolean selected) {
        showThresholdBox.setSelected(selected);
    }

    /**
     * Show Baseline
     */
    public boolean showBaselineSelected() {
        return showBaselineBox.isSelected();
    }

    public void setShowBaseline(boolean selected) {
        showBaselineBox.setSelected(selected);
    }

    /**
     * Update GUI with change in Target
     */
    public void setSelectedTarget(String targetName) {
        // When the selection changes, the item listener already refreshed the editors under the
        // guard; this call also refreshes them when the selection stays the same.
        targetBox.setSelectedItem(targetName);
        updateControls();
    }

    /**
     * Event handler, handles changes to these property types:
     *
     * @param evt event
     * @see IPlate#DETECTOR_TASK_MAP
     * @see IGenericAnalysisProtocol#ANALYSIS_SETTINGS_LIST_MAP
     * @see IGenericAnalysisProtocol#ANALYSIS_FLAGS
     * @see IExperiment#ANALYSIS_SESSION_MAP
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        // Any of these four properties can change the target list or a target's settings, so the
        // whole target list and editor state is reloaded.
        if (IExperiment.ANALYSIS_SESSION_MAP.equals(property)
                || IPlate.DETECTOR_TASK_MAP.equals(property)
                || IGenericAnalysisProtocol.ANALYSIS_SETTINGS_LIST_MAP.equals(property)
                || IGenericAnalysisProtocol.ANALYSIS_FLAGS.equals(property)) {
            updateControlsFromSettings();
        }
    }

    /**
     * Only called from the constructor, and only with a non-null protocol.
     */
    private void setAnalysisSettings(IAnalysisProtocol aProtocol) {
        protocol = aProtocol;
        updateControlsFromSettings();
    }

    /**
     * The guard is cleared for the whole refresh so that rebuilding the combo box and setting
     * checkbox states write nothing back to the protocol.
     */
    public void updateControlsFromSettings() {
        if (protocol != null) {
            fireAnalysisEvent = false;
            updateProbeList();
            updateControls();
            fireAnalysisEvent = true;
        }
    }

    public boolean isShowThresholdEnabled() {
        return showThresholdEnabled;
    }

    /**
     * Sets whether displaying of threshold is enabled
     */
    public void setShowThresholdEnabled(boolean enabled) {
        showThresholdEnabled = enabled;
        showThresholdBox.setEnabled(enabled);
        getAutoCtCheckBox().setEnabled(enabled && !showAllTargets);
        getThresholdTextField().setEnabled(enabled && !showAllTargets && !getAutoCtCheckBox().isSelected());
    }

}
