/*
 * Builds a Swing form for the comparative Ct (ΔΔCt) analysis settings, holding an editable copy of
 * the settings model made through DDCtAnalysisSettingsFactory. Samples, detectors and biological
 * groups come from one experiment's plate or from caller-supplied lists, and they fill the
 * calibrator and endogenous control combo boxes. User events flow through property keys into
 * updateModelForKey, which writes the model and can show a validation dialog. Model changes flow
 * back through updateViewWhileIgnoringViewEvents, which sets a flag so that the programmatic
 * selections it makes are not written back. updateMpxButtons enables or disables the multiplex
 * choices based on what the plates accept for the chosen controls.
 */
package com.nortaro.sds.platform.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.swing.DoubleTextField;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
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
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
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

/**
 * A JPanel subclass for editing the comparative Ct analysis settings of a given
 * input data set. The incoming lists of {@link IDetector} and {@link ISample}
 * drive the content of the {@link JComboBox}es that allow the user to choose
 * the endogenous control {@link IDetector} and calibrator {@link ISample}.
 */
public class ComparativeCtAnalysisSettingsPanel extends JPanel {
    /**
     * Serialization id for this JPanel subclass.
     */
    private static final long serialVersionUID = 3690196563993442615L;
    // we try to display ~3 rows only of the mini tables
    private static final Dimension PREFERRED_EFFICIENCY_TABLE_SIZE = new Dimension(400, 96);
    /**
     * Experiment type id compared with the experiment's type; when it matches, init leaves out the
     * efficiency table panel.
     */
    private static final String RSC_EXPERIMENT_TYPE_ID = "rsc";

    /**
     * The multiplex and non-multiplex buttons share the MULTIPLEX_PROPERTY key and one
     * ButtonGroup. updateMpxButtons enables or disables each one.
     */
    private JRadioButton mRBMultiplex;

    private JRadioButton mRBNonMultiplex;

    /**
     * The basic button selects the standard deviation multiplier combo and the advanced button
     * selects the confidence combo; updateRQMinMaxSettingPanel enables only the chosen one.
     */
    private JRadioButton mRBBasic;
    private JRadioButton mRBAdvanced;
    /**
     * These threshold omission widgets are created lazily by their getters, and the first call
     * happens while createOutlierRejectionPanel runs.
     */
    private JCheckBox mThresholdOmissionCheckBox;
    private JFormattedTextField mThresholdOmissionTextField;
    private JLabel mThresholdOmissionTextFieldLabel;

    /**
     * Working settings returned by getSettings; setSettings may replace it with the caller's
     * object.
     */
    private IDDCtAnalysisSettings mModel;
    /**
     * True when the experiment type id equals the RSC id; fixed at construction.
     */
    private final boolean mIsRelativeStandardCurve;
    /**
     * Non-null only for the single-experiment constructor; updateMpxButtons then asks this
     * experiment's plate and ignores mExperimentList.
     */
    private final IExperiment mExperiment;
    private final List<ISample> mSampleList;

    /**
     * Detectors offered as endogenous controls; names are matched against model strings
     * throughout, so probe names are treated as unique keys.
     */
    private final List<IDetector> mProbeList;
    private final List<BiologicalReplicateGroup> mBioGroupList;
    /**
     * Set only by the list constructor, where it supplies the plates that updateMpxButtons
     * queries.
     */
    private List<IExperiment> mExperimentList = null;
    /**
     * True while updateViewWhileIgnoringViewEvents pushes model values into widgets;
     * updateModelForKey and the combo listeners return early while it is set, so model-to-view
     * sync never writes back into the model.
     */
    private boolean mIsCurrentlyIgnoringViewEvents;
    private JComboBox mCalibratorSampleComboBox, mCalibratorBiogroupComboBox;
    private JComboBox mEndogenousControlDetectorComboBox, mRQMinMaxConfidenceComboBox, mRQMinMaxStdevMultiplierComboBox;
    /**
     * Extra combo entry standing for "multiple controls", inserted at index 0 when more than one
     * probe exists.
     */
    private MultipleEndogenousControl mdc = new MultipleEndogenousControl();
    /**
     * Opens the multiple controls dialog; its visibility follows whether the multiple entry is
     * selected.
     */
    private JButton mEditMultiControlsBtn;
    /**
     * Stays null when the efficiency panel is omitted, and setSettings checks this before
     * rebuilding the table.
     */
    private JScrollPane mEfficiencyScrollPane;
    /**
     * Never reassigned here, so the multiple controls entry and button are always offered when the
     * probe count allows.
     */
    private boolean mAllowMultipleControls = true;
    private static final I18nHelper I18N_HELPER = new I18nHelper(ComparativeCtAnalysisSettingsPanel.class);

    /**
     * Property key of the widget that currently holds focus; updateModel uses it to commit a
     * pending edit, such as a typed threshold that has not yet lost focus.
     */
    protected String mCurrentlyFocusedKey;
    private static final int ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS = 500;
    /**
     * Time taken right after the last error or warning dialog returned; updateModelForKey shows
     * another one only after 500 ms have passed since then.
     */
    private long mLastErrorDialogueDismissalTimeInMillis;
    /**
     * Re-entrancy guard, because updateMpxButtons selects radio buttons whose listeners can
     * refresh the view, and that refresh calls updateMpxButtons again.
     */
    private boolean mUpdatingMpxButtons = false;

    /**
     * Creates a new instance given an IExperiment object.
     */
    public ComparativeCtAnalysisSettingsPanel(IExperiment experiment) {
        // Double-buffered panel that stacks the settings sections vertically.
        super(new VerticalFlowLayout(), true);

        mExperiment = experiment;
        String expID = experiment.getExperimentType().getID();

        // equals is called on the constant so a null type id simply gives false.
        mIsRelativeStandardCurve = RSC_EXPERIMENT_TYPE_ID.equals(expID);
        // Lists are copied here so the sorting below does not reorder the plate's collections; bio
        // groups stay in the order the experiment returns them.
        mSampleList = new ArrayList<>(getAssignedSamples(experiment));
        mProbeList = new ArrayList<>(getAssignedDetectors(experiment));
        mBioGroupList = new ArrayList<>(getAssignedBioGroups(experiment));
        // Samples and detectors must be Comparable; sorted order is the order shown in the combo
        // boxes.
        Collections.sort(mSampleList);
        Collections.sort(mProbeList);
        // Edits go to a copy built from the protocol's settings, so the experiment's own settings
        // change only when a caller stores getSettings().
        mModel = DDCtAnalysisSettingsFactory.newInstance(experiment.getAnalysisProtocol().getDDCtAnalysisSettings());
        setOpaque(false);
        init();
    }

