package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IConfidenceSettings;
import com.nortaro.sds.platform.analysis.INormalisationSettings;
import com.nortaro.sds.platform.analysis.settings.AnalysisSettingsHelper;
import com.nortaro.sds.platform.analysis.settings.NormalisationSettingsPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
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
 * A panel which allows the user to view and edit confidence values for multiple
 * markers. It contains an editor for the default settings, a table giving an
 * overview over the settings for individual markers and a panel for editing
 * marker-specific settings.
 * 
 */
public class ConfidenceAnalysisSettingsPanel extends JPanel {

    private static final I18nHelper I18N_HELPER = new I18nHelper(ConfidenceAnalysisSettingsPanel.class);
    // PROPERTY: The target table is a table that shows the assays for which we are setting the analysis parameters.
    protected static final String TARGET_TABLE_COLUMN_PROPERTY = "ConfidenceAnalysisSettingsPanel.TARGET_TABLE_COLUMN";
    // PROPERTY: The analysis type table is a table that shows allows you to see the analysis type (Default, Custom).
    protected static final String ANALYSIS_TYPE_COLUMN_PROPERTY = "ConfidenceAnalysisSettingsPanel.ANALYSIS_TYPE_COLUMN";
    private static final String DEFAULT_ANALYSIS_TYPE_MESSAGE = I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.defaultAnalysisType");
    private static final String CUSTOM_ANALYSIS_TYPE_MESSAGE = I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.customAnalysisType");
    private static final String[] TABLE_COLUMN_PROPERTIES = {
            TARGET_TABLE_COLUMN_PROPERTY, ANALYSIS_TYPE_COLUMN_PROPERTY, "IConfidenceSettings.CONFIDENCE_VALUE"};

    private boolean mCurrentlyIsIgnoringViewEvents;

    private IAnalysisProtocol mAnalysisProtocol;
    private List<IDetector> mDetectors;

    private ConfidenceAnalysisSettingsTableModel mTableModel;
    private JTable mTable;
    private ConfidenceDefaultAwareSettingsEditorPanel mEditorPanel;
    private ConfidenceDefaultSettingsDisplayPanel mDefaultsPanel;
    private NormalisationSettingsPanel mNormalisationSettingsPanel;
    private PropertyChangeListener mEditorPanelPropertyChangeListener;
    private boolean mAllowPreAndPostRead;

    /**
     * Constructs a new confidence settings editor panel for the given analysis
     * protocol and the given list of markers. A protocol must be provided, but
     * for convenience it may be null - in that case it may be set later calling
     * {@link #setAnalysisProtocol(IAnalysisProtocol)}.
     * 
     * @param detectors
     *            the list of assays to be shown in the table; must not be null
     * @param allowPreAndPostRead
     *            if it is allowable to have pre- and post-reads; if you are
     *            unsure chose false
     * @param analysisProtocol
     *            the analysis protocol to be displayed; may temporarily be null
     *            (which means that the panel will initially show no data and
     *            not change anything in the model); must eventually be a
     *            non-null value passed either as an argument or as an argument
     *            to {@link #setAnalysisProtocol(IAnalysisProtocol)}
     */
    public ConfidenceAnalysisSettingsPanel(List<IDetector> detectors, boolean allowPreAndPostRead, IAnalysisProtocol analysisProtocol) {
        mDetectors = detectors;
        mAllowPreAndPostRead = allowPreAndPostRead;
        initialize();
        // The fields must be assigned before initialize, because getNormalisationSettingsPanel
        // reads mAllowPreAndPostRead when it first creates that panel.
        setAnalysisProtocol(analysisProtocol);
    }

    /**
     * Sets the analysis protocol whose settings should be edited. A protocol
     * may temporarily be null (which means that the panel will show no data and
     * not change anything in the model).
     * 
     * @param analysisProtocol
     *            the analysis protocol to be used; may temporarily be null
     */
    public void setAnalysisProtocol(IAnalysisProtocol analysisProtocol) {
        mAnalysisProtocol = analysisProtocol;
        // A full data change makes the JTable clear its selection. Through the model listener it
        // also rebuilds the editor, so the first row is reselected below whenever rows exist.
        getTableModel().fireTableDataChanged();
        if (getTable().getSelectedRow() == -1 && getTableModel().getRowCount() > 0) {
            // select the first row
            getTable().setRowSelectionInterval(0, 0);
        }
        // With a null protocol the defaults and normalisation panels keep whatever they showed
        // before.
        if (analysisProtocol != null) {
            getDefaultsPanel().setSettings(analysisProtocol.getDefaultConfidenceSettings());
            getNormalisationSettingsPanel().setSettings(analysisProtocol.getNormalisationSettings());
        }
    }

