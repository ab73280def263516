package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Shows one checkbox per sample/marker pair, with samples either in rows or in columns. Checkbox
 * edits go to the controller. A box shows the new state only once the pair list held by the model
 * contains or loses that pair.
 */
class SampleMarkerCombinationPanel extends JPanel {

    private static final long serialVersionUID = -7230063340068514794L;

    private static I18nHelper I18N_HELPER = new I18nHelper(SampleMarkerCombinationPanel.class);

	/**
	 * These indexes must match the order of the combo items: ROWS first, COLUMNS second.
	 */
	private static final int ROW_INDEX = 0;
	private static final int COLUMN_INDEX = 1;
	private JPanel mTableOrientationPanel;
	private JTable mSampleMarkerTable;
	private SampleMarkerTableModel mSampleMarkerTableModel;
	private JPanel mTopPanel;
	private JComboBox mOrientationCombo;
	/**
	 * Defaults to row based to match the combo, which starts with index 0 (ROWS) selected.
	 */
	private boolean mIsRowBased = true;
	private JScrollPane mSampleMarkerScroller;
	private IGTXWizardModelUpdater controller;

	public SampleMarkerCombinationPanel(IGTXWizardModelUpdater controller) {
	    this.controller = controller;
	    // initComponents must run first: layoutComponents adds mSampleMarkerScroller, which is
	    // null until initComponents creates it.
	    initComponents();
		layoutComponents();
	}

	public void updateSamples(List<ISample> samples) {
		getSampleMarkerTableModel().setSamples(samples);
		updateTableAutoResizeMode();
	}

	public void updateMarkers(List<IMarker> markers) {
		getSampleMarkerTableModel().setMarkers(markers);
		updateTableAutoResizeMode();
	}

	public void updateSamplesMarkersMapping(List<SampleMarkerPair> sampleMarkersPair) {
		getSampleMarkerTableModel().setSampleMarkers(sampleMarkersPair);
	}

	private void initComponents() {
		this.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
		mSampleMarkerScroller = new JScrollPane(getSampleMarkerTable(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		mSampleMarkerScroller.setOpaque(false);
		mSampleMarkerScroller.getViewport().setOpaque(false);
		mSampleMarkerScroller.setPreferredSize(new Dimension(300, 150));
		mSampleMarkerScroller.setMinimumSize(new Dimension(300, 150));
	}

	private void layoutComponents() {

		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0d;
		gbc.fill = GridBagConstraints.BOTH;

		this.add(getTopPanel(), gbc);
		gbc.gridy = 1;
		gbc.weighty = 1.0d;
		this.add(mSampleMarkerScroller, gbc);
	}

	private Component getTopPanel() {
		if (mTopPanel == null) {
			mTopPanel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false));
			mTopPanel.setOpaque(false);
			mTopPanel.add(getTableOrientationPanel());
		}
		return mTopPanel;
	}

	/**
	 * Returns the sample marker table.
	 *
	 * @return The sample marker table.
	 */
	JTable getSampleMarkerTable() {
		if (mSampleMarkerTable == null) {
			mSampleMarkerTable = JTableUtilities.createJTable(getSampleMarkerTableModel());
			mSampleMarkerTable.setPreferredScrollableViewportSize(new Dimension(420, 100));

			// Set up the header renderer
			TableCellRenderer defaultHeaderRenderer = mSampleMarkerTable.getTableHeader().getDefaultRenderer();
			// Wraps the default header renderer so the header keeps its look and only the
			// alignment changes.
			mSampleMarkerTable.getTableHeader().setDefaultRenderer(new TableHeaderRenderer(defaultHeaderRenderer));
			mSampleMarkerTable.setCellSelectionEnabled(false);
			mSampleMarkerTable.setFocusable(false);
			mSampleMarkerTable.setRowHeight(30);

		}
		return mSampleMarkerTable;
	}

