package com.nortaro.sds.experiment.genotyping.analysis.settings;

import com.nortaro.sds.platform.analysis.DetectorSettingsUtil;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.settings.AnalysisSettingsHelper;
import com.nortaro.sds.platform.analysis.settings.DetectorDefaultAwareSettingsEditorPanel;
import com.nortaro.sds.platform.analysis.settings.DetectorDefaultSettingsDisplayPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IAllele;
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
 * An analysis settings panel for all of the markers for all of the samples in a plate.
 * 
 * <div><b>Threading: This is NOT safe for use by multiple concurrent threads.</b></div>
 */
@SuppressWarnings("serial")
public class MarkerCtAnalysisSettingsPanel extends JPanel {
	private static final I18nHelper I18N_HELPER = new I18nHelper(MarkerCtAnalysisSettingsPanel.class);

	private static final String AUTOMATIC_Ct_MESSAGE =
			I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.automaticCt");
	private static final String AUTOMATIC_BASELINE_MESSAGE =
			I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.automaticBaseline");

	/**
	 * A convenience property name for getting/setting a marker name in a marker settings object.
	 */
	protected static final String MARKER_TABLE_COLUMN_PROPERTY = "MarkerCtAnalysisSettingsPanel.MARKER_TABLE_COLUMN_PROPERTY";

	/**
	 * A convenience property name for getting/setting an allele name in a marker settings object.
	 */
	protected static final String ALLELE_TABLE_COLUMN_PROPERTY = "MarkerCtAnalysisSettingsPanel.ALLELE_TABLE_COLUMN_PROPERTY";

    /**
     * Column order follows this array, and cell values are chosen by the property string rather
     * than the index.
     */
    private static final String[] TABLE_COLUMN_PROPERTIES = {MARKER_TABLE_COLUMN_PROPERTY, ALLELE_TABLE_COLUMN_PROPERTY,
            "IDetectorSettings.THRESHOLD_PROPERTY_KEY", "IDetectorSettings.BASELINE_START_PROPERTY_KEY",
            "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY"};

    /**
	 * This is a LBM (Listener_Blocking_Mutex) pattern.  The View is coded in such a way
	 * that every call to the Model results in a model event, and of course the View
	 * listens on the Model in order to make the View accurately reflect the Model. However,
	 * since the View also listens to itself, the actions taken by the View handling
	 * its own View events must be only done once, not once for the View event and again for
	 * the change in the model.  This variable provides that LBM.
	 */
	private boolean mCurrentlyIsIgnoringViewEvents;

	private IAnalysisProtocol mAnalysisProtocol;
	private List<IMarker> mMarkers;

	private AlleleAnalysisSettingsTableModel mTableModel;
	private JTable mTable;

	/**
	 * The one and only editor panel for the settings in this panel.
	 */
	private DetectorDefaultAwareSettingsEditorPanel mEditorPanel;

	/**
	 * The default settings panel.
	 */
	private DetectorDefaultSettingsDisplayPanel mDefaultsPanel;

	/**
	 * The editor panel property change listener.
	 */
	private PropertyChangeListener mEditorPanelPropertyChangeListener;

	/**
	 * The maximum baseline.
	 */
	private int mMaximumBaseline;

	//------------------

	/**
	 * Constructor.
	 * @param markers (with uniquely named markers and uniquely named alleles)
	 * @param analysisProtocol the analysis protocol to use as a template when
	 *        presenting data to the user, and, when the user changes the selections,
	 *        the analysis protocol to modify.
	 * @param maxBaseLine the maximum baseline
	 */
	public MarkerCtAnalysisSettingsPanel(List<IMarker> markers, IAnalysisProtocol analysisProtocol, int maxBaseLine) {
		//---- First save data parameter(s).
		mMarkers = markers;
		// Must precede initialize and setAnalysisProtocol. Its getters create the defaults and
		// editor panels that initialize lays out, and mMaximumBaseline must be set before
		// updateEditorPanel passes it to getOrCreateDetectorSettings.
		setMaximumBaseline(maxBaseLine);

		//---- Second initialize the gui.
		initialize();

		//---- Third, kickstart all of the listeners.
		setAnalysisProtocol(analysisProtocol);
	}