    /**
     * Returns the analysis protocol currently being edited.
     * 
     * @return the current analysis protocol, or null if there is no protocol
     *         set
     */
    public IAnalysisProtocol getAnalysisProtocol() {
        return mAnalysisProtocol;
    }

    /**
     * Replaces the list of assays shown in the table with a copy of the given
     * list.
     */
    public void setDetectors(List<IDetector> detectors) {
        // A copy is stored here, while the constructor keeps the caller's list as given.
        mDetectors = new ArrayList<IDetector>(detectors);
        getTableModel().fireTableDataChanged();
    }

    /**
     * Updates the underlying analysis protocol using the editor panel.
     * 
     * @return the validation results of the editor panel's model update
     */
    public ValidationResult updateModel() {
        return getEditorPanel().updateModel();
    }

    protected void initialize() {
        setOpaque(false);
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        
        
        // for the north region, just use a simple vertical box
        JPanel northPanel = new JPanel(new BorderLayout(0, 10));
        northPanel.setOpaque(false);
        northPanel.add(createInstructionsPanel(), BorderLayout.NORTH);
        northPanel.add(getNormalisationSettingsPanel(), BorderLayout.CENTER);
        northPanel.add(getDefaultsPanel(), BorderLayout.SOUTH);
        add(northPanel, BorderLayout.NORTH);
        
        
        // add center component
        JScrollPane tableScrollPane = new JScrollPane(getTable());
        tableScrollPane.setOpaque(false);
        tableScrollPane.getViewport().setOpaque(false);

        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        tableScrollPane.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
                I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.tableScrollPane.borderTitle")));

        add(tableScrollPane, BorderLayout.CENTER);

        // add east component
        add(getEditorPanel(), BorderLayout.EAST);
    }

    /**
     * Column identity is decided by reference against these constants in getValueAt.
     */
    protected String[] getTableColumnProperties() {
        return TABLE_COLUMN_PROPERTIES;
    }

    protected ConfidenceDefaultSettingsDisplayPanel getDefaultsPanel() {
        if (mDefaultsPanel == null) {
            mDefaultsPanel = new ConfidenceDefaultSettingsDisplayPanel();
            mDefaultsPanel.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
                    I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.mDefaultsPanel.borderTitle")));

            mDefaultsPanel.addChangeListener(createDefaultsPanelChangeListener());
        }
        return mDefaultsPanel;
    }

