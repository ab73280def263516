/*
 * Lists every well and detector pairing of a plate in a read-only tree table next to an editor
 * panel for baseline settings, and keeps both in step with an analysis protocol. Selection and
 * table-model events run updateEditorPanel, which reads the selected rows' settings from the
 * protocol, merges them into one summary and marks the fields whose values differ as mixed. Edits
 * in the editor fire property changes, which updateModelForSelectedRows writes back into the
 * protocol for each selected row before those rows are redrawn. The mCurrentlyIsIgnoringViewEvents
 * flag keeps the editor's own events from being written back while the panel is filling it.
 * setAnalysisProtocol and setMaximumBaseline should be called before the user selects or edits,
 * since those paths read mAnalysisProtocol and mMaximumBaseline.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.GroupRow;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.validation.ValidationResult;
import com.jidesoft.grid.AbstractRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Puts the instructions at the top, the scrollable well table in the centre and the editor panel
 * on the line-end side.
 */
public class AdvancedAnalysisSettingsPanel extends JPanel
{
    // CONSTANTS

    // I18N
    private static final I18nHelper I18N_HELPER = new I18nHelper(
            AdvancedAnalysisSettingsPanel.class);

    /**
     * getValueAt and getColumnIndexFor find columns by matching entries of the column arrays
     * against this constant, so the arrays must hold this same constant.
     */
    protected static final String WELL_TABLE_COLUMN_PROPERTY = "AdvancedAnalysisSettingsPanel.WELL_TABLE_COLUMN_PROPERTY";

    /**
     * Appears only in TABLE_WITH_ZONE_COLUMN_PROPERTIES, so the zone column exists only while
     * isMultiZoneEnabled is true.
     */
    protected static final String ZONE_TABLE_COLUMN_PROPERTY = "AdvancedAnalysisSettingsPanel.ZONE_TABLE_COLUMN_PROPERTY";

    protected static final String TARGET_TABLE_COLUMN_PROPERTY = "AdvancedAnalysisSettingsPanel.TARGET_TABLE_COLUMN_PROPERTY";

    private static final String AUTOMATIC_BASELINE_MESSAGE = I18N_HELPER
            .getMessage("AdvancedAnalysisSettingsPanel.automaticBaseline");

    private static final String MANUAL_BASELINE_MESSAGE = I18N_HELPER
            .getMessage("AdvancedAnalysisSettingsPanel.manualBaseline");

    /**
     * The array position of each entry is its table column index, and getColumnName appends the
     * entry to a message key to get the header. With zones, the zone is column 1 and baseline
     * start is column 4.
     */
    private String[] TABLE_WITH_ZONE_COLUMN_PROPERTIES = { WELL_TABLE_COLUMN_PROPERTY,
            ZONE_TABLE_COLUMN_PROPERTY, TARGET_TABLE_COLUMN_PROPERTY, "IWellSettings.AUTO_BASELINE_PROPERTY_KEY",
            "IWellSettings.BASELINE_START_PROPERTY_KEY", "IWellSettings.BASELINE_STOP_PROPERTY_KEY" };

    /**
     * The same columns without the zone, so every column after the well moves left by one. For
     * example, baseline start is column 3 here.
     */
    private String[] TABLE_WITHOUT_ZONE_COLUMN_PROPERTIES = { WELL_TABLE_COLUMN_PROPERTY,
            TARGET_TABLE_COLUMN_PROPERTY, "IWellSettings.AUTO_BASELINE_PROPERTY_KEY",
            "IWellSettings.BASELINE_START_PROPERTY_KEY", "IWellSettings.BASELINE_STOP_PROPERTY_KEY" };

    /**
     * Set only while updateEditorPanel fills the editor. While it is true,
     * updateModelForSelectedRows returns at once, so values pushed into the editor are not copied
     * back into the protocol.
     */
    private boolean mCurrentlyIsIgnoringViewEvents;

    private IAnalysisProtocol mAnalysisProtocol;

    private IPlate mPlate;

    private AdvancedAnalysisSettingsTableModel mTableModel;

    private TreeTable mTable;

    private WellDefaultAwareSettingsEditorPanel mEditorPanel;

    private PropertyChangeListener mEditorPanelPropertyChangeListener;

    /**
     * Passed to every protocol lookup so that settings created or read for a well respect this
     * limit. It stays 0 until setMaximumBaseline is called.
     */
    private int mMaximumBaseline;

    public AdvancedAnalysisSettingsPanel(final IPlate plate)
    {
        super();
        mPlate = plate;
        initialize();
    }