	/**
	 * "Setter" for the maximum baseline.
	 * @param maximumBaseline the maximum baseline
	 */
	public void setMaximumBaseline(int maximumBaseline) {
		getDefaultsPanel().setMaximumBaseline(maximumBaseline);
		getEditorPanel().initializeSpinners(maximumBaseline);
		mMaximumBaseline = maximumBaseline;
	}

	/** "Setter" for the analysis protocol. */
	public void setAnalysisProtocol(IAnalysisProtocol analysisProtocol) {
		mAnalysisProtocol = analysisProtocol;
		// mAnalysisProtocol must be assigned before this, since getRowCount reports zero rows
		// while the protocol is null. Run before that, cleanupSettings would see an empty table
		// and drop every detector setting.
		fireTableDataChanged();
		// Runs after the table refresh, because that refresh can reach updateEditorPanel and
		// getOrCreateDetectorSettings for the restored selection. The cleanup then keeps only
		// settings whose object name is the detector of a row's allele.
		cleanupSettings();
		getDefaultsPanel().setSettings(analysisProtocol.getDefaultDetectorSettings());
	}

    /**
     * Cleanup the settings.
     */
    private void cleanupSettings() {
        // remove settings for detectors that are no longer used
        Set<String> keepNameList = new HashSet<String>();
        for (int r = 0; r < mTableModel.getRowCount(); r++) {
            IAllele allele = mTableModel.getAlleleForRow(r);
            keepNameList.add(allele.getDetector().getName());
        }
        List<IAnalysisSettings> settingsList = mAnalysisProtocol.getAnalysisSettingsList(IDetectorSettings.class);
        List<IAnalysisSettings> keepList = new ArrayList<IAnalysisSettings>();
        for (IAnalysisSettings settings : settingsList) {
            String detectorName = settings.getObjectName();
            if (keepNameList.contains(detectorName)) {
                keepList.add(settings);
            }
        }
        // Only the IDetectorSettings list is replaced. With no markers the keep set is empty and
        // all detector settings are removed.
        mAnalysisProtocol.setAnalysisSettingsList(IDetectorSettings.class, keepList);
    }

    /**
     * Fire a table data changed for the table while retaining the original selection
     * if we can.
     */
    private void fireTableDataChanged() {
        JTable table = getTable();

        //---- First save the currently select row(s).
        int[] previouslySelectedRows = table.getSelectedRows();
        int previouslySelectedRowCount = previouslySelectedRows.length;

        //---- Second, fire the data changed.
        getTableModel().fireTableDataChanged();

        //---- Third, reset as many selected rows as we can.
        int newRowCount = table.getRowCount();

        int[] newlySelectedRows = table.getSelectedRows();
        int newlySelectedRowCount = newlySelectedRows == null ? 0 : newlySelectedRows.length;

        // Already something selected so just keep it.
        if (newlySelectedRowCount != 0) {
            return;
        }

        //---- Make sure to always have something selected.
        // No selection yet at all?  So try to select row zero.
        if (previouslySelectedRowCount == 0 && newRowCount > 0) {
            // Keeps at least one row selected so the editor panel stays enabled after the first
            // load.
            table.addRowSelectionInterval(0, 0);
            return;
        }

        //---- Return selection that was previously selected, if we can.
        for (int i = 0; i < previouslySelectedRowCount; i++) {
            int rowIdx = previouslySelectedRows[i];
            // Indices at or past the new row count are dropped. Example: rows 4 and 5 were
            // selected and the table now has 4 rows, so nothing is reselected.
            if (rowIdx < newRowCount) {
                table.addRowSelectionInterval(rowIdx, rowIdx);
            }
        }
    }

	/** "Getter" for the analysis protocol. A protocol also holds the marker settings. */
	public IAnalysisProtocol getAnalysisProtocol() {
		return mAnalysisProtocol;
	}

	/** "Setter" for the list of markers to be edited. */
	public void setMarkers(List<IMarker> markers) {
		// The list is copied, so later changes to the caller's list do not alter the rows. The
		// constructor keeps the caller's list as given.
		mMarkers = new ArrayList<IMarker>(markers);
		fireTableDataChanged();
	}

	/**
	 * Update the model based on the currently selected row's values.  Until this method
	 * is called, the user is free to make any changes to the data, but they will not be
	 * reflected in the underlying model.
	 * @returns a non-empty validation result if there is a failure validating.
	 */
	public ValidationResult updateModel() {
		return getEditorPanel().updateModel();
	}