    protected NormalisationSettingsPanel getNormalisationSettingsPanel() {
        if (mNormalisationSettingsPanel == null) {
            mNormalisationSettingsPanel = new NormalisationSettingsPanel(mAllowPreAndPostRead);
            mNormalisationSettingsPanel.setBorder(
                    AnalysisSettingsHelper.createRoundedTitleBorder(
                    I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.dataAnalysisSettingsPanel.borderTitle")));

            mNormalisationSettingsPanel.addChangeListener(createNormalisationSettingsPanelChangeListener());
        }
        return mNormalisationSettingsPanel;
    }

    protected JTable getTable() {
        if (mTable == null) {
            // changeSelection is overridden so that every click or keyboard move first commits the
            // editor's values to the protocol. The selection moves only when that update returns
            // an empty ValidationResult, so rows with invalid input stay selected. Calls to
            // setRowSelectionInterval go through the selection model, not changeSelection, so they
            // skip this check.
            mTable = new JTable(getTableModel()) {
                @Override
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                    ValidationResult validationResult = updateModel();
                    if (validationResult.isEmpty()) {
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    }
                }
            };
            mTable.setName("ConfidenceAnalysisSettingsPanel.mTable");
            JTableUtilities.setJTableProperties(mTable);
            mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // Both selection changes and model changes rebuild the editor panel.
            mTable.getSelectionModel().addListSelectionListener(createTableListSelectionListener());
            mTable.getModel().addTableModelListener(createTableModelListener());
        }
        return mTable;
    }

    protected ConfidenceAnalysisSettingsTableModel getTableModel() {
        if (mTableModel == null) {
            mTableModel = new ConfidenceAnalysisSettingsTableModel();
        }
        return mTableModel;
    }

    protected ConfidenceDefaultAwareSettingsEditorPanel getEditorPanel() {
        if (mEditorPanel == null) {
            mEditorPanel = new ConfidenceDefaultAwareSettingsEditorPanel();
            // One cached listener instance serves both properties (see
            // getEditorPanelPropertyChangeListener).
            mEditorPanel.addPropertyChangeListener("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY",
                    getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IConfidenceSettings.CONFIDENCE_VALUE", getEditorPanelPropertyChangeListener());

        }
        return mEditorPanel;
    }

    protected JComponent createInstructionsPanel() {
        return SwingUtil.createInstructiveTextComponent(
                I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.instructions"));
    }

    /**
     * Rebuilds the editor from the current selection. The ignoring flag is set first because the
     * setSettings and setUsingDefaults calls below fire editor property events. Without the flag,
     * those events would be written back into the protocol as if the user had edited them.
     */
    protected void updateEditorPanel() {
        // at this point we should use the mAnalysisProtocol and the selection
        // model for the table to setup the mEditorPanel suitably

        mCurrentlyIsIgnoringViewEvents = true;

        int[] selectedRowIndexes = getTable().getSelectedRows();
        if (selectedRowIndexes == null || selectedRowIndexes.length == 0) {
            // clear everything in the editor panel
            getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
                    I18N_HELPER.getMessage("ConfidenceAnalysisSettingsPanel.editorPanel.borderTitle.unselected")));
            // The defaults are loaded only when a protocol exists. The editor is then cleared and
            // disabled either way.
            if (mAnalysisProtocol != null) {
                getEditorPanel().setSettings(mAnalysisProtocol.getDefaultConfidenceSettings());
            }
            getEditorPanel().clear();
            getEditorPanel().setEnabled(false);
        } else {
            // we have a non-empty selection
            String editorTitle;
            if (selectedRowIndexes.length == 1) {
                // A table row index is used directly as an index into mDetectors, so row order
                // must match the list order.
                String detectorName = mDetectors.get(selectedRowIndexes[0]).getName();
                editorTitle = I18N_HELPER.getMessage(
                        "ConfidenceAnalysisSettingsPanel.editorPanel.borderTitle.singleSelection",
                        new String[]{detectorName});
            } else {
                editorTitle = I18N_HELPER.getMessage(
                        "ConfidenceAnalysisSettingsPanel.editorPanel.borderTitle.multipleSelection",
                        new String[]{I18nHelper.formatInteger(selectedRowIndexes.length)});
            }
            getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(editorTitle));

            boolean areAnyUsingDetectorSettings = false;
            boolean areAllUsingDetectorSettings = true;

            List<IConfidenceSettings> confidenceSettingsList = new ArrayList<IConfidenceSettings>(selectedRowIndexes.length);
            for (int selectedRowIndex : selectedRowIndexes) {
                String detectorName = mDetectors.get(selectedRowIndex).getName();
                // Rows exist only while a protocol is set (see getRowCount), so a non-empty
                // selection implies mAnalysisProtocol is non-null here. The two flags track
                // whether the selected detectors use the default settings.
                if (mAnalysisProtocol.isDetectorUsingDefaultConfidenceSettings(detectorName)) {
                    areAnyUsingDetectorSettings = true;
                } else {
                    areAllUsingDetectorSettings = false;
                }
                IConfidenceSettings confidenceSettings = mAnalysisProtocol.getOrCreateConfidenceSettings(detectorName);
                confidenceSettingsList.add(confidenceSettings);
            }

            // The editor shows "use defaults" only when every selected detector uses them.
            getEditorPanel().setUsingDefaults(areAllUsingDetectorSettings);

            // True only for a mix, e.g. two detectors on defaults and one custom; the editor then
            // marks the use-defaults field as mixed.
            boolean someButNotAllAreUsingDetectorSettings = areAnyUsingDetectorSettings && !areAllUsingDetectorSettings;

            Set<String> mixedFields = new HashSet<String>();
            if (someButNotAllAreUsingDetectorSettings) {
                mixedFields.add("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY");
            }

            // If the selected values differ, the editor shows the default value and the value
            // field is flagged as mixed. For example, 0.95 and 0.99 selected give the default's
            // value plus CONFIDENCE_VALUE in mixedFields.
            IConfidenceSettings summarySettings = createSummaryConfidenceSettings(confidenceSettingsList, mAnalysisProtocol.getDefaultConfidenceSettings(), mixedFields);
            getEditorPanel().setSettings(summarySettings, mixedFields);
            getEditorPanel().setEnabled(true);
        }

        // Only after this point do editor events reach the protocol again.
        mCurrentlyIsIgnoringViewEvents = false;
    }