    /**
     * Reads the plate's detector-task feature map; the cast requires the plate to return a
     * DetectorTaskMap for that feature.
     */
    private Collection<IDetector> getAssignedDetectors(IExperiment experiment) {
        DetectorTaskMap taskMap = (DetectorTaskMap) experiment.getPlate().getFeatureMap(Feature.DETECTOR_TASK);
        return taskMap.getDetectors();
    }
    /**
     * Collects the distinct samples assigned on the plate: duplicates across wells collapse in the
     * HashSet and unassigned (null) entries are removed, so the result can be empty but holds no
     * null.
     */
    private Collection<ISample> getAssignedSamples(IExperiment experiment) {
        SampleMap map = (SampleMap) experiment.getPlate().getFeatureMap(Feature.SAMPLE);
        @SuppressWarnings("unchecked")
        Collection<ISample> assignedSamples = map.getFeatureValues();
        // HashSet makes the later order arbitrary, which is why the constructor sorts the copy.
        Collection<ISample> uniqueSamples = new HashSet<>(assignedSamples);
        if (uniqueSamples.contains(null)) {
            uniqueSamples.remove(null);
        }
        return uniqueSamples;
    }
    /**
     * Returned as-is; the constructor copies it into mBioGroupList.
     */
    private Collection<BiologicalReplicateGroup> getAssignedBioGroups(IExperiment experiment) {
        return experiment.getBiologicalGroups();
    }

    /**
     * Creates a new instance
     *
     * @param samples the set of samples to compute DDCt or RQ values for
     * @param probes  the set of probes employed
     */
    public ComparativeCtAnalysisSettingsPanel(List<ISample> samples, List<IDetector> probes,
            List<IExperiment> experiments, IDDCtAnalysisSettings model) {
        // The caller's sample and probe lists are kept by reference and not sorted, so their order
        // is the combo order.
        super(new VerticalFlowLayout(), true);

        // Without an experiment there are no biological groups, so the biogroup combo stays empty,
        // and updateMpxButtons must use the experiment list.
        mExperiment = null;
        mSampleList = samples;
        mBioGroupList = new ArrayList<>();
        mProbeList = probes;
        mModel = DDCtAnalysisSettingsFactory.newInstance(model);
        mExperimentList = experiments;
        // The first experiment's type decides the RSC layout; an empty list gives "" and therefore
        // the non-RSC layout with the efficiency table.
        String expID = experiments.size() > 0 ? experiments.get(0).getExperimentType().getID() : "";
        mIsRelativeStandardCurve = RSC_EXPERIMENT_TYPE_ID.equals(expID);
        setOpaque(false);
        init();
    }