	/**
	 * Initialize the user interface.
	 */
	protected void initialize() {
		//---- First initialize this panel.
		setOpaque(false);
		setLayout(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		//---- Second create the instructions and the defaults panel.
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.setOpaque(false);
		northPanel.add(createInstructionsPanel(), BorderLayout.NORTH);
		northPanel.add(getDefaultsPanel(), BorderLayout.CENTER);

		add(northPanel, BorderLayout.NORTH);

		//---- Third add the scroll pane.
		JScrollPane tableScrollPane = new JScrollPane(getTable());

		tableScrollPane.setOpaque(false);
		tableScrollPane.getViewport().setOpaque(false);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		tableScrollPane.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
                I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.tableScrollPane.borderTitle")));

		add(tableScrollPane, BorderLayout.CENTER);

		//---- Lastly, add the editor panel.
		add(getEditorPanel(), BorderLayout.LINE_END);
	}

	//------------------
	// Factory methods for creating user interface objects.

	protected String[] getTableColumnProperties() {
		return TABLE_COLUMN_PROPERTIES;
	}

	/** "Getter" for the defaults panel. */
	protected DetectorDefaultSettingsDisplayPanel getDefaultsPanel() {
		if (mDefaultsPanel == null) {
			mDefaultsPanel = new MarkerCtDefaultSettingsDisplayPanel();

			mDefaultsPanel.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
					I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.mDefaultsPanel.borderTitle")));

			mDefaultsPanel.addChangeListener(createDefaultsPanelChangeListener());
		}

		return mDefaultsPanel;
	}

	/** "Getter" for the table component. */
	protected JTable getTable() {
		if (mTable == null) {
			// Every user-driven selection change, by mouse or keyboard, goes through
			// changeSelection, so the values pending in the editor are committed for the old rows
			// first. If validation fails, the selection stays put and the invalid input remains in
			// the editor for correction. Programmatic addRowSelectionInterval calls skip this
			// check.
			mTable = new JTable(getTableModel()) {
                @Override
                public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                    ValidationResult validationResult = updateModel();
                    if (validationResult.isEmpty()) {
                        super.changeSelection(rowIndex, columnIndex, toggle, extend);
                    }
                }
            };
			mTable.setName("MarkerCtAnalysisSettingsPanel.mTable");
			JTableUtilities.setJTableProperties(mTable);

			// Multiple selection lets one edit in the editor apply to several alleles at once.
			mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			mTable.getSelectionModel().addListSelectionListener(createTableListSelectionListener());
			// Both listeners reload the editor, so a selection change and a data change both
			// refresh it.
			mTable.getModel().addTableModelListener(createTableModelListener());

		}

		return mTable;
	}

	/** "Getter" for the table model. */
	protected AlleleAnalysisSettingsTableModel getTableModel() {
		if (mTableModel == null) {
			mTableModel = new AlleleAnalysisSettingsTableModel();
		}

		return mTableModel;
	}