    /**
     * Writes one editor change to every selected detector. The key is the property name of the
     * editor event.
     */
    protected void updateModelForSelectedRow(String key) {
        if (mCurrentlyIsIgnoringViewEvents) {
            return;
        }

        int[] selectedRowIndexes = getTable().getSelectedRows();

        if (selectedRowIndexes == null || selectedRowIndexes.length == 0) {
            return;
        }

        for (int selectedRowIndex : selectedRowIndexes) {
            String detectorName = mDetectors.get(selectedRowIndex).getName();
            IConfidenceSettings confidenceSettingsFromAnalysisProtocol = mAnalysisProtocol.getOrCreateConfidenceSettings(detectorName);
            // The same editor value is applied to each selected row.
            IConfidenceSettings confidenceSettingsFromEditor = getEditorPanel().getSettings();
            // The comparison is by reference, so it matches only the same interned literal that
            // getEditorPanel registered.
            if (key == "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY") {
                // if use defaults is now on, then set the defaults on the model
                if (getEditorPanel().isUsingDefaults()) {
                    // Switching defaults on hands the detector back to the protocol's defaults.
                    mAnalysisProtocol.setConfidenceSettingsToDefault(detectorName);
                } else {
                    // keep the current values and mark them as user-created
                    confidenceSettingsFromAnalysisProtocol.setCreatedByUser(true);
                }
            } else {
                // Any other key marks the settings as user-created. Only the confidence value key
                // copies a value before the settings are stored back.
                confidenceSettingsFromAnalysisProtocol.setCreatedByUser(true);
                if (key == "IConfidenceSettings.CONFIDENCE_VALUE") {
                    confidenceSettingsFromAnalysisProtocol.setConfidenceValue(confidenceSettingsFromEditor.getConfidenceValue());
                }
                mAnalysisProtocol.setConfidenceSettings(confidenceSettingsFromAnalysisProtocol);
            }
        }
    }

    /**
     * One update event is fired per selected row. Each event also reaches the table model listener
     * and rebuilds the editor.
     */
    protected void fireSelectedRowUpdated() {
        int[] selectedRowIndexes = getTable().getSelectedRows();
        if (selectedRowIndexes == null || selectedRowIndexes.length == 0) {
            return;
        }

        for (int selectedRowIndex : selectedRowIndexes) {
            getTableModel().fireTableRowsUpdated(selectedRowIndex, selectedRowIndex);
        }
    }

    /**
     * Skipped while the editor is being rebuilt or no protocol is set. Otherwise this copies the
     * defaults panel's settings into the protocol.
     */
    protected void updateModelForDefaults() {
        if (mCurrentlyIsIgnoringViewEvents || mAnalysisProtocol == null) {
            return;
        }
        IConfidenceSettings defaultConfidenceSettings = getDefaultsPanel().getSettings();
        mAnalysisProtocol.setDefaultConfidenceSettings(defaultConfidenceSettings);
    }

    protected void updateModelForNormalisationSettings() {
        if (mCurrentlyIsIgnoringViewEvents || mAnalysisProtocol == null) {
            return;
        }
        INormalisationSettings normalisationSettings = getNormalisationSettingsPanel().getSettings();
        mAnalysisProtocol.setNormalisationSettings(normalisationSettings);
    }

    /**
     * Creates an average IConfidenceSettings from the given list of
     * IConfidenceSettings.
     * 
     * @param markerSettingsList
     *            a non-null list with at least one element
     * @return a non-null IConfidenceSettings averaging the given list
     */
    protected static IConfidenceSettings createAverageConfidenceSettings(List<IConfidenceSettings> markerSettingsList) {
        // An empty or null list is rejected because the average would divide by zero.
        if (markerSettingsList == null || markerSettingsList.size() == 0) {
            throw new IllegalArgumentException("there must be at least one IConfidenceSettings object");
        }

        IConfidenceSettings averageConfidenceSettings = new IConfidenceSettings() {
            private Double mConfidenceValue;

            @Override
            public void setConfidenceValue(double qualityValue) {
                mConfidenceValue = qualityValue;
            }

            // Until a value is set, the average is recomputed from the list on every call. For
            // example, 0.90 and 0.95 give 0.925. After setConfidenceValue, the stored value wins.
            @Override
            public double getConfidenceValue() {
                if (mConfidenceValue != null) {
                    return mConfidenceValue;
                }

                double total = 0;
                for (IConfidenceSettings markerSettings : markerSettingsList) {
                    total += markerSettings.getConfidenceValue();
                }
                return total / markerSettingsList.size();

            }

            @Override
            public void setObjectName(String objectName) {
                // Only the confidence value can be written. The name and user-created setters
                // throw, and the getters return null and false.
                throw new UnsupportedOperationException();
            }

            @Override
            public String getObjectName() {
                return null;
            }

            @Override
            public boolean isCreatedByUser() {
                return false;
            }

            @Override
            public void setCreatedByUser(boolean isInput) {
                throw new UnsupportedOperationException();
            }
        };
        return averageConfidenceSettings;
    }

