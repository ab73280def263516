package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.UserEditable;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.IgnoreEmptyValueAction;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Top level panel containing the UI elements manipulating a TCProtocol object.
 * Note that some methods operate on the TCP GUI, and some on the TCProtocol
 * instance being edited.  Keep which is which in mind.
 */
// Notes:
//    - setProtocolMode conveys which controls can be seen or not
//    - setEditMode makes the individual controls on screen editable or not
//    - setTCProtocol is used to load an existing protocol, new or existing
public class TCEditorPanel extends JPanel implements UserEditable {

    private static I18nHelper mI18nHelper = new I18nHelper(TCEditorPanel.class);
    private static final Logger LOGGER = Logger.getLogger(TCEditorPanel.class);
    private static final long serialVersionUID = 5854828910126388736L;
    /**
     * Static fields initialize in textual order, so these lookups rely on mI18nHelper being
     * declared above them.
     */
    private static final String EXPERT_MODE = mI18nHelper.getMessage("TCEditorPanel.EXPERT_MODE");
    private static final String SELECT_VIEW_FILTERS = mI18nHelper.getMessage("TCEditorPanel.SELECT_VIEW_FILTERS");
    private ExpertModeListener mExpertModeListener = null;
    private SelectViewFilterListener mSelectViewFilterListener = null;
    // UI
    private NumberTextField mSampleVolumeTextfield;
    private final TCProtocolPanel mProtocolPanel;
    /**
     * Takes values 1 to 4 in this class; only 1 and 3 are editable.
     */
    private int mProtocolMode;    // Edit, Run, Post Run, etc.

    private IWellVolumeConstraints mWellVolumeConstraints;

    enum ReactionVolumeUnits {
        MICROLITRES
    }

    //
    // UI
    private Action mOpenProfileAction;
    private Action mSaveProfileAction;


    private RevertToDefaultsAction mRevertToDefaultsAction;
    private JPanel mNorthPanel;          // Panel with volume/toolbar above protocol panel
    private JPanel mEditorPanel; // Panel with mProtocolPanel at the center
    private PropertyChangeListener mTCProtocolChangedListener;
    private UITCPToolbar mProtocolToolbar;

    private boolean mIsEditable = true;
    private TCProtocolController2 controller;
    private JPanel mMessagePane;

    private TCPLogger tcpLogger;

    private JTabbedPane tabbedPane;

    /**
     * Creates the user interface that lets users change the TCProtocol.
     */
    public TCEditorPanel(int protocolMode, TCProtocolController2 c, Object client) {
        controller = c;

        // These seem to be needed for validity
        mProtocolMode = protocolMode;
        // Must run after mProtocolMode is set. The field is created only once, lazily, and it
        // wires its model-update action only if the mode is 1 at that moment, so this call fixes
        // that choice for the life of the panel.
        getSampleVolumeTextField();

        mProtocolPanel = new TCProtocolPanel(controller, protocolMode, getTCPLogger(), client, this);
        mProtocolPanel.setName("mProtocolPanel");
        // Add listener to protocol for updating sample volume text field based on changes made from the protocol's own UI
        mProtocolPanel.addTCProtocolChangeListener(getTCProtocolChangedListener());

        setOpaque(false); // Give 'em a clean look

        // Two tabs: Graphical Editor and Tabular Editor

        EditorPanelContainer graphicalViewPanel = new EditorPanelContainer(false);
        graphicalViewPanel.setName("graphicalViewPanel");

        EditorPanelContainer tabularViewPanel = new EditorPanelContainer(true);
        tabularViewPanel.setName("tabularViewPanel");

        tabbedPane = new JTabbedPane();
        tabbedPane.setName("TCEditorPanel.tabbedPane");
        int componentIndex = 0;

        // Added first so it is index 0 and holds the editor panel initially.
        tabbedPane.add(graphicalViewPanel);
        // mProtocolPanel gets inserted into graphicalViewPanel here.
        graphicalViewPanel.reinsertEditorPanel();
        mI18nHelper.setPropertiesFor(tabbedPane, componentIndex++, "TCEditorPanel.graphicalViewPanel");

        tabbedPane.add(tabularViewPanel);
        mI18nHelper.setPropertiesFor(tabbedPane, componentIndex++, "TCEditorPanel.tabularViewPanel");

       // Disable the tabular view tab if multi-zone is enabled
       if (getProtocolPanel().getExperiment() != null){
            // Tab 1 is the tabular view added above. It stays disabled while the plate has
            // multi-zone enabled, and setTCProtocol checks this again when a protocol is loaded.
            tabbedPane.setEnabledAt(1, !getProtocolPanel().getExperiment().getPlate().isMultiZoneEnabled());
        }

        // The entire panel holds the tabbed pane
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);