	/** "Getter" for the editor panel. */
	protected DetectorDefaultAwareSettingsEditorPanel getEditorPanel() {
		if (mEditorPanel == null) {
			mEditorPanel = new MarkerCtDefaultAwareSettingsEditorPanel();

            // One shared listener instance serves all six property names. These names must match
            // the keys tested in updateModelForSelectedRow.
            mEditorPanel.addPropertyChangeListener("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IDetectorSettings.AUTO_Ct_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IDetectorSettings.BASELINE_START_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IDetectorSettings.BASELINE_STOP_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
            mEditorPanel.addPropertyChangeListener("IDetectorSettings.THRESHOLD_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
        }

        return mEditorPanel;
	}

	/**
	 * Create instructions for the user.
	 */
	protected JComponent createInstructionsPanel() {
		return SwingUtil.createInstructiveTextComponent(
               I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.instructions"));
	}

	//------------------
	// Methods for easily accessing the alleles within the table model.

	/**
	 * Update the editor panel so that the settings in it reflect whatever
	 * settings are associated with the currently selected row(s) in the
	 * analysis protocol.  There are three cases:
	 * (1) Nothing selected: in this case the editor panel is cleared and
	 *     disabled,
	 * (2) a single row is selected so just show the editor panel with those
	 *     values, and
	 * (3) multiple rows are selected so show the editor panel with the summary
	 *     of those values; the number of selected rows is shown in the border
	 *     around the panel.
	 */
	protected void updateEditorPanel() {
		//---- First set the LBM.
		mCurrentlyIsIgnoringViewEvents = true;

		//---- Second get the selected rows (an empty set means nothing was selected).
		List<AlleleSettingsRow> selectedAlleleSettingsRows = getSelectedAlleleSettingsRows();

		//---- Third handle each of the three cases.
		if (selectedAlleleSettingsRows.size() == 0) {
			getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(
                    I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.editorPanel.borderTitle.unselected")));

            // Table events can arrive before a protocol is set, so the editor is loaded from
            // protocol defaults only when one exists.
            if (mAnalysisProtocol != null) {
                getEditorPanel().setSettings(mAnalysisProtocol.getDefaultDetectorSettings());
            }
            getEditorPanel().clear();
            getEditorPanel().setEnabled(false);
			mCurrentlyIsIgnoringViewEvents = false;
			return;
		}

		//---- Display original values.
        String editorTitle;
        if (selectedAlleleSettingsRows.size() == 1) {
            String markerName = selectedAlleleSettingsRows.get(0).getMarker().getName();
            String alleleName = selectedAlleleSettingsRows.get(0).getAllele().getName();
            editorTitle = I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.editorPanel.borderTitle.singleSelection",
                    new String[] {markerName, alleleName});
        }
        else {
            editorTitle = I18N_HELPER.getMessage("MarkerCtAnalysisSettingsPanel.editorPanel.borderTitle.multipleSelection",
                    new String[] {I18nHelper.formatInteger(selectedAlleleSettingsRows.size())});
        }
        getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(editorTitle));
        
        // Example: three rows selected, two using defaults. Any is true and all is false, so the
        // use-defaults field is passed to the editor as mixed and shown unchecked.
        boolean areAnyUsingDetectorSettings = false;
        boolean areAllUsingDetectorSettings = true;
        List<IDetectorSettings> detectorSettingsList = new ArrayList<IDetectorSettings>(selectedAlleleSettingsRows.size());
        for (AlleleSettingsRow alleleSettingsRow : selectedAlleleSettingsRows) {
            if (mAnalysisProtocol.isDetectorUsingDefaults(alleleSettingsRow.getAllele().getDetector().getName())) {
                areAnyUsingDetectorSettings = true;
            } else {
                areAllUsingDetectorSettings = false;
            }

            IDetectorSettings detectorSettings = mAnalysisProtocol.getOrCreateDetectorSettings(
                    alleleSettingsRow.getAllele().getDetector().getName(), mMaximumBaseline);
            detectorSettingsList.add(detectorSettings);
        }

        getEditorPanel().setUsingDefaults(areAllUsingDetectorSettings);

        boolean someButNotAllAreUsingDetectorSettings = areAnyUsingDetectorSettings && !areAllUsingDetectorSettings;
		Set<String> mixedFields = new HashSet<String>();
		if (someButNotAllAreUsingDetectorSettings) {
			mixedFields.add("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY");
		}

		// The summary merges the selected rows' settings against the protocol defaults.
		// mixedFields tells the editor which fields differ across the rows.
		IDetectorSettings summarySettings = DetectorSettingsUtil.createSummaryDetectorSettings(detectorSettingsList, mAnalysisProtocol.getDefaultDetectorSettings(), mixedFields);
		getEditorPanel().setSettings(summarySettings, mixedFields);

		getEditorPanel().setEnabled(true);
		mCurrentlyIsIgnoringViewEvents = false;
	}

	/** Get all selected alleles and their corresponding row indices. Disregard empty spaces. */
	protected List<AlleleSettingsRow> getSelectedAlleleSettingsRows() {
		//---- First get the selected table rows.
		int[] rowIndexes = mTable.getSelectedRows();

		//---- Second, for each selected row get its settings.
		List<AlleleSettingsRow> alleleSettingsRows = new ArrayList<AlleleSettingsRow>();
		for (int rowIndex : rowIndexes) {
			AlleleSettingsRow alleleSettingsRow = mTableModel.getRowAt(rowIndex);

			// Rows whose marker is null, or whose marker has no allele in that slot, are skipped.
			if (alleleSettingsRow.getAllele() != null) {
				alleleSettingsRows.add(alleleSettingsRow);
			}
		}

		return alleleSettingsRows;
	}

	/**
	 * Update the model for the current row and view settings.
	 * @param key the detector settings key
	 */
	protected void updateModelForSelectedRow(String key) {
		//---- First check the LBM.
		if (mCurrentlyIsIgnoringViewEvents) {
			return;
		}

		//---- Second get the selected rows.
		List<AlleleSettingsRow> selectedAlleleSettingsRows = getSelectedAlleleSettingsRows();
		if (selectedAlleleSettingsRows == null || selectedAlleleSettingsRows.size() == 0) {
			return;
		}

		//---- Third, update the detector settings in the analysis protocol for those rows.
		for (AlleleSettingsRow alleleSettingsRow : selectedAlleleSettingsRows) {
			IDetectorSettings detectorSettingsFromAnalysisProtocol =
                    mAnalysisProtocol.getOrCreateDetectorSettings(alleleSettingsRow.getAllele().getDetector().getName(), mMaximumBaseline);
			// Each key below copies just its own field from the editor into each row's settings.
			// In a multi-row selection this leaves that row's other, possibly differing, fields
			// untouched.
			IDetectorSettings detectorSettingsFromEditor = getEditorPanel().getSettings();

            // A change of the "use defaults" flag only switches between default and user settings.
			if (key == "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY") {
                // Check if the default detector settings are being used.
                if (getEditorPanel().isUsingDefaults()) {
					// Turning defaults on drops the row's own values in favor of the protocol
					// defaults. Turning them off only marks the existing settings as user-made.
					mAnalysisProtocol.setDetectorSettingsToDefault(alleleSettingsRow.getAllele().getDetector().getName());
				}
				else {
					detectorSettingsFromAnalysisProtocol.setCreatedByUser(true);
				}
				continue;
			}
			else {
				// Any field edit marks the settings as user-made.
				detectorSettingsFromAnalysisProtocol.setCreatedByUser(true);
			}

			// Auto baseline / Threshold
			if (key == "IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY") {
				if(detectorSettingsFromAnalysisProtocol.isAutoCt()) {
					detectorSettingsFromAnalysisProtocol.setAutoCt(false);
				}
				detectorSettingsFromAnalysisProtocol.setAutoBaseline(detectorSettingsFromEditor.isAutoBaseline());
			}

			// Check for Baseline Start
			if (key == "IDetectorSettings.BASELINE_START_PROPERTY_KEY") {
				// A typed baseline start implies a manual baseline, so both automatic modes are
				// turned off before storing it. Baseline stop below follows the same rule.
				if(detectorSettingsFromAnalysisProtocol.isAutoCt()) {
					detectorSettingsFromAnalysisProtocol.setAutoCt(false);
				}
				if (detectorSettingsFromAnalysisProtocol.isAutoBaseline()) {
					detectorSettingsFromAnalysisProtocol.setAutoBaseline(false);
				}
				detectorSettingsFromAnalysisProtocol.setBaselineStart(detectorSettingsFromEditor.getBaselineStart());
			}

			// Check for Baseline Stop
			if (key == "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY") {
				if(detectorSettingsFromAnalysisProtocol.isAutoCt()) {
					detectorSettingsFromAnalysisProtocol.setAutoCt(false);
				}
				if (detectorSettingsFromAnalysisProtocol.isAutoBaseline()) {
					detectorSettingsFromAnalysisProtocol.setAutoBaseline(false);
				}
				detectorSettingsFromAnalysisProtocol.setBaselineStop(detectorSettingsFromEditor.getBaselineStop());
			}

			// Check for Automatic Ct; it also turns on the automatic baseline.
			if (key == "IDetectorSettings.AUTO_Ct_PROPERTY_KEY") {
                IDetectorSettings settings = getEditorPanel().getSettings();
                detectorSettingsFromAnalysisProtocol.setAutoCt(settings.isAutoCt());
                // Automatic Ct requires automatic baseline. Turning automatic Ct off leaves the
                // baseline mode as it was.
                if (settings.isAutoCt() && !detectorSettingsFromAnalysisProtocol.isAutoBaseline()) {
					detectorSettingsFromAnalysisProtocol.setAutoBaseline(true);
				}
			}

			// Set the threshold
			if (key == "IDetectorSettings.THRESHOLD_PROPERTY_KEY") {
				// A typed threshold turns automatic Ct off but leaves the baseline mode unchanged.
				if(detectorSettingsFromAnalysisProtocol.isAutoCt()) {
					detectorSettingsFromAnalysisProtocol.setAutoCt(false);
				}
				detectorSettingsFromAnalysisProtocol.setThreshold(getEditorPanel().getSettings().getThreshold());
			}
			
			// The settings were changed in place and are written back so the protocol records
			// them.
			mAnalysisProtocol.setDetectorSettings(detectorSettingsFromAnalysisProtocol);
		}
	}

	/**
	 * Tell the table model to treat each selected row as updated so that the
	 * displayed values of Ct/baseline/threshold are refreshed.
	 */
	protected void fireSelectedRowUpdated() {
		//---- First, get the selected rows ids.
		int[] selectedRowIndexes = getTable().getSelectedRows();
		if (selectedRowIndexes == null || selectedRowIndexes.length == 0) {
			return;
		}

		//---- Second, tell the table model that each of those rows was updated.
		for (int selectedRowIndex : selectedRowIndexes) {
			// Per-row updates keep the selection, unlike fireTableDataChanged, and each one
			// re-runs updateEditorPanel through the model listener.
			getTableModel().fireTableRowsUpdated(selectedRowIndex, selectedRowIndex);
		}
	}

	/**
	 * Update the model for the current defaults.
	 */
	protected void updateModelForDefaults() {
		//---- First check the LBM.
		if (mCurrentlyIsIgnoringViewEvents) {
			return;
		}

		//---- Second update the protocol.
		IDetectorSettings defaultDetectorSettings = getDefaultsPanel().getSettings();
		mAnalysisProtocol.setDefaultDetectorSettings(defaultDetectorSettings);
	}

	//------------------
	// GUI Listener methods.

	/**
	 * The listener that updates the editor panel when the table model changes.
	 *
	 * @return the table model listener
	 */
	protected TableModelListener createTableModelListener() {
		TableModelListener tableModelListener = new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateEditorPanel();
			}
		};
		return tableModelListener;
	}

