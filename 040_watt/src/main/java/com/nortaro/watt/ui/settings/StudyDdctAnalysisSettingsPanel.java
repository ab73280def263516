/*
 * Swing panel that edits one delta-delta-Ct settings object for a study: calibrator sample and
 * biological group, endogenous control (one probe or several), per-probe efficiencies, multiplex
 * mode with a delta-Ct outlier threshold, and the RQ min/max confidence or standard-deviation
 * multiplier. Data moves both ways through mModel. updateViewWhileIgnoringViewEvents copies model
 * values into the widgets with mIsCurrentlyIgnoringViewEvents raised, so the selection events it
 * causes are dropped. Widget listeners and updateModel push single properties back through
 * updateModelForKey, which validates against the study and may show a throttled warning or error
 * dialog. Focus listeners record the active editor so updateModel can commit it on demand. Which
 * multiplex modes can be chosen is derived from what each experiment's plate accepts for the
 * chosen controls, and multiplex mode in turn gates the outlier-threshold editors.
 */
package com.nortaro.watt.ui.settings;

import com.nortaro.sds.platform.analysis.ComparativeCtAnalysisSettingsPanel;
import com.nortaro.sds.platform.analysis.DDCtAnalysisSettingsFactory;
import com.nortaro.sds.platform.analysis.DetectorEfficiencyTable;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.analysis.MultipleControlsDlg;
import com.nortaro.sds.platform.analysis.MultipleEndogenousControl;
import com.nortaro.sds.platform.analysis.PanelForDummies;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.DoubleTextField;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.StringUtils;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class StudyDdctAnalysisSettingsPanel extends JPanel {

    private static final long serialVersionUID = 3690196563993442615L;
    private JRadioButton mRBMultiplex;
    private JRadioButton mRBNonMultiplex;
    private JRadioButton mRBBasic;
    private JRadioButton mRBAdvanced;
    private JCheckBox mThresholdOmissionCheckBox;
    private JFormattedTextField mThresholdOmissionTextField;
    private JLabel mThresholdOmissionTextFieldLabel;
    private IDDCtAnalysisSettings mModel;
    private WattStudy mStudy;

    private final List<ISample> mSampleList;
    private final List<IDetector> mProbeList;
    private final List<BiologicalReplicate> mBiorepList;
    /**
     * May be null; updateMpxButtons then has no plate input and falls back to allowing
     * non-multiplex only.
     */
    private List<IExperiment> mExperimentList = null;

    /**
     * Raised by updateViewWhileIgnoringViewEvents while it writes model values into widgets; combo
     * listeners and updateModelForKey return early while it is true, so refreshing the view does
     * not write back into the model.
     */
    private boolean mIsCurrentlyIgnoringViewEvents;
    private JComboBox mCalibratorSampleComboBox;
    private JComboBox mCalibratorBiogroupComboBox;
    private JComboBox mEndogenousControlDetectorComboBox;
    private JComboBox mRQMinMaxConfidenceComboBox;
    private JComboBox mRQMinMaxStdevMultiplierComboBox;
    /**
     * Placeholder entry shown first in the endogenous-control combo; selecting it means several
     * controls, whose names are kept in the model's multi-control array.
     */
    private MultipleEndogenousControl mdc = new MultipleEndogenousControl();
    private JButton mEditMultiControlsBtn;
    private JScrollPane mEfficiencyScrollPane;
    /**
     * Always true here; when false no placeholder or edit button would be created and
     * setSelectedControlProbe would treat every name as a single probe.
     */
    private boolean mAllowMultipleControls = true;

    private static final I18nHelper I18N_HELPER = new I18nHelper(StudyDdctAnalysisSettingsPanel.class);
    /**
     * Preferred size in pixels of the scroll pane around the efficiency table: 400 wide by 96
     * high.
     */
    private static final Dimension PREFERRED_EFFICIENCY_TABLE_SIZE = new Dimension(400, 96);

    /**
     * Key of the editor in this panel that currently has focus, set as editors GAIN focus and cleared as they lose it.
     * <code> null </code> indicates no editor in this panel has focus.
     */
    protected String mCurrentlyFocusedKey;
    /**
     * Validation dialogs are suppressed until this many milliseconds have passed since the
     * previous one returned.
     */
    private static final int ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS = 500;
    /**
     * Time taken just after a validation dialog call returns; it starts at zero, so the first
     * throttle check passes.
     */
    private long mLastErrorDialogueDismissalTimeInMillis;

    /**
     * Reentry guard for updateMpxButtons, whose radio-button selections can lead back into it
     * through the button listeners and the view refresh.
     */
    private boolean mUpdatingMpxButtons = false;

    /**
     * The sample, probe and replicate lists are sorted in place with Collections.sort, so the
     * caller's lists are reordered and their elements must be mutually comparable. The experiment
     * list is kept unsorted and may be null. Edits go to the instance returned by
     * DDCtAnalysisSettingsFactory.newInstance, which getSettings returns.
     */
    public StudyDdctAnalysisSettingsPanel(List<ISample> samples, List<IDetector> probes, List<IExperiment> experiments, List<BiologicalReplicate> bioreps, IDDCtAnalysisSettings model, WattStudy study) {
        super(new VerticalFlowLayout(), true);
        mSampleList = samples;
        mProbeList = probes;
        mBiorepList = bioreps;
        Collections.sort(mSampleList);
        Collections.sort(mProbeList);
        Collections.sort(mBiorepList);
        mModel = DDCtAnalysisSettingsFactory.newInstance(model);
        mStudy = study;
        mExperimentList = experiments;
        setOpaque(false);
        init();
    }

    /**
     * Builds the sections top to bottom before attaching the combo listeners, then fills the
     * widgets from the model with events suppressed. The last call syncs the threshold label and
     * field with the checkbox even when the model is null and the refresh does nothing.
     */
    private void init() {
        add(createAnalysisTypePanel());
        add(createCalibratorSamplePanel());
        add(createEndogenousControlPanel());
        add(createEfficiencyControlPanel());
        add(createOutlierRejectionPanel());
        add(createRQMinMaxSettingsPanel());
        normalizeJComboBoxHeights();
        initEventHandling();
        updateViewWhileIgnoringViewEvents();
        updateThresholdOmissionComponents();
    }

    /**
     * Creates a radio button bound to a settings key. Paired buttons share one key, and
     * updateModelForKey reads the pair's state. Only the newly selected button triggers an update,
     * not the partner that loses selection.
     */
    private JRadioButton createRadioButton(final String property, final String buttonKey) {
        final JRadioButton rb = new JRadioButton();
        rb.setOpaque(false);
        // Records the key while focused so updateModel can re-commit this property.
        rb.addFocusListener(createKeyUpdatingFocusListener(property));

        rb.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The model is updated first, then the whole view is refreshed. For the
                    // basic/advanced pair this enables the matching combo. When a control is set,
                    // it also re-derives which multiplex buttons are allowed.
                    updateModelForKey(property);
                    updateViewWhileIgnoringViewEvents();
                }
            }

        });
        I18nHelper.setPropertiesFor(StudyDdctAnalysisSettingsPanel.class, rb, buttonKey);
        return rb;
    }

    private JPanel createAnalysisTypePanel() {
        // Both buttons share the multiplex key; updateModelForKey stores whether mRBMultiplex is
        // selected.
        mRBMultiplex = createRadioButton("IDDCtAnalysisSettings.MULTIPLEX_PROPERTY", "StudyCctAnalysisSettingsPanel.mRBMultiplex");
        mRBNonMultiplex = createRadioButton("IDDCtAnalysisSettings.MULTIPLEX_PROPERTY", "StudyCctAnalysisSettingsPanel.mRBNonMultiplex");

        final ButtonGroup bgType = new ButtonGroup();
        bgType.add(mRBMultiplex);
        bgType.add(mRBNonMultiplex);

        final String title = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.analysisTypePanel.title");
        final JPanel typePanel = new JPanel(new GridBagLayout());
        typePanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        typePanel.setOpaque(false);
        typePanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));
        String shortDesc = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.analysisTypePanel.ShortDescription");
        final IconText shortIconText = new IconText(null, shortDesc);
        shortIconText.setOpaque(false);
        final Component filler = Box.createHorizontalGlue();

        // Each instance adds its component to the panel inside its own constructor, so a bare new
        // statement both computes the grid cell and places the component; the object is not kept.
        class TypeConstraints extends GridBagConstraints {

            TypeConstraints(int gridx, int gridy, Component constrainedComponent) {
                this.gridx = gridx;
                this.gridy = gridy;

                if (constrainedComponent == shortIconText) {
                    gridwidth = 2;
                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1.0;
                    fill = GridBagConstraints.HORIZONTAL;
                } else if (constrainedComponent == mRBMultiplex) {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                } else if (constrainedComponent == mRBNonMultiplex) {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                } else if (constrainedComponent == filler) {
                    // Spans three columns and takes spare width and a little spare height, keeping
                    // the description and buttons packed to the left and top.
                    gridwidth = 3;
                    weightx = 1.0;
                    weighty = 0.1;
                    fill = GridBagConstraints.BOTH;
                } else {
                    anchor = GridBagConstraints.WEST;
                }
                typePanel.add(constrainedComponent, this);

            }
        }

        new TypeConstraints(0, 0, shortIconText);
        new TypeConstraints(2, 0, filler);
        new TypeConstraints(0, 1, mRBMultiplex);
        new TypeConstraints(1, 1, mRBNonMultiplex);

        new TypeConstraints(2, 2, filler);

        return typePanel;
    }

    /**
     * Calibrator section. Row 0 holds the description across five columns. Row 1 holds the
     * biological-group label and combo, a glue filler, then the sample label and combo. Both
     * combos list the constructor-sorted items.
     */
    private JPanel createCalibratorSamplePanel() {
        final String title = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.mCalibratorSampleComboBox.title");
        final JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        settingsPanel.setOpaque(false);
        settingsPanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        String shortDesc = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.mCalibratorSampleComboBox.ShortDescription");
        final IconText shortIconText = new IconText(null, shortDesc);
        shortIconText.setOpaque(false);

        final String sampleCbText = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.mCalibratorSampleComboBox.Name");
        final JLabel sampleCbLabel = new JLabel(sampleCbText);
        // Holds the ISample objects themselves; getSelectedSample casts back, and the model stores
        // only the sample's name.
        mCalibratorSampleComboBox = new JComboBox(mSampleList.toArray());

        final String biogroupCbText = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.mCalibratorBiorepComboBox.Name");
        final JLabel biogroupCbLabel = new JLabel(biogroupCbText);
        mCalibratorBiogroupComboBox = new JComboBox(mBiorepList.toArray());

        final Component filler = Box.createHorizontalGlue();

        class TypeConstraints extends GridBagConstraints {

            TypeConstraints(int gridx, int gridy, Component constrainedComponent) {
                this.gridx = gridx;
                this.gridy = gridy;

                if (constrainedComponent == shortIconText) {
                    gridwidth = 5;
                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1.0;
                    fill = GridBagConstraints.HORIZONTAL;
                } else if (constrainedComponent == mCalibratorSampleComboBox || constrainedComponent == mCalibratorBiogroupComboBox) {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                } else if (constrainedComponent == filler) {
                    // Absorbs extra width between the two label/combo pairs, pushing the sample
                    // pair to the right.
                    weightx = 1.0;
                    weighty = 0.1;
                    fill = GridBagConstraints.BOTH;
                } else {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                }

                settingsPanel.add(constrainedComponent, this);
            }
        }
        new TypeConstraints(0, 0, shortIconText);

        new TypeConstraints(0, 1, biogroupCbLabel);
        new TypeConstraints(1, 1, mCalibratorBiogroupComboBox);
        new TypeConstraints(2, 1, filler);

        new TypeConstraints(3, 1, sampleCbLabel);
        new TypeConstraints(4, 1, mCalibratorSampleComboBox);

        return settingsPanel;
    }

    /**
     * RQ min/max section. The advanced button sits on row 1 with the confidence combo and a
     * percent label. The basic button sits on row 2 with the standard-deviation multiplier combo.
     * updateRQMinMaxSettingPanel enables only the combo that belongs to the selected button.
     */
    private JPanel createRQMinMaxSettingsPanel() {
        mRBBasic = createRadioButton("IDDCtAnalysisSettings.ADVANCED_PROPERTY", "StudyCctAnalysisSettingsPanel.mRBBasic");

        // Items are the RQ_CONFIDENCE objects themselves; getSelectedRQConfidence casts the
        // selection to Double.
        mRQMinMaxConfidenceComboBox = new JComboBox(IDDCtAnalysisSettings.RQ_CONFIDENCE);

        mRBAdvanced = createRadioButton("IDDCtAnalysisSettings.ADVANCED_PROPERTY", "StudyCctAnalysisSettingsPanel.mRBAdvanced");
        mRQMinMaxStdevMultiplierComboBox = new JComboBox();
        // Adds one text item per integer from STDEV_MULTIPLIER_MIN to STDEV_MULTIPLIER_MAX
        // inclusive; the value is later derived from the selected index, not from the text.
        for (int i = IDDCtAnalysisSettings.STDEV_MULTIPLIER_MIN; i <= IDDCtAnalysisSettings.STDEV_MULTIPLIER_MAX; i++) {
            mRQMinMaxStdevMultiplierComboBox.addItem(Integer.toString(i));
        }

        final ButtonGroup bgAdvanced = new ButtonGroup();
        bgAdvanced.add(mRBBasic);
        bgAdvanced.add(mRBAdvanced);

        final String title = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.MinMaxAnalysisSettingPanel.title");
        final JPanel settingsPanel = new JPanel(new GridBagLayout());
        settingsPanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        settingsPanel.setOpaque(false);
        settingsPanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        final String shortDesc = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.MinMaxAnalysisSettingPanel.ShortDescription");
        final IconText shortIconText = new IconText(null, shortDesc);
        shortIconText.setOpaque(false);

        final Component filler = Box.createHorizontalGlue();

        class TypeConstraints extends GridBagConstraints {

            TypeConstraints(int gridx, int gridy, Component constrainedComponent) {
                this.gridx = gridx;
                this.gridy = gridy;

                if (constrainedComponent == shortIconText) {
                    gridwidth = 3;
                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1.0;
                    fill = GridBagConstraints.HORIZONTAL;
                } else if (constrainedComponent == mRBBasic || constrainedComponent == mRBAdvanced) {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                } else if (constrainedComponent == filler) {
                    gridwidth = 4;
                    weightx = 1.0;
                    weighty = 0.1;
                    fill = GridBagConstraints.BOTH;
                } else {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                }

                settingsPanel.add(constrainedComponent, this);
            }
        }
        new TypeConstraints(0, 0, shortIconText);
        new TypeConstraints(2, 0, filler);
        new TypeConstraints(0, 1, mRBAdvanced);
        new TypeConstraints(1, 1, mRQMinMaxConfidenceComboBox);
        new TypeConstraints(2, 1, new JLabel("%"));
        new TypeConstraints(3, 1, filler);
        new TypeConstraints(0, 2, mRBBasic);
        new TypeConstraints(1, 2, mRQMinMaxStdevMultiplierComboBox);
        new TypeConstraints(2, 2, filler);
        new TypeConstraints(3, 3, filler);
        return settingsPanel;
    }

    private void updateRQMinMaxSettingPanel() {
        boolean advanced = mModel.isAdvanced();
        mRQMinMaxStdevMultiplierComboBox.setEnabled(!advanced);
        mRQMinMaxConfidenceComboBox.setEnabled(advanced);
    }

    /**
     * Endogenous-control section: a left-aligned row with the probe combo and, when multiple
     * controls are allowed, the button that edits the control set, wrapped in a PanelForDummies
     * titled from this class's resources.
     */
    private JPanel createEndogenousControlPanel() {
        final FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        layout.setHgap(5);

        final JPanel ctrlPanel = new JPanel(layout);
        ctrlPanel.setOpaque(false);

        // Holds IDetector objects; the model stores only the selected probe's name.
        mEndogenousControlDetectorComboBox = new JComboBox(mProbeList.toArray());
        ctrlPanel.add(mEndogenousControlDetectorComboBox);
        if (mAllowMultipleControls) {
            // placeholder entry used to select multiple controls
            if (mProbeList.size() > 1) {
                // The placeholder is inserted at index 0 only when there are at least two probes.
                // The button is created either way, and setEditMultiControlsVisible later decides
                // whether it is shown.
                mEndogenousControlDetectorComboBox.insertItemAt(mdc, 0);
            }

            mEditMultiControlsBtn = new JButton();
            mEditMultiControlsBtn.setText(I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class, "StudyCctAnalysisSettingsPanel.MULTI_CONTROL_BTN"));

            mEditMultiControlsBtn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Opens the chooser for the model's current controls; selecting the
                    // placeholder in the combo takes the same path.
                    openMultiEndosDialog();
                }
            });

            ctrlPanel.add(mEditMultiControlsBtn);
        }

        return new PanelForDummies(StudyDdctAnalysisSettingsPanel.class,
            "StudyCctAnalysisSettingsPanel.mEndogenousControlDetectorComboBox",
            ctrlPanel);
    }

    /**
     * The efficiency table is built from the sorted probe names and the model's efficiency map.
     * The scroll pane is kept so setSettings can swap in a table for a new model without
     * rebuilding the panel. The title comes from ComparativeCtAnalysisSettingsPanel's resource
     * key.
     */
    private JPanel createEfficiencyControlPanel() {
        List<String> probes = getDetectorNames(mProbeList);
        DetectorEfficiencyTable det = new DetectorEfficiencyTable(probes, mModel.getEfficiencyMap());

        final JTable efficiencyTable = det.getTable();
        final JScrollPane scrollTable = new JScrollPane(efficiencyTable);
        scrollTable.setPreferredSize(PREFERRED_EFFICIENCY_TABLE_SIZE);
        mEfficiencyScrollPane = scrollTable;

        return new PanelForDummies(ComparativeCtAnalysisSettingsPanel.class, "ComparativeCtAnalysisSettingsPanel.EFFICIENCY", scrollTable);
    }

    /**
     * Maps detectors to their names in list order. Null or empty input returns the shared
     * immutable Collections.EMPTY_LIST, so callers must not add to the result.
     */
    private static List<String> getDetectorNames(List<IDetector> detectors) {
        if ((detectors == null) || (detectors.size() == 0)) {
            return Collections.EMPTY_LIST;
        }

        final List<String> detNames = new ArrayList<String>(detectors.size());
        for (IDetector det : detectors) {
            detNames.add(det.getName());
        }
        return detNames;
    }

    // ensure that the multi-controls dummy is  set up properly
    public void sanitiseEndogeneousControls() {
        // Works on a local copy of the field reference and returns at once when there is no model.
        final IDDCtAnalysisSettings model = mModel;

        if (model == null) {
            return;
        }
        final String endoCtrl = model.getEndogenousControl();
        if (endoCtrl != null) {
            if (endoCtrl.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")) {
                // user selected "Multiple Detectors" but has not yet chosen controls
                // If this happens we default to the first two detectors in the list
                final String[] ctrls = model.getMultiEndogenousControls();
                if (ctrls == null) {
                    // Needs at least two probes in the sorted list. Example: probes A, B and C
                    // give {A, B}. A model that already holds an array, even an empty one, is left
                    // alone.
                    final String[] tmp = {mProbeList.get(0).getName(), mProbeList.get(1).getName()};
                    model.setMultiEndogenousControls(tmp);
                }
            }
        }

    }

    /**
     * Returns the object this panel edits directly. A value typed into the focused editor reaches
     * it only after updateModel or a focus change.
     */
    public IDDCtAnalysisSettings getSettings() {
        return mModel;
    }

    /**
     * Replaces the settings shown by this panel and refreshes the view from them.
     *
     * @param settings
     */
    public void setSettings(IDDCtAnalysisSettings settings) {
        // A null model is accepted. The efficiency table keeps its previous contents, the refresh
        // does nothing, and updateModelForKey ignores edits until a model is set.
        mModel = settings;
        if (settings != null) {
            // Places a new table in the kept scroll pane so the efficiencies shown are those of
            // the new model.
            mEfficiencyScrollPane.setViewportView(new DetectorEfficiencyTable(getDetectorNames(mProbeList), settings.getEfficiencyMap()).getTable());
        }
        updateViewWhileIgnoringViewEvents();
    }

    public ValidationResult updateModel() {
        // Completes the multi-control array first, so the model is usable even when no editor is
        // focused. It then commits the focused editor, for example a threshold typed but not yet
        // committed by focus loss. It returns that editor's validation, or EMPTY when no editor in
        // the panel has focus.
        sanitiseEndogeneousControls();
        if (mCurrentlyFocusedKey == null) {
            return ValidationResult.EMPTY;
        } else {
            return updateModelForKey(mCurrentlyFocusedKey);
        }
    }

    private void initEventHandling() {
        // Each combo listener ignores events during a view refresh and the DESELECTED half of a
        // selection change, so one user pick causes one update for that combo.
        mCalibratorSampleComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (mIsCurrentlyIgnoringViewEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.CALIBRATOR_PROPERTY");
                }
            }

        });

        mCalibratorBiogroupComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                if (mIsCurrentlyIgnoringViewEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.CALIBRATOR_BIOGROUP_PROPERTY");
                }
            }

        });

        mEndogenousControlDetectorComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                if (mIsCurrentlyIgnoringViewEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    // Picking the placeholder opens the chooser before the model is updated. The
                    // chooser ends with a view refresh, so the update that follows reads whatever
                    // the combo then shows. After choosing several controls that is the
                    // placeholder again, and after choosing one it is that probe. After a cancel
                    // it is the control the model held before.
                    if (mEndogenousControlDetectorComboBox.getSelectedItem().equals(mdc)) {
                        openMultiEndosDialog();
                    }
                    updateModelForKey("IDDCtAnalysisSettings.ENDOGENOUS_CONTROL_PROPERTY");
                }
            }
        });

        mRQMinMaxConfidenceComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                if (mIsCurrentlyIgnoringViewEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.RQ_CONFIDENCE_PROPERTY");
                }
            }
        });

        mRQMinMaxStdevMultiplierComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                if (mIsCurrentlyIgnoringViewEvents) {
                    return;
                }
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.RQ_STDEV_MULTIPLIER_PROPERTY");
                }
            }
        });
    }

    private ISample getSelectedSample() {
        return (ISample) mCalibratorSampleComboBox.getSelectedItem();
    }

    private BiologicalReplicate getSelectedBiogroup() {
        return (BiologicalReplicate) mCalibratorBiogroupComboBox.getSelectedItem();
    }

    /**
     * Selecting a button fires its item listener, and during a view refresh that path's model
     * update returns early. For that reason the combo enablement is refreshed here directly.
     */
    private void setAdvanced(boolean isAdvanced) {
        if (isAdvanced) {
            mRBAdvanced.setSelected(true);
        } else {
            mRBBasic.setSelected(true);
        }

        updateRQMinMaxSettingPanel();
    }

    /**
     * Applies a requested multiplex choice within what updateMpxButtons allowed. If the requested
     * button is disabled, the choice is flipped. Example: a model asking for multiplex while only
     * non-multiplex is enabled ends with non-multiplex selected.
     */
    private void setMultiplex(boolean isMpx) {
        if ((isMpx && !mRBMultiplex.isEnabled()) || (!isMpx && !mRBNonMultiplex.isEnabled())) {
            isMpx = !isMpx;
        }

        if (isMpx) {
            if (!mRBMultiplex.isSelected()) {
                mRBMultiplex.setSelected(true);
            }
        } else {
            if (!mRBNonMultiplex.isSelected()) {
                mRBNonMultiplex.setSelected(true);
            }
        }

        // Outside multiplex the box is shown unticked and disabled. The model's own flag changes
        // only through updateModelForKey, which records checkbox changes only while the model is
        // multiplex.
        setThresholdOutlierOmissionSelected(isMpx && mModel.isThresholdOutlierOmissionEnabled());
        getThresholdOmissionCheckBox().setEnabled(isMpx);
    }

    /**
     * Selects the sample whose name equals the model's calibrator; a null or unknown name falls
     * back to the first sample. With an empty list, get(0) throws, the exception is ignored and
     * the combo keeps its current selection.
     */
    private void setSelectedSample(String sampleName) {
        if (sampleName != null) {
            for (ISample sample : mSampleList) {
                if (sample.getName().equals(sampleName)) {
                    mCalibratorSampleComboBox.setSelectedItem(sample);
                    return;
                }
            }
        }
        try {
            mCalibratorSampleComboBox.setSelectedItem(mSampleList.get(0));
        } catch (Exception ignore) {
        }
    }

    /**
     * Same name matching and first-item fallback as setSelectedSample, for biological groups.
     */
    private void setSelectedBiogroup(String biorepName) {
        if (biorepName != null) {
            for (BiologicalReplicate biorep : mBiorepList) {
                if (biorep.getName().equals(biorepName)) {
                    mCalibratorBiogroupComboBox.setSelectedItem(biorep);
                    return;
                }
            }
        }
        try {
            mCalibratorBiogroupComboBox.setSelectedItem(mBiorepList.get(0));
        } catch (Exception ignore) {
        }
    }

    // setters & getters for MinMax analysis settings
    private int getSelectedRQStdevMultiplier() {
        // The value is index + 1, the inverse of setSelectedRQStdevMultiplier, and it matches the
        // item labels while STDEV_MULTIPLIER_MIN is 1. Example: the third item, index 2, gives 3.
        return 1 + mRQMinMaxStdevMultiplierComboBox.getSelectedIndex();
    }

    private void setSelectedRQStdevMultiplier(int multiplier) {
        // An out-of-range multiplier leaves the current selection unchanged; in range, a value of
        // 2 selects index 1.
        if ((IDDCtAnalysisSettings.STDEV_MULTIPLIER_MIN <= multiplier) && (multiplier <= IDDCtAnalysisSettings.STDEV_MULTIPLIER_MAX)) {
            int index = multiplier - 1;
            mRQMinMaxStdevMultiplierComboBox.setSelectedIndex(index);
        }

    }

    private double getSelectedRQConfidence() {
        // Unboxes the selected RQ_CONFIDENCE entry; the combo holds only those objects and is not
        // editable.
        return (Double) mRQMinMaxConfidenceComboBox.getSelectedItem();
    }

    private void setSelectedRQConfidence(double confidence) {
        // Matches by exact double equality, so only a value equal to an RQ_CONFIDENCE entry
        // changes the selection; any other value keeps the previous one.
        for (int i = 0; i < IDDCtAnalysisSettings.RQ_CONFIDENCE.length; i++) {
            if (IDDCtAnalysisSettings.RQ_CONFIDENCE[i].doubleValue() == confidence) {
                mRQMinMaxConfidenceComboBox.setSelectedItem(IDDCtAnalysisSettings.RQ_CONFIDENCE[i]);
            }
        }
    }

    private void setThresholdOutlierOmissionSelected(boolean isThresholdOutlierOmissionSelected) {
        // The threshold field's enabled state follows the tick; the label is handled by
        // updateThresholdOmissionComponents.
        getThresholdOmissionCheckBox().setSelected(isThresholdOutlierOmissionSelected);
        getThresholdOmissionTextField().setEnabled(isThresholdOutlierOmissionSelected);
    }

    private void setDeltaCtThreshold(double deltaCtThreshold) {
        // setValue changes the shown value without a focus change, so the focus-lost validation
        // does not run for it.
        getThresholdOmissionTextField().setValue(deltaCtThreshold);
    }

    private IDetector getSelectedControlProbe() {
        return (IDetector) mEndogenousControlDetectorComboBox.getSelectedItem();
    }

    /**
     * Linear, case-sensitive name search over the sorted probe list. It returns the first match,
     * or null when none matches, including for a null name.
     */
    public IDetector getProbeByName(String probeName) {
        for (IDetector probe : mProbeList) {
            if (probe.getName().equals(probeName)) {
                return probe;
            }
        }
        // else
        return null;
    }

    private void setSelectedControlProbe(String probeName) {
        // Expects a non-null name; updateViewWhileIgnoringViewEvents checks for null before
        // calling. The placeholder path completes the control array first so updateMpxButtons sees
        // real probes. A name that matches no probe leaves the combo unchanged, and the multiplex
        // buttons are re-derived in every case.
        if (mAllowMultipleControls && probeName.equals(MultipleEndogenousControl.MULTIPLE_CONTROLS)) {
            sanitiseEndogeneousControls();
            mEndogenousControlDetectorComboBox.setSelectedItem(mdc);
        } else {
            final IDetector foundProbe = getProbeByName(probeName);
            if (foundProbe != null) {
                mEndogenousControlDetectorComboBox.setSelectedItem(foundProbe);
            }
        }
        updateMpxButtons();
    }

    private void updateMpxButtons() {
        // OR-s together, over each selected control and each experiment, the mode flags that
        // experiment's plate accepts for that control, stopping once the combined flags equal
        // DDCT_MPX_AND_NONMPX_ALLOWED. It then enables each radio button whose flag is present. It
        // selects the only allowed mode, or the model's choice when both are allowed.
        if (!mUpdatingMpxButtons) {
            // Set before any selection change so nested calls through the radio listeners and view
            // refresh return at once; cleared when done.
            mUpdatingMpxButtons = true;
            // step through endo controls, experiments and select button state
            int mpxButtonState = 0;

            if (mExperimentList != null) {
                for (IDetector endogenousControl : getEndogenousControlsFromModel()) {
                    for (IExperiment experiment : mExperimentList) {
                        // Each plate reports, as flags, the multiplex configurations it accepts
                        // for this control.
                        int mpx = experiment.getPlate().determineAcceptableDDCtMPXConfigurations(endogenousControl);
                        mpxButtonState |= mpx;
                        if (mpxButtonState == IPlate.DDCT_MPX_AND_NONMPX_ALLOWED) {
                            break;
                        }
                    }
                    if (mpxButtonState == IPlate.DDCT_MPX_AND_NONMPX_ALLOWED) {
                        break;
                    }
                }
            }
            // With no experiments or no matching controls the result is zero, which is treated as
            // non-multiplex only.
            if (mpxButtonState == 0) {
                mpxButtonState = IPlate.DDCT_NONMPX_ONLY;  // the non Ctrl default condition
            }

            mRBMultiplex.setEnabled((mpxButtonState & IPlate.DDCT_MPX_ONLY) != 0);
            mRBNonMultiplex.setEnabled((mpxButtonState & IPlate.DDCT_NONMPX_ONLY) != 0);

            // Any other combined value matches no case and leaves the selection as it is, with the
            // buttons enabled as computed above.
            switch (mpxButtonState) {
                case IPlate.DDCT_MPX_ONLY:
                    setMultiplex(true);
                    break;
                case IPlate.DDCT_NONMPX_ONLY:
                    setMultiplex(false);
                    break;
                case IPlate.DDCT_MPX_AND_NONMPX_ALLOWED:
                    setMultiplex(mModel.isMultiplex());
                    break;  // set state from the model
            }
            mUpdatingMpxButtons = false;
        }
    }

    /**
     * Warns and corrects view if model cannot be updated.
     *
     * @param key The key that has just received focus or been selected
     */
    private ValidationResult updateModelForKey(String key) {
        // Returns EMPTY and touches nothing while the view is being refreshed or there is no
        // model. Callers pass one of the literal keys below. They are compared with ==, which
        // matches identical literals because the language interns them.
        if (mModel == null || mIsCurrentlyIgnoringViewEvents) {
            return ValidationResult.EMPTY;
        }

        ValidationResult validationResult;
        // Set by every branch that can report a problem, so the dialog code below can return focus
        // to the editor concerned.
        JComponent componentToRefocusToAfterValidationFailure = null;

        if (key == "IDDCtAnalysisSettings.CALIBRATOR_PROPERTY") {
            final String sample = getSelectedSample().getName();
            // model updated regardless of errors in view
            mModel.setCalibrator(sample);

            // An invalid sample is still stored, and is reported as a warning rather than an
            // error, with focus sent back to the sample combo.
            if (StudyUtils.isRefSampleValid(mStudy, sample)) {
                validationResult = ValidationResult.EMPTY;
            } else {
                validationResult = new ValidationResult();
                componentToRefocusToAfterValidationFailure = mCalibratorSampleComboBox;

                final String error = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.InvalidRefSample", new String[]{
                    sample
                });
                validationResult.addWarning(error);
            }

        } else if (key == "IDDCtAnalysisSettings.CALIBRATOR_BIOGROUP_PROPERTY") {
            final String biogroup = getSelectedBiogroup().getName();
            // model updated regardless of errors in view
            mModel.setBiogroupCalibrator(biogroup);

            if (StudyUtils.isBioRefSampleValid(mStudy, biogroup)) {
                validationResult = ValidationResult.EMPTY;
            } else {
                validationResult = new ValidationResult();
                componentToRefocusToAfterValidationFailure = mCalibratorBiogroupComboBox;

                final String error = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.InvalidRefBioGroup", new String[]{
                    biogroup
                });
                validationResult.addWarning(error);
            }
        } else if (key == "IDDCtAnalysisSettings.ENDOGENOUS_CONTROL_PROPERTY") {
            final IDetector endogenousControl = getSelectedControlProbe();
            // The placeholder is recognised by its name, so it passes the IDetector cast and
            // reports the MULTIPLE_CONTROLS constant as its name.
            final String endogenousControlName = endogenousControl.getName();
            // checks for the multiple controls dummy
            if (endogenousControlName.equals(MultipleEndogenousControl.MULTIPLE_CONTROLS)) {
                // The stored marker string, not the placeholder's name, tells the rest of this
                // class that several controls are in use. The control array itself is set by the
                // chooser or by sanitiseEndogeneousControls.
                setEditMultiControlsVisible(true);
                mModel.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
                validationResult = ValidationResult.EMPTY;
                updateMpxButtons();
            } else {
                setEditMultiControlsVisible(false);
                // Because the array is cleared before the single name is stored, a later switch
                // back to the placeholder starts with no array. sanitiseEndogeneousControls then
                // fills it with the first two probes.
                mModel.setMultiEndogenousControls(null);    // clear the multi controls array
                mModel.setEndogenousControl(endogenousControlName);

                // Recomputed before validation, so the multiplex buttons follow the new control
                // even when that control is reported invalid.
                updateMpxButtons();

                if (StudyUtils.isEndoControlValid(mStudy, endogenousControlName)) {
                    validationResult = ValidationResult.EMPTY;
                } else {
                    validationResult = new ValidationResult();
                    final String error = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.InvalidEndoControl",
                        new String[]{endogenousControlName});
                    validationResult.addWarning(error);
                    componentToRefocusToAfterValidationFailure = mEndogenousControlDetectorComboBox;
                }
            }
        } else if (key == "IDDCtAnalysisSettings.RQ_CONFIDENCE_PROPERTY") {
            mModel.setRQConfidence(getSelectedRQConfidence());
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDDCtAnalysisSettings.RQ_STDEV_MULTIPLIER_PROPERTY") {
            mModel.setRQStdevMultiplier(getSelectedRQStdevMultiplier());
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDDCtAnalysisSettings.MULTIPLEX_PROPERTY") {
            // The button group keeps the pair exclusive, so the state of one button is enough to
            // store.
            mModel.setMultiplex(mRBMultiplex.isSelected());
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDDCtAnalysisSettings.ADVANCED_PROPERTY") {
            mModel.setAdvanced(mRBAdvanced.isSelected());
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDDCtAnalysisSettings.THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY") {
            // The checkbox state is recorded only while the model is multiplex; otherwise the
            // model's stored flag is kept.
            if (mModel.isMultiplex()) {
                mModel.setThresholdOutlierOmissionEnabled(getThresholdOmissionCheckBox().isSelected());
            }
            validationResult = ValidationResult.EMPTY;
        } else if (key == "IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY") {
            // In multiplex mode the field text is committed and range-checked; outside it the
            // field is ignored and nothing is reported.
            if (mModel.isMultiplex()) {
                validationResult = new ValidationResult();
                componentToRefocusToAfterValidationFailure = getThresholdOmissionTextField();
                try {
                    // commitEdit parses the typed text into the field's value and throws
                    // ParseException when it cannot. That case is reported below with the same
                    // range message.
                    getThresholdOmissionTextField().commitEdit();
                    final double thresholdValue = ((Number) mThresholdOmissionTextField.getValue()).doubleValue();

                    // basic range check
                    if ((thresholdValue < -999.9) || (thresholdValue > 999.9)) {
                        String[] arguments = {I18nHelper.formatDouble(-999.9), I18nHelper.formatDouble(999.9)};
                        validationResult.addError(I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.mThresholdOmissionTextField.outOfRangeError", arguments));
                    } else {
                        mModel.setDeltaCtThreshold(thresholdValue);
                        // Replacing the result object means a valid value reports nothing.
                        validationResult = ValidationResult.EMPTY;
                    }

                } catch (ParseException parseException) {
                    String[] arguments = {I18nHelper.formatDouble(-999.9), I18nHelper.formatDouble(999.9)};
                    validationResult.addError(I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.mThresholdOmissionTextField.outOfRangeError", arguments));
                }
            } else {
                validationResult = ValidationResult.EMPTY;
            }
        } else {
            throw new IllegalArgumentException("Unknown key: " + key);
        }

        final long now = System.currentTimeMillis();
        // Dialogs are throttled and shown only when more than ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS
        // has passed since the last one returned. Example: with the last dialog closed at 10,000
        // ms, a warning at 10,300 ms is not shown, because 10,500 is not below 10,300. One at
        // 10,600 ms is shown. Errors take precedence over warnings, and the result is returned
        // either way.
        if (mLastErrorDialogueDismissalTimeInMillis + ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS < now) {
            if (validationResult.hasErrors()) {
                ValidateUtils.showErrors(this, validationResult.getErrorsText());
                mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();
                // Every branch that adds an error or warning also sets this component, so it is
                // present whenever a dialog is shown.
                componentToRefocusToAfterValidationFailure.requestFocus();
            } else if (validationResult.hasWarnings()) {
                ValidateUtils.showWarnings(validationResult.getWarningsText());
                mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();
                componentToRefocusToAfterValidationFailure.requestFocus();
            }
        }

        return validationResult;
    }

    private void setEditMultiControlsVisible(boolean visible) {
        // Does nothing when the button was never created or multiple controls are disabled.
        if ((mEditMultiControlsBtn != null) && mAllowMultipleControls) {
            mEditMultiControlsBtn.setVisible(visible);
        }
    }

    /**
     * Updates view state according to model state while view events are ignored.
     */
    private void updateViewWhileIgnoringViewEvents() {
        // Copies every setting from the model into the widgets. The control is set before
        // setMultiplex because selecting it re-derives which multiplex buttons are enabled.
        // setMultiplex then applies the model's choice within those limits.
        final IDDCtAnalysisSettings model = mModel;
        if (model != null) {
            // Raised before any widget change so the selection events fired below do not write
            // back into the model; lowered only after the last widget is set.
            mIsCurrentlyIgnoringViewEvents = true;
            setAdvanced(model.isAdvanced());

            setSelectedSample(model.getCalibrator());
            setSelectedBiogroup(model.getBiogroupCalibrator());

            String aCtrl = model.getEndogenousControl();

            if (aCtrl != null) {
                if (aCtrl.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")) {
                    setEditMultiControlsVisible(true);
                    setSelectedControlProbe(MultipleEndogenousControl.MULTIPLE_CONTROLS);
                } else {
                    setEditMultiControlsVisible(false);
                    setSelectedControlProbe(aCtrl);
                }
            } else {
                // With no control in the model the first probe is shown, but the model stays
                // without one. An empty probe list throws inside, the exception is ignored and the
                // combo is left as it is.
                try {
                    mEndogenousControlDetectorComboBox.setSelectedItem(mProbeList.get(0));
                } catch (Exception ignore) {
                }
            }
            final boolean isMultiplex = model.isMultiplex();
            setMultiplex(isMultiplex);

            setSelectedRQConfidence(model.getRQConfidence());
            setSelectedRQStdevMultiplier(model.getRQStdevMultiplier());

            // The stored threshold is shown even when the field is disabled, so switching to
            // multiplex reveals it.
            setDeltaCtThreshold(model.getDeltaCtThreshold());
            updateThresholdOmissionComponents();

            mIsCurrentlyIgnoringViewEvents = false;
        }
    }

    /**
     * Sizes each to same preferred height.
     */
    private void normalizeJComboBoxHeights() {
        // Only the three list combos are normalised; the RQ combos keep their own height.
        SwingUtil.normalizeJComboBoxPreferredHeight(mCalibratorSampleComboBox);
        SwingUtil.normalizeJComboBoxPreferredHeight(mCalibratorBiogroupComboBox);
        SwingUtil.normalizeJComboBoxPreferredHeight(mEndogenousControlDetectorComboBox);

    }

    /**
     * Outlier section. Row 2 reuses the checkbox's tooltip text as the description, row 3 holds
     * the checkbox, and row 4 holds the threshold label and field. Calling
     * getThresholdOmissionCheckBox creates the checkbox and applies its properties before the
     * tooltip is read.
     */
    private JPanel createOutlierRejectionPanel() {
        final String title = I18N_HELPER.getMessage("StudyCctAnalysisSettingsPanel.outlierPanelTitle");
        final JPanel outlierPanel = new JPanel(new GridBagLayout());
        outlierPanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        outlierPanel.setOpaque(false);
        outlierPanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        final IconText thresholdOmissionsCheckBoxShortIconText = new IconText(null, getThresholdOmissionCheckBox().getToolTipText());
        thresholdOmissionsCheckBoxShortIconText.setOpaque(false);
        final Component filler = Box.createHorizontalGlue();

        class OutlierConstraints extends GridBagConstraints {

            OutlierConstraints(int gridx, int gridy, Component constrainedComponent) {
                this.gridx = gridx;
                this.gridy = gridy;

                // The checks are separate ifs, not a chain, so later blocks can override earlier
                // ones; the anchor ends as WEST for every component.
                if (constrainedComponent == thresholdOmissionsCheckBoxShortIconText) {
                    gridwidth = 2;
                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1.0;
                    fill = GridBagConstraints.HORIZONTAL;
                }

                if (constrainedComponent == getThresholdOmissionCheckBox()) {
                    gridwidth = 2;
                    weightx = 0.0;
                    insets = new Insets(2, 15, 2, 2);
                }

                if (constrainedComponent == getThresholdOmissionTextFieldLabel()) {
                    weightx = 0.0;
                    insets = new Insets(2, 18, 2, 2);
                }
                if (constrainedComponent == getThresholdOmissionTextField()) {
                    anchor = GridBagConstraints.WEST;
                    insets = new Insets(2, 2, 2, 2);
                    weightx = 0.2;
                } else {
                    anchor = GridBagConstraints.WEST;
                }

                if (constrainedComponent == filler) {
                    gridwidth = 3;
                    weightx = 1.0;
                    weighty = 0.1;
                    fill = GridBagConstraints.BOTH;
                }

                outlierPanel.add(constrainedComponent, this);
            }
        }

        // Rows start at 2; GridBagLayout gives empty rows no height, so the content still starts
        // at the top of the section.
        new OutlierConstraints(0, 2, thresholdOmissionsCheckBoxShortIconText);
        new OutlierConstraints(0, 3, getThresholdOmissionCheckBox());
        new OutlierConstraints(0, 4, getThresholdOmissionTextFieldLabel());
        new OutlierConstraints(1, 4, getThresholdOmissionTextField());

        return outlierPanel;
    }

    private void updateThresholdOmissionComponents() {
        // The label and field are enabled exactly when the box is ticked. This runs from the
        // checkbox listener, the view refresh and init.
        final boolean ticked = getThresholdOmissionCheckBox().isSelected();
        getThresholdOmissionTextField().setEnabled(ticked);
        getThresholdOmissionTextFieldLabel().setEnabled(ticked);
    }

    private JCheckBox getThresholdOmissionCheckBox() {
        // Created lazily on first call so the layout code and the updaters share one instance
        // regardless of which runs first.
        if (mThresholdOmissionCheckBox == null) {
            mThresholdOmissionCheckBox = new JCheckBox();
            I18N_HELPER.setPropertiesFor(mThresholdOmissionCheckBox, "StudyCctAnalysisSettingsPanel.mThresholdOmissionCheckBox");
            mThresholdOmissionCheckBox.setOpaque(false);
            mThresholdOmissionCheckBox.addFocusListener(createKeyUpdatingFocusListener("IDDCtAnalysisSettings.THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY")); // backup for primary call on item state changed
            // Fires on both tick and untick. The dependent editors are updated first, then
            // updateModelForKey records the new state; during a view refresh only the first step
            // has effect.
            mThresholdOmissionCheckBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent itemEvent) {
                    updateThresholdOmissionComponents();
                    updateModelForKey("IDDCtAnalysisSettings.THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY");
                }
            });
        }
        return mThresholdOmissionCheckBox;
    }

    private static JFormattedTextField createThresholdOmissionTextField(double initialValue) {
        return new DoubleTextField(initialValue);
    }

    private JFormattedTextField getThresholdOmissionTextField() {
        if (mThresholdOmissionTextField == null) {
            // Starts at 1.0; updateViewWhileIgnoringViewEvents replaces it with the model's
            // threshold.
            mThresholdOmissionTextField = createThresholdOmissionTextField(1.0);
            // Validates and stores the threshold whenever the field loses focus, alongside the
            // key-tracking listener added next.
            mThresholdOmissionTextField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent arg0) {
                    updateModelForKey("IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY");
                }
            });
            mThresholdOmissionTextField.addFocusListener(createKeyUpdatingFocusListener("IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY"));
        }
        return mThresholdOmissionTextField;
    }

    private JLabel getThresholdOmissionTextFieldLabel() {
        if (mThresholdOmissionTextFieldLabel == null) {
            mThresholdOmissionTextFieldLabel = new JLabel();
            // Ties the label to the field so a mnemonic on the label moves focus to the field.
            mThresholdOmissionTextFieldLabel.setLabelFor(getThresholdOmissionTextField());
            I18N_HELPER.setPropertiesFor(mThresholdOmissionTextFieldLabel, "StudyCctAnalysisSettingsPanel.mThresholdOmissionTextField");
        }
        return mThresholdOmissionTextFieldLabel;
    }

    private List<IDetector> getEndogenousControlsFromModel() {
        // Resolves the model's control names to probe objects, using the control array when the
        // marker is stored and otherwise the single name. Results follow probe-list order, and
        // names with no matching probe are dropped. A null array or a null name gives an empty
        // list. Example: names {B, A} with probes A, B and C give [A, B].
        String control = mModel.getEndogenousControl();
        String[] selectedControlNames = "IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(control) ? mModel.getMultiEndogenousControls() : new String[]{control};

        final List<IDetector> selectedControls = new ArrayList<IDetector>();
        if (selectedControlNames != null) {
            for (IDetector probe : mProbeList) {
                for (String ctrlName : selectedControlNames) {
                    if (probe.getName().equals(ctrlName)) {
                        selectedControls.add(probe);
                    }
                }
            }
        }
        return selectedControls;
    }

    /**
     * Opens the multiple endogenous controls dialog based on the current model.
     */
    private void openMultiEndosDialog() {
        // The chooser is seeded with the controls currently in the model, not with the combo
        // selection.
        final List<IDetector> selectedProbes = getEndogenousControlsFromModel();

        final MultipleControlsDlg dlg = new MultipleControlsDlg(this, mProbeList, selectedProbes);
        // A null parent centres the dialog on the screen.
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);

        // The result is read as soon as setVisible returns; a cancelled chooser leaves the model
        // as it was.
        if (!dlg.wasCancelled()) {
            setEndogenousControls(dlg.getSelectedDetectors());
        }

        // Refreshed in every case so the combo and edit button match the model again, for example
        // returning to the previous probe after a cancel.
        updateViewWhileIgnoringViewEvents();
    }

    private void setEndogenousControls(List<IDetector> controlList) {
        // Exactly one detector is stored as a plain control. A single invalid control shows a
        // warning and restarts the dialog throttle.
        if (controlList.size() == 1) {
            final String control = controlList.get(0).getName();
            mModel.setEndogenousControl(control);

            if (!StudyUtils.isEndoControlValid(mStudy, control)) {
                String error = I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class, "StudyCctAnalysisSettingsPanel.InvalidEndoControl",
                    new String[]{control});
                ValidateUtils.showWarnings(error);
                mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();
            }
        } else {
            // set model multiple controls
            final String[] controls = new String[controlList.size()];
            final ArrayList<String> problemControls = new ArrayList<String>();
            for (int i = 0; i < controls.length; i++) {
                final String controlName = controlList.get(i).getName();
                controls[i] = controlName;

                if (!StudyUtils.isEndoControlValid(mStudy, controlName)) {
                    problemControls.add(controlName);
                }

            }

            mModel.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
            mModel.setMultiEndogenousControls(controls);
            // Several controls always switch the model to non-multiplex.
            mModel.setMultiplex(false);
            if (problemControls.size() > 0) {
                String problemControlsStr = StringUtils.join(", ", problemControls);
                String error = I18nHelper.getMessage(StudyDdctAnalysisSettingsPanel.class, "StudyCctAnalysisSettingsPanel.InvalidEndoControls",
                    new String[]{problemControlsStr});
                ValidateUtils.showWarnings(error);
            }

        }

    }

    /**
     * Creates a focus listener that records the given key as the currently focused key while the component has focus.
     *
     * @param key
     * @return
     */
    private final FocusListener createKeyUpdatingFocusListener(final String key) {
        // One listener per editor, capturing that editor's key; gaining focus sets the shared key
        // and losing it clears the key.
        final FocusListener keyUpdatingFocusListener = new FocusListener() {
            public void focusGained(FocusEvent focusEvent) {
                mCurrentlyFocusedKey = key;
            }

            public void focusLost(FocusEvent focusEvent) {
                mCurrentlyFocusedKey = null;
            }
        };

        return keyUpdatingFocusListener;
    }

}
