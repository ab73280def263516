package com.nortaro.sds.experiment.genotyping.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IMarkerSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.settings.AnalysisSettingsHelper;
import com.nortaro.sds.platform.analysis.settings.MarkerDefaultAwareSettingsEditorPanel;
import com.nortaro.sds.platform.analysis.settings.MarkerDefaultSettingsDisplayPanel;
import com.nortaro.sds.platform.analysis.settings.NormalisationSettingsPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A panel for editing both global & marker-specific settings.
 */
public class MarkerAnalysisSettingsPanel extends JPanel {

    /**
     * I18N
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerAnalysisSettingsPanel.class);

    /**
     * Table column properties.
     * The column ordering is defined in array TABLE_COLUMN_PROPERTIES below.
     */
    protected static final String MARKER_TABLE_COLUMN_PROPERTY = "MarkerAnalysisSettingsPanel.MARKER_TABLE_COLUMN_PROPERTY";
    protected static final String ANALYSIS_TYPE_COLUMN_PROPERTY = "MarkerAnalysisSettingsPanel.ANALYSIS_TYPE_COLUMN_PROPERTY";

    /**
     * I18N strings.
     */
    private static final String AUTOCALLED_MARKER_MESSAGE = I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.autocalledMarker");
    private static final String DEFAULT_ANALYSIS_TYPE_MESSAGE = I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.defaultAnalysisType");
    private static final String CUSTOM_ANALYSIS_TYPE_MESSAGE = I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.customAnalysisType");
    private static final String TRUE_MESSAGE = I18N_HELPER.getMessage("YES");
    private static final String FALSE_MESSAGE = I18N_HELPER.getMessage("NO");

    /**
     * The text properties of the table columns. The array corresponds directly with the column indexes.
     */
    private static final String[] TABLE_COLUMN_PROPERTIES = new String[] {
        MARKER_TABLE_COLUMN_PROPERTY,
        ANALYSIS_TYPE_COLUMN_PROPERTY,
        "IMarkerSettings.AUTOCALLER_ENABLED",
        "IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT",
        "IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED",
        "IMarkerSettings.QUALITY_VALUE"
    };

    /**
     * If true, op table selection is ignored (to prevent recursion).
     */
    private boolean mCurrentlyIsIgnoringViewEvents;

    /**
     * The analysis protocol.
     */
    private IAnalysisProtocol mAnalysisProtocol;
    /**
     * The markers to display. This list may be modified externally (!!).
     */
    private List<IMarker> mMarkers;
    /**
     * The table model.
     */
    private MarkerAnalysisSettingsTableModel mTableModel;
    /**
     * The table.
     */
    private JTable mTable;
    /**
     * The editor panel.
     */
    private MarkerDefaultAwareSettingsEditorPanel mEditorPanel;
    /**
     * The defaults panel.
     */
    private MarkerDefaultSettingsDisplayPanel mDefaultsPanel;
    /**
     * The normalisation settings panel.
     */
    private NormalisationSettingsPanel mNormalisationSettingsPanel;

    /**
     * The editor panel property change listener.
     */
    private PropertyChangeListener mEditorPanelPropertyChangeListener;

    private boolean mAllowPreAndPostRead;

    /**
     * Creates an instance.
     *
     * @param markers the markers in the plate
     * @param analysisProtocol the analysis protocol
     */
    public MarkerAnalysisSettingsPanel(List<IMarker> markers, boolean allowPreAndPostRead, IAnalysisProtocol analysisProtocol) {

        super();

        setName(MarkerAnalysisSettingsPanel.class.getSimpleName());

        // Stores the caller's list itself, unlike setMarkers, which copies it. Changes the caller
        // makes to this list show up in the table on the next repaint.
        mMarkers = markers;

        // Must be assigned before initialize(), because getNormalisationSettingsPanel() reads it
        // when it first builds the panel.
        mAllowPreAndPostRead = allowPreAndPostRead;

        initialize();
        // analysisProtocol must not be null here, because setAnalysisProtocol reads its default
        // and normalisation settings.
        setAnalysisProtocol(analysisProtocol);
    }

