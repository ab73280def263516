package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.DetectorSettingsUtil;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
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
 * Allows users to view and edit the {@link IDetectorSettings} of an {@link IAnalysisProtocol}.
 * The default settings are shown in a {@link DetectorDefaultSettingsDisplayPanel};
 * the settings of the selected detectors are modified in a {@link DetectorDefaultAwareSettingsEditorPanel}.
 */
public class CtAnalysisSettingsPanel extends JPanel
{
	private static final I18nHelper I18N_HELPER = new I18nHelper(CtAnalysisSettingsPanel.class);

	protected static final String TARGET_TABLE_COLUMN_PROPERTY = "CtAnalysisSettingsPanel.TARGET_TABLE_COLUMN_PROPERTY";
	private static final String AUTOMATIC_Ct_MESSAGE = I18N_HELPER.getMessage("CtAnalysisSettingsPanel.automaticCt");
	private static final String AUTOMATIC_BASELINE_MESSAGE = I18N_HELPER.getMessage("CtAnalysisSettingsPanel.automaticBaseline");
	/**
	 * Column order of the table. getColumnName builds message keys from these values and
	 * getValueAt handles only these four, so an override of getTableColumnProperties may use only
	 * these values.
	 */
	private static final String[] TABLE_COLUMN_PROPERTIES = new String[]
	{
		TARGET_TABLE_COLUMN_PROPERTY,
		"IDetectorSettings.THRESHOLD_PROPERTY_KEY",
		"IDetectorSettings.BASELINE_START_PROPERTY_KEY",
		"IDetectorSettings.BASELINE_STOP_PROPERTY_KEY"
	};

	private boolean mCurrentlyIsIgnoringViewEvents;
	private IAnalysisProtocol mAnalysisProtocol;
	private List<IDetector> mDetectors;
	private CtAnalysisSettingsTableModel mTableModel;
	private JTable mTable;
	private DetectorDefaultAwareSettingsEditorPanel mEditorPanel;
	private DetectorDefaultSettingsDisplayPanel mDefaultsPanel;
	private PropertyChangeListener mEditorPanelPropertyChangeListener;
	private int mMaximumBaseline;

	public CtAnalysisSettingsPanel(List<IDetector> detectors, IAnalysisProtocol analysisProtocol, int maximumBaseline)
	{
		mDetectors = detectors;
		// Sorts the caller's list in place, so rows appear in detector order.
		Collections.sort(mDetectors);
		mMaximumBaseline = maximumBaseline;
		// Runs before initialize; the lazy getters create the table and panels on first use, so
		// this order works.
		setAnalysisProtocol(analysisProtocol);
		initialize();
		getDefaultsPanel().setMaximumBaseline(maximumBaseline);
		getEditorPanel().initializeSpinners(maximumBaseline);
	}

	public void setAnalysisProtocol(IAnalysisProtocol analysisProtocol)
	{
		mAnalysisProtocol = analysisProtocol;
		//update table and editor panel
		fireTableDataChanged();

		//update defaults
		getDefaultsPanel().setSettings(analysisProtocol.getDefaultDetectorSettings());
		revalidate();
	}

	private void fireTableDataChanged()
	{
		JTable table = getTable();
		int[] previouslySelectedRows = table.getSelectedRows();
		int previouslySelectedRowCount = previouslySelectedRows.length;
		// A full data change makes JTable clear its selection, so the selection is restored by
		// hand. For example, rows {2, 5} selected with 4 rows left gives row 2 selected again.
		getTableModel().fireTableDataChanged();
		int newRowCount = table.getRowCount();
		int[] newlySelectedRows = table.getSelectedRows();
		// Treats a null result the same as an empty selection.
		int newlySelectedRowCount = newlySelectedRows == null ? 0 : newlySelectedRows.length;
		if (newlySelectedRowCount == 0) //the selection was lost
		{
			// With no earlier selection the first row is picked so the editor has something to
			// show. If every earlier row is gone, nothing stays selected.
			if (previouslySelectedRowCount == 0 && newRowCount > 0) //nothing was selected before, but the table has rows now
			{
				table.addRowSelectionInterval(0, 0);
			}
			else //reselect the previously selected rows that still exist
			{
				for (int i = 0; i < previouslySelectedRowCount; i++)
				{
					int rowIdx = previouslySelectedRows[i];
					if (rowIdx < newRowCount) //does this row exist?
					{
						// addRowSelectionInterval bypasses the overridden changeSelection, so
						// restoring the selection does not run validation.
						table.addRowSelectionInterval(rowIdx, rowIdx);
					}
				}
			}
		}
	}