    /*
     * Performs the initial settings
     */
    private void init() {
        // Every widget is created before initEventHandling attaches listeners, so filling the
        // combo boxes here fires nothing into the model.
        add(createAnalysisTypePanel());
        add(createCalibratorSamplePanel());
        add(createEndogenousControlPanel());
        // Relative standard curve experiments get no efficiency table panel.
        if (!mIsRelativeStandardCurve) {
            add(createEfficiencyControlPanel());
        }
        add(createOutlierRejectionPanel());
        add(createRQMinMaxSettingsPanel());

        // Runs after the endogenous panel is built, since it adjusts that panel's combo box too.
        normalizeJComboBoxHeights();
        initEventHandling();
        // Selects the model's values in every widget with view events ignored, then aligns the
        // threshold field with the check box state.
        updateViewWhileIgnoringViewEvents();
        updateThresholdOmissionComponents();
    }
    /**
     * Builds a radio button that records its property key on focus and pushes the model for that
     * key when selected. The settings are then re-applied to the view, so dependent widgets such
     * as the RQ combos refresh.
     */
    private JRadioButton createRadioButton(final String property, String buttonKey) {
        JRadioButton rb = new JRadioButton();
        rb.setOpaque(false);
        rb.addFocusListener(createKeyUpdatingFocusListener(property));
        // Only SELECTED events act, so switching within a pair causes a single model update; the
        // deselection of the other button is ignored. During view sync, updateModelForKey returns
        // early because of the ignore flag.
        rb.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey(property);
                    updateViewWhileIgnoringViewEvents();
                }
            }
        });
        // Text and related properties come from the resource bundle entry named by buttonKey.
        I18nHelper.setPropertiesFor(ComparativeCtAnalysisSettingsPanel.class, rb, buttonKey);

        return rb;
    }
    /*
     * Multiplex/non-multiplex choice panel
     */
    private JPanel createAnalysisTypePanel() {


        // Both buttons carry the same key; updateModelForKey reads mRBMultiplex.isSelected() for
        // either one.
        mRBMultiplex = createRadioButton("IDDCtAnalysisSettings.MULTIPLEX_PROPERTY", "ComparativeCtAnalysisSettingsPanel.mRBMultiplex");
        mRBNonMultiplex = createRadioButton("IDDCtAnalysisSettings.MULTIPLEX_PROPERTY", "ComparativeCtAnalysisSettingsPanel.mRBNonMultiplex");


        // The group makes the two choices mutually exclusive.
        ButtonGroup bgType = new ButtonGroup();

        bgType.add(mRBMultiplex);
        bgType.add(mRBNonMultiplex);

        String title = I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.analysisTypePanel.title");



        final JPanel typePanel = new JPanel(new GridBagLayout());

        typePanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        typePanel.setOpaque(false);
        typePanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        String shortDesc = I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.analysisTypePanel.ShortDescription");
        final IconText shortIconText = new IconText(null, shortDesc);
        shortIconText.setOpaque(false);

        final Component filler = Box.createHorizontalGlue();

        // Local constraints class whose constructor also adds the component to typePanel, so each
        // "new TypeConstraints(...)" below places one component. The description spans two columns
        // on row 0, the buttons sit side by side on row 1, and the glue takes the spare space.
        class TypeConstraints extends GridBagConstraints {
            TypeConstraints(int gridx, int gridy, Component constrainedComponent) {

                this.gridx = gridx;
                this.gridy = gridy;

                if (constrainedComponent == shortIconText) {
                    gridwidth = 2;

                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1;
                    fill = GridBagConstraints.HORIZONTAL;
                }


                else if (constrainedComponent == mRBMultiplex) {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;

                }
                else if (constrainedComponent == mRBNonMultiplex)
                {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                }

                else if (constrainedComponent == filler) {
                    gridwidth = 3;
                    weightx = 1;
                    weighty = .1;
                    fill = GridBagConstraints.BOTH;
                }
                else {
                    anchor = GridBagConstraints.WEST;
                }


                typePanel.add(constrainedComponent, this);
            }
        }

        // Row 0 holds the description; row 1 holds the multiplex and non-multiplex buttons in
        // columns 0 and 1.
        new TypeConstraints(0, 0, shortIconText);
        new TypeConstraints(2, 0, filler);
        new TypeConstraints(0, 1, mRBMultiplex);
        new TypeConstraints(1, 1, mRBNonMultiplex);
        new TypeConstraints(2, 2, filler);



        return typePanel;
    }
    /*
     * Calibrator sample panel
     */
    private JPanel createCalibratorSamplePanel() {
        // This is the panel that contains the calibrator sample and biogroup combo boxes.

        JPanel referencePanel = new JPanel(new BorderLayout(15, 5));
        // Builds the calibrator section with a description on top and two label/combo pairs below:
        // biological group on the left and sample on the right.
        String shortDesc = I18N_HELPER
                .getMessage("ComparativeCtAnalysisSettingsPanel.mCalibratorSampleComboBox.ShortDescription");
        IconText shortIconText = new IconText(null, shortDesc);
        shortIconText.setOpaque(false);

        JLabel mCalibratorSampleLabel = new JLabel(
                I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.mCalibratorSampleComboBox.Name"));
        mCalibratorSampleComboBox = new JComboBox(mSampleList.toArray());

        // because the flow Layout defaults to center alignment...
        JPanel sampleComboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 5));
        sampleComboPanel.add(mCalibratorSampleLabel);
        sampleComboPanel.add(mCalibratorSampleComboBox);

        JLabel mCalibratorBiogroupLabel = new JLabel(
                I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.mCalibratorBiogroupComboBox.Name"));
        // Empty when the panel was built from lists, because mBioGroupList is then empty.
        mCalibratorBiogroupComboBox = new JComboBox(mBioGroupList.toArray());

        // because the flow Layout defaults to center alignment...
        JPanel biogroupComboPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 5));
        biogroupComboPanel.add(mCalibratorBiogroupLabel);
        biogroupComboPanel.add(mCalibratorBiogroupComboBox);

        referencePanel.add(shortIconText, BorderLayout.NORTH);
        // One row with two equal cells, so the biogroup and sample pickers share the width evenly.
        JPanel comboPanel = new JPanel(new GridLayout(1, 2));
        comboPanel.add(biogroupComboPanel);
        comboPanel.add(sampleComboPanel);
        referencePanel.add(comboPanel, BorderLayout.CENTER);
        String title = I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.mCalibratorSampleComboBox.title");

        referencePanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        referencePanel.setOpaque(false);
        referencePanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        return referencePanel;
    }

    /*
     * RQ MinMax settings panel
     */
    private JPanel createRQMinMaxSettingsPanel() {
        // This is the panel that contains the confidence level and the
        // standard deviation multiplier used for RQ min/max.
        mRBBasic = createRadioButton("IDDCtAnalysisSettings.ADVANCED_PROPERTY", "ComparativeCtAnalysisSettingsPanel.mRBBasic");
        // Items are the model's RQ_CONFIDENCE values, which getSelectedRQConfidence reads back as
        // Double.
        mRQMinMaxConfidenceComboBox = new JComboBox<>(IDDCtAnalysisSettings.RQ_CONFIDENCE);

        mRBAdvanced = createRadioButton("IDDCtAnalysisSettings.ADVANCED_PROPERTY", "ComparativeCtAnalysisSettingsPanel.mRBAdvanced");
        mRQMinMaxStdevMultiplierComboBox = new JComboBox<>();
        // Items "1", "2" and "3" at indexes 0 to 2; the multiplier is derived from the index, not
        // parsed from the text.
        for (int i = 1; i <= 3; i++) {
            mRQMinMaxStdevMultiplierComboBox.addItem(Integer.toString(i));
        }

        // Makes basic and advanced mutually exclusive; both share ADVANCED_PROPERTY, and the model
        // stores mRBAdvanced.isSelected().
        ButtonGroup bgAdvanced = new ButtonGroup();

        bgAdvanced.add(mRBBasic);
        bgAdvanced.add(mRBAdvanced);

        String title = I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.MinMaxAnalysisSettingPanel.title");
        final JPanel settingsPanel = new JPanel(new GridBagLayout());

        settingsPanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        settingsPanel.setOpaque(false);
        settingsPanel
                .setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));

        String shortDesc = I18N_HELPER
                .getMessage("ComparativeCtAnalysisSettingsPanel.MinMaxAnalysisSettingPanel.ShortDescription");
        final IconText shortIconText = new IconText(null, shortDesc);
        shortIconText.setOpaque(false);

        final Component filler = Box.createHorizontalGlue();

        // Same self-adding constraints pattern as in the analysis type panel, with four columns
        // here: button, combo, "%" label and glue.
        class TypeConstraints extends GridBagConstraints {
            TypeConstraints(int gridx, int gridy, Component constrainedComponent) {

                this.gridx = gridx;
                this.gridy = gridy;

                if (constrainedComponent == shortIconText) {
                    gridwidth = 3;

                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1;
                    fill = GridBagConstraints.HORIZONTAL;
                }

                else if (constrainedComponent == mRBBasic || constrainedComponent == mRBAdvanced) {
                    insets = new Insets(2, 15, 2, 2);
                    anchor = GridBagConstraints.WEST;
                }

                else if (constrainedComponent == filler) {
                    gridwidth = 4;
                    weightx = 1;
                    weighty = .1;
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

        // Row 1 is the advanced choice: confidence combo followed by a "%" label.
        new TypeConstraints(0, 1, mRBAdvanced);
        new TypeConstraints(1, 1, mRQMinMaxConfidenceComboBox);
        new TypeConstraints(2, 1, new JLabel("%"));
        new TypeConstraints(3, 1, filler);

        // Row 2 is the basic choice: the standard deviation multiplier combo.
        new TypeConstraints(0, 2, mRBBasic);
        new TypeConstraints(1, 2, mRQMinMaxStdevMultiplierComboBox);
        new TypeConstraints(2, 2, filler);

        new TypeConstraints(3, 3, filler);

        return settingsPanel;
    }
    /**
     * Enables only the combo that belongs to the model's mode: confidence in advanced mode and
     * multiplier in basic mode. It reads the model, not the buttons, so the model must be updated
     * first.
     */
    private void updateRQMinMaxSettingPanel() {
        boolean advanced = mModel.isAdvanced();
        mRQMinMaxStdevMultiplierComboBox.setEnabled(!advanced);
        mRQMinMaxConfidenceComboBox.setEnabled(advanced);
    }

    /**
     * Builds the endogenous control row: a combo of all probes plus, when allowed, the multiple
     * controls entry and the button that opens the selection dialog.
     */
    private JPanel createEndogenousControlPanel() {
        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        layout.setHgap(5);
        JPanel ctrlPanel = new JPanel(layout);
        ctrlPanel.setOpaque(false);
        mEndogenousControlDetectorComboBox = new JComboBox(mProbeList.toArray());
        ctrlPanel.add(mEndogenousControlDetectorComboBox);
        if (mAllowMultipleControls) {
            // With one probe there is nothing to combine, so the multiple entry is left out; it
            // goes at index 0, ahead of the probes.
            if (mProbeList.size() > 1) {
                mEndogenousControlDetectorComboBox.insertItemAt(mdc, 0);
            }
            // The button is created even with a single probe; setEditMultiControlsVisible later
            // shows it only while the multiple entry is selected.
            mEditMultiControlsBtn = new JButton();
            mEditMultiControlsBtn.setText(
                    I18nHelper.getMessage(ComparativeCtAnalysisSettingsPanel.class, "ComparativeCtAnalysisSettingsPanel.MULTI_CONTROL_BTN"));

            mEditMultiControlsBtn.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    openMultiEndosDialog();
                }
            });

            ctrlPanel.add(mEditMultiControlsBtn);
        }
        // The row is wrapped with the resource key for this section.
        return new PanelForDummies(ComparativeCtAnalysisSettingsPanel.class, "ComparativeCtAnalysisSettingsPanel.mEndogenousControlDetectorComboBox", ctrlPanel);
    }

    /**
     * Builds a scrollable efficiency table with one row per probe name, backed by the model's
     * efficiency map. The scroll pane is kept so setSettings can swap the table when the model
     * changes.
     */
    private JPanel createEfficiencyControlPanel() {
        // The table receives the model's map itself, so edits in the table reach mModel only if
        // DetectorEfficiencyTable writes into that map.
        DetectorEfficiencyTable det = new DetectorEfficiencyTable(getDetectorNames(mProbeList), mModel.getEfficiencyMap());
        JTable efficiencyTable = det.getTable();
        JScrollPane scrollTable = new JScrollPane(efficiencyTable);
        scrollTable.setPreferredSize(PREFERRED_EFFICIENCY_TABLE_SIZE);
        mEfficiencyScrollPane = scrollTable;
        // This panel is for the efficiency table during delta
        // delta analysis.

        return new PanelForDummies(ComparativeCtAnalysisSettingsPanel.class, "ComparativeCtAnalysisSettingsPanel.EFFICIENCY", scrollTable);
    }
    /**
     * Maps detectors to their names, keeping list order; null or empty input gives an immutable
     * empty list.
     */
    private static List<String> getDetectorNames(List<IDetector> detectors) {
        if (detectors == null || detectors.size() == 0) {
            return Collections.<String>emptyList();
        }

        List<String> detNames = new ArrayList<>(detectors.size());
        for (IDetector det : detectors) {
            detNames.add(det.getName());
        }

        return detNames;

    }
    /**
     * When the model says "multiple controls" but holds no list, the first two probes become the
     * default pair. This requires at least two probes in mProbeList, which is also the condition
     * for offering the multiple entry.
     */
    public void sanitiseEndogeneousControls() {
        if (mModel == null) {
            return;
        }
        // The null check stops the equals call from failing when no control is set; only the
        // missing-list case is filled in, so an existing list is kept.
        if (mModel.getEndogenousControl() != null && mModel.getEndogenousControl().equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")
                && mModel.getMultiEndogenousControls() == null) {
            String[] ctrls = new String[] { mProbeList.get(0).getName(), mProbeList.get(1).getName() };
            mModel.setMultiEndogenousControls(ctrls);

        }
    }

    /**
     * Returns the IDDCtAnalysisSettings associated with this panel
     */
    public IDDCtAnalysisSettings getSettings() {
        return mModel;
    }

    /**
     * Replaces the model without copying it, rebuilds the efficiency table for the new map, and
     * then refreshes every widget. A null model leaves the widgets unchanged, because the view
     * sync returns early.
     */
    public void setSettings(IDDCtAnalysisSettings settings) {
        mModel = settings;
        if (settings != null && mEfficiencyScrollPane != null) {
            mEfficiencyScrollPane.setViewportView(new DetectorEfficiencyTable(getDetectorNames(mProbeList), settings.getEfficiencyMap()).getTable());
        }
        updateViewWhileIgnoringViewEvents();
    }

    /**
     * Commits the widget that still has focus, for example a typed threshold. Its focus-lost
     * handler has not run yet, so without this call the typed value would be missing from the
     * model. Returns EMPTY when nothing is focused.
     */
    public ValidationResult updateModel() {
        sanitiseEndogeneousControls();
        // The key is cleared on focus loss, so null means no pending focused edit.
        if (mCurrentlyFocusedKey == null) {
            return ValidationResult.EMPTY;
        } else {
            return updateModelForKey(mCurrentlyFocusedKey);
        }
    }
    // Registers the listeners that push combo box selections into the model.
    private void initEventHandling() {
        // Event to update the model when sample selection changes.

        mCalibratorSampleComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                // Each combo handler skips programmatic changes made during view sync and acts
                // only on SELECTED, so a change of selection writes the model once.
                if (!mIsCurrentlyIgnoringViewEvents && ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.CALIBRATOR_PROPERTY");
                }
            }
        });

        // Stores the selected biological group's name as the group calibrator.
        mCalibratorBiogroupComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                if (!mIsCurrentlyIgnoringViewEvents && ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.CALIBRATOR_BIOGROUP_PROPERTY");
                }
            }
        });

        // When a probe is selected, update the model; the multiple controls
        // entry first opens the selection dialog.
        mEndogenousControlDetectorComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                // When the multiple entry is chosen, the dialog runs first and re-syncs the view
                // from the model. If the dialog yields a single probe, the combo now shows that
                // probe and the update below stores its name.
                if (!mIsCurrentlyIgnoringViewEvents && ie.getStateChange() == ItemEvent.SELECTED) {
                    // getSelectedItem is non-null here because a SELECTED event carries a selected
                    // item.
                    if (mEndogenousControlDetectorComboBox.getSelectedItem().equals(mdc)) {
                        openMultiEndosDialog();

                    }
                    updateModelForKey("IDDCtAnalysisSettings.ENDOGENOUS_CONTROL_PROPERTY");
                }
            }
        });
        // Confidence changes only matter in advanced mode, but they are stored whenever the
        // selection changes.
        mRQMinMaxConfidenceComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                if (!mIsCurrentlyIgnoringViewEvents && ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.RQ_CONFIDENCE_PROPERTY");
                }
            }
        });
        // Stores 1, 2 or 3 taken from the selected index.
        mRQMinMaxStdevMultiplierComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                if (!mIsCurrentlyIgnoringViewEvents && ie.getStateChange() == ItemEvent.SELECTED) {
                    updateModelForKey("IDDCtAnalysisSettings.RQ_STDEV_MULTIPLIER_PROPERTY");
                }
            }
        });


    }
    /**
     * Cast is safe for items taken from mSampleList; null when the combo is empty.
     */
    private ISample getSelectedSample() {
        return (ISample) mCalibratorSampleComboBox.getSelectedItem();
    }

    /**
     * Null when no biological group exists, for example with the list-based constructor.
     */
    private BiologicalReplicateGroup getSelectedBioGroup() {
        return (BiologicalReplicateGroup) mCalibratorBiogroupComboBox.getSelectedItem();
    }
    /**
     * Selecting a radio button fires its listener, but updateModelForKey ignores it during view
     * sync. The combos are then enabled to match the model.
     */
    private void setAdvanced(boolean isAdvanced) {
        if (isAdvanced) {
            mRBAdvanced.setSelected(true);
        }
        else {
            mRBBasic.setSelected(true);
        }

        updateRQMinMaxSettingPanel();
    }
    /**
     * Shows the multiplex choice, moving to the other option when the requested one is disabled,
     * and writes the model only when the result differs and that option is enabled. It also ties
     * the threshold check box to the multiplex mode.
     */
    private void setMultiplex(boolean isMpx) {


        // a request for a disabled option falls back to the other one
        if(isMpx) {
            // Requesting multiplex while its button is disabled yields non-multiplex.
            isMpx = mRBMultiplex.isEnabled();
        }
        else {
            // Requesting non-multiplex while its button is disabled yields multiplex; for example,
            // with only multiplex enabled, false becomes true.
            isMpx = !mRBNonMultiplex.isEnabled();
        }

        // keep the model in step with the option the view ends up on
        if (mModel.isMultiplex() != isMpx && (isMpx ? mRBMultiplex.isEnabled() : mRBNonMultiplex.isEnabled())) {
            // The enabled check keeps the model from taking an option whose button is disabled.
            mModel.setMultiplex(isMpx);
        }

        // Selecting only when not already selected avoids firing the button's listener again.
        if (isMpx ) {
            if(!mRBMultiplex.isSelected())
                mRBMultiplex.setSelected(true);
        }
        else {
            if(!mRBNonMultiplex.isSelected())
                mRBNonMultiplex.setSelected(true);
        }

        // Threshold omission is only shown as ticked in multiplex mode; in non-multiplex mode the
        // box is unticked and disabled, but the model flag is not cleared here.
        setThresholdOutlierOmissionSelected(isMpx && mModel.isThresholdOutlierOmissionEnabled());
        getThresholdOmissionCheckBox().setEnabled(isMpx);

    }
    /**
     * Selects the sample whose name equals the model's calibrator name, taking the first match.
     * Otherwise it falls back to the first sample; with an empty list, get(0) throws and the
     * selection stays as it was.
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

        // Something went wrong, but try to select the first one in case there is one
        try {
            // Selecting here outside view sync fires the combo listener, which stores this sample
            // as the calibrator.
            mCalibratorSampleComboBox.setSelectedItem(mSampleList.get(0));
        } catch (Exception ignore) {
        }
    }
    /**
     * Same by-name lookup and first-entry fallback as for samples; with no groups the combo stays
     * empty.
     */
    private void setSelectedBioGroup(String bioGroupName) {
        if (bioGroupName != null) {
            for (BiologicalReplicateGroup bioGroup : mBioGroupList) {
                if (bioGroup.getName().equals(bioGroupName)) {
                    mCalibratorBiogroupComboBox.setSelectedItem(bioGroup);
                    return;
                }
            }
        }

        // Something went wrong, but try to select the first one in case there is one
        try {
            // Throws IndexOutOfBoundsException on an empty list, which is swallowed.
            mCalibratorBiogroupComboBox.setSelectedItem(mBioGroupList.get(0));
        } catch (Exception ignore) {
        }
    }
    /**
     * Index 0 to 2 maps to multipliers 1 to 3; for example, item "3" at index 2 gives 3. With no
     * selection, the index -1 gives 0.
     */
    private int getSelectedRQStdevMultiplier() {
        return 1 + mRQMinMaxStdevMultiplierComboBox.getSelectedIndex();
    }
    /**
     * Values outside 1 to 3 leave the current selection unchanged; 2 selects index 1.
     */
    private void setSelectedRQStdevMultiplier(int multiplier) {
        if (1 <= multiplier && multiplier <= 3) {
            int index = multiplier - 1;
            mRQMinMaxStdevMultiplierComboBox.setSelectedIndex(index);
        }
    }
    /**
     * Unboxing cast; a null selection would throw NullPointerException.
     */
    private double getSelectedRQConfidence() {
        return (Double) mRQMinMaxConfidenceComboBox.getSelectedItem();
    }
    /**
     * Selects the confidence value that exactly equals the model value; no match leaves the combo
     * unchanged.
     */
    private void setSelectedRQConfidence(double confidence) {
        for (int i = 0; i < IDDCtAnalysisSettings.RQ_CONFIDENCE.length; i++) {
            if (IDDCtAnalysisSettings.RQ_CONFIDENCE[i] == confidence) {
                mRQMinMaxConfidenceComboBox.setSelectedItem(IDDCtAnalysisSettings.RQ_CONFIDENCE[i]);
            }
        }
    }
    /**
     * setSelected fires the check box listener, which enables the field and label; the model write
     * inside it is skipped during view sync.
     */
    private void setThresholdOutlierOmissionSelected(boolean isThresholdOutlierOmissionSelected) {
        getThresholdOmissionCheckBox().setSelected(isThresholdOutlierOmissionSelected);
        getThresholdOmissionTextField().setEnabled(isThresholdOutlierOmissionSelected);
    }
    /**
     * Sets the field value directly; the user's edits are parsed later by commitEdit in
     * updateModelForKey.
     */
    private void setDeltaCtThreshold(double deltaCtThreshold) {
        getThresholdOmissionTextField().setValue(deltaCtThreshold);
    }
    /**
     * Returns either a probe or the multiple entry, both cast as IDetector.
     */
    private IDetector getSelectedControlProbe() {
        return (IDetector) mEndogenousControlDetectorComboBox.getSelectedItem();
    }
    /**
     * Linear search by exact name that returns the first match, or null when nothing matches; a
     * null name matches nothing because equals(null) is false.
     */
    public IDetector getProbeByName(String probeName) {
        for (IDetector probe : mProbeList) {
            if (probe.getName().equals(probeName)) {
                return probe;
            }
        }
        return null;
    }

    /**
     * probeName must be non-null. An unknown single name leaves the combo on its previous item.
     * The multiple case first fills in a default pair so the control list is not missing.
     */
    private void setSelectedControlProbe(String probeName) {
        if (mAllowMultipleControls && probeName.equals(MultipleEndogenousControl.MULTIPLE_CONTROLS)) {
            sanitiseEndogeneousControls();
            mEndogenousControlDetectorComboBox.setSelectedItem(mdc);
        } else {

            IDetector foundProbe = getProbeByName(probeName);
            if (foundProbe != null) {
                mEndogenousControlDetectorComboBox.setSelectedItem(foundProbe);
            }
        }
        // Re-evaluates which multiplex options the chosen controls allow; it runs for every path,
        // including unknown names.
        updateMpxButtons();
    }
    // Disable the multiplex/nonmultiplex buttons if the detectors don't support the
    // type of analysis
    private void updateMpxButtons() {
        // Re-entry happens through the radio button listeners: setMultiplex selects a button, its
        // listener updates the view, and the view calls setSelectedControlProbe, which calls this
        // again.
        if (mUpdatingMpxButtons) {
            return;
        }

        mUpdatingMpxButtons = true;


        // Bit flags: bit 1 means multiplex is acceptable and bit 2 means non-multiplex is
        // acceptable, and the flags of all controls and plates are combined by OR.
        int mpxButtonState = 0;

        // Controls come from the model, not the combo; with none found, the state stays 0 and both
        // buttons end up disabled.
        List<IDetector> endogenousControls = getEndogenousControlsFromModel();
        for (IDetector endogenousControl : endogenousControls) {

            if (mExperiment != null) {
                // Each plate reports the configurations it accepts for this control.
                int mpx = mExperiment.getPlate().determineAcceptableDDCtMPXConfigurations(endogenousControl);

                // OR means one control allowing multiplex and another allowing non-multiplex
                // together allow both.
                mpxButtonState |= mpx;
            } else if (mExperimentList != null) {
                for (IExperiment ex : mExperimentList) {
                    int mpx = ex.getPlate().determineAcceptableDDCtMPXConfigurations(endogenousControl);
                    mpxButtonState |= mpx;
                    // Once both options are allowed, no further plate can change the result, so
                    // the loops stop early.
                    if (mpxButtonState == IPlate.DDCT_MPX_AND_NONMPX_ALLOWED) {
                        break;
                    }
                }
            }

            if (mpxButtonState == IPlate.DDCT_MPX_AND_NONMPX_ALLOWED) {
                break;
            }
        }

        // Each button is enabled only when its own bit is set.
        mRBMultiplex.setEnabled((mpxButtonState & 1) != 0);
        mRBNonMultiplex.setEnabled((mpxButtonState & 2) != 0);

        // The model's choice is kept only when both are allowed; a single allowed option is
        // forced. A state of 0 matches no case and leaves the selection alone.
        switch (mpxButtonState) {
            case IPlate.DDCT_MPX_ONLY: {
                setMultiplex(true);
                break;
            }
            case IPlate.DDCT_NONMPX_ONLY: {
                setMultiplex(false);
                break;
            }
            case IPlate.DDCT_MPX_AND_NONMPX_ALLOWED: {
                setMultiplex(mModel.isMultiplex());
                break;
            }
        }

        // Reset at the end; an exception thrown before this line would leave later calls returning
        // early.
        mUpdatingMpxButtons = false;

    }

    /**
     * Writes the widget value for one property key into the model and returns the validation
     * result, showing an error dialog when validation fails. Keys are compared with ==, which
     * matches only because every caller passes a string literal and equal literals are the same
     * interned object; any other key throws IllegalArgumentException.
     */
    private ValidationResult updateModelForKey(String key) {
        // Skipped during view sync, so programmatic selections never write back; a null model also
        // returns EMPTY.
        if (mModel == null || mIsCurrentlyIgnoringViewEvents) {
            return ValidationResult.EMPTY;
        }

        ValidationResult validationResult;
        // Only the threshold branch sets this; the dialog code below refocuses it after an error.
        JComponent componentToRefocusToAfterValidationFailure = null;

        // The calibrator is stored by name, not as the sample object.
        if (key == "IDDCtAnalysisSettings.CALIBRATOR_PROPERTY") {
            mModel.setCalibrator(getSelectedSample().getName());
            validationResult = ValidationResult.EMPTY;


        } else if (key == "IDDCtAnalysisSettings.CALIBRATOR_BIOGROUP_PROPERTY") {
            mModel.setBiogroupCalibrator(getSelectedBioGroup().getName());
            validationResult = ValidationResult.EMPTY;

        } else if (key == "IDDCtAnalysisSettings.ENDOGENOUS_CONTROL_PROPERTY") {
            // When the multiple entry is selected, the model stores a marker instead of a probe
            // name, and the edit button appears.
            IDetector endogenousControl = getSelectedControlProbe();
            String endogenousControlName = endogenousControl.getName();

            if (endogenousControlName.equals(MultipleEndogenousControl.MULTIPLE_CONTROLS)) {
                setEditMultiControlsVisible(true);
                mModel.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
            } else {
                setEditMultiControlsVisible(false);
                // Choosing a single probe clears any stored multiple-control list.
                mModel.setMultiEndogenousControls(null);
                mModel.setEndogenousControl(endogenousControlName);
            }
            // The new control can change which multiplex options the plates accept.
            updateMpxButtons();
            validationResult = ValidationResult.EMPTY;


        } else if (key == "IDDCtAnalysisSettings.RQ_CONFIDENCE_PROPERTY") {
            mModel.setRQConfidence(getSelectedRQConfidence());
            validationResult = ValidationResult.EMPTY;


        } else if (key == "IDDCtAnalysisSettings.RQ_STDEV_MULTIPLIER_PROPERTY") {
            mModel.setRQStdevMultiplier(getSelectedRQStdevMultiplier());
            validationResult = ValidationResult.EMPTY;


        }

        else if (key == "IDDCtAnalysisSettings.MULTIPLEX_PROPERTY") {
            // Either button of the pair reports this key; the model takes the multiplex button's
            // state.
            mModel.setMultiplex(mRBMultiplex.isSelected());
            validationResult = ValidationResult.EMPTY;


        }
        else if (key == "IDDCtAnalysisSettings.ADVANCED_PROPERTY") {
            // After this, the radio listener refreshes the view, and that refresh re-enables the
            // matching RQ combo.
            mModel.setAdvanced(mRBAdvanced.isSelected());
            validationResult = ValidationResult.EMPTY;


        } else if (key == "IDDCtAnalysisSettings.THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY") {
            // The check box value is stored only in multiplex mode; otherwise it is dropped.
            if (mModel.isMultiplex()) {
                mModel.setThresholdOutlierOmissionEnabled(getThresholdOmissionCheckBox().isSelected());
            }


            validationResult = ValidationResult.EMPTY;



        } else if (key == "IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY") {

            // The threshold is validated and stored only in multiplex mode; otherwise the typed
            // text is ignored and EMPTY is returned.
            if (mModel.isMultiplex()) {
                validationResult = new ValidationResult();
                componentToRefocusToAfterValidationFailure = getThresholdOmissionTextField();

                try {
                    // commitEdit parses the text into the field's value and throws ParseException
                    // when the text cannot be parsed.
                    getThresholdOmissionTextField().commitEdit();
                    double thresholdValue = ((Number) mThresholdOmissionTextField.getValue()).doubleValue();

                    // Inclusive range from -999.9 to 999.9: 5.0 and -999.9 are stored, while 1200
                    // is rejected.
                    final boolean isThresholdValueInRange = !(thresholdValue < -999.9) && !(thresholdValue > 999.9);
                    if (isThresholdValueInRange) {
                        mModel.setDeltaCtThreshold(thresholdValue);
                        validationResult = ValidationResult.EMPTY;

                    } else {
                        // The bounds are formatted for the locale and passed into the message as
                        // its two arguments.
                        String[] arguments = new String[] { I18nHelper.formatDouble(-999.9), I18nHelper.formatDouble(999.9) };
                        validationResult.addError(I18N_HELPER
                                .getMessage("ComparativeCtAnalysisSettingsPanel.mThresholdOmissionTextField.outOfRangeError", arguments));
                    }
                } catch (ParseException parseException) {
                    // Unparseable text gets the same range message as an out-of-range number.
                    String[] arguments = new String[] { I18nHelper.formatDouble(-999.9), I18nHelper.formatDouble(999.9) };
                    validationResult.addError(I18N_HELPER
                            .getMessage("ComparativeCtAnalysisSettingsPanel.mThresholdOmissionTextField.outOfRangeError", arguments));
                }


            } else {
                validationResult = ValidationResult.EMPTY;

            }
        } else {
            // Guards against keys that have no branch above.
            throw new IllegalArgumentException("Unknown key: " + key);
        }


        // A small timer delay so previous dialogue errors don't trigger new ones when the dialogue is dismissed.
        if (mLastErrorDialogueDismissalTimeInMillis + ERROR_DIALOGUE_DELAY_TIME_IN_MILLIS < System.currentTimeMillis()) {
            // The dialog is shown only when more than 500 ms have passed since the previous one
            // was recorded. For example, a focus-lost caused by closing a dialog 300 ms earlier
            // stays silent.
            if (validationResult.hasErrors()) {
                ValidateUtils.showErrors(this, validationResult.getErrorsText());
                mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();
                // The failed field takes focus back so the user can correct it.
                componentToRefocusToAfterValidationFailure.requestFocus();
            } else if (validationResult.hasWarnings()) {
                ValidateUtils.showWarnings(this, validationResult.getErrorsText());
                mLastErrorDialogueDismissalTimeInMillis = System.currentTimeMillis();
                componentToRefocusToAfterValidationFailure.requestFocus();
            }
        }


        return validationResult;
    }

    /**
     * Does nothing before the button exists or when multiple controls are not allowed.
     */
    private void setEditMultiControlsVisible(boolean visible) {
        if (mEditMultiControlsBtn != null && mAllowMultipleControls) {
            mEditMultiControlsBtn.setVisible(visible);
        }
    }

    /**
     * Copies every model value into the widgets with model writes blocked. Order matters: the
     * control selection runs updateMpxButtons, which sets the button enabled states, before
     * setMultiplex reads those states.
     */
    private void updateViewWhileIgnoringViewEvents() {
        if (mModel == null) {
            return;
        }

        // Every programmatic selection below fires listeners; this flag makes them no-ops.
        mIsCurrentlyIgnoringViewEvents = true;

        // Runs first so the RQ combos are enabled correctly before their values are set.
        setAdvanced(mModel.isAdvanced());

        // Update the calibrator sample
        setSelectedSample(mModel.getCalibrator());
        // Falls back to the first biological group when the model holds no matching name.
        setSelectedBioGroup(mModel.getBiogroupCalibrator());

        // Update the endogenous control
        String aCtrl = mModel.getEndogenousControl();
        // A null control selects the first probe instead; with no probes, the exception is
        // swallowed.
        if (aCtrl != null) {
            // The model's multiple marker maps to the combo's multiple entry, which also fills in
            // a default pair if the list is missing.
            if (aCtrl.equals("IDDCtAnalysisSettings.MULTIPLE_CONTROLS")) {
                setEditMultiControlsVisible(true);
                setSelectedControlProbe(MultipleEndogenousControl.MULTIPLE_CONTROLS);
            } else {
                setEditMultiControlsVisible(false);
                setSelectedControlProbe(aCtrl);
            }
        } else {
            try {
                mEndogenousControlDetectorComboBox.setSelectedItem(mProbeList.get(0));
            } catch (Exception ignore) {
            }
        }

        // Update the multiplex, RQ and threshold settings
        boolean isMultiplex = mModel.isMultiplex();
        // Uses the enabled states just set by updateMpxButtons and can change the model when the
        // stored choice is disabled.
        setMultiplex(isMultiplex);
        // The confidence combo is left unchanged when the model value is not in RQ_CONFIDENCE.
        setSelectedRQConfidence(mModel.getRQConfidence());
        setSelectedRQStdevMultiplier(mModel.getRQStdevMultiplier());

        // Threshold shown even when disabled, so switching to multiplex reveals the stored value.
        setDeltaCtThreshold(mModel.getDeltaCtThreshold());
        // The field and label follow the check box state that setMultiplex just set.
        updateThresholdOmissionComponents();

        // Cleared only after all updates, so the last selection made above is not written back.
        mIsCurrentlyIgnoringViewEvents = false;
    }


    /**
     * Only the sample and endogenous control combos are adjusted.
     */
    private void normalizeJComboBoxHeights() {
        SwingUtil.normalizeJComboBoxPreferredHeight(mCalibratorSampleComboBox);

        SwingUtil.normalizeJComboBoxPreferredHeight(mEndogenousControlDetectorComboBox);
    }
    /**
     * Builds the outlier section: a description taken from the check box tooltip, the check box,
     * and a label with the threshold field. The lazy getters create these widgets on first use
     * here.
     */
    private JPanel createOutlierRejectionPanel() {
        String title = I18N_HELPER.getMessage("ComparativeCtAnalysisSettingsPanel.outlierPanelTitle");

        final JPanel outlierPanel = new JPanel(new GridBagLayout());
        outlierPanel.setBackground(UIConstants.ANALYSIS_THEME.getRoundedPanelColor());
        outlierPanel.setOpaque(false);
        outlierPanel.setBorder(new RoundedTitleBorder(title, UIConstants.TITLED_BORDER_BLUE_COLOR, 16));
        // Reads the check box's tooltip, so the check box is created here first.
        final IconText thresholdOmissionsCheckBoxShortIconText = new IconText(null, getThresholdOmissionCheckBox().getToolTipText());
        thresholdOmissionsCheckBoxShortIconText.setOpaque(false);

        final Component filler = Box.createHorizontalGlue();

        // Unlike the other panels, the checks here are separate ifs, so the else sets WEST for
        // every component except the text field, which sets WEST itself.
        class OutlierConstraints extends GridBagConstraints {
            OutlierConstraints(int gridx, int gridy, Component constrainedComponent) {

                this.gridx = gridx;
                this.gridy = gridy;

                // The description spans two columns and stretches horizontally.
                if (constrainedComponent == thresholdOmissionsCheckBoxShortIconText) {
                    gridwidth = 2;
                    insets = new Insets(5, 10, 2, 2);
                    weightx = 1;
                    fill = GridBagConstraints.HORIZONTAL;
                }

                // The check box spans both columns with no extra width.
                if (constrainedComponent == getThresholdOmissionCheckBox())
                {
                    gridwidth = 2;
                    weightx = 0;
                    insets = new Insets(2, 15, 2, 2);
                }
                if(constrainedComponent == getThresholdOmissionTextFieldLabel()) {
                    weightx = 0;
                    insets = new Insets(2, 18, 2, 2);

                }
                // The field takes a small share of the spare width next to its label.
                if(constrainedComponent == getThresholdOmissionTextField())
                {
                    anchor = GridBagConstraints.WEST;
                    insets = new Insets(2, 2, 2, 2);
                    weightx = .2;

                }
                else {
                    anchor = GridBagConstraints.WEST;
                }

                if (constrainedComponent == filler) {
                    gridwidth = 3;
                    weightx = 1;
                    weighty = .1;
                    fill = GridBagConstraints.BOTH;
                }
                outlierPanel.add(constrainedComponent, this);
            }
        }

        // Rows 2 to 4: description, check box, then label and field side by side.
        new OutlierConstraints(0, 2, thresholdOmissionsCheckBoxShortIconText);
        new OutlierConstraints(0, 3, getThresholdOmissionCheckBox());
        new OutlierConstraints(0, 4, getThresholdOmissionTextFieldLabel());
        new OutlierConstraints(1, 4, getThresholdOmissionTextField());

        return outlierPanel;
    }
    /**
     * The field and label are editable only while the box is ticked; the model is not touched
     * here.
     */
    private void updateThresholdOmissionComponents() {
        boolean ticked = getThresholdOmissionCheckBox().isSelected();
        getThresholdOmissionTextField().setEnabled(ticked);
        getThresholdOmissionTextFieldLabel().setEnabled(ticked);
    }
    /**
     * Created on first call. Its listener reacts to both ticking and unticking, so unticking also
     * stores false, and it enables or disables the field to match.
     */
    private JCheckBox getThresholdOmissionCheckBox() {
        // Lazy creation makes repeated calls, such as those in the constraints code, return the
        // same box.
        if (mThresholdOmissionCheckBox == null) {
            mThresholdOmissionCheckBox = new JCheckBox();
            I18N_HELPER.setPropertiesFor(mThresholdOmissionCheckBox,
                    "ComparativeCtAnalysisSettingsPanel.mThresholdOmissionCheckBox");
            mThresholdOmissionCheckBox.setOpaque(false);
            mThresholdOmissionCheckBox.addFocusListener(createKeyUpdatingFocusListener("IDDCtAnalysisSettings.THRESHOLD_OUTLIER_OMISSION_ENABLED_PROPERTY"));
            // There is no SELECTED filter because both states must reach the model.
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


    /**
     * Wraps the initial value in a DoubleTextField.
     */
    private static JFormattedTextField createThresholdOmissionTextField(double initialValue) {
        JFormattedTextField tf = new DoubleTextField(initialValue);

        return tf;
    }
    /**
     * Created on first call with the value 1; the model value replaces it during view sync.
     */
    private JFormattedTextField getThresholdOmissionTextField() {
        if (mThresholdOmissionTextField == null) {
            // Starts at 1 until updateViewWhileIgnoringViewEvents sets the model's threshold.
            mThresholdOmissionTextField = createThresholdOmissionTextField(1);
            // Leaving the field commits and validates the typed threshold; errors show a dialog
            // and pull focus back.
            mThresholdOmissionTextField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent arg0) {
                    updateModelForKey("IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY");

                }
            });
            // Records the key on focus so updateModel can commit a value that is still being
            // typed.
            mThresholdOmissionTextField.addFocusListener(createKeyUpdatingFocusListener("IDDCtAnalysisSettings.DELTA_CT_THRESHOLD_PROPERTY"));
        }
        return mThresholdOmissionTextField;
    }

    /**
     * Created on first call and tied to the threshold field with setLabelFor.
     */
    private JLabel getThresholdOmissionTextFieldLabel() {
        if (mThresholdOmissionTextFieldLabel == null) {
            mThresholdOmissionTextFieldLabel = new JLabel();
            // Calls the field getter, so the field exists as soon as the label does.
            mThresholdOmissionTextFieldLabel.setLabelFor(getThresholdOmissionTextField());
            I18N_HELPER.setPropertiesFor(mThresholdOmissionTextFieldLabel, "ComparativeCtAnalysisSettingsPanel.mThresholdOmissionTextField");
        }
        return mThresholdOmissionTextFieldLabel;
    }
    /**
     * Resolves the model's control names to probes in mProbeList order, not in name order. Unknown
     * names are dropped, and a null control or null list gives an empty list.
     */
    private List<IDetector> getEndogenousControlsFromModel() {
        String control = mModel.getEndogenousControl();
        // Under the multiple marker the stored list is used; otherwise the single name is wrapped,
        // and a null name becomes {null}, which matches nothing.
        String[] selectedControlNames = "IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(control) ? mModel.getMultiEndogenousControls() : new String[]{control};
        List<IDetector> selectedControls = new ArrayList<>();
        if (selectedControlNames != null) {
            // get the probes from the list of probes
            for (IDetector probe : mProbeList) {
                // Each probe is added once per matching name, so a name listed twice adds that
                // probe twice.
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
     * Opens the multiple controls dialog with the current controls preselected and stores the
     * choice unless it was cancelled. The view is re-synced either way, which also moves the combo
     * back to the model's control after a cancel.
     */
    private void openMultiEndosDialog() {

        List<IDetector> selectedProbes = getEndogenousControlsFromModel();
        // Offers all probes, with the model's current controls as the initial selection.
        MultipleControlsDlg dlg = new MultipleControlsDlg(this, mProbeList, selectedProbes);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);

        // The result is read right after setVisible returns, and the dialog is disposed after
        // that.
        if (!dlg.wasCancelled()) {
            setEndogenousControls(dlg.getSelectedDetectors());

        }
        dlg.dispose();

        // Refreshes the combo, the edit button and the multiplex buttons from the model that may
        // have changed.
        updateViewWhileIgnoringViewEvents();
    }

    /**
     * One detector is stored as a single control name. Any other count stores the multiple marker
     * with the detector names and forces non-multiplex; for example, [A, B] gives the marker,
     * {"A", "B"} and multiplex false.
     */
    private void setEndogenousControls(List<IDetector> controlList) {
        // An empty list takes the multiple branch with an empty name array.
        if (controlList.size() == 1) {
            IDetector control = controlList.get(0);
            mModel.setEndogenousControl(control.getName());
        } else {

            // Multiple controls
            String[] controls = new String[controlList.size()];
            for (int i = 0; i < controls.length; i++) {
                controls[i] = controlList.get(i).getName();
            }
            mModel.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
            mModel.setMultiEndogenousControls(controls);
            // Multiple controls always switch the model to non-multiplex.
            mModel.setMultiplex(false);
        }

    }
    /**
     * Records which property key has focus; updateModel reads it to commit the focused widget's
     * pending value.
     */
    private final FocusListener createKeyUpdatingFocusListener(final String key) {
        FocusListener keyUpdatingFocusListener = new FocusListener() {

            @Override
            public void focusGained(FocusEvent focusEvent) {
                // Focus moving between widgets replaces the key with the newly focused one.
                mCurrentlyFocusedKey = key;
            }

            @Override
            public void focusLost(FocusEvent focusEvent) {
                // Cleared on any focus loss, even when focus leaves this panel entirely.
                mCurrentlyFocusedKey = null;
            }
        };
        return keyUpdatingFocusListener;
    }
}