    /**
     * Sets the analysis protocol.
     *
     * @param analysisProtocol the protocol
     */
    public void setAnalysisProtocol(IAnalysisProtocol analysisProtocol) {

        //set the protocol
        mAnalysisProtocol = analysisProtocol;

        //notify the table model that the data changed, and ensure there's a selected row
        getTableModel().fireTableDataChanged();
        // JTable clears its selection when it receives a whole-table data change, so the first row
        // is reselected here. That keeps the editor panel enabled whenever there is at least one
        // marker.
        if ((getTable().getSelectedRow() == -1) && (getTableModel().getRowCount() > 0)) {
            getTable().setRowSelectionInterval(0, 0);
        }

        //update the defaults & normalisation settings panels
        getDefaultsPanel().setSettings(analysisProtocol.getDefaultMarkerSettings());
        // The defaults panel and normalisation panel are refreshed after the table and editor,
        // with no ignore flag set.
        getNormalisationSettingsPanel().setSettings(analysisProtocol.getNormalisationSettings());
    }

    /**
     * Gets the analysis protocol.
     *
     * @return the protocol, never null
     */
    public IAnalysisProtocol getAnalysisProtocol() {
        return mAnalysisProtocol;
    }

    /**
     * Sets the markers list.
     *
     * @param markers the markers list
     */
    public void setMarkers(List<IMarker> markers) {

        //save a copy of the list
        mMarkers = new ArrayList<>(markers);

        //notify the table model that the data changed
        getTableModel().fireTableDataChanged();
    }

    /**
     * Updates the underlying model.
     *
     * @return the result of the update (non-null even when success)
     */
    public ValidationResult updateModel() {
        //update the editor panel
        return getEditorPanel().updateModel();
    }

    /**
     * Initialises the panel.
     */
    protected void initialize() {

        //initialise the look of this container
        setOpaque(false);
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        //initialise the panel containing the instructions panel, normalisation settings panel and defaults panel
        JPanel northPanel = new JPanel(new BorderLayout(0, 10));
        northPanel.setOpaque(false);
        northPanel.add(createInstructionsPanel(), BorderLayout.PAGE_START);
        northPanel.add(getNormalisationSettingsPanel(), BorderLayout.CENTER);
        northPanel.add(getDefaultsPanel(), BorderLayout.PAGE_END);
        add(northPanel, BorderLayout.NORTH);

        //initialise the scroll pane containing the table
        JScrollPane tableScrollPane = new JScrollPane(getTable());
        tableScrollPane.setOpaque(false);
        tableScrollPane.getViewport().setOpaque(false);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        tableScrollPane.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.tableScrollPane.borderTitle")));
        add(tableScrollPane, BorderLayout.CENTER);

        //add the editor panel
        add(getEditorPanel(), BorderLayout.LINE_END);
    }

    /**
     * Gets the column properties.
     */
    protected String[] getTableColumnProperties() {
        // The table model finds columns by comparing these strings with ==, not equals. An
        // override must return these same constants or literals, because equal strings built at
        // run time would fall through to the "Don't know how to handle column" exception.
        return TABLE_COLUMN_PROPERTIES;
    }

    /**
     * Gets the defaiults panel.
     */
    protected MarkerDefaultSettingsDisplayPanel getDefaultsPanel() {
        if (mDefaultsPanel == null) {
            mDefaultsPanel = new MarkerDefaultSettingsDisplayPanel();
            mDefaultsPanel.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.mDefaultsPanel.borderTitle")));
            mDefaultsPanel.addChangeListener(createDefaultsPanelChangeListener());
        }
        return mDefaultsPanel;
    }

    /**
     * Gets the normalisation settings panel.
     */
    protected NormalisationSettingsPanel getNormalisationSettingsPanel() {
        if (mNormalisationSettingsPanel == null) {
            mNormalisationSettingsPanel = new NormalisationSettingsPanel(mAllowPreAndPostRead);
            mNormalisationSettingsPanel.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.dataAnalysisSettingsPanel.borderTitle")));
            mNormalisationSettingsPanel.addChangeListener(createNormalisationSettingsPanelChangeListener());
        }
        return mNormalisationSettingsPanel;
    }