	public IAnalysisProtocol getAnalysisProtocol()
	{
		return mAnalysisProtocol;
	}

	public void setDetectors(List<IDetector> detectors)
	{
		// Unlike the constructor, this keeps the given order and works on a copy.
		mDetectors = new ArrayList<IDetector>(detectors);
		//fire model update
		fireTableDataChanged();
	}

	/**
	 * Validates and updates the underlying {@link IDetectorSettings} being edited.
	 * Call this method before employing the updated {@link IDetectorSettings}.
	 * @return A {@link ValidationResult} specifying all validations, if any.
	 */
	public ValidationResult updateModel()
	{
		return getEditorPanel().updateModel();
	}

	protected void initialize()
	{
		setOpaque(false);
		setLayout(new BorderLayout(10, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.setOpaque(false);
		northPanel.add(createInstructionsPanel(), BorderLayout.NORTH);
		northPanel.add(getDefaultsPanel(), BorderLayout.CENTER);
		add(northPanel, BorderLayout.NORTH);

		JScrollPane tableScrollPane = new JScrollPane(getTable());
		tableScrollPane.setOpaque(false);
		tableScrollPane.getViewport().setOpaque(false);
		tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		tableScrollPane.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("CtAnalysisSettingsPanel.tableScrollPane.borderTitle")));
		add(tableScrollPane, BorderLayout.CENTER);

		add(getEditorPanel(), BorderLayout.LINE_END);
	}

	protected String[] getTableColumnProperties()
	{
		return TABLE_COLUMN_PROPERTIES;
	}