	/**
	 * This method returns the table model to use for the sample marker table.
	 *
	 * @return the row based or column based table model
	 */
	private SampleMarkerTableModel getSampleMarkerTableModel() {
		// The model type is read from mIsRowBased only when no model exists. orientationChanged
		// clears the field to force a model of the other type.
		if (mSampleMarkerTableModel == null) {
			if (mIsRowBased) {
				mSampleMarkerTableModel = new RowBasedSampleMarkerTableModel(new ArrayList<ISample>(), new ArrayList<IMarker>(),
				        new ArrayList<SampleMarkerPair>());
			} else {
				mSampleMarkerTableModel = new ColumnBasedSampleMarkerTableModel(new ArrayList<ISample>(), new ArrayList<IMarker>(),
				        new ArrayList<SampleMarkerPair>());

			}
		}
		return mSampleMarkerTableModel;
	}

	/**
	 * Returns panel for toggling table orientation. This consists of a Label
	 * and combo with Rows and Columns as the options.
	 * 
	 * @return panel for toggling table orientation.
	 */
	private JPanel getTableOrientationPanel() {
		if (mTableOrientationPanel == null) {
			mTableOrientationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			mTableOrientationPanel.setOpaque(false);
			mTableOrientationPanel.add(new JLabel(I18N_HELPER.getMessage("SampleMarkerCombinationPanel.TABLE_ORIENTATION")));
			mTableOrientationPanel.add(getOrientationCombo());
		}
		return mTableOrientationPanel;
	}