    /**
     * Creates a summary IConfidenceSettings from the given list of
     * IConfidenceSettings. If the confidence values differ, the default
     * confidence value is used instead.
     * 
     * @param confidenceSettingsList
     *            a non-null list with at least one element
     * @param defaultConfidenceSettings
     *            the settings whose value is used for conflicting values
     * @param mixedFields
     *            a set of fields that discovered multiple conflicting values should
     *            be added to
     * @return a non-null IConfidenceSettings summarising the given list
     */
    public static IConfidenceSettings createSummaryConfidenceSettings(
            List<IConfidenceSettings> confidenceSettingsList,
            IConfidenceSettings defaultConfidenceSettings,
            Set<String> mixedFields) {

        // Rejects a null or empty list. mixedFields and defaultConfidenceSettings must be non-null
        // once values differ.
        if (confidenceSettingsList == null || confidenceSettingsList.size() == 0) {
            throw new IllegalArgumentException("there must be at least one IConfidenceSettings object");
        }

        double confidenceValue = confidenceSettingsList.get(0).getConfidenceValue();

        // Values are compared with exact double inequality against the first element. The loop
        // stops at the first difference.
        for (IConfidenceSettings confidenceSettings : confidenceSettingsList) {
            if (confidenceSettings.getConfidenceValue() != confidenceValue) {
                mixedFields.add("IConfidenceSettings.CONFIDENCE_VALUE");
                confidenceValue = defaultConfidenceSettings.getConfidenceValue();
                break;
            }
        }

        return createConfidenceSettings(confidenceValue);
    }

    /**
     * Returns a standalone settings object holding a single value. isCreatedByUser is always
     * false, and the name and user-created setters throw.
     */
    protected static IConfidenceSettings createConfidenceSettings(final double confidenceValue) {
        IConfidenceSettings confidenceSettings = new IConfidenceSettings() {
            private double mConfidenceValue = confidenceValue;

            @Override
            public void setConfidenceValue(double qualityValue) {
                mConfidenceValue = qualityValue;
            }

            @Override
            public double getConfidenceValue() {
                return mConfidenceValue;
            }

            @Override
            public void setObjectName(String objectName) {
                throw new UnsupportedOperationException();
            }

            @Override
            public String getObjectName() {
                return null;
            }

            @Override
            public boolean isCreatedByUser() {
                return false;
            }

            @Override
            public void setCreatedByUser(boolean isInput) {
                throw new UnsupportedOperationException();
            }
        };

        return confidenceSettings;
    }