	protected DetectorDefaultSettingsDisplayPanel getDefaultsPanel()
	{
		if (mDefaultsPanel == null)
		{
			mDefaultsPanel = new DetectorDefaultSettingsDisplayPanel();
			mDefaultsPanel.setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("CtAnalysisSettingsPanel.mDefaultsPanel.borderTitle")));
			mDefaultsPanel.addChangeListener(createDefaultsPanelChangeListener());
		}

		return mDefaultsPanel;
	}

	protected JTable getTable()
	{
		if (mTable == null)
		{
			// Overriding changeSelection to do validation
			mTable = new JTable(getTableModel())
			{
				@Override
				public void changeSelection(final int rowIndex, final int columnIndex, final boolean toggle, final boolean extend)
				{
					ValidationResult validationResult = updateModel();
					if (validationResult.isEmpty())
					{
						super.changeSelection(rowIndex, columnIndex, toggle, extend);
					}
				}
			};
			mTable.setName("CtAnalysisSettingsPanel.mTable");
			JTableUtilities.setJTableProperties(mTable);
			mTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			mTable.getSelectionModel().addListSelectionListener(createTableListSelectionListener());
			mTable.getModel().addTableModelListener(createTableModelListener());
		}

		return mTable;
	}

	protected CtAnalysisSettingsTableModel getTableModel()
	{
		if (mTableModel == null)
		{
			mTableModel = new CtAnalysisSettingsTableModel();
		}

		return mTableModel;
	}

	protected DetectorDefaultAwareSettingsEditorPanel getEditorPanel()
	{
		if (mEditorPanel == null)
		{
			mEditorPanel = new DetectorDefaultAwareSettingsEditorPanel();
			// One shared listener instance is registered for all six properties; the property name
			// becomes the key that decides which field is written.
			mEditorPanel.addPropertyChangeListener("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY", getEditorPanelPropertyChangeListener());
			mEditorPanel.addPropertyChangeListener("IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
			mEditorPanel.addPropertyChangeListener("IDetectorSettings.AUTO_Ct_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
			mEditorPanel.addPropertyChangeListener("IDetectorSettings.BASELINE_START_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
			mEditorPanel.addPropertyChangeListener("IDetectorSettings.BASELINE_STOP_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
			mEditorPanel.addPropertyChangeListener("IDetectorSettings.THRESHOLD_PROPERTY_KEY", getEditorPanelPropertyChangeListener());
		}

		return mEditorPanel;
	}

	protected JComponent createInstructionsPanel()
	{
		return SwingUtil.createInstructiveTextComponent(I18N_HELPER.getMessage("CtAnalysisSettingsPanel.instructions"));
	}

	/**
	 * Gathers information about the currently selected rows
	 * in order to update {@link #mEditorPanel}'s border title and
	 * the {@link IDetectorSettings} shown for editing.
	 * <ul>
	 * 	<li>If no row is selected, the editor shows the default settings
	 * 	and is disabled.</li>
	 * 	<li>Otherwise a summary of the {@link IDetectorSettings} of all
	 * 	selected rows is shown; fields that differ between the rows
	 * 	are marked as mixed.</li>
	 * </ul>
	 */
	protected void updateEditorPanel()
	{
		// While set, property and change events that the editor or defaults panel fire as values
		// are pushed into them are not written back to the protocol.
		mCurrentlyIsIgnoringViewEvents = true;

		int[] selectedRowIndexes = getTable().getSelectedRows();
		//Use the row selections to determine what to show in the editor.
		if (selectedRowIndexes == null || selectedRowIndexes.length == 0)
		{
			//Nothing is selected. Display a helpful prompt.
			getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(I18N_HELPER.getMessage("CtAnalysisSettingsPanel.editorPanel.borderTitle.unselected")));
			// With no protocol the editor keeps whatever settings it had before being cleared and
			// disabled.
			if (mAnalysisProtocol != null)
			{
				getEditorPanel().setSettings(mAnalysisProtocol.getDefaultDetectorSettings());
			}

			getEditorPanel().clear();
			getEditorPanel().setEnabled(false);
		}
		else
		{
			String editorTitle;
			if (selectedRowIndexes.length == 1)
			{
				//if there is one row selected, the target name will be read and used for the editorTitle.
				String detectorName = mDetectors.get(selectedRowIndexes[0]).getName();
				editorTitle = I18N_HELPER.getMessage("CtAnalysisSettingsPanel.editorPanel.borderTitle.singleSelection", new String[]{detectorName});
			}
			else
			{
				//if there are multiple rows selected, the number of rows will be used
				editorTitle = I18N_HELPER.getMessage("CtAnalysisSettingsPanel.editorPanel.borderTitle.multipleSelection", new String[]{I18nHelper.formatInteger(selectedRowIndexes.length)});
			}

			getEditorPanel().setBorder(AnalysisSettingsHelper.createRoundedTitleBorder(editorTitle));
			//Get the detector settings from each selected row and add those settings to a list.
			boolean areAnyUsingDetectorSettings = false;
			boolean areAllUsingDetectorSettings = true;
			List<IDetectorSettings> detectorSettingsList = new ArrayList<IDetectorSettings>(selectedRowIndexes.length);
			// The protocol cannot be null here because getRowCount reports no rows without it, so
			// no row can be selected.
			for (int selectedRowIndex : selectedRowIndexes)
			{
				String detectorName = mDetectors.get(selectedRowIndex).getName();
				if (mAnalysisProtocol.isDetectorUsingDefaults(detectorName))
				{
					areAnyUsingDetectorSettings = true;
				}
				else
				{
					areAllUsingDetectorSettings = false;
				}

				// Settings are created for any selected detector that has none yet, so a summary
				// always has one entry per selected row.
				IDetectorSettings detectorSettings = mAnalysisProtocol.getOrCreateDetectorSettings(detectorName, mMaximumBaseline);
				detectorSettingsList.add(detectorSettings);
			}

			// The editor's use-defaults box is ticked only when every selected row uses defaults.
			getEditorPanel().setUsingDefaults(areAllUsingDetectorSettings);
			boolean someButNotAllAreUsingDetectorSettings = areAnyUsingDetectorSettings && !areAllUsingDetectorSettings;
			// The same set is passed to the summary and then to the editor, so it has to exist
			// before the summary is built.
			Set<String> mixedFields = new HashSet<String>();
			if (someButNotAllAreUsingDetectorSettings)
			{
				mixedFields.add("AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY");
			}

			IDetectorSettings summarySettings = DetectorSettingsUtil.createSummaryDetectorSettings(detectorSettingsList, mAnalysisProtocol.getDefaultDetectorSettings(), mixedFields);
			getEditorPanel().setSettings(summarySettings, mixedFields);
			getEditorPanel().setEnabled(true);
		}

		mCurrentlyIsIgnoringViewEvents = false;
	}

	protected void updateModelForSelectedRow(String key)
	{
		// Skips echo events from updateEditorPanel so that showing a summary never writes it back.
		if (mCurrentlyIsIgnoringViewEvents)
		{
			return;
		}

		int[] selectedRowIndexes = getTable().getSelectedRows();

		//We allow the selection to be cleared while the dialog is being viewed.
		//Make sure it's okay not to edit anything when dealing with null.
		if (selectedRowIndexes == null || selectedRowIndexes.length == 0)
		{
			return;
		}

		// Every selected row takes the value of the one field named by key from the shared editor
		// settings, so fields shown as mixed keep their per-row values.
		for (int selectedRowIndex : selectedRowIndexes)
		{
			String detectorName = mDetectors.get(selectedRowIndex).getName();
			//The detector settings which will be updated for the analysis protocol.
			IDetectorSettings detectorSettingsFromAnalysisProtocol = mAnalysisProtocol.getOrCreateDetectorSettings(detectorName, mMaximumBaseline);
			//The detector settings read from the editor that users have edited.
			IDetectorSettings detectorSettingsFromEditor = getEditorPanel().getSettings();
			//When "useDefaults" is selected, the settings of the row
			//are reset to the default detector settings.
			if (key == "AbstractDefaultAwareSettingsEditorPanel.USE_DEFAULTS_PROPERTY")
			{
				if (getEditorPanel().isUsingDefaults())
				{
					mAnalysisProtocol.setDetectorSettingsToDefault(detectorName);
					//Copy the default detector settings to be used as your basis.
					DetectorSettingsUtil.copySettings(mAnalysisProtocol.getDefaultDetectorSettings(), detectorSettingsFromAnalysisProtocol);
					detectorSettingsFromAnalysisProtocol.setObjectName(detectorName);
					detectorSettingsFromAnalysisProtocol.setCreatedByUser(false);
				}
				else //Manually defined {@link IDetectorSettings}
				{
					detectorSettingsFromAnalysisProtocol.setCreatedByUser(true);
				}
			}
			else //Deal with the fields
			{
				// Any field edit marks the row as user defined, even if the value came from the
				// defaults.
				detectorSettingsFromAnalysisProtocol.setCreatedByUser(true);

				//When the "automatic baseline" preference is selected:
				//If automatic Ct is also enabled, turn off automatic Ct.
				if (key == "IDetectorSettings.AUTO_BASELINE_PROPERTY_KEY")
				{
					if (detectorSettingsFromAnalysisProtocol.isAutoCt())
					{
						detectorSettingsFromAnalysisProtocol.setAutoCt(false);
					}
					//isAutoBaseline may be true or false
					detectorSettingsFromAnalysisProtocol.setAutoBaseline(detectorSettingsFromEditor.isAutoBaseline());
				}

				//When the baseline start editor is changed:
				//If automatic Ct is enabled, turn it off.
				//If automatic baseline is enabled, turn it off.
				if (key == "IDetectorSettings.BASELINE_START_PROPERTY_KEY")
				{
					if (detectorSettingsFromAnalysisProtocol.isAutoCt())
					{
						detectorSettingsFromAnalysisProtocol.setAutoCt(false);
					}
					if (detectorSettingsFromAnalysisProtocol.isAutoBaseline())
					{
						detectorSettingsFromAnalysisProtocol.setAutoBaseline(false);
					}
					detectorSettingsFromAnalysisProtocol.setBaselineStart(detectorSettingsFromEditor.getBaselineStart());
				}

				//When the baseline stop editor is changed:
				//If automatic Ct is enabled, turn it off.
				//If automatic baseline is enabled, turn it off.
				if (key == "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY")
				{
					if (detectorSettingsFromAnalysisProtocol.isAutoCt())
					{
						detectorSettingsFromAnalysisProtocol.setAutoCt(false);
					}
					if (detectorSettingsFromAnalysisProtocol.isAutoBaseline())
					{
						detectorSettingsFromAnalysisProtocol.setAutoBaseline(false);
					}
					detectorSettingsFromAnalysisProtocol.setBaselineStop(detectorSettingsFromEditor.getBaselineStop());
				}

				//When the automatic Ct setting is changed:
				//If an automatic Ct is enabled, automatic baseline must also be enabled.
				if (key == "IDetectorSettings.AUTO_Ct_PROPERTY_KEY")
				{
					IDetectorSettings settings = getEditorPanel().getSettings();
					detectorSettingsFromAnalysisProtocol.setAutoCt(settings.isAutoCt());
					if (settings.isAutoCt() && !settings.isAutoBaseline())
					{
						detectorSettingsFromAnalysisProtocol.setAutoBaseline(true);
					}
				}

				// A manual threshold only drops auto Ct; auto baseline is left as it was.
				if (key == "IDetectorSettings.THRESHOLD_PROPERTY_KEY")
				{
					//When the threshold editor is changed:
					//If automatic Ct is enabled, turn it off.
					if (detectorSettingsFromAnalysisProtocol.isAutoCt())
					{
						detectorSettingsFromAnalysisProtocol.setAutoCt(false);
					}
					detectorSettingsFromAnalysisProtocol.setThreshold(getEditorPanel().getSettings().getThreshold());
				}

				// Only field edits are stored with setDetectorSettings; the use-defaults branch
				// goes through setDetectorSettingsToDefault instead.
				mAnalysisProtocol.setDetectorSettings(detectorSettingsFromAnalysisProtocol);

			}
		}
	}

	protected void fireSelectedRowUpdated()
	{
		int[] selectedRowIndexes = getTable().getSelectedRows();

		//We allow the selection to be cleared while the dialog is being viewed.
		//Make sure it's okay not to edit anything when dealing with null.
		if (selectedRowIndexes == null || selectedRowIndexes.length == 0)
		{
			return;
		}

		// One event is fired per row because the selection may not be contiguous. Each event
		// reaches the model listener, which rebuilds the editor from the protocol.
		for (int selectedRowIndex : selectedRowIndexes)
		{
			getTableModel().fireTableRowsUpdated(selectedRowIndex, selectedRowIndex);
		}
	}

	protected void updateModelForDefaults()
	{
		if (mCurrentlyIsIgnoringViewEvents)
		{
			return;
		}

		IDetectorSettings defaultDetectorSettings = getDefaultsPanel().getSettings();
		mAnalysisProtocol.setDefaultDetectorSettings(defaultDetectorSettings);
	}

	protected TableModelListener createTableModelListener()
	{
		TableModelListener tableModelListener = new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				updateEditorPanel();
			}
		};

		return tableModelListener;
	}

	protected ListSelectionListener createTableListSelectionListener()
	{
		ListSelectionListener tableListSelectionListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updateEditorPanel();
			}
		};

		return tableListSelectionListener;
	}

	protected PropertyChangeListener getEditorPanelPropertyChangeListener()
	{
		if (mEditorPanelPropertyChangeListener == null)
		{
			mEditorPanelPropertyChangeListener = createEditorPanelPropertyChangeListener();
		}

		return mEditorPanelPropertyChangeListener;
	}

	protected PropertyChangeListener createEditorPanelPropertyChangeListener()
	{
		PropertyChangeListener editorPanelPropertyChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent propertyChangeEvent)
			{
				//Update the model, then refresh the selected rows of the table.
				updateModelForSelectedRow(propertyChangeEvent.getPropertyName());
				fireSelectedRowUpdated();
			}
		};

		return editorPanelPropertyChangeListener;
	}

	protected ChangeListener createDefaultsPanelChangeListener()
	{
		ChangeListener defaultsPanelChangeListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// The protocol must hold the new defaults before the refresh, because rows that
				// use defaults display the default values.
				updateModelForDefaults();
				// A full refresh is needed because any row, not just the selected ones, may show
				// the defaults.
				fireTableDataChanged();
			}
		};

		return defaultsPanelChangeListener;
	}

	/**
	 * A table model showing one row per detector with the
	 * columns given by {@link #getTableColumnProperties()}.
	 */
	protected class CtAnalysisSettingsTableModel extends AbstractTableModel
	{

		public int getRowCount()
		{
			// No protocol or no detector list gives an empty table, never an exception.
			if (mAnalysisProtocol == null || mDetectors == null)
			{
				return 0;
			}
			else
			{
				return mDetectors.size();
			}
		}

		public int getColumnCount()
		{
			return getTableColumnProperties().length;
		}

		@Override
		public String getColumnName(int columnIndex)
		{
			String messageKey = "CtAnalysisSettingsPanel.tableColumnName." + getTableColumnProperties()[columnIndex];
			return I18N_HELPER.getMessage(messageKey);
		}

		/**
		 * Obtains the displayed value for a detector from the analysis protocol.
		 * The rowIndex and columnIndex are verified first. For the
		 * {@link #TARGET_TABLE_COLUMN_PROPERTY} column the detector's name is returned.
		 * Otherwise the detector's {@link IDetectorSettings} (or the defaults, if the
		 * detector uses them) are used to format the column's value.
		 * @param rowIndex the rowIndex for the table model
		 * @param columnIndex the columnIndex for the table model
		 * @return the value for a detector at a particular rowIndex and columnIndex
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			// Indexes outside the range throw instead of returning null, so callers must use
			// indexes within getRowCount and getColumnCount.
			if (rowIndex < 0 || rowIndex >= mDetectors.size())
			{
				throw new IllegalArgumentException(I18nHelper.getMessage(CtAnalysisSettingsPanel.class, "CtAnalysisSettingsPanel.ILLEGAL_ROW_INDEX1") + rowIndex + I18nHelper.getMessage(CtAnalysisSettingsPanel.class, "CtAnalysisSettingsPanel.ILLEGAL_ROW_INDEX2") + (mDetectors.size() - 1));
			}

			if (columnIndex < 0 || columnIndex >= getTableColumnProperties().length)
			{
				throw new IllegalArgumentException(I18nHelper.getMessage(CtAnalysisSettingsPanel.class, "CtAnalysisSettingsPanel.ILLEGAL_COLUMN_INDEX1") + columnIndex + I18nHelper.getMessage(CtAnalysisSettingsPanel.class, "CtAnalysisSettingsPanel.ILLEGAL_COLUMN_INDEX2") + (getTableColumnProperties().length - 1));
			}

			IDetector detector = mDetectors.get(rowIndex);
			String detectorName = detector.getName();
			if (getTableColumnProperties()[columnIndex] == TARGET_TABLE_COLUMN_PROPERTY)
			{
				return detectorName; //IDetector name
			}

			IDetectorSettings detectorSettings;
			// Rows using defaults display the protocol defaults rather than their own stored
			// settings.
			if (mAnalysisProtocol.isDetectorUsingDefaults(detectorName))
			{
				detectorSettings = mAnalysisProtocol.getDefaultDetectorSettings();
			}
			else
			{
				detectorSettings = mAnalysisProtocol.getDetectorSettings(detectorName);
			}
			if (detectorSettings == null)
			{
				// This is thrown only when neither the row's own settings nor the defaults exist.
				throw new IllegalStateException("No settings in analysis protocol for " + detectorName + ", and no defaults either!");
			}
			if (getTableColumnProperties()[columnIndex] == "IDetectorSettings.THRESHOLD_PROPERTY_KEY")
			{
				// Under auto Ct no fixed threshold applies, so text is shown instead of a number.
				if (detectorSettings.isAutoCt())
				{
					return AUTOMATIC_Ct_MESSAGE;
				}

				return I18nHelper.formatDouble(detectorSettings.getThreshold(), 6);
			}
			else if (getTableColumnProperties()[columnIndex] == "IDetectorSettings.BASELINE_START_PROPERTY_KEY")
			{
				// The baseline is automatic when either flag is set, because auto Ct implies auto
				// baseline.
				if (detectorSettings.isAutoCt() || detectorSettings.isAutoBaseline())
				{
					return AUTOMATIC_BASELINE_MESSAGE;
				}

				return I18nHelper.formatInteger(detectorSettings.getBaselineStart());
			}
			else if (getTableColumnProperties()[columnIndex] == "IDetectorSettings.BASELINE_STOP_PROPERTY_KEY")
			{
				if (detectorSettings.isAutoCt() || detectorSettings.isAutoBaseline())
				{
					return AUTOMATIC_BASELINE_MESSAGE;
				}

				return I18nHelper.formatInteger(detectorSettings.getBaselineStop());
			}
			else
			{
				// Reached only for a column property these branches do not know.
				throw new RuntimeException(I18nHelper.getMessage(CtAnalysisSettingsPanel.class, "CtAnalysisSettingsPanel.RUNTIME_EXCEPTION") + columnIndex);
			}
		}
	}
}