    /** 
     * <p> 
     * Set maximum baseline value
     * </p>
     */
    public void setMaximumBaseline(final int maximumBaseline)
    {
        // Sets up the editor spinners for the new limit before the field is stored. Later protocol
        // lookups then use the same limit.
        getEditorPanel().initializeSpinners(maximumBaseline);
        mMaximumBaseline = maximumBaseline;
    }

    /** 
     * <p> 
     * Indicate analysis protocol
     * </p>
     */
    public void setAnalysisProtocol(final IAnalysisProtocol analysisProtocol)
    {
        mAnalysisProtocol = analysisProtocol;
        // Rebuilds the rows against the new protocol. Through the model listener added in
        // getTable, this also refreshes the editor panel.
        getTableModel().fireTableDataChanged();

        // Choose the first non-empty row and select it
        for (int i = 0; i < getTableModel().getRowCount(); i++)
        {
            Row row = getTableModel().getRowAt(i);
            if (row instanceof WellSettingsRow)
            {
                WellSettingsRow wellSettingsRow = (WellSettingsRow) row;
                // Empty wells get a row whose detector is null, and such rows are skipped. For
                // example, if rows 0 and 1 are empty and row 2 has a detector, row 2 is selected.
                if (wellSettingsRow.getWell() != null
                        && wellSettingsRow.getDetector() != null)
                {
                    // Sets the selection model directly instead of going through changeSelection,
                    // so the editor-validation guard in getTable does not block it. The selection
                    // listener then loads the row into the editor.
                    getTable().setRowSelectionInterval(i, i);
                    break;
                }
            }
        }

        // Lays the panel out again after the table contents and selection change.
        revalidate();
    }

    /** 
     * <p> 
     * Return analyais protocol  
     * </p>
     */
    public IAnalysisProtocol getAnalysisProtocol()
    {
        return mAnalysisProtocol;
    }

    /** 
     * <p> 
     * Update model
     * </p>
     */
    public ValidationResult updateModel()
    {
        // Hands back the editor's validation result. An empty result means the input could be
        // stored, which is the test changeSelection uses.
        return getEditorPanel().updateModel();
    }

    // PROTECTED METHODS

    /** 
     * <p> 
     * Initialize UI
     * </p>
     */
    protected void initialize()
    {
        setOpaque(false);
        setLayout(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        add(createInstructionsPanel(), BorderLayout.NORTH);

        // The first call to getTable also creates the table model and attaches the selection and
        // model listeners.
        JScrollPane tableScrollPane = new JScrollPane(getTable());
        tableScrollPane.setOpaque(false);
        tableScrollPane.getViewport().setOpaque(false);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        tableScrollPane.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER
                .getMessage("AdvancedAnalysisSettingsPanel.tableScrollPane.borderTitle")));
        add(tableScrollPane, BorderLayout.CENTER);