    protected TableModelListener createTableModelListener() {
        TableModelListener tableModelListener = new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateEditorPanel();
            }
        };
        return tableModelListener;
    }

    protected ListSelectionListener createTableListSelectionListener() {
        ListSelectionListener tableListSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateEditorPanel();
            }
        };
        return tableListSelectionListener;
    }

    protected PropertyChangeListener getEditorPanelPropertyChangeListener() {
        if (mEditorPanelPropertyChangeListener == null) {
            mEditorPanelPropertyChangeListener = createEditorPanelPropertyChangeListener();
        }
        return mEditorPanelPropertyChangeListener;
    }

    protected PropertyChangeListener createEditorPanelPropertyChangeListener() {
        PropertyChangeListener editorPanelPropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                // update the currently selected row, if this was not some fake event generated when the panel itself calls setSettings()
                updateModelForSelectedRow(propertyChangeEvent.getPropertyName());
                // Repaints the selected rows after the protocol changed.
                fireSelectedRowUpdated();
            }
        };
        return editorPanelPropertyChangeListener;
    }

    protected ChangeListener createDefaultsPanelChangeListener() {
        ChangeListener defaultsPanelChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Rows on defaults display the default value, so the whole table is refreshed.
                // This also clears the JTable selection and rebuilds the editor.
                updateModelForDefaults();
                getTableModel().fireTableDataChanged();
            }
        };
        return defaultsPanelChangeListener;
    }
    
    protected ChangeListener createNormalisationSettingsPanelChangeListener() {
        ChangeListener defaultsPanelChangeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The table shows nothing from the normalisation settings, so no refresh follows.
                updateModelForNormalisationSettings();
            }
        };
        return defaultsPanelChangeListener;
    }

    protected class ConfidenceAnalysisSettingsTableModel extends AbstractTableModel {

        @Override
        public int getRowCount() {
            // No rows are reported while the protocol is null. This keeps the editor and value
            // paths from reaching a null protocol.
            if ((mAnalysisProtocol == null) || (mDetectors == null)) {
                return 0;
            } else {
                return mDetectors.size();
            }
        }

        @Override
        public int getColumnCount() {
            return getTableColumnProperties().length;
        }

        @Override
        public String getColumnName(int columnIndex) {

            String messageKey = "ConfidenceAnalysisSettingsPanel.tableColumnName."
                    + getTableColumnProperties()[columnIndex];
            return I18N_HELPER.getMessage(messageKey);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Indexes are checked against mDetectors and the column properties. Out-of-range
            // values raise IllegalArgumentException with localised text.
            if ((rowIndex < 0) || (rowIndex >= mDetectors.size())) {
                throw new IllegalArgumentException(I18nHelper.getMessage(
                		ConfidenceAnalysisSettingsPanel.class,
                        "ConfidenceAnalysisSettingsPanel.ILLEGAL_ROW_INDEX1")
                        + rowIndex + I18nHelper.getMessage(
                        		ConfidenceAnalysisSettingsPanel.class,
                        "ConfidenceAnalysisSettingsPanel.ILLEGAL_ROW_INDEX2")
                        + (mDetectors.size() - 1));
            } else if ((columnIndex < 0) || (columnIndex >= getTableColumnProperties().length)) {
                throw new IllegalArgumentException(I18nHelper.getMessage(
                		ConfidenceAnalysisSettingsPanel.class,
                        "ConfidenceAnalysisSettingsPanel.ILLEGAL_COLUMN_INDEX1")
                        + columnIndex + I18nHelper.getMessage(
                        		ConfidenceAnalysisSettingsPanel.class,
                        "ConfidenceAnalysisSettingsPanel.ILLEGAL_COLUMN_INDEX2")
                        + (getTableColumnProperties().length - 1));
            } else {
                String detectorName = mDetectors.get(rowIndex).getName();
                if (getTableColumnProperties()[columnIndex] == TARGET_TABLE_COLUMN_PROPERTY) {
                    return detectorName;
                } else {
                    // Detectors on defaults show the protocol's default settings; others show
                    // their own settings.
                    boolean isDetectorUsingDefaults = mAnalysisProtocol.isDetectorUsingDefaultConfidenceSettings(detectorName);
                    IConfidenceSettings confidenceSettings;
                    if (isDetectorUsingDefaults) {
                        confidenceSettings = mAnalysisProtocol.getDefaultConfidenceSettings();
                    } else {
                        confidenceSettings = mAnalysisProtocol.getConfidenceSettings(detectorName);
                    }
                    // Having neither detector settings nor defaults is treated as an inconsistent
                    // protocol.
                    if (confidenceSettings == null) {
                        throw new IllegalStateException("No settings in analysis protocol for " + detectorName + ", and no defaults either!");
                    }
                    if (getTableColumnProperties()[columnIndex] == ANALYSIS_TYPE_COLUMN_PROPERTY) {
                        return isDetectorUsingDefaults ? DEFAULT_ANALYSIS_TYPE_MESSAGE : CUSTOM_ANALYSIS_TYPE_MESSAGE;
                    } else if (getTableColumnProperties()[columnIndex] == "IConfidenceSettings.CONFIDENCE_VALUE") {
                        // The value is formatted as a percentage with one decimal place.
                        return I18nHelper.formatPercentage(confidenceSettings.getConfidenceValue(), 1);
                    } else {
                        throw new RuntimeException(I18nHelper.getMessage(
                        		ConfidenceAnalysisSettingsPanel.class,
                                "ConfidenceAnalysisSettingsPanel.RUNTIME_EXCEPTION") + columnIndex);
                    }
                }
            }
        }
    }
}