	/**
	 * Returns the combo box for choosing the table orientation (rows or
	 * columns).
	 * 
	 * @return the orientation combo box
	 */
	private JComboBox getOrientationCombo() {
		if (mOrientationCombo == null) {
			mOrientationCombo = new JComboBox(new String[] {
				I18N_HELPER.getMessage("ROWS"),
				I18N_HELPER.getMessage("COLUMNS")
			});

			// Item events arrive for both the deselected and the selected item, so
			// orientationChanged can run twice per switch. Each run rebuilds the model from the
			// current lists, so the second run leaves the same state.
			mOrientationCombo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					orientationChanged();
				}
			});
		}

		return mOrientationCombo;
	}

	/**
	 * Called when the table orientation changes. This changes the table model
	 * to either row based or column based.
	 */
	private void orientationChanged() {

		// Determine if the table orientation is changing from row to column,
		// or column to row.
		if (!mIsRowBased && (mOrientationCombo.getSelectedIndex() == ROW_INDEX)) {
			// Switching from column to row based
			mIsRowBased = true;
		} else if (mIsRowBased && (mOrientationCombo.getSelectedIndex() == COLUMN_INDEX)) {
			// Switching from row to column based
			mIsRowBased = false;
		}

		// Create a new table model of the new type and copy the sample marker
		// combinations.
		// Save off the samples, markers, and sample markers .
		List<ISample> samples = mSampleMarkerTableModel.getSamples();
		// The same list objects pass to the new model. They are not copied, so the old and new
		// models share them.
		List<IMarker> markers = mSampleMarkerTableModel.getMarkers();
		List<SampleMarkerPair> samplesMarkers = mSampleMarkerTableModel.getSampleMarkers();

		// Set the table model to null so it will be recreated
		mSampleMarkerTableModel = null;
		// Set the samples
		getSampleMarkerTableModel().setSamples(samples);

		// Set the markers
		getSampleMarkerTableModel().setMarkers(markers);

		// Set the existing sample markers combinations. The new table
		// model will handle any orientation transform.
		getSampleMarkerTableModel().setSampleMarkers(samplesMarkers);
		getSampleMarkerTable().setModel(getSampleMarkerTableModel());

		// The column count follows the orientation, so the resize mode must be recomputed after
		// every model swap.
		updateTableAutoResizeMode();
	}

	/**
	 * Sets the table's auto resize mode based on the sample/marker table
	 * model column count.
	 */
	private void updateTableAutoResizeMode() {
		int columnCount = getSampleMarkerTableModel().getColumnCount();
		// More than 8 columns turns auto-resize off so the scroller shows a horizontal bar instead
		// of squeezing columns. For example, 8 markers plus the label column gives 9 columns,
		// which turns it off.
		if (columnCount > 8) {
			mSampleMarkerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		} else {
			mSampleMarkerTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		}
		mSampleMarkerTable.doLayout();
	}

	/**
	 * Column 0 always holds the row label and the other columns are Boolean checkboxes. Subclasses
	 * map a cell to indexes in the sample and marker lists. A box is checked when sampleMarkers
	 * contains an equal pair.
	 */
	private abstract class SampleMarkerTableModel extends AbstractABStyleTableModel {

		List<IMarker> markers;
		List<SampleMarkerPair> sampleMarkers;
		List<ISample> samples;

		public SampleMarkerTableModel(List<ISample> samples, List<IMarker> markers,
				List<SampleMarkerPair> sampleMarkers) {
			// Each setter fires a table change, so constructing a model fires three changes.
			setSamples(samples);
			setMarkers(markers);
			setSampleMarkers(sampleMarkers);
		}

		public List<SampleMarkerPair> getSampleMarkers() {
			return sampleMarkers;
		}

		public List<ISample> getSamples() {
			return samples;
		}

		public List<IMarker> getMarkers() {
			return markers;
		}

		public void setSamples(List<ISample> samples) {
			this.samples = samples;
			fireTableChanged(null);
		}

		public void setMarkers(List<IMarker> markers) {
			this.markers = markers;
			fireTableChanged(null);
		}

		/**
		 * A null list becomes an empty one so that contains() in getValueAt and setValueAt always
		 * has a list to search.
		 */
		public void setSampleMarkers(List<SampleMarkerPair> samplesMarkers) {
			if (samplesMarkers == null) {
				sampleMarkers = new ArrayList<SampleMarkerPair>();
			} else {
				sampleMarkers = samplesMarkers;
			}
			fireTableChanged(null);
		}

		/**
		 * Only the values are editable in this table.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return (columnIndex != 0);
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			switch (columnIndex) {
			case 0:
				return String.class;

			default:
				return Boolean.class;
			}
		}

		/**
		 * Sets the value of the specified cell by adding or removing the
		 * sample/marker pair through the controller.
		 *
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

			if (rowIndex < getRowCount() && (columnIndex >= 0 && columnIndex < getColumnCount())) {

				// If this is the row label being set, just return since it
				// cannot be set in the table.
				if (columnIndex == 0) {
					return;
				}

				// Get the indexes back in the samples and markers list.
				int markerIndex = getMarkerIndex(rowIndex, columnIndex);
				int sampleIndex = getSampleIndex(rowIndex, columnIndex);

				ISample sample = getSamples().get(sampleIndex);
				IMarker marker = getMarkers().get(markerIndex);

				SampleMarkerPair thePair = new SampleMarkerPair(sample, marker);
				// This does not change the pair list. Pairs compare equal by sample and marker,
				// not by identity.
				boolean exists = (getSampleMarkers().contains(thePair));
				// aValue must be a non-null Boolean, since it is unboxed in the test below.
				Boolean selection = (Boolean) aValue;
				// The controller is called only when the state actually changes, so repeated
				// clicks never add a duplicate pair.
				if (selection) {
					if (!exists) {
						controller.addSampleMarkerPair(thePair);
					}
				} else {
					if (exists) {
						controller.removeSampleMarkerPair(thePair);
					}
				}
			}
		}

		/**
		 * This method returns the value of the specified cell.
		 *
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			if (rowIndex < getRowCount() && (columnIndex >= 0 && columnIndex < getColumnCount())) {

				// If the column index is 0, the row label will be returned.
				// Otherwise, a Boolean is returned.
				if (columnIndex == 0) {
					return this.getValueAt(rowIndex);
				}

				// Get the indexes back in the samples and markers list.
				int markerIndex = getMarkerIndex(rowIndex, columnIndex);
				int sampleIndex = getSampleIndex(rowIndex, columnIndex);

				ISample sample = getSamples().get(sampleIndex);
				IMarker marker = getMarkers().get(markerIndex);
				SampleMarkerPair thePair = new SampleMarkerPair(sample, marker);

				// The list is searched linearly, once for each cell painted.
				boolean selection = (getSampleMarkers().contains(thePair));

				return selection;
			}
			return null;
		}

		/**
		 * The returned index must be valid in getMarkers() for every cell in columns 1 and above.
		 */
		abstract int getMarkerIndex(int rowIndex, int columnIndex);

		abstract int getSampleIndex(int rowIndex, int columnIndex);

		/**
		 * Returns the label for column 0 of the given row.
		 */
		abstract Object getValueAt(int rowIndex);

	}

	/**
	 * This class is used when the table orientation is by row (markers are in
	 * columns and samples are in rows).
	 */
	private class RowBasedSampleMarkerTableModel extends SampleMarkerTableModel {
        private static final long serialVersionUID = 3307777369820580270L;

		public RowBasedSampleMarkerTableModel(List<ISample> samples, List<IMarker> markers,
				List<SampleMarkerPair> samplesMarkers) {
			super(samples, markers, samplesMarkers);
		}


		@Override
		public int getColumnCount() {
			// With no markers there are zero columns, including no label column, so the table is
			// empty even if samples exist.
			if (getMarkers() == null || getMarkers().size() < 1) {
				return 0;
			}

			// Add one because column 0 is used for the sample.
			return getMarkers().size() + 1;
		}

		@Override
		public String getColumnName(int columnIndex) {
			if (getColumnCount() > 0) {
				if (columnIndex == 0) {
					return I18N_HELPER.getMessage("SAMPLE");
				}

				// Get the name of the marker
				IMarker marker = markers.get(columnIndex - 1);

				String name = marker.getName();

				return name;
			}

			// Thrown whenever there are no columns. The column-based model returns "" instead.
			throw new java.lang.IllegalArgumentException("No column with index " + columnIndex);
		}

		@Override
		public int getRowCount() {
			if (getSamples() == null || getSamples().size() < 1) {
				return 0;
			}

			return getSamples().size();
		}

		/**
		 * Returns the sample/marker combinations.
		 *
		 * @return The sample/marker combinations.
		 */
		@Override
		public List<SampleMarkerPair> getSampleMarkers() {
			return sampleMarkers;
		}

		@Override
		int getMarkerIndex(int rowIndex, int columnIndex) {
			// Column 0 is the sample name, so column 3 maps to marker 2.
			return columnIndex - 1;
		}

		@Override
		int getSampleIndex(int rowIndex, int columnIndex) {
			return rowIndex;
		}

		@Override
		Object getValueAt(int rowIndex) {
			// The samples must be Sample instances, or this cast throws.
			Sample sample = (Sample) samples.get(rowIndex);
			return sample.getName();
		}
	}

	/**
	 * This class is used when the table orientation is by column (samples are
	 * in columns and markers are in rows).
	 */
	private class ColumnBasedSampleMarkerTableModel extends SampleMarkerTableModel {
        private static final long serialVersionUID = 4213381701773320997L;

		public ColumnBasedSampleMarkerTableModel(List<ISample> samples, List<IMarker> markers,
				List<SampleMarkerPair> sampleMarkers) {
			super(samples, markers, sampleMarkers);
		}


		@Override
		public int getColumnCount() {
			// With no samples there are zero columns, including no marker-name column.
			if (getSamples() == null || getSamples().size() < 1) {
				return 0;
			}
			// Add one because column 0 is used for the marker.
			return getSamples().size() + 1;
		}

		@Override
		public String getColumnName(int columnIndex) {
			if (getColumnCount() > 0) {
				if (columnIndex == 0) {
					return I18N_HELPER.getMessage("MARKER");
				}
				// Column 0 is the marker name, so column 2 maps to sample 1. The samples must be
				// Sample instances.
				Sample sample = (Sample) samples.get(columnIndex - 1);
				return sample.getName();
			}
			return "";
		}

		@Override
		public int getRowCount() {
			if (getMarkers() == null || getMarkers().size() < 1) {
				return 0;
			}

			return getMarkers().size();
		}

		@Override
		int getMarkerIndex(int rowIndex, int columnIndex) {
			return rowIndex;
		}

		@Override
		int getSampleIndex(int rowIndex, int columnIndex) {
			return columnIndex - 1;
		}

		@Override
		Object getValueAt(int rowIndex) {
			IMarker marker = markers.get(rowIndex);
			return marker.getName();
		}


	}

	private class TableHeaderRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 157698571383877015L;
        private TableCellRenderer theDefault;

        public TableHeaderRenderer(TableCellRenderer defaultHeaderRenderer) {
			super();
			theDefault = defaultHeaderRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			// The wrapped default renderer must return a JLabel, or this cast fails. Column 0
			// holds the labels and is left aligned; the checkbox columns are centred.
			JLabel c = (JLabel) theDefault.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (column > 0) {
				c.setHorizontalAlignment(SwingConstants.CENTER);
			} else {
				c.setHorizontalAlignment(SwingConstants.LEFT);
			}
			return c;
		}

	}
}