        // The first call to getEditorPanel creates the editor and subscribes this panel to its
        // four property names.
        add(getEditorPanel(), BorderLayout.AFTER_LINE_ENDS);
    }

    protected boolean isMultiZoneEnabled()
    {
        // The zone column needs a plate that both supports and currently has multiple zones.
        return mPlate.isMultiZoneable() && mPlate.isMultiZoneEnabled();
    }

    /** 
     * <p> 
     * Return column index for a specified property
     * </p>
     */
    protected int getColumnIndexFor(final String property)
    {
        // Looks the property up in the column set that is active now and returns -1 if it is
        // absent. For example, the zone property gives -1 when multi-zone is off.
        String[] tableColumnProperties = getTableColumnProperties();
        for (int i = 0; i < tableColumnProperties.length; i++)
        {
            if (tableColumnProperties[i].equals(property))
            {
                return i;
            }
        }
        return -1;
    }

    protected String[] getTableColumnProperties()
    {
        // The choice is made on each call, so the column count, names and values follow the
        // plate's current multi-zone state.
        if (isMultiZoneEnabled())
        {
            return TABLE_WITH_ZONE_COLUMN_PROPERTIES;
        }
        return TABLE_WITHOUT_ZONE_COLUMN_PROPERTIES;
    }

    /** 
     * <p> 
     * Return table
     * </p>
     */
    protected JTable getTable()
    {
        if (mTable == null)
        {
            // Subclasses TreeTable so that user-driven selection changes can be refused.
            mTable = new TreeTable(getTableModel())
            {
                @Override
                public void changeSelection(final int rowIndex, final int columnIndex,
                        final boolean toggle, final boolean extend)
                {
                    // Only change the selection if the editor's current input could be
                    // saved to the model without validation issues.
                    if (getEditorPanel().updateModel().isEmpty())
                    {
                        // If the editor holds input that fails validation, the click is ignored
                        // and the old selection stays, so the user cannot leave a row with unsaved
                        // bad values.
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    }
                }
            };
            mTable.setName("AdvancedAnalysisSettingsPanel.mTable");
            JTableUtilities.setJTableProperties(mTable);
            // Multiple intervals let several pairings be selected and edited together as one
            // summary.
            mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            mTable.getSelectionModel().addListSelectionListener(
                    createTableListSelectionListener());
            
            // Any table model event, including the row updates fired after an edit, re-runs
            // updateEditorPanel.
            mTable.getModel().addTableModelListener(createTableModelListener());
        }
        return mTable;
    }

    protected AdvancedAnalysisSettingsTableModel getTableModel()
    {
        if (mTableModel == null)
        {
            mTableModel = new AdvancedAnalysisSettingsTableModel();
        }
        return mTableModel;
    }

    protected WellDefaultAwareSettingsEditorPanel getEditorPanel()
    {
        if (mEditorPanel == null)
        {
            mEditorPanel = new WellDefaultAwareSettingsEditorPanel();
            // The same cached listener is registered for all four property names and branches on
            // the event's property name in updateModelForSelectedRows.
            mEditorPanel.addPropertyChangeListener(
                    "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY",
                    getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IWellSettings.AUTO_BASELINE_PROPERTY_KEY",
                    getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener(
                    "IWellSettings.BASELINE_START_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IWellSettings.BASELINE_STOP_PROPERTY_KEY",
                    getEditorPanelPropertyChangeListener());
        }
        return mEditorPanel;
    }

    /** 
     * <p> 
     * Create panel containing text instructions
     * </p>
     */
    protected JComponent createInstructionsPanel()
    {
        return SwingUtil.createInstructiveTextComponent(I18N_HELPER
                .getMessage("AdvancedAnalysisSettingsPanel.instructions"));
    }

    /** 
     * <p> 
     * Update editor panel
     * </p>
     */
    protected void updateEditorPanel()
    {
        // Mute any further events
        mCurrentlyIsIgnoringViewEvents = true;

        List<WellSettingsRow> selectedWellSettingsRows = getSelectedWellSettingsRows();

        // With nothing selected, the editor is loaded with the protocol's detector defaults, then
        // cleared and disabled.
        if (selectedWellSettingsRows.size() == 0)
        {
            getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
                    I18N_HELPER
                            .getMessage("AdvancedAnalysisSettingsPanel.editorPanel.borderTitle.unselected")));
            // The protocol may still be null if the table fires events before setAnalysisProtocol.
            if (mAnalysisProtocol != null)
            {
                getEditorPanel().setSettings(
                        mAnalysisProtocol.getDefaultDetectorSettingsAsWellSettings());
            }
            getEditorPanel().clear();
            getEditorPanel().setEnabled(false);
        }
        else
        {
            String editorTitle;

            // A single selection shows the well and detector names in the title. A larger
            // selection shows how many pairings are selected.
            if (selectedWellSettingsRows.size() == 1)
            {
                final WellSettingsRow wellSettingsRow = selectedWellSettingsRows.get(0);
                editorTitle = I18N_HELPER.getMessage(
                        "AdvancedAnalysisSettingsPanel.editorPanel.borderTitle.singleSelection",
                        new String[] {
                                wellSettingsRow.getWell().getName(),
                                wellSettingsRow.getDetector().getName() });
            }
            else
            {
                editorTitle = I18N_HELPER
                        .getMessage(
                                "AdvancedAnalysisSettingsPanel.editorPanel.borderTitle.multipleSelection",
                                new String[] { I18nHelper.formatInteger(selectedWellSettingsRows
                                        .size()) });
            }
            getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(editorTitle));

            // Compare the selected well/detector setting and use only the common value
            // for
            // auto-baseline, baseline start/stop and use defaults.
            boolean areAnyUsingDetectorSettings = false;
            // Starts true and is cleared by any row not on detector settings, while the other flag
            // is set by any row that is. For example, with three rows of which two use detector
            // settings, any is true and all is false.
            boolean areAllUsingDetectorSettings = true;
            List<IWellSettings> wellSettingsList = new ArrayList<IWellSettings>(selectedWellSettingsRows.size());
            for (WellSettingsRow wellSettingsRow : selectedWellSettingsRows)
            {
                int wellIndex = wellSettingsRow.getWell().getIndex();
                final String detectorName = wellSettingsRow.getDetector().getName();
                if (mAnalysisProtocol.isWellUsingDetectorSettings(wellIndex, detectorName))
                {
                    areAnyUsingDetectorSettings = true;
                }
                else
                {
                    areAllUsingDetectorSettings = false;
                }
                
                // Gets the settings the table also shows for this pairing, one entry per selected
                // row, for the merge below.
                final IWellSettings wellSettings = mAnalysisProtocol.getWellOrDetectorSettings(wellIndex,
                        detectorName, mMaximumBaseline);
                wellSettingsList.add(wellSettings);
            }

            // The use-defaults checkbox is only checked if all selected rows use the
            // detector settings
            getEditorPanel().setUsingDefaults(areAllUsingDetectorSettings);

            // When only some of the rows use the detector settings, mark the
            // use-defaults field as mixed
            final boolean someButNotAllAreUsingDetectorSettings = areAnyUsingDetectorSettings
                    && !areAllUsingDetectorSettings;
            // Starts with only the use-defaults marker and is then filled by
            // createSummaryWellSettings with every baseline field that differs.
            Set<String> mixedFields = new HashSet<String>();
            if (someButNotAllAreUsingDetectorSettings)
            {
                mixedFields.add("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY");
            }

            // The arguments are evaluated before setSettings runs, so the mixed set is complete
            // when the editor receives it.
            getEditorPanel()
                    .setSettings(
                            createSummaryWellSettings(wellSettingsList,
                                    mAnalysisProtocol.getDefaultDetectorSettingsAsWellSettings(), mixedFields),
                                    mixedFields);

            getEditorPanel().setEnabled(true);
        }

        // Release the block for further events
        mCurrentlyIsIgnoringViewEvents = false;
    }

    protected List<WellSettingsRow> getSelectedWellSettingsRows()
    {
        // Reads mTable directly, so getTable must already have run, which initialize ensures.
        int[] rowIndexes = mTable.getSelectedRows();

        List<WellSettingsRow> wellSettingsRows = new ArrayList<WellSettingsRow>();
        for (int rowIndex : rowIndexes)
        {
            Row row = mTable.getRowAt(rowIndex);
            // A selected group row stands for all of its well-settings children.
            if (row instanceof GroupRow)
            {
                GroupRow groupRow = (GroupRow) row;
                for (Object child : groupRow.getChildren())
                {
                    if (child instanceof WellSettingsRow)
                    {
                        wellSettingsRows.add((WellSettingsRow) child);
                    }
                }
            }
            else if (row instanceof WellSettingsRow)
            {
                final WellSettingsRow wellSettingsRow = (WellSettingsRow) row;
                // Rows directly selected with no well or detector, such as placeholders for empty
                // wells, are left out.
                if (wellSettingsRow.getDetector() != null && wellSettingsRow.getWell() != null)
                {
                    wellSettingsRows.add(wellSettingsRow);
                }
            }
        }
        return wellSettingsRows;
    }

    /** 
     * <p> 
     * For all selected wells, set use-defaults flag or update analysis protocol include
     * newly spinner values
     * </p>
     */
    protected void updateModelForSelectedRows(final String key)
    {
        // Events that updateEditorPanel causes while loading values are dropped here.
        if (mCurrentlyIsIgnoringViewEvents)
        {
            return;
        }

        List<WellSettingsRow> selectedWellSettingsRows = getSelectedWellSettingsRows();
        if (selectedWellSettingsRows == null || selectedWellSettingsRows.size() == 0)
        {
            return;
        }

        for (WellSettingsRow wellSettingsRow : selectedWellSettingsRows)
        {
        	
        	final int wellIndex = wellSettingsRow.getWell().getIndex();
        	final String detectorName = wellSettingsRow.getDetector().getName(); 
        	
        	// Takes or creates the well's own settings object so that changes apply to this well
        	// only, not to the detector defaults.
        	final IWellSettings wellSettingsFromAnalysisProtocol = mAnalysisProtocol.getOrCreateWellSettings(wellIndex, detectorName, mMaximumBaseline);
            // Holds the editor's current summary, from which the one changed field is copied to
            // every selected row.
            final IWellSettings wellSettingsFromEditor = getEditorPanel().getSettings();
            
            // The use-defaults change either switches the well to detector settings or only clears
            // the flag. In the second case the well keeps its current values as its own.
            if (key == "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY")
            {
                if (getEditorPanel().isUsingDefaults())
                {
                	mAnalysisProtocol.setWellToUseDetectorSettings(wellSettingsRow.getWell().getIndex(),wellSettingsRow.getDetector().getName());
                }
                else
                {
                	// Remove the flag indicating to use detector defaults
                    wellSettingsFromAnalysisProtocol.setUseDetectorDefaults(false);
                }
            }
            else
            {
            	// Any baseline edit detaches the well from detector defaults before the value is
            	// copied.
            	wellSettingsFromAnalysisProtocol.setUseDetectorDefaults(false);
                
                if (key == "IWellSettings.AUTO_BASELINE_PROPERTY_KEY")
                {
                	wellSettingsFromAnalysisProtocol.setAutoBaseline(wellSettingsFromEditor.isAutoBaseline());
                }
                if (key == "IWellSettings.BASELINE_START_PROPERTY_KEY")
                {
                	
                	// Editing a start or stop value implies a manual baseline. For example, a well
                	// with auto baseline that gets start 5 ends up with auto off and start 5.
                	if (wellSettingsFromAnalysisProtocol.isAutoBaseline() == true) {
                		
                		// Baseline field was changed - set the Auto Baseline flag to false
                		wellSettingsFromAnalysisProtocol.setAutoBaseline(false);
                		
                	}
                	
                	wellSettingsFromAnalysisProtocol.setBaselineStart(wellSettingsFromEditor.getBaselineStart());
                	
                }
                if (key == "IWellSettings.BASELINE_STOP_PROPERTY_KEY")
                {
                	
                	if (wellSettingsFromAnalysisProtocol.isAutoBaseline() == true) {
                		
                		// Baseline field was changed - set the Auto Baseline flag to false
                		wellSettingsFromAnalysisProtocol.setAutoBaseline(false);
                		
                	}
                	
                	wellSettingsFromAnalysisProtocol.setBaselineStop(wellSettingsFromEditor.getBaselineStop());
                	
                }
                
                // Stores the changed settings back in the protocol for this well and detector.
                mAnalysisProtocol.setWellSettings(wellSettingsFromAnalysisProtocol);
                
            }
            
            
            
        }
    }

    protected void fireSelectedRowsUpdated()
    {
        // Fires one update per selected row, and each update re-runs updateEditorPanel through the
        // model listener.
        int[] selectedRowIndexes = getTable().getSelectedRows();
        if (selectedRowIndexes == null || selectedRowIndexes.length == 0)
        {
            return;
        }

        for (int selectedRowIndex : selectedRowIndexes)
        {
            getTableModel().fireTableRowsUpdated(selectedRowIndex, selectedRowIndex);
        }
    }

    /**
     * Creates a summary for the list of passed well settings.
     * <ul>
     * <li>Auto-baseline: if all well settings have the same <br>
     * value for the auto-baseline, then this <br>
     * value is used, otherwise the value of the <br>
     * default well.</li>
     * <li>Baseline-start and -stop: if all well settings <br>
     * have the same <br>
     * baseline-start resp. baseline-stop, use their value,<br>
     * otherwise use the baselines value of the default well.</li>
     * </ul>
     * 
     * @throws IllegalArgumentException If the passed list of well settings is <code>null</code> or empty
     */
    public static IWellSettings createSummaryWellSettings(
            List<IWellSettings> wellSettingsList, IWellSettings defaultWellSettings,
            Set<String> mixedFields)
    {
        // An empty list has no reference element to compare against, so the call is refused.
        if (wellSettingsList == null || wellSettingsList.size() == 0)
        {
            throw new IllegalArgumentException("there must be at least "
                    + "one IWellSettings object");
        }

        // The first element is the reference. Each field is checked on its own, and a field that
        // differs falls back to the default.
        boolean isAutoBaseline = wellSettingsList.get(0).isAutoBaseline();
        int baselineStart = wellSettingsList.get(0).getBaselineStart();
        int baselineStop = wellSettingsList.get(0).getBaselineStop();

        // Auto-baseline has not the same value for all items of the set -> use the
        // default
        // value
        for (IWellSettings wellSettings : wellSettingsList)
        {
            // For example, auto-baseline values true, true, false differ, so the field is marked
            // mixed and the default's value is used.
            if (wellSettings.isAutoBaseline() != isAutoBaseline)
            {
                mixedFields.add("IWellSettings.AUTO_BASELINE_PROPERTY_KEY");
                isAutoBaseline = defaultWellSettings.isAutoBaseline();
                break;
            }
        }

        // Baseline-start has not the same value for all items of the set -> use the
        // default value
        for (IWellSettings wellSettings : wellSettingsList)
        {
            // For example, starts 3, 3, 5 give the default start, while stops 20, 20, 20 keep 20,
            // so the two fields can end up from different sources.
            if (wellSettings.getBaselineStart() != baselineStart)
            {
                mixedFields.add("IWellSettings.BASELINE_START_PROPERTY_KEY");
                baselineStart = defaultWellSettings.getBaselineStart();
                break;
            }
        }

        // Baseline-stop has not the same value for all items of the set -> use the
        // default value
        for (IWellSettings wellSettings : wellSettingsList)
        {
            if (wellSettings.getBaselineStop() != baselineStop)
            {
                mixedFields.add("IWellSettings.BASELINE_STOP_PROPERTY_KEY");
                baselineStop = defaultWellSettings.getBaselineStop();
                break;
            }
        }

        // Returns a detached value holder. Changing it does not change any protocol settings.
        return createWellSettings(isAutoBaseline, baselineStart, baselineStop);
    }

    /**
     * Anonymous {@link IWellSettings} implementation
     */
    protected static IWellSettings createWellSettings(final boolean isAutoBaseline,
            final int baselineStart, final int baselineStop)
    {

        // Only the baseline fields are mutable. Identity and use-defaults setters throw, and their
        // getters give null or a fixed value.
        IWellSettings wellSettings = new IWellSettings()
        {
            private boolean mIsAutoBaseline = isAutoBaseline;

            private int mBaselineStart = baselineStart;

            private int mBaselineStop = baselineStop;

            public void setAutoBaseline(final boolean isAutoBaseline)
            {
                mIsAutoBaseline = isAutoBaseline;
            }

            public boolean isAutoBaseline()
            {
                return mIsAutoBaseline;
            }

            public void setBaselineStart(final int baselineStart)
            {
                mBaselineStart = baselineStart;
            }

            public int getBaselineStart()
            {
                return mBaselineStart;
            }

            public void setBaselineStop(final int baselineStop)
            {
                mBaselineStop = baselineStop;
            }

            public int getBaselineStop()
            {
                return mBaselineStop;
            }

            // Exceptions

            public void setObjectName(final String name)
            {
                throw new UnsupportedOperationException();
            }

            // Not needed
            public String getObjectName()
            {
                return null;
            }

            // Always return true
            public boolean isUseDetectorDefaults()
            {
                // Fixed at true for the summary object, whatever the merged rows use.
                return true;
            }

            public void setUseDetectorDefaults(boolean isUseDetectorDefaults)
            {
                throw new UnsupportedOperationException();
            }

            public void setWellIndex(final Integer wellIndex)
            {
                throw new UnsupportedOperationException();
            }

            public Integer getWellIndex()
            {
                return null;
            }
        };

        return wellSettings;
    }

    // PRIVATE INNER CLASSES

    /** 
     * <p> 
     * Row for a well/detector combination
     * </p>
     */
    private class WellSettingsRow extends AbstractRow implements WellRow
    {
        private final IWell mWell;

        private final IDetector mDetector;

        /**
         * The detector is null for the placeholder row of a well with no detectors or markers.
         */
        WellSettingsRow(final IWell well, final IDetector detector)
        {
            super();
            mWell = well;
            mDetector = detector;
        }

        IDetector getDetector()
        {
            return mDetector;
        }

        IWell getWell()
        {
            return mWell;
        }

        // Implements Row interface

        public Object getValueAt(final int columnIndex)
        {
            // Bounds follow the active column set, so an index valid with zones can be rejected
            // after multi-zone is turned off.
            if (columnIndex < 0
                    || columnIndex >= getTableColumnProperties().length)
            {
                throw new IllegalArgumentException(I18nHelper
                        .getMessage(AdvancedAnalysisSettingsPanel.class,
                                "AdvancedAnalysisSettingsPanel.ILLEGAL_COLUMN_INDEX1")
                        + columnIndex
                        + I18nHelper
                                .getMessage(AdvancedAnalysisSettingsPanel.class,
                                        "AdvancedAnalysisSettingsPanel.ILLEGAL_COLUMN_INDEX2")
                        + (getTableColumnProperties().length - 1));
            }

            // Well, zone and target columns are answered before any protocol lookup, so
            // placeholder rows and a missing protocol do not affect them.
            if (getTableColumnProperties()[columnIndex] == WELL_TABLE_COLUMN_PROPERTY)
            {
                if (mWell == null){
                    return null;
                    }
                else{
                    return mWell.getName();
                    }
            }
                

            if (getTableColumnProperties()[columnIndex] == ZONE_TABLE_COLUMN_PROPERTY)
            {
                if (mWell == null){
                    return null;
                    }
                else{
                    // The logical zone index is zero-based and shown one-based. For example, index
                    // 0 is displayed as 1.
                    return I18nHelper.formatInteger(mWell.getLogicalZoneIndex() + 1);
                    }
            }
                

            if (getTableColumnProperties()[columnIndex] == TARGET_TABLE_COLUMN_PROPERTY)
            {
                if (mDetector == null){
                    return null;
                    }
                else{
                    return mDetector.getName();
                    }
            }

            // Placeholder rows show blank settings columns.
            if (mWell == null || mDetector == null){
                return null;
                }

            // Needs a protocol to be set. The result covers both wells with their own settings and
            // wells on detector defaults.
            IWellSettings wellSettings = mAnalysisProtocol.getWellOrDetectorSettings(
                    mWell.getIndex(), mDetector.getName(), mMaximumBaseline);

            if (wellSettings == null)
            {
                // Each pairing shown must have either its own settings or detector defaults in the
                // protocol.
                throw new IllegalStateException("No settings in analysis protocol for well "
                        + mWell.getName() + "/detector " + mDetector.getName()
                        + ", and no defaults either!");
            }

            if (getTableColumnProperties()[columnIndex] == "IWellSettings.AUTO_BASELINE_PROPERTY_KEY")
            {
                if (wellSettings == null){
                    return null;
                    }
                else{
                    return wellSettings.isAutoBaseline() ? AUTOMATIC_BASELINE_MESSAGE : MANUAL_BASELINE_MESSAGE;
                    }
            }

            if (getTableColumnProperties()[columnIndex] == "IWellSettings.BASELINE_START_PROPERTY_KEY")
            {
                if (wellSettings == null){
                    return null;
                    } 
                else{
                    return I18nHelper.formatInteger(wellSettings.getBaselineStart());
                    }
            }

            if (getTableColumnProperties()[columnIndex] == "IWellSettings.BASELINE_STOP_PROPERTY_KEY")
            {
                if (wellSettings == null){
                    return null;
                    }
                else {
                    return I18nHelper.formatInteger(wellSettings.getBaselineStop());
                    }
            }

            // Reached only if a column property matches none of the cases above.
            throw new RuntimeException(I18nHelper.getMessage(
                    AdvancedAnalysisSettingsPanel.class, "AdvancedAnalysisSettingsPanel.INVALID_COLUMN")
                    + columnIndex);
        }

        public boolean isCellEditable(final int columnIndex)
        {
            // Cells are never edited in the table, and changes go through the editor panel
            // instead.
            return false;
        }

        @Override
        public void setValueAt(Object value, int columnIndex)
        {
            throw new UnsupportedOperationException(I18nHelper.getMessage(
                    AdvancedAnalysisSettingsPanel.class, "AdvancedAnalysisSettingsPanel.UNSUPPORTED_EXCEPTION"));
        }

        // ... implements WellRow interface

        public Class getCellClassAt(final int columnIndex)
        {
            // Every cell value is formatted text, which matches getColumnClasses.
            Class result = String.class;

            return result;
        }

        public GridCoordinate getGridCoordinate()
        {
            GridCoordinate result = null;

            // Converts the well's linear index to a grid position using the plate type. A
            // placeholder row still has a well, so this works for it too.
            result = mPlate.getPlateType().toCoordinate(mWell.getIndex());

            return result;
        }
        
        /*
         * Methods used for tooltips
         */
        
        public String getToolTipTextAt(int column) {
            // The tooltip of a cell is its column header.
            return mTableModel.getColumnName(column);
        }
    }

    /** 
     * <p> 
     * Table model - contains one WellSettingsRow for each well and detector combination
     * </p>
     */
    private class AdvancedAnalysisSettingsTableModel extends AbstractPlateTableModel
    {
        public int getColumnCount()
        {
            // The column count tracks the active column set, so it changes with the plate's
            // multi-zone state.
            return getTableColumnProperties().length;
        }

        @Override
        public String getColumnName(final int columnIndex)
        {
            // For example, the well column's key is this prefix followed by
            // WELL_TABLE_COLUMN_PROPERTY's text.
            String messageKey = "AdvancedAnalysisSettingsPanel.tableColumnName."
                    + getTableColumnProperties()[columnIndex];
            return I18N_HELPER.getMessage(messageKey);
        }

        @Override
        public GroupingStrategy getCurrentGroupingStrategy()
        {
            // Only one strategy is offered, so the rows appear without groups.
            return getPossibleGroupingStrategies()[0];
        }

        // Extends AbstractPlateTableModel ...

        @Override
        protected List<WellRow> getWellRows()
        {
            // Rows follow the plate's well order. Within a well, direct detectors come first, then
            // two rows per marker.
            List<WellRow> results = new ArrayList<WellRow>();

            if (mPlate != null)
            {
                IWell[] wells = mPlate.getAllWells();
                boolean addEmptyRow = true;
                
                for (IWell well : wells)
                {
                    // Reset for each well, so a well gets a placeholder only if it has neither
                    // detectors nor markers.
                    addEmptyRow = true;
                    IDetector[] detectors = well.getDetectors();
                    if (detectors != null && detectors.length > 0)
                    {
                        addEmptyRow = false;
                        for (IDetector detector : detectors)
                        {
                            results.add(new WellSettingsRow(well, detector));
                        }
                    }
                    IMarker[] markers = well.getMarkers();
                    if (markers != null && markers.length > 0)
                    {
                        addEmptyRow = false;
                        for (IMarker marker : markers)
                        {
                            // Each marker adds one row per allele, using that allele's detector.
                            results.add(new WellSettingsRow(well, marker.getAllele1()
                                    .getDetector()));
                            results.add(new WellSettingsRow(well, marker.getAllele2()
                                    .getDetector()));
                        }
                    }
                    if (addEmptyRow)
                    {
                        // Keeps empty wells visible as a row with a null detector.
                        results.add(new WellSettingsRow(well, null));
                    }
                }
            }

            return results;
        }

        @Override
        protected String[] getColumnNames()
        {
            String[] columnNames = new String[getTableColumnProperties().length];
            for (int i = 0; i < columnNames.length; i++)
            {
                columnNames[i] = getColumnName(i);
            }
            return columnNames;
        }

        @Override
        protected Class[] getColumnClasses()
        {
            Class[] result = new Class[getTableColumnProperties().length];
            // All columns hold strings, in step with getValueAt and getCellClassAt.
            Arrays.fill(result, String.class);
            return result;
        }

        @Override
        protected GroupingStrategy[] getPossibleGroupingStrategies()
        {
            return new GroupingStrategy[] { new NoGroupsGroupingStrategy() };
        }
    }

    /** 
     * <p> 
     * Table selection listener
     * </p>
     */
    private ListSelectionListener createTableListSelectionListener()
    {
        ListSelectionListener tableListSelectionListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Runs on every selection event, including those fired while a selection is still
                // being adjusted.
                updateEditorPanel();
            }

        };

        return tableListSelectionListener;
    }

    /**
     * TableModelListener that refreshes the editor panel on table model changes
     * @see AdvancedAnalysisSettingsTableModel
     */
    private TableModelListener createTableModelListener()
    {
        TableModelListener tableModelListener = new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                // Refreshes the editor after data or row changes, such as the per-row updates
                // fired after an edit.
                updateEditorPanel();                
            }
        };
        
        return tableModelListener;
    };

    /** 
     * <p> 
     * Editor panel property change listener group
     * </p>
     */
    private PropertyChangeListener getEditorPanelPropertyChangeListener()
    {
        // Cached so that the four registrations in getEditorPanel share one listener instance.
        if (mEditorPanelPropertyChangeListener == null)
        {
            mEditorPanelPropertyChangeListener = createEditorPanelPropertyChangeListener();
        }

        return mEditorPanelPropertyChangeListener;
    }

    /** 
     * <p> 
     * Editor panel property change listener
     * </p>
     */
    private PropertyChangeListener createEditorPanelPropertyChangeListener()
    {
        PropertyChangeListener editorPanelPropertyChangeListener = new PropertyChangeListener()
        {
            public void propertyChange(final PropertyChangeEvent propertyChangeEvent)
            {
                // The edit is written to the protocol first, so the row updates below redraw the
                // rows with the new values.
                updateModelForSelectedRows(propertyChangeEvent.getPropertyName());

                final int[] selectedRowIndexes = getTable().getSelectedRows();
                if (selectedRowIndexes.length == 0)
                {
                    return;
                }

                // When noticing that the model has changed, fire row updates for all the
                // selected
                // row indexes.
                for (int selectedRowIndex : selectedRowIndexes)
                {
                    // Each row update also re-runs updateEditorPanel through the model listener.
                    // That method sets the ignore flag, so the editor events it triggers are not
                    // written back again.
                    getTableModel().fireTableRowsUpdated(selectedRowIndex, selectedRowIndex);
                }
            }
        };

        return editorPanelPropertyChangeListener;
    }
}
