/*
 * Shows per-dye calibration status in a table inside a titled grouping panel. The rows come from
 * PureDyeCalibrationStatus.extractStatus: the constructor uses the calibration it is given, and
 * updateCalStatus replaces the rows using one or more calibrations. The inner table model reads
 * the shared mDyeStatus list each time the table asks for data, so changes appear after
 * fireTableDataChanged. The column order in the headers, getValueAt and getColumnClass must stay
 * the same.
 */
package com.nortaro.sds.calibration.wizard.puredye;

import com.nortaro.sds.calibration.puredye.PureDyeCalibrationCtrlPanel;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.RolloverSortableTable;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class PureDyeDataPanel extends JPanel {
	private static final long serialVersionUID = -8960372829368187134L;

	/**
	 * Uses the message bundle keyed by PureDyeCalibrationCtrlPanel, so these labels match that
	 * panel.
	 */
	private static final String LABEL_PURE_DYE_DATA = I18nHelper.getMessage(
			PureDyeCalibrationCtrlPanel.class,
			"PureDyeCalibrationCtrlPanel.PURE_DYE_DATA");
	/**
	 * There are six headers, indexed 0 to 5 in the same order as the model's switch cases; the
	 * temperature header is a fixed string, not a localized message.
	 */
	private static final String[] TABLE_HEADERS = new String[] {
			I18nHelper
					.getMessage(PureDyeCalibrationCtrlPanel.class,
							"PureDyeCalibrationCtrlPanel.DYE"),
			I18nHelper
					.getMessage(PureDyeCalibrationCtrlPanel.class,
							"PureDyeCalibrationCtrlPanel.TYPE"),
			I18nHelper
					.getMessage(PureDyeCalibrationCtrlPanel.class,
							"PureDyeCalibrationCtrlPanel.STATUS"),
			I18nHelper
					.getMessage(PureDyeCalibrationCtrlPanel.class,
							"PureDyeCalibrationCtrlPanel.LAST_RUN"),
			I18nHelper
					.getMessage(PureDyeCalibrationCtrlPanel.class,
							"PureDyeCalibrationCtrlPanel.EXPIRATION_DATE"),
			"Temperature(\u00B0C)" };

	private SortableTable mTable;
	private AbstractTableModel mDyeTableModel;
	
	/**
	 * Holds the table rows; the model reads this list directly rather than a copy.
	 */
	private List<SingleDyeStatus> mDyeStatus;
	private IPureDyeCalibration mCalibration;

	public PureDyeDataPanel(IPureDyeCalibration calibration) {

		mCalibration = calibration;
		// Starts as an empty list, so a null calibration gives a table with zero rows.
		mDyeStatus = new ArrayList<SingleDyeStatus>();

		initComponents();
		layoutComponents();

	}

	private void initComponents() {
		if (mCalibration != null) {
			PureDyeCalibrationStatus s = new PureDyeCalibrationStatus(
					mCalibration);

			mDyeStatus = s.extractStatus();
		}

		mTable = new RolloverSortableTable();

		mDyeTableModel = new DyeTableModel();
		mTable.setModel(mDyeTableModel);
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The type and status columns, 1 and 2, are given a narrow preferred width of 45 pixels.
		mTable.getColumnModel().getColumn(1).setPreferredWidth(45);
		mTable.getColumnModel().getColumn(2).setPreferredWidth(45);

		Dimension dim = mTable.getPreferredScrollableViewportSize();
		// The visible area is sized to seven rows and keeps the default width; for example, a row
		// height of 16 gives 112 pixels.
		int height = mTable.getRowHeight() * 7;
		mTable.setPreferredScrollableViewportSize(new Dimension(dim.width,
				height));

		// The first row, if there is one, is selected before row, column and cell selection are
		// all switched off.
		if (mTable.getRowCount() > 0) {
			mTable.setRowSelectionInterval(0, 0);
		}

		mTable.setRowSelectionAllowed(false);
		mTable.setColumnSelectionAllowed(false);
		mTable.setCellSelectionEnabled(false);

	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
		fieldPanel.setOpaque(true);
		fieldPanel.setBackground(UIConstants
				.getCalibrationGroupingHeaderPanelBackground());
		QAndAPanel panel = new QAndAPanel(LABEL_PURE_DYE_DATA, true);
		// The question component is named after the label, so it can be looked up by that name.
		panel.getQuestionComponent().setName(LABEL_PURE_DYE_DATA);
		fieldPanel.setHeaderComponent(panel);

		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPanel.setOpaque(false);

		contentPanel.add(layoutTablePanel(), BorderLayout.CENTER);
		fieldPanel.setContentComponent(contentPanel);
		add(fieldPanel, BorderLayout.CENTER);
	}

	private JComponent layoutTablePanel() {
		JScrollPane pane = new JScrollPane(mTable);
		// The viewport takes the table's background, so the empty space below the last row matches
		// the table.
		pane.getViewport().setBackground(mTable.getBackground());

		return pane;
	}

	/**
	 * Wraps the single calibration in a list and reuses the list version.
	 */
	public void updateCalStatus(IPureDyeCalibration calibration) {
		List<IPureDyeCalibration> calibrations = new ArrayList<IPureDyeCalibration>();
		calibrations.add(calibration);

		updateCalStatus(calibrations);
	}

	public void updateCalStatus(List<IPureDyeCalibration> calibrations) {

		// Clearing the existing list in place keeps the model pointing at the same object, which
		// is then refilled in the order the calibrations are given.
		if (mDyeStatus != null)
			mDyeStatus.clear();

		PureDyeCalibrationStatus s = null;

		for (IPureDyeCalibration calibration : calibrations) {
			s = new PureDyeCalibrationStatus(calibration);
			mDyeStatus.addAll(s.extractStatus());
		}

		// Signals a full data change, so the table reads the row count and every cell again.
		mDyeTableModel.fireTableDataChanged();

		this.repaint();
	}

	/*
	 * DETECTOR_NAME_COL = 0; TYPE_COL = 1; STATUS_COL = 2; LAST_RUN_COL = 3;
	 * EXP_DATE_COL = 4; TEMPERATURE_COL = 5;
	 */
	private class DyeTableModel extends AbstractTableModel {

		/*
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return TABLE_HEADERS.length;
		}

		/*
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int col) {
			return TABLE_HEADERS[col];
		}

		/*
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			// A null list is shown as zero rows.
			return mDyeStatus == null ? 0 : mDyeStatus.size();
		}

		/*
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {

			// Maps each column index to a field of the row's status; any index outside 0 to 5
			// throws.
			switch (col) {
			case 0:
				return mDyeStatus.get(row).getName();
			case 1:
				return mDyeStatus.get(row).getType();
			case 2:
				return mDyeStatus.get(row).getStatus();
			case 3:
				return mDyeStatus.get(row).getRunDate();
			case 4:
				return mDyeStatus.get(row).getExpDate();
			case 5:
				return mDyeStatus.get(row).getTemperature();
			default:
				throw new IllegalArgumentException(
						"column index out of range: " + col);
			}
		}

		@Override
		public Class getColumnClass(int column) {
			// Column 5 declares Double and the rest declare String, which sets how the table
			// renders and sorts each column.
			switch (column) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return Double.class;
			default:
				return Object.class;
			}

		}

	}

}