    /**
     * Gets the table.
     */
    protected JTable getTable() {

        if (mTable == null) {

            /*
             * We override the changeSelection method so we can check if we
             * need to validate the editor panel before allowing a selection change.
             */
            mTable = new JTable(getTableModel()) {
                // Vetoes every user-driven selection change, whether by mouse or keyboard, unless
                // the editor panel first writes its pending values into the protocol without
                // errors. An invalid edit therefore keeps the current rows selected until the edit
                // is corrected. Programmatic calls such as setRowSelectionInterval skip this
                // check.
                @Override
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                    //Only allow selection change if the editor validates
                    ValidationResult result = getEditorPanel().updateModel();
                    if (result.isEmpty()) {
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    }
                }
            };
            mTable.setName("MarkerAnalysisSettingsPanel.mTable");
            JTableUtilities.setJTableProperties(mTable);
            mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

            //handle selection changes
            mTable.getSelectionModel().addListSelectionListener(createTableListSelectionListener());

            //handle changes (e.g. for when 'fireTableDataChanged' is used)
            mTable.getModel().addTableModelListener(createTableModelListener());
        }

        return  mTable;
    }

    /**
     * Gets the table model.
     */
    protected MarkerAnalysisSettingsTableModel getTableModel() {
        if (mTableModel == null) {
            mTableModel = new MarkerAnalysisSettingsTableModel();
        }
        return mTableModel;
    }

    /**
     * Gets the editor panel.
     */
    protected MarkerDefaultAwareSettingsEditorPanel getEditorPanel() {

        if (mEditorPanel == null) {

            mEditorPanel = new MarkerDefaultAwareSettingsEditorPanel();

            //listen for changes on the 'use defaults' properties
            mEditorPanel.addPropertyChangeListener("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY", getEditorPanelPropertyChangeListener());

            //listen for changes on the IMarkerSettings controlling properties
            mEditorPanel.addPropertyChangeListener("IMarkerSettings.AUTOCALLER_ENABLED", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IMarkerSettings.QUALITY_VALUE", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED", getEditorPanelPropertyChangeListener());
        }

        return mEditorPanel;
    }

    //----------------------------
    // Methods to create GUI items
    //----------------------------

    /**
     * Creates the instructions panel.
     *
     * @return the instructions panel, never null
     */
    protected JComponent createInstructionsPanel() {

        //generate the message
        String instructions = I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.instructions");

        //create a panel and return it
        return SwingUtil.createInstructiveTextComponent(instructions);
    }

    //---------------------------------------------
    // Methods for performing different jobs
    //---------------------------------------------

    /**
     * Returns true if all the markers for all of the given rows are on default settings.
     * If multiple rows are supplied, only return true if all of those are using defaults.
     *
     * @param rowIndexes the rows
     * @return true if all using defaults
     */
    protected boolean areAllUsingDefaults(int[] rowIndexes) {
        // An empty array returns true.
        for (int rowIndex : rowIndexes) {
            String markerName = mMarkers.get(rowIndex).getName();
            if (!(mAnalysisProtocol.isMarkerUsingDefaults(markerName))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates the editor panel.
     */
    protected void updateEditorPanel() {

        //set the flag to ignore view events while updating (prevents recursion)
        mCurrentlyIsIgnoringViewEvents = true;

        //update the marker settings panel...
        int[] selectedRowIndexes = getTable().getSelectedRows();
        if ((selectedRowIndexes != null) && (selectedRowIndexes.length != 0)) {

            //update the border title
            String editorTitle;
            if (selectedRowIndexes.length == 1) {
                String markerName = mMarkers.get(selectedRowIndexes[0]).getName();
                String[] args = new String[]{markerName};
                editorTitle = I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.editorPanel.borderTitle.singleSelection", args);
            } else {
                String[] args = new String[]{I18nHelper.formatInteger(selectedRowIndexes.length)};
                editorTitle = I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.editorPanel.borderTitle.multipleSelection", args);
            }
            getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(editorTitle));

            //collect the marker settings
            boolean areAnyUsingDefaults = false;
            boolean areAllUsingDefaults = true;
            List<IMarkerSettings> markerSettingsList = new ArrayList<IMarkerSettings>(selectedRowIndexes.length);
            for (int selectedRowIndex : selectedRowIndexes) {

                String markerName = mMarkers.get(selectedRowIndex).getName();

                //does the marker use defaults?
                if (mAnalysisProtocol.isMarkerUsingDefaults(markerName)) {
                    areAnyUsingDefaults = true;
                } else {
                    areAllUsingDefaults = false;
                }

                //get the settings object (which may be created)
                IMarkerSettings markerSettings = mAnalysisProtocol.getOrCreateMarkerSettings(markerName);
                markerSettingsList.add(markerSettings);
            }

            //configure 'use defaults' and the marker settings (marking 'use defaults' as mixed if there are some but not all using defaults)
            getEditorPanel().setUsingDefaults(areAllUsingDefaults);
            // With two markers selected, one on defaults and one custom, the checkbox is set to
            // false and marked as mixed.
            boolean someButNotAllAreUsingDefaults = areAnyUsingDefaults && !areAllUsingDefaults;
            Set<String> mixedFields = new HashSet<String>();
            if (someButNotAllAreUsingDefaults) {
                mixedFields.add("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY");
            }
            getEditorPanel().setSettings(createSummaryMarkerSettings(markerSettingsList, mAnalysisProtocol.getDefaultMarkerSettings(), mixedFields), mixedFields);

            //enable the editor panel
            getEditorPanel().setEnabled(true);

        } else {

            //update the border title
            getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("MarkerAnalysisSettingsPanel.editorPanel.borderTitle.unselected")));

            //clear the settings panel
            if (mAnalysisProtocol != null) {
                getEditorPanel().setSettings(mAnalysisProtocol.getDefaultMarkerSettings());
            }
            // Clearing runs after setSettings, so the disabled editor shows empty fields rather
            // than the defaults.
            getEditorPanel().clear();

            //disable the editor panel
            getEditorPanel().setEnabled(false);
        }

        //reset the flag
        mCurrentlyIsIgnoringViewEvents = false;
    }

    /**
     * Updates the protocol with the marker settings panel settings.
     */
    protected void updateModelForSelectedRow(String key) {

        //ignore all view changes until the selection has changed properly
        if (mCurrentlyIsIgnoringViewEvents) {
            // Skips editor events that updateEditorPanel itself causes while it is loading
            // settings into the editor.
            return;
        }

        int[] selectedRowIndexes = getTable().getSelectedRows();
        if ((selectedRowIndexes == null) || (selectedRowIndexes.length == 0)) {
            return;
        }

        //update the marker settings for each selected row
        for (int selectedRowIndex : selectedRowIndexes) {

            // Table row indexes are used directly as indexes into mMarkers, so the view must keep
            // the model's row order.
            String markerName = mMarkers.get(selectedRowIndex).getName();

            //get the marker settings from the analysis protocol...
            IMarkerSettings markerSettingsFromAnalysisProtocol = mAnalysisProtocol.getOrCreateMarkerSettings(markerName);

            //get the settings from the settings editor panel
            IMarkerSettings markerSettingsFromEditor = getEditorPanel().getSettings();

            //apply the changed property
            if (key == "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY") {
                // Turning defaults on resets the marker to the protocol defaults. Turning them off
                // only flags the existing settings as user-created, so the marker keeps the values
                // it already had.
                if (getEditorPanel().isUsingDefaults()) {
                    mAnalysisProtocol.setMarkerSettingsToDefault(markerName);
                }
                else {
                    markerSettingsFromAnalysisProtocol.setCreatedByUser(true);
                }
            }
            else {
                //set the created by user flag
                markerSettingsFromAnalysisProtocol.setCreatedByUser(true);
                //set the field that changed
                if (key == "IMarkerSettings.AUTOCALLER_ENABLED") {
                    markerSettingsFromAnalysisProtocol.setAutocallerEnabled(markerSettingsFromEditor.isAutocallerEnabled());
                }
                if (key == "IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT") {
                    markerSettingsFromAnalysisProtocol.setPreviousManualCallsKept(markerSettingsFromEditor.isPreviousManualCallsKept());
                }
                if (key == "IMarkerSettings.QUALITY_VALUE") {
                    //if the user is changing the quality value to a number, but the autocaller is off, turn it on
                    if (!(markerSettingsFromAnalysisProtocol.isAutocallerEnabled())) {
                        // Setting a quality value also turns the autocaller on for that marker,
                        // because the table only shows the quality value while the autocaller is
                        // enabled.
                        markerSettingsFromAnalysisProtocol.setAutocallerEnabled(true);
                    }
                    markerSettingsFromAnalysisProtocol.setQualityValue(markerSettingsFromEditor.getQualityValue());
                }
                if (key == "IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED") {
                    //two cluster calling can't be used without autocalling -- so if two cluster calling is enabled, but the
                    //autocaller isn't, then turn the autocaller on.
                    if ((markerSettingsFromEditor.isTwoClusterCallingEnabled()) && !(markerSettingsFromAnalysisProtocol.isAutocallerEnabled())) {
                        markerSettingsFromAnalysisProtocol.setAutocallerEnabled(true);
                    }
                    markerSettingsFromAnalysisProtocol.setTwoClusterCallingEnabled(markerSettingsFromEditor.isTwoClusterCallingEnabled());
                }
                //update the analysis protocol
                mAnalysisProtocol.setMarkerSettings(markerSettingsFromAnalysisProtocol);
            }

        }
    }

    /**
     * Tells the table model that the currently selected row has been updated. This should happen when something on the editor panel changes.
     */
    protected void fireSelectedRowUpdated() {
        int[] selectedRowIndexes = getTable().getSelectedRows();
        if ((selectedRowIndexes == null) || (selectedRowIndexes.length == 0)) {
            return;
        }
        for (int selectedRowIndex : selectedRowIndexes) {
            // Each row gets its own update event. A whole-table data change would clear the
            // selection, but single-row updates keep it.
            getTableModel().fireTableRowsUpdated(selectedRowIndex, selectedRowIndex);
        }
    }

    /**
     * Updates the protocol's defaults with the defaults panel settings.
     */
    protected void updateModelForDefaults() {

        //ignore all view changes until the selection has changed properly
        if (mCurrentlyIsIgnoringViewEvents) {
            return;
        }

        IMarkerSettings defaultMarkerSettings = getDefaultsPanel().getSettings();
        // Replaces the protocol defaults wholesale. Every row that uses defaults shows the new
        // values once the table is refreshed.
        mAnalysisProtocol.setDefaultMarkerSettings(defaultMarkerSettings);
    }

    /**
     * Updates the protocol's normalisation settings with the settings panel settings.
     */
    protected void updateModelForNormalisationSettings() {

        //ignore all view changes until the selection has changed properly
        if (mCurrentlyIsIgnoringViewEvents) {
            return;
        }

        INormalisationSettings normalisationSettings = getNormalisationSettingsPanel().getSettings();
        mAnalysisProtocol.setNormalisationSettings(normalisationSettings);
    }

    /**
     * Creates a summary marker settings to display on the editor panel.
     * @param markerSettingsList the marker settings
     * @param defaultMarkerSettings the defaults to use
     * @param mixedFields set set which will have the names of the fields added which are using different values
     * @return marker settings object
     */
    protected static IMarkerSettings createSummaryMarkerSettings(List<IMarkerSettings> markerSettingsList, IMarkerSettings defaultMarkerSettings, Set<String> mixedFields) {

        // An empty selection is rejected because the first element is used as the value the other
        // markers are compared against.
        if ((markerSettingsList == null) || (markerSettingsList.size() == 0)) {
            throw new IllegalArgumentException("there must be at least one IMarkerSettings object");
        }

        IMarkerSettings summarySettings;

        //determine if all settings are using autocaller
        boolean isAutocallerEnabled = markerSettingsList.get(0).isAutocallerEnabled();
        for (IMarkerSettings markerSettings : markerSettingsList) {
            if (markerSettings.isAutocallerEnabled() != isAutocallerEnabled) {
                mixedFields.add("IMarkerSettings.AUTOCALLER_ENABLED");
                // When the selected markers disagree on a field, the summary shows the default
                // value for it and names the field in mixedFields. For example, autocaller values
                // of true, true and false produce the default autocaller value plus a mixed flag.
                isAutocallerEnabled = defaultMarkerSettings.isAutocallerEnabled();
                break;
            }
        }

        //determine if all settings have two cluster calling enabled
        boolean isTwoClusterCallingEnabled = markerSettingsList.get(0).isTwoClusterCallingEnabled();
        for (IMarkerSettings markerSettings : markerSettingsList) {
            if (markerSettings.isTwoClusterCallingEnabled() != isTwoClusterCallingEnabled) {
                mixedFields.add("IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED");
                isTwoClusterCallingEnabled = defaultMarkerSettings.isTwoClusterCallingEnabled();
                break;
            }
        }

        //determine if all settings are keeping manual calls
        boolean isPreviousManualCallsKept = markerSettingsList.get(0).isPreviousManualCallsKept();
        for (IMarkerSettings markerSettings : markerSettingsList) {
            if (markerSettings.isPreviousManualCallsKept() != isPreviousManualCallsKept) {
                mixedFields.add("IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT");
                isPreviousManualCallsKept = defaultMarkerSettings.isPreviousManualCallsKept();
                break;
            }
        }

        //determine if all settings have the same quality value
        double qualityValue = markerSettingsList.get(0).getQualityValue();
        for (IMarkerSettings markerSettings : markerSettingsList) {
            // The quality values are compared exactly, so two doubles that differ only slightly
            // still count as mixed.
            if (markerSettings.getQualityValue() != qualityValue) {
                mixedFields.add("IMarkerSettings.QUALITY_VALUE");
                qualityValue = defaultMarkerSettings.getQualityValue();
                break;
            }
        }
        summarySettings = createMarkerSettings(isAutocallerEnabled, isTwoClusterCallingEnabled, isPreviousManualCallsKept, qualityValue);
        return summarySettings;
    }

    /**
     * Creates a IMarkerSettings object.
     * @param isAutocallerEnabled autocaller
     * @param isTwoClusterCallingEnabled two cluster
     * @param isPreviousManualCallsKept keep manual calls
     * @param qualityValue quality
     * @return the marker settings
     */
    protected static IMarkerSettings createMarkerSettings(final boolean isAutocallerEnabled, final boolean isTwoClusterCallingEnabled, final boolean isPreviousManualCallsKept, final double qualityValue) {

        //create a standalone settings object
        IMarkerSettings markerSettings = new IMarkerSettings() {

            private boolean mIsAutocallerEnabled = isAutocallerEnabled;
            private boolean mIsTwoClusterCallingEnabled = isTwoClusterCallingEnabled;
            private boolean mIsPreviousManualCallsKept = isPreviousManualCallsKept;
            private double mQualityValue = qualityValue;

            public void setAutocallerEnabled(boolean isAutocallerEnabled) {
                mIsAutocallerEnabled = isAutocallerEnabled;
            }

            public boolean isAutocallerEnabled() {
                return mIsAutocallerEnabled;
            }

            public void setTwoClusterCallingEnabled(boolean isTwoClusterCallingEnabled) {
                mIsTwoClusterCallingEnabled = isTwoClusterCallingEnabled;
            }

            public boolean isTwoClusterCallingEnabled() {
                return mIsTwoClusterCallingEnabled;
            }

            public void setPreviousManualCallsKept(boolean isPreviousManualCallsKept) {
                mIsPreviousManualCallsKept = isPreviousManualCallsKept;
            }

            public boolean isPreviousManualCallsKept() {
                return mIsPreviousManualCallsKept;
            }

            public void setQualityValue(double qualityValue) {
                mQualityValue = qualityValue;
            }

            public double getQualityValue() {
                return mQualityValue;
            }

            public void setObjectName(String objectName) {
                throw new UnsupportedOperationException();
            }

            public String getObjectName() {
                return null;
            }

            public boolean isCreatedByUser() {
                return false;
            }

            public void setCreatedByUser(boolean isInput) {
                throw new UnsupportedOperationException();
            }
        };

        return markerSettings;
    }

    //----------------------------------------
    // Listeners for controls on this panel
    //----------------------------------------

    /**
     * Creates a table model listener.
     * @return the new listener, never null
     */
    protected TableModelListener createTableModelListener() {

        TableModelListener tableModelListener = new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                // Runs on every model event, including the single-row updates fired after each
                // edit. The editor panel is therefore rebuilt from the protocol after every
                // change.
                updateEditorPanel();
            }
        };

        return tableModelListener;
    }

    /**
     * Creates a table selection listener.
     * @return the new listener, never null
     */
    protected ListSelectionListener createTableListSelectionListener() {

        ListSelectionListener tableListSelectionListener = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // This fires for every selection event, including intermediate events while the
                // user is dragging a selection, and rebuilds the editor each time.
                updateEditorPanel();
            }
        };

        return tableListSelectionListener;
    }

    /**
     * Gets the property change listener used to listen to the editor panel,
     * creating it if necessary.
     *
     * @return the shared instance, never null
     */
    protected PropertyChangeListener getEditorPanelPropertyChangeListener() {
        if (mEditorPanelPropertyChangeListener == null) {
            mEditorPanelPropertyChangeListener = createEditorPanelPropertyChangeListener();
        }
        return mEditorPanelPropertyChangeListener;
    }

    /**
     * Creates the property change listener used to listen to the editor panel.
     *
     * @return the new listener, never null
     */
    protected PropertyChangeListener createEditorPanelPropertyChangeListener() {
        PropertyChangeListener editorPanelPropertyChangeListener = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // The model is updated first so that the row update that follows repaints the new
                // values. Each row event also reaches the table model listener, which reloads the
                // editor panel.
                updateModelForSelectedRow(propertyChangeEvent.getPropertyName());
                fireSelectedRowUpdated();
            }
        };
        return editorPanelPropertyChangeListener;
    }

    /**
     * Creates a change listener for the defaults panel.
     * @return the new listener, never null
     */
    protected ChangeListener createDefaultsPanelChangeListener() {

        ChangeListener defaultsPanelChangeListener = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                //update the protocol
                updateModelForDefaults();

                //update the table
                int[] selectedRows = mTable.getSelectedRows();
                getTableModel().fireTableDataChanged();

                //make sure the same rows are selected as were selected before
                ListSelectionModel selectionModel = mTable.getSelectionModel();
                // A null array from getSelectedRows is treated as an empty selection.
                int selectedRowCount = (selectedRows == null) ? 0 : selectedRows.length;
                for (int i = 0; i < selectedRowCount; i++) {
                    int row = selectedRows[i];
                    selectionModel.addSelectionInterval(row, row);
                }
            }
        };

        return defaultsPanelChangeListener;
    }

    /**
     * Creates a change listener for the normalisation settings panel.
     * @return the new listener, never null
     */
    protected ChangeListener createNormalisationSettingsPanelChangeListener() {

        ChangeListener defaultsPanelChangeListener = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                //only update the protocol
                updateModelForNormalisationSettings();
            }
        };

        return defaultsPanelChangeListener;
    }

    //----------------------------------------
    // Other classes used by this class
    //----------------------------------------

    /**
     * Table model.
     */
    protected class MarkerAnalysisSettingsTableModel extends AbstractTableModel {

        public int getRowCount() {

            //if we don't have an analysis protocol or markers yet, then don't show any marker settings
            if ((mAnalysisProtocol == null) || (mMarkers == null)) {
                return 0;
            }

            return mMarkers.size();
        }

        public int getColumnCount() {
            return MarkerAnalysisSettingsPanel.this.getTableColumnProperties().length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // Column headers are looked up with the key prefix plus the column property, so each
            // entry in TABLE_COLUMN_PROPERTIES needs a matching message.
            String messageKey = "MarkerAnalysisSettingsPanel.tableColumnName." + getTableColumnProperties()[columnIndex];
            return I18N_HELPER.getMessage(messageKey);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {

            // getValueAt assumes mMarkers is not null, which getRowCount guarantees for any row
            // index the table asks for.
            if ((rowIndex < 0) || (rowIndex >= mMarkers.size())) {
                throw new IllegalArgumentException("Illegal rowIndex " + rowIndex + "; valid range is 0 to " + (mMarkers.size() - 1));
            }

            if ((columnIndex < 0) || (columnIndex >= getTableColumnProperties().length)) {
                throw new IllegalArgumentException("Illegal columnIndex " + columnIndex + "; valid range is 0 to " + (getTableColumnProperties().length - 1));
            }

            //get the marker name
            String markerName = mMarkers.get(rowIndex).getName();

            //return the marker name
            if (getTableColumnProperties()[columnIndex] == MARKER_TABLE_COLUMN_PROPERTY) {
                return markerName;
            }

            //get the marker settings for the column
            boolean isMarkerUsingDefaults = mAnalysisProtocol.isMarkerUsingDefaults(markerName);
            IMarkerSettings markerSettings;
            if (isMarkerUsingDefaults) {
                markerSettings = mAnalysisProtocol.getDefaultMarkerSettings();
            } else {
                markerSettings = mAnalysisProtocol.getMarkerSettings(markerName);
            }
            if (markerSettings == null) {
                // Thrown only when the protocol returns no settings for the marker and no defaults
                // either. The table cannot render the row in that case.
                throw new IllegalStateException("No settings in analysis protocol for " + markerName + ", and no defaults either!");
            }

            //return the column value
            if (getTableColumnProperties()[columnIndex] == ANALYSIS_TYPE_COLUMN_PROPERTY) {
                return isMarkerUsingDefaults ? DEFAULT_ANALYSIS_TYPE_MESSAGE : CUSTOM_ANALYSIS_TYPE_MESSAGE;
            } else if (getTableColumnProperties()[columnIndex] == "IMarkerSettings.QUALITY_VALUE") {
                // Quality, manual-calls and two-cluster cells all show the same message whenever
                // the autocaller is off, whatever values are stored for them.
                if (!markerSettings.isAutocallerEnabled()) {
                    return AUTOCALLED_MARKER_MESSAGE;
                } else {
                    return I18nHelper.formatDouble(markerSettings.getQualityValue());
                }
            } else if (getTableColumnProperties()[columnIndex] == "IMarkerSettings.AUTOCALLER_ENABLED") {
                return markerSettings.isAutocallerEnabled() ? TRUE_MESSAGE : FALSE_MESSAGE;
            } else if (getTableColumnProperties()[columnIndex] == "IMarkerSettings.PREVIOUS_MANUAL_CALLS_KEPT") {
                if (!markerSettings.isAutocallerEnabled()) {
                    return AUTOCALLED_MARKER_MESSAGE;
                } else {
                    return markerSettings.isPreviousManualCallsKept() ? TRUE_MESSAGE : FALSE_MESSAGE;
                }
            } else if (getTableColumnProperties()[columnIndex] == "IMarkerSettings.TWO_CLUSTER_CALLING_ENABLED") {
                if (!markerSettings.isAutocallerEnabled()) {
                    return AUTOCALLED_MARKER_MESSAGE;
                } else {
                    return markerSettings.isTwoClusterCallingEnabled() ? TRUE_MESSAGE : FALSE_MESSAGE;
                }
            } else {
                // Reached only if getTableColumnProperties returns a property this model has no
                // branch for.
                throw new RuntimeException("Don't know how to handle column " + columnIndex);
            }
        }
    }
}