        // The sample volume can only be edited in protocol mode 1
        if (protocolMode != TCConstants.SETUP_MODE_EDITABLE) {
            // setProtocolMode below sets editability again through setEditMode, which makes the
            // field editable in modes 1 and 3.
            getSampleVolumeTextField().setEditable(false);
        }

        // This will enable features and toggle buttons
        setProtocolMode(protocolMode);
    }

    public void addTCProtocolChangeListener(PropertyChangeListener propertyChangeListener) {
        mProtocolPanel.addTCProtocolChangeListener(propertyChangeListener);
    }

    public void removeTCProtocolChangeListener(PropertyChangeListener propertyChangeListener) {
        mProtocolPanel.removeTCProtocolChangeListener(propertyChangeListener);
    }

    public PropertyChangeListener[] getTCProtocolChangeListeners() {
        return mProtocolPanel.getTCProtocolChangeListeners();
    }

    public void setProtocolMode(int protocolMode) {
        // setProtocolMode is much more than just setEditMode()

        mProtocolMode = protocolMode;

        // Only modes 1 and 3 allow editing. Every other mode, including unknown values, is
        // read-only.
        if (protocolMode == TCConstants.SETUP_MODE_EDITABLE || protocolMode == TCConstants.REALTIME_MODE_EDITABLE) {
            setEditMode(true);
        }
        else {
            setEditMode(false);
        }

        // let the protocol panel know
        getProtocolPanel().setProtocolMode(protocolMode);

        // let the toolbar know
        getToolbar().setProtocolMode(protocolMode);
    }

    // Makes the individual controls on screen editable or not;
    // leaving edit mode clears the undo history.
    public void setEditMode(boolean isEditable) {
        mIsEditable = isEditable;

        if (!isEditable) {
            mProtocolPanel.getMediator().getActionManager().clearUndoHistory();
            getProtocolPanel().getGraphPanel().clearStageEditableHack();
        }

        getSampleVolumeTextField().setEditable(isEditable);
        getOpenProfileAction().setEnabled(isEditable);
        getSaveProfileAction().setEnabled(isEditable);
        // Revert eligibility depends on mIsEditable, so it is recomputed after that flag changes.
        getRevertToDefaultsAction().updateEligibility();
    }

    /**
     * Change protocol mode based on experiment workflow.
     *
     * @param state is from the experiment workflow.
     */
    public void changeProtocolMode(RunState state) {
        // Any other state, or a current mode outside 1 to 4, falls back to mode 1. state must not
        // be null, since equals is called on it.
        int protocolMode = TCConstants.SETUP_MODE_EDITABLE;

        // Modes 1 and 2 become 2 for running, complete or stopped. Modes 3 and 4 become 3 while
        // running and 4 when complete or stopped, so a running mode-3 panel stays editable.
        if (state.equals(RunState.RUNNING)) {
            if (mProtocolMode == TCConstants.SETUP_MODE_EDITABLE || mProtocolMode == TCConstants.SETUP_MODE_READONLY) {
                protocolMode = TCConstants.SETUP_MODE_READONLY;
            } else if (mProtocolMode == TCConstants.REALTIME_MODE_EDITABLE || mProtocolMode == TCConstants.REALTIME_MODE_READONLY) {
                protocolMode = TCConstants.REALTIME_MODE_EDITABLE;
            }
        }
        else if (state.equals(RunState.COMPLETE) || state.equals(RunState.STOPPED)) {
            if (mProtocolMode == TCConstants.SETUP_MODE_EDITABLE || mProtocolMode == TCConstants.SETUP_MODE_READONLY) {
                protocolMode = TCConstants.SETUP_MODE_READONLY;
            } else if (mProtocolMode == TCConstants.REALTIME_MODE_EDITABLE || mProtocolMode == TCConstants.REALTIME_MODE_READONLY) {
                protocolMode = TCConstants.REALTIME_MODE_READONLY;
            }
        }

        setProtocolMode(protocolMode);

        // Update the edit buttons after the protocol panel has been updated with the right state
        getProtocolPanel().getMediator().updateActionsEligibility();
    }

    public void setTCProtocol(TCProtocol tcProtocol) {
        // set protocol
        getProtocolPanel().setTCProtocol(tcProtocol);

        // update sample volume related ui component if sample volume changed without user changing actually it in UI,
        // e.g. due to setting different protocol type
        mSampleVolumeTextfield.setValue((int)tcProtocol.getSampleVolume());

        if (getProtocolPanel().getExperiment() != null){
            tabbedPane.setEnabledAt(1, !getProtocolPanel().getExperiment().getPlate().isMultiZoneEnabled());
        }
    }

    public TCProtocol getTCProtocol() {
        return getProtocolPanel().getTCProtocol();
    }

    /**
     * Returns a PropertyChangeListener that listens for sample volume changes.
     * Lazy-loads the field.
     *
     * @return the PropertyChangeListener.
     */
    private PropertyChangeListener getTCProtocolChangedListener() {
        // Created once, and added to the protocol panel by the constructor.
        if (mTCProtocolChangedListener == null) {
            mTCProtocolChangedListener = new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent pce) {

                    String property = pce.getPropertyName();

                    // TCProtocol.getSampleVolume should contain an updated value and the constraints may have changed.
                    if (TCProtocol.SAMPLE_VOLUME.equals(property) || "TCProtocol.CONSTRAINTS".equals(property)) {

                        // The volume and validity are taken now and copied into finals. The field
                        // is given the new volume first, since validation reads the field.
                        final int volume = (int) getTCProtocol().getSampleVolume();
                        getSampleVolumeTextField().setValue(new Integer(volume));
                        ValidationResult result = validateSampleVolume();
                        final boolean valid = (result.getErrors().size() == 0);

                        SwingUtil.invokeLater(
                                new Runnable() {
                                    public void run() {
                                        getSampleVolumeTextField().setValue(new Integer(volume));
                                        ValidateUtils.setUIForValidationState(getSampleVolumeTextField(), valid ? null : Severity.ERROR);
                                        getSampleVolumeTextField().requestFocusInWindow();
                                    }
                                });
                    }
                    // Runs for every protocol property change, since any change can make the
                    // protocol differ from, or match, the default.
                    getRevertToDefaultsAction().updateEligibility();
                }
            };
        }
        return mTCProtocolChangedListener;
    }

    /**
     * Returns the TCProtocolPanel to operate on, if needed.
     *
     * @return the TCProtocolPanel.
     */
    public TCProtocolPanel getProtocolPanel() {
        return mProtocolPanel;
    }

    /** @return the editor panel holding the north panel and the protocol panel */
    private JPanel getEditorPanel() {
        // Built once; the same instance moves between both tabs.
        if (mEditorPanel == null) {
            mEditorPanel = new JPanel(new BorderLayout(5, 5));
            mEditorPanel.setOpaque(false); // Give 'em a clean look
            mEditorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            mEditorPanel.add(getNorthPanel(), BorderLayout.NORTH);
            mEditorPanel.add(mProtocolPanel, BorderLayout.CENTER);
        }
        return mEditorPanel;
    }

    /**
     * Panel container inside a tab; the shared editor panel is moved into it
     * whenever the tab is shown, and the scale is updated on resize.
     */
    private class EditorPanelContainer extends JPanel {

        private boolean mIsTabularView;

        /**
         * Adds TCEditorTabPanelComponentListener and renders correct layout
         * @param isTabularView true for tabular view else false
         */
        EditorPanelContainer( boolean isTabularView){
            mIsTabularView = isTabularView;
            // GridLayout(1,1) makes the editor panel fill the whole tab.
            setLayout( new GridLayout(1,1));
            setOpaque(false);
            addComponentListener( new TCEditorTabPanelComponentListener());
        }

        public void reinsertEditorPanel(){
            // A Swing component has only one parent, so adding the shared editor panel here
            // removes it from the other tab. This is how one editor serves both tabs.
            add(getEditorPanel());
            mProtocolPanel.setTabularView(mIsTabularView);
            mProtocolPanel.updateScale();
            repaint();
        }

        /**
         * Re-adds the editor panel to this container when it is shown and
         * updates the scale when it is resized.
         */
        private class TCEditorTabPanelComponentListener implements ComponentListener {

            public void componentResized(ComponentEvent e) {
                mProtocolPanel.updateScale();
            }
            public void componentMoved(ComponentEvent e) { }

            /**
             * Fires when the tabbed pane shows this tab. It moves the editor in and switches it
             * between tabular and graphical rendering.
             */
            public void componentShown(ComponentEvent e) {
                reinsertEditorPanel();
            }

            public void componentHidden(ComponentEvent e) { }
        }
    }

    /**
     * Logger for validation status notifications shown in the message panel.
     *
     * @return the logger, if needed.
     */
    private TCPLogger getTCPLogger() {
        if (tcpLogger == null) {
            tcpLogger = new TCPLogger();
        }
        return tcpLogger;
    }

    /** @return the panel at the top of the main editor panel */
    private JPanel getNorthPanel() {
        if (mNorthPanel == null) {

            //
            // Create the panel
            mNorthPanel = new JPanel(new GridBagLayout());

            // The reactionPanel is always on the left and gets as
            // little space as possible. The message panel takes up extra space as needed.

            GridBagConstraints c = new GridBagConstraints();

            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.WEST;
            mNorthPanel.add(createReactionPanel(), c);

            c.gridx = 1;
            c.gridy = 0;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(0,10,0,0);
            mNorthPanel.add(createMessagePanel(), c);

            c.gridx = 0;
            c.gridy = 1;
            // c is reused, so the toolbar row also inherits weightx 1.0, horizontal fill and the
            // 10-pixel left inset set for the message panel.
            c.gridwidth = 2;
            mNorthPanel.add(getToolbar(), c);
        }
        return mNorthPanel;
    }

    private String getInstrumentType() {
        String instrumentType = mProtocolPanel.getMediator().getInstrumentTypeFromExperiment();
        // Falls back to the protocol's own type when the experiment gives no instrument type.
        if (instrumentType == null) {
            instrumentType = getTCProtocol().getType();
        }
        return instrumentType;
    }

    private JPanel createExpertModePanel() {

        JPanel expertModePanel = new JPanel();
        // When expert mode is unsupported, an empty panel is returned and both listeners stay
        // null. notifyChangeOfInstrumentType checks for that.
        if (mProtocolPanel.getMediator().isExpertModeSupported()) {

            boolean experimentContainsFilters = false;
            String instrumentType = getInstrumentType();
            String[] filterNamesFromExperiment = getFilterNamesFromExperiment();
            String[] filterNamesFromInstrument = InstrumentHelper.getInstrumentFilterNames(instrumentType);
            String[] displayFilterNames = InstrumentHelper.loadFilterNamesFromSystemPreference(instrumentType);
            int[] selectedPositions = getSelectedFilterPositions(filterNamesFromExperiment, filterNamesFromInstrument);

            // Expert mode counts as on exactly when the protocol carries an "ExpertMode" property.
            // The checkbox and the filter button both start from that.
            if (filterNamesFromExperiment != null) {
                experimentContainsFilters = true;
            }
            else {
                experimentContainsFilters = false;
            }

            JCheckBox checkBox = new JCheckBox(EXPERT_MODE);
            checkBox.setOpaque(false);
            checkBox.setSelected(experimentContainsFilters) ;

            JButton button = new JButton(SELECT_VIEW_FILTERS);
            button.setEnabled(experimentContainsFilters);
            button.setOpaque(false);
            mSelectViewFilterListener = new SelectViewFilterListener(filterNamesFromInstrument, displayFilterNames, selectedPositions);
            button.addActionListener(mSelectViewFilterListener);

            mExpertModeListener = new ExpertModeListener(checkBox, button, instrumentType);

            JPanel buttonPanel = new JPanel();

            buttonPanel.add(checkBox);
            buttonPanel.add(button);

            expertModePanel.add(buttonPanel);
        }

        return expertModePanel;
    }

    private class ExpertModeListener implements ActionListener {

        private JCheckBox checkBox;
        private JButton button;
        private String instrumentType;

        public ExpertModeListener(JCheckBox checkBox, JButton expertModeButton, String instrumentType) {
            this.checkBox = checkBox;
            this.button = expertModeButton;
            this.instrumentType = instrumentType;
            // Registers itself on the checkbox here; the caller only keeps the reference.
            this.checkBox.addActionListener(this);
        }

        public void notifyChangeOfInstrumentType() {
            instrumentType = getInstrumentType();
            selectExpertMode(false);
        }

        private void selectExpertMode(boolean isSelected) {
            checkBox.setSelected(isSelected);
            if (isSelected) {
                button.setEnabled(true);
                InstrumentHelper.saveExpertModeOptionIntoSystemPreference(instrumentType, true);
                // Writes filters only if the selection dialog has been opened before. Otherwise
                // the protocol property is left as it is.
                mSelectViewFilterListener.saveSelectedFilters();
            }
            else {
                button.setEnabled(false);
                InstrumentHelper.saveExpertModeOptionIntoSystemPreference(instrumentType, false);
                // Clearing the property turns expert mode off for the protocol.
                setExpertModeProperty(null);
            }
        }

        public void actionPerformed(ActionEvent evt) {
            boolean isSelected = checkBox.isSelected();

            // When the experiment cannot be edited, the click is undone by restoring the previous
            // checkbox state, and nothing is saved.
            if(!mProtocolPanel.getMediator().isExperimentEditable()) {
                checkBox.setSelected(!isSelected);
                return;
            }

            selectExpertMode(isSelected);
        }
    }

    /**
     * Action listener for the Select filter dialog
     */
    private class SelectViewFilterListener implements ActionListener{

        private boolean editable = false;
        private int[] selectedPositions = null;
        private String[] filterNamesForDisplay = null;
        private String[] filterNamesFromInstrument = null;
        private FilterSelectionDialog filterSelectionDialog = null;

        public SelectViewFilterListener(String[] filterNames, String[] displayNames, int[] selectedPositions){
            this.filterNamesFromInstrument = filterNames;
            this.filterNamesForDisplay = displayNames;
            this.selectedPositions = selectedPositions;
        }

        public void actionPerformed(ActionEvent evt){

            Frame frame = Application.getInstance().getActiveDesktop().getRootFrame();

            editable = mProtocolPanel.getMediator().isExperimentEditable();

            filterSelectionDialog = new FilterSelectionDialog(frame, filterNamesForDisplay, selectedPositions, editable);

            SwingUtil.centerInScreen(filterSelectionDialog);

            filterSelectionDialog.setVisible(true);

            // The selection is applied only on Ok for an editable experiment. The dialog is
            // disposed afterwards but the reference is kept, so saveSelectedFilters can still read
            // its last selection when expert mode is turned on again.
            if (filterSelectionDialog.getAction() == FilterSelectionDialog.ACTION.Ok && editable) {
                saveSelectedFilters();
            }

            // release the dialog
            filterSelectionDialog.dispose();
        }

        public void saveSelectedFilters() {
            if (filterSelectionDialog != null) {

                int[] selectedFilterNamePositions = filterSelectionDialog.getSelectedFilterPositions();

                String[] filtersToBeUsed = null;

                if (selectedFilterNamePositions != null)
                {
                    selectedPositions = selectedFilterNamePositions;
                    filtersToBeUsed= new String[selectedFilterNamePositions.length];

                    for(int i=0; i< selectedFilterNamePositions.length; i++)
                    {
                        // Positions index the instrument filter names; the display names are only
                        // shown in the dialog. A null selection leaves filtersToBeUsed null, which
                        // clears the property.
                        filtersToBeUsed[i] = filterNamesFromInstrument[selectedFilterNamePositions[i]];
                    }
                }

                setExpertModeProperty(filtersToBeUsed);
            }
        }

        public void notifyChangeOfInstrumentType() {
            if (filterSelectionDialog != null) {
                filterSelectionDialog.dispose();
                filterSelectionDialog = null;
            }

            // Clearing the property first makes getFilterNamesFromExperiment return null below, so
            // the selection resets to every instrument filter. For example, 4 instrument filters
            // give positions {0, 1, 2, 3}.
            setExpertModeProperty(null);

            String instrumentType = getInstrumentType();

            String[] filterNamesFromExperiment = getFilterNamesFromExperiment();
            String[] filterNamesFromInstrument = InstrumentHelper.getInstrumentFilterNames(instrumentType);
            String[] displayFilterNames = InstrumentHelper.loadFilterNamesFromSystemPreference(instrumentType);

            this.filterNamesFromInstrument = filterNamesFromInstrument;
            this.filterNamesForDisplay = displayFilterNames;

            this.selectedPositions = getSelectedFilterPositions(filterNamesFromExperiment, this.filterNamesFromInstrument);
        }
    }

    public void notifyChangeOfInstrumentType() {
        // The expert mode listener runs first, unchecking the box and saving the option as off for
        // the new instrument type. The filter listener then reloads the filter names.
        if (mExpertModeListener != null) {
            mExpertModeListener.notifyChangeOfInstrumentType();
        }
        if (mSelectViewFilterListener != null) {
            mSelectViewFilterListener.notifyChangeOfInstrumentType();
        }
    }

    private String[] getFilterNamesFromExperiment() {
        // Stored as a comma-separated list. StringTokenizer skips empty tokens, so "A,,B" gives
        // two names. A missing property gives null.
        String filterNames = (String)getTCProtocol().getProperty("ExpertMode");
        if (filterNames != null) {
            StringTokenizer st = new StringTokenizer(filterNames, ",");
            String[] filterNamesFromExperiment = new String[st.countTokens()];
            int i = 0;

            while(st.hasMoreTokens()) {
                filterNamesFromExperiment[i] = st.nextToken();
                i++;
            }
            return filterNamesFromExperiment;
        }
        return null;
    }

    /**
     * Maps filter names to indexes into filterNamesFromInstrument, which must not be null. With no
     * experiment names, every instrument position is selected, in order.
     */
    private int[] getSelectedFilterPositions(String[] filterNamesFromExperiment,  String[] filterNamesFromInstrument) {
        if (filterNamesFromExperiment != null) {
            int[] selectedPositions = new int[filterNamesFromExperiment.length];

            for(int i=0; i < filterNamesFromExperiment.length; i++) {
                for(int j =0; j < filterNamesFromInstrument.length; j++) {
                    // Matches by exact name. A name that is not found leaves its slot at 0, and a
                    // name listed twice by the instrument takes the last index. Instrument
                    // {"A","B","C"} with experiment {"C","A"} gives {2, 0}.
                    if (filterNamesFromExperiment[i].equals(filterNamesFromInstrument[j])) {
                        selectedPositions[i] = j;
                    }
                }
            }
            return selectedPositions;
        }
        else {
            int[] selectedPositions = new int[filterNamesFromInstrument.length];
            for(int i=0; i < filterNamesFromInstrument.length; i++) {
                selectedPositions[i] = i;
            }
            return selectedPositions;
        }

    }

    private void setExpertModeProperty(String[] filters) {
        if (filters == null) {
            getTCProtocol().setProperty("ExpertMode", null);
            return;
        }

        // Joins with commas, the format getFilterNamesFromExperiment parses: {"A","B"} becomes
        // "A,B".
        String value = "";
        for(int i =0; i< filters.length; i++) {
            if (i > 0) {
                value +=",";
            }
            value +=filters[i];
        }
        getTCProtocol().setProperty("ExpertMode", value);
    }

    /** @return the panel where messages are displayed in NORTH panel */
    private Component createMessagePanel() {
        if (mMessagePane == null) {
            mMessagePane = new MessagePane(getTCPLogger());
        }
        return mMessagePane;
    }

    /**
     * Get the toolbar with "save protocol", "open protocol" and "revert to default" actions
     * on it.
     *
     * @return the toolbar.
     */
    public UITCPToolbar getToolbar() {
        if (mProtocolToolbar == null) {
            Action[] leadingToolbarActions = null;
            // There are no leading actions. The trailing ones appear in this order: open, save,
            // revert.
            Action[] trailingToolbarActions = {getOpenProfileAction(), getSaveProfileAction(), getRevertToDefaultsAction()};
            mProtocolToolbar = new UITCPToolbar(leadingToolbarActions, trailingToolbarActions, getProtocolPanel().getMediator());
        }
        return mProtocolToolbar;
    }

    /**
     * Setup the fields for the reaction panel.
     *
     * @return A JPanel containing the fields.
     */
    private JPanel createReactionPanel() {
        JLabel sampleVolumeTextFieldLabel = new JLabel();
        sampleVolumeTextFieldLabel.setLabelFor(getSampleVolumeTextField());
        mI18nHelper.setPropertiesFor(sampleVolumeTextFieldLabel, "TCEditorPanel.mSampleVolumeTextField");
        sampleVolumeTextFieldLabel.setName("mSampleVolumeTextFieldLabel");

        JPanel reactionPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));

        reactionPanel.setOpaque(true);
        reactionPanel.setBackground(UIConstants.RUN_THEME.getRoundedPanelColor());

        reactionPanel.add(sampleVolumeTextFieldLabel);
        reactionPanel.add(getSampleVolumeTextField());
        reactionPanel.add(createSampleVolumeUnitLabel());
        reactionPanel.add(createExpertModePanel());



        return reactionPanel;
    }

    /**
     * Reads the field, so it can differ from the protocol's sample volume until the field's action
     * has run.
     */
    public int getSampleVolume() {
        return getSampleVolumeTextField().getCurrentValue().intValue();
    }

    public NumberTextField getSampleVolumeTextField() {
        if (mSampleVolumeTextfield == null) {
            mSampleVolumeTextfield = new NumberTextField(Integer.class);
            mSampleVolumeTextfield.setName("mSampleVolumeTextfield");
            mSampleVolumeTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
            mSampleVolumeTextfield.setPreferredSize(new Dimension(50, 20));
            mSampleVolumeTextfield.setMinimumSize(new Dimension(50, 20));
            mSampleVolumeTextfield.setVisible(true);
            mSampleVolumeTextfield.setRounding(false);

            // Outside mode 1 the field gets no action, so its edits never reach the protocol even
            // if the field is later made editable.
            if (mProtocolMode == TCConstants.SETUP_MODE_EDITABLE) {
                // so model can be updated
                Action updateModelAction = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        int oldValue = (int) getTCProtocol().getSampleVolume();
                        int newValue = mSampleVolumeTextfield.getCurrentValue().intValue();
                        // Writing only on a real change skips a redundant setSampleVolume when the
                        // same value is entered again.
                        if (oldValue != newValue) {
                            getTCProtocol().setSampleVolume(newValue);
                        }
                    }
                };

                // validate sample volume before allowing model to change
                ValidableAction validableAction = new ValidableAction(updateModelAction) {
                    @Override
                    public ValidationResult validate(ActionEvent actionEvent) {
                        return validateSampleVolume();
                    }
                };

                // Wrapping order: an empty entry is ignored first, then validation runs, and only
                // a valid value reaches updateModelAction.
                mSampleVolumeTextfield.setAction(new IgnoreEmptyValueAction(validableAction));
                FormattedTextFieldAutoFireTrigger sampleVolumeFieldTrigger = new FormattedTextFieldAutoFireTrigger(mSampleVolumeTextfield);
                sampleVolumeFieldTrigger.setCommitEditOnFireAction(true);
            }
        }

        return mSampleVolumeTextfield;
    }

    private JLabel createSampleVolumeUnitLabel() {
        JLabel sampleVolumeUnitLabel = new JLabel();
        mI18nHelper.setPropertiesFor(sampleVolumeUnitLabel, "TCEditorPanel.sampleVolumeUnitLabel");
        return sampleVolumeUnitLabel;
    }

    /** @return an action that allows users to revert to the default protocol */
    private RevertToDefaultsAction getRevertToDefaultsAction() {
        if (mRevertToDefaultsAction == null) {
            mRevertToDefaultsAction = new RevertToDefaultsAction();
        }

        return mRevertToDefaultsAction;
    }

    /** Reverts the edited protocol to the controller's default protocol as an undoable command */
    public class RevertToDefaultsAction extends AbstractAction {

        public RevertToDefaultsAction() {
            mI18nHelper.setPropertiesFor(this, "TCEditorPanel.mRevertToDefaultsAction");
        }

        public void actionPerformed(ActionEvent ae) {
            Mediator mediator = mProtocolPanel.getMediator();
            // Reverting runs through the command processor so it can be undone. The undo actions
            // and the graph are refreshed after it.
            mediator.getCommandProcessor().doIt(new Command(mediator, (String) getValue(Action.NAME)) {
                @Override
                public void action() {
                    revertToDefaultProtocol();
                }
            });

            mediator.getActionManager().updateUndoActions();
            mediator.updateGraphPanel();

            // Disable the "revert to defaults" button
            mRevertToDefaultsAction.setEnabled(false);

            mediator.getActionManager().setRevertToDefaultsActionHack(mRevertToDefaultsAction);
        }

        public void updateEligibility() {
            // must not allow revert to default when protocol is not editable
            boolean allowRevert = false;

            if (mIsEditable) {
                // Any exception while fetching or comparing leaves the action disabled. It is
                // enabled only when the panel is editable and the protocol differs from the
                // default.
                try {
                    TCProtocol defaultProtocol = controller.getDefaultProtocol();
                    TCProtocol currentProtocol = getTCProtocol();

                    if (!currentProtocol.equals(defaultProtocol)) {
                        allowRevert = true;
                    }
                } catch (Exception ignore) {
                }
            }
            // now we know what we can do
            getRevertToDefaultsAction().setEnabled(allowRevert);
        }
    }

    private void revertToDefaultProtocol() {
        TCProtocol defaultProtocol = controller.getDefaultProtocol();
        setTCProtocol(defaultProtocol);
        // tcpLogger is used directly here. It is non-null because the constructor creates it
        // through getTCPLogger before any revert can run.
        tcpLogger.clear();
    }

    /** @return an action that allows users to choose a profile to open */
    private Action getOpenProfileAction() {
        if (mOpenProfileAction == null) {
            mOpenProfileAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {

                    final Mediator mediator = mProtocolPanel.getMediator();
                    TCProtocolMode protocolMode = mediator.getTCProtocolMode();
                    BlockType blockType = mediator.getBlockType();
                    String instrumentTypeID = getInstrumentType();

                    Frame frame = Application.getInstance().getActiveDesktop().getRootFrame();
                    // The dialog is told whether the current protocol has a dissociation stage,
                    // and the choice is resolved for the current mode and block type. Null means
                    // nothing was chosen.
                    OpenProtocolDialog dialog = new OpenProtocolDialog(frame, instrumentTypeID, getTCProtocol().containsStage(TCStageFlag.DISSOCIATION));
                    SwingUtil.centerInScreen(frame, dialog);
                    dialog.setVisible(true);
                    final TCProtocol selectedProtocol = dialog.getSelectedProtocol(protocolMode, blockType);

                    // Open the selected protocol, if the user chose one.
                    if (selectedProtocol != null) {
                        mediator.getCommandProcessor().doIt(new Command(mediator, (String) getValue(Action.NAME)) {
                            @Override
                            public void action() {
                                // Clears the command processor's history before the protocol is
                                // replaced.
                                mediator.getCommandProcessor().clearAll();
                                openProtocol(selectedProtocol);
                            }
                        });
                        mediator.getActionManager().updateUndoActions();
                        mediator.updateGraphPanel();
                    }
                }
            };

            mI18nHelper.setPropertiesFor(mOpenProfileAction, "TCEditorPanel.mOpenProfileAction");
        }
        return mOpenProfileAction;
    }

    /**
     * Called by the "open profile" action to open the selected protocol.
     *
     * @param selectedProtocol is the selected protocol.
     */
    private void openProtocol(TCProtocol selectedProtocol) {
        LOGGER.debug(mI18nHelper.getMessage("TCEditorPanel.select-protocol-lib"));

        setTCProtocol(selectedProtocol);
    }

    /** @return an action that allows saving a profile to the library */
    private Action getSaveProfileAction() {
        if (mSaveProfileAction == null) {
            mSaveProfileAction = new AbstractAction() {
                public void actionPerformed(ActionEvent ae) {
                    saveProtocol();
                }
            };

            mI18nHelper.setPropertiesFor(mSaveProfileAction, "TCEditorPanel.mSaveProfileAction");
        }
        return mSaveProfileAction;
    }

    /** Saves the current protocol that is being operated on */
    protected void saveProtocol() {
        // The protocol is synced back only when the dialog ends with Save.
        TCProtocol protocolFromProtocolPanel = mProtocolPanel.getProtocol();

        Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();
        SaveProtocolDialog dialog = new SaveProtocolDialog(parent, protocolFromProtocolPanel);
        dialog.setName("saveProtocolDialog");
        SwingUtil.centerInScreen(parent, dialog);
        dialog.setVisible(true);
        if (dialog.getAction() == SaveProtocolDialog.ACTION.Save) {
            // Update the current protocol being operated on.
            syncProtocol(protocolFromProtocolPanel);
        }

    }

    /**
     * Checks the validity of the sample volume field.
     *
     * @return the validation result.
     */
    public ValidationResult validateSampleVolume() {

        // highlightErrors compares against this same key, so both must stay "SampleVolume".
        final String SAMPLE_VOLUME_PATH = "SampleVolume";

        ValidationResult result = new ValidationResult();

        // Validates the value shown in the text field, not the protocol's stored sample volume.
        // getCurrentValue must not be null here.
        int vol = mSampleVolumeTextfield.getCurrentValue().intValue();
        TCProtocol prot = getTCProtocol();
        ITCProtocolConstraints constraints = prot.getConstraints();
        // Bounds are inclusive, and the check is skipped when the protocol has no constraints.
        // With minimum 10 and maximum 30, 10 and 30 pass while 9 and 31 fail.
        if (constraints != null && (vol < constraints.getMinimumSampleVolume() || vol > constraints.getMaximumSampleVolume())) {
            result.addError(mI18nHelper.getMessage("TCEditorPanel.reaction-volume-error", new String[]{Integer.toString(constraints.getMinimumSampleVolume()), Integer.toString(constraints.getMaximumSampleVolume()), Integer.toString(constraints.getDefaultSampleVolume())}), SAMPLE_VOLUME_PATH);
        }

        return result;
    }

    /**
     * Focuses the sample volume field if the first error concerns it.
     * @param result the result including a list of warnings or errors that must be dealt with
     */
    public void highlightErrors(ValidationResult result) {

        if (result != null && result.hasErrors()) {
            // Only the first error is examined; later errors never move focus.
            IValidationMessage message = result.getErrors().get(0);
            if (message.getErrorKey().equals("SampleVolume")) {
                getSampleVolumeTextField().requestFocusInWindow();
            }

        }
    }

    /**
     * Adds a custom component to the protocol panel.
     *
     * @param comp is the component.
     */
    public void setCustomComponent(ICustomComponent comp) {
        // Set on the panel before the component gets its back reference to it.
        getProtocolPanel().setCustomComponent(comp);
        comp.setProtocolPanel(getProtocolPanel());
    }

    /**
     * @return the well volume constraints.
     */
    public IWellVolumeConstraints getWellVolumeConstraints() {
        return this.mWellVolumeConstraints;
    }

    /**
     * Sets the well volume constraints.
     *
     * @param wellVolumeConstraints are the constraints to set.
     */
    public void setWellVolumeConstraints(IWellVolumeConstraints wellVolumeConstraints) {
        mWellVolumeConstraints = wellVolumeConstraints;
    }

    public void commitOutstandingChanges() {
        mProtocolPanel.commitOutstandingChanges();
    }

    /**
     * Syncs two protocols. Both need not occupy the same instances in memory.
     * @param protocol NOT NULL
     */
    public void syncProtocol(TCProtocol protocol)
    {
        TCProtocol currentProtocol = getTCProtocol();

        // Equal protocols are left as they are. Otherwise the current instance keeps its identity
        // and takes the other's content, so code holding it sees the change.
        if (!currentProtocol.equals(protocol))
        {
            // destroy references to stages
            currentProtocol.clearAllStages();

            // now point to all new ones
            currentProtocol.copy(protocol);
        }
    }

}