	/**
	 * The listener that updates the editor panel when the list selection changes.
	 *
	 * @return the list selection listener
	 */
	protected ListSelectionListener createTableListSelectionListener() {
		ListSelectionListener tableListSelectionListener = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateEditorPanel();
			}
		};
		return tableListSelectionListener;
	}

	/**
	 * "Getter" for editor panel property change listener.
	 */
	protected PropertyChangeListener getEditorPanelPropertyChangeListener() {
		if (mEditorPanelPropertyChangeListener == null) {
			mEditorPanelPropertyChangeListener = createEditorPanelPropertyChangeListener();
		}

		return mEditorPanelPropertyChangeListener;
	}

	/**
	 * Create editor panel property change listener.
	 */
	protected PropertyChangeListener createEditorPanelPropertyChangeListener() {
		PropertyChangeListener editorPanelPropertyChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				updateModelForSelectedRow(propertyChangeEvent.getPropertyName());
				// Refreshes the edited rows and, via the model listener, reloads the editor from
				// what was stored.
				fireSelectedRowUpdated();
			}
		};

		return editorPanelPropertyChangeListener;
	}

	/**
	 * Create the defaults panel change listener.
	 */
	protected ChangeListener createDefaultsPanelChangeListener() {
		ChangeListener defaultsPanelChangeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateModelForDefaults();
				// A new default can change the text of every row using defaults, so the whole
				// table is refreshed with its selection restored.
				fireTableDataChanged();
			}
		};

		return defaultsPanelChangeListener;
	}

	//------------------

	/**
	 * A table row for one of the two alleles of a marker.
	 */
	private class AlleleSettingsRow {
		private final IMarker mMarker;
		private final boolean mIsSecondAllele;

		AlleleSettingsRow(IMarker marker, boolean isSecondAllele) {
			mMarker = marker;
			mIsSecondAllele = isSecondAllele;
		}

		IMarker getMarker() {
			return mMarker;
		}

		boolean isSecondAllele() {
			return mIsSecondAllele;
		}

		IAllele getAllele() {
			if (mMarker == null) {
				return null;
			}

			return mIsSecondAllele ? mMarker.getAllele2() : mMarker.getAllele1();
		}

		public String getValueAt(int columnIndex) {
			//---- First check the preconditions.
			if ((columnIndex < 0) || (columnIndex >= getTableColumnProperties().length)) {
				throw new IllegalArgumentException("Illegal column index " + columnIndex);
			}

			//---- Second, return the requested column.
			if (getTableColumnProperties()[columnIndex] == MARKER_TABLE_COLUMN_PROPERTY) {
				return mMarker.getName();
			}

			if (getTableColumnProperties()[columnIndex] == ALLELE_TABLE_COLUMN_PROPERTY) {
				return getAllele().getName();
			}

			IDetectorSettings detectorSettings;

			// Rows using defaults show the protocol defaults rather than their own stored
			// settings.
			if (mAnalysisProtocol.isDetectorUsingDefaults(getAllele().getDetector().getName())) {
				detectorSettings = mAnalysisProtocol.getDefaultDetectorSettings();
			}
			else {
                detectorSettings = mAnalysisProtocol.getDetectorSettings(getAllele().getDetector().getName());
            }

			if (detectorSettings == null) {
				throw new IllegalStateException("No settings in analysis protocol for marker " + getMarker().getName() +
						"'s " + (mIsSecondAllele ? "second" : "first") + " allele, " + getAllele().getName() + ", and no defaults either!");
			}

			if (getTableColumnProperties()[columnIndex] == "IDetectorSettings.THRESHOLD_PROPERTY_KEY") {
				// Automatic Ct hides the threshold and both baseline values. Automatic baseline
				// hides only the baseline values.
				if(detectorSettings.isAutoCt()) {
					return AUTOMATIC_Ct_MESSAGE;
				} 
				else {
					return I18nHelper.formatDouble(detectorSettings.getThreshold(), 6);
				}
			} 
			else if (getTableColumnProperties()[columnIndex] == "IDetectorSettings.BASELINE_START_PROPERTY_KEY") {
				if(detectorSettings.isAutoCt() || detectorSettings.isAutoBaseline()) {
					return AUTOMATIC_BASELINE_MESSAGE;
				} 
				else {
					return I18nHelper.formatInteger(detectorSettings.getBaselineStart());
				}
			} 
			else if (getTableColumnProperties()[columnIndex] == "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY") {
				if(detectorSettings.isAutoCt() || detectorSettings.isAutoBaseline()) {
					return AUTOMATIC_BASELINE_MESSAGE;
				} 
				else {
					return I18nHelper.formatInteger(detectorSettings.getBaselineStop());
				}
			}

			throw new RuntimeException("Illegal column index " + columnIndex);
		}
	}

	/**
	 * Table model with two rows per marker, one for each allele, that looks up
	 * the analysis settings to show for each allele row.
	 */
	protected class AlleleAnalysisSettingsTableModel extends AbstractTableModel {
		//----
		// Methods for accessing data objects.

        public int getRowCount() {
			// Zero rows until both the protocol and the markers are set. The row lookups below
			// assume mMarkers is not null.
			if (mAnalysisProtocol == null || mMarkers == null) {
				return 0;
			}

            // The * 2 here means two allele rows per marker row.
			return mMarkers.size() * 2;
		}

		public IAllele getAlleleForRow(int rowIndex) {
			IMarker marker = mMarkers.get(rowIndex / 2);

			return (rowIndex % 2) == 0 ? marker.getAllele1() : marker.getAllele2();
		}

        public AlleleSettingsRow getRowAt(int rowIndex) {
            IMarker marker = mMarkers.get(rowIndex / 2);
            boolean isSecondAllele = (rowIndex % 2) == 1;

            return new AlleleSettingsRow(marker, isSecondAllele);
		}

		//----
		// Methods for accessing i18n'd views of data objects.

		public int getColumnCount() {
			return getTableColumnProperties().length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			// Example key:
			// "MarkerCtAnalysisSettingsPanel.tableColumnName.IDetectorSettings.THRESHOLD_PROPERTY_KEY".
			String messageKey = "MarkerCtAnalysisSettingsPanel.tableColumnName." + getTableColumnProperties()[columnIndex];

			return I18N_HELPER.getMessage(messageKey);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The table is read-only. All edits go through the editor panel on the right.
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return getRowAt(rowIndex).getValueAt(columnIndex);
		}


		//----
		// Methods for mutators.

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			throw new UnsupportedOperationException("setValueAt() not supported");
		}
	}
}
