/*
 * Plate workspace for calibration that shows every well of the plate in a table with its
 * last-cycle raw values, plus a raw data plot that follows the same grid selection. The table
 * model lists the wells in index order, each with its name and three filter values. Those values
 * are taken from the final cycle of the experiment's multicomponent raw data, or left empty when
 * there is none. initialize runs the base setup first, then adds the plot panel to the left pane
 * under the plot title and fixes the splitter proportions.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.PlateTreePanel;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CalibrationWorkspacePanel extends PlateWorkspacePanel {
	private static final long serialVersionUID = 7933218154828989036L;

	protected Map displayOptions;
	protected GridWellRenderer[] wellRenderers;
	protected PlateTreePanel dataPanel;

	protected CalibrationRawDataPlotPanel plotPanel;

	private final static String FLUORESCENCE = "CalibrationWorkspacePanel.Fluorescence";
	private final static String PLOT = "CalibrationWorkspacePanel.Plot";
	private final static String WELL = "CalibrationWorkspacePanel.Well";
	private final static String FILTER_1 = "CalibrationWorkspacePanel.Filter_1";
	private final static String FILTER_2 = "CalibrationWorkspacePanel.Filter_2";
	private final static String FILTER_3 = "CalibrationWorkspacePanel.Filter_3";
	private final static String X = "CalibrationWorkspacePanel.X";
	
	private I18nHelper i18nHelper;

	/**
	 * No well type selection controller is supplied for calibration.
	 */
	protected WellTypeSelectionController createWellTypeSelectionController() {
		return null;
	}

	public CalibrationWorkspacePanel(IExperiment experiment, boolean showResults) {
		super(experiment, showResults);
	}

	protected void initialize() {
		super.initialize();
		i18nHelper = new I18nHelper(CalibrationWorkspacePanel.class);
		// The plot panel is built without a selection model and gets the workspace's model on the
		// next lines, so the graph follows the plate selection.
		plotPanel = new CalibrationRawDataPlotPanel(getExperiment(), null);
		plotPanel.setAutoscrolls(true);
		plotPanel.setEnabled(true);
		plotPanel.setGridSelectionModel(getGridSelectionModel());
		plotPanel.setOpaque(false);
		plotPanel.setYAxisLabel(i18nHelper.getMessage(FLUORESCENCE));
		getLeftPane().add(i18nHelper.getMessage(PLOT), plotPanel);
		getSplitter().setProportionalLayout(true);
		// With proportional layout on, this single value gives the first pane 60 percent of the
		// split.
		getSplitter().setProportions(new double[] { .60 });
	}

	protected AbstractPlateTableModel getPlateTableModel() {
		return getCalibrationPlateTableModel();
	}

	/**
	 * Built from the base display options on the first call, then cached.
	 */
	protected Map getDisplayOptions() {
		if (displayOptions == null) {
			displayOptions = getBaseDisplayOptions();
		}
		return displayOptions;
	}

	/**
	 * Created once, holding only the default well renderer.
	 */
	protected GridWellRenderer[] getWellRenderers() {
		if (wellRenderers == null) {
			wellRenderers = new GridWellRenderer[] { new DefaultGridWellRenderer() };
		}
		return wellRenderers;
	}

	/**
	 * Draws a well as a yellow panel holding the text "row X col", where X comes from the message
	 * bundle; for example, row 2, column 5 reads "2 X 5".
	 */
	private class CalibrationPlateWellRenderer extends DefaultGridWellRenderer {
		private static final long serialVersionUID = -2875124464733584151L;

		JPanel panel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("", SwingConstants.CENTER);

		CalibrationPlateWellRenderer() {
			panel.add(label);
			panel.setBackground(Color.YELLOW);
			label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}

		/**
		 * One panel and one label are reused for every well, and only the label text changes
		 * between calls.
		 */
		public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean isSelected) {
			label.setText(row + " " + i18nHelper.getMessage(X) + " " + col);
			return panel;
		}
	}

	/**
	 * Each call builds a new anonymous model with four columns: the well name, then three Float
	 * filter values. The rows can be grouped by nothing, by plate row or by plate column. Its
	 * grouping strategies are created once per model instance.
	 */
	private AbstractPlateTableModel getCalibrationPlateTableModel() {
		return new AbstractPlateTableModel(getExperiment()) {
			private static final long serialVersionUID = -797713427031703718L;

			GroupingStrategy[] possibleGroupingStrategies;

			protected GroupingStrategy[] getPossibleGroupingStrategies() {
				if (possibleGroupingStrategies == null) {
					possibleGroupingStrategies = new GroupingStrategy[3];
					possibleGroupingStrategies[0] = new NoGroupsGroupingStrategy();
					possibleGroupingStrategies[1] = new RowGroupingStrategy();
					possibleGroupingStrategies[2] = new ColumnGroupingStrategy();
				}
				return possibleGroupingStrategies;
			}

			protected List<WellRow> getWellRows() {
				return getCalibrationRows();
			}

			protected String[] getColumnNames() {
				return new String[] { i18nHelper.getMessage(WELL), i18nHelper.getMessage(FILTER_1),
						i18nHelper.getMessage(FILTER_2), i18nHelper.getMessage(FILTER_3) };
			}

			protected Class[] getColumnClasses() {
				return new Class[] { WellName.class, Float.class, Float.class, Float.class };
			}

			public int getColumnCount() {
				return 4;
			}
		};
	}

	/**
	 * Builds one row for each plate well, in well index order, pairing the well with its
	 * last-cycle bin values. For example, if well i has 40 cycles, row i holds quantities[i][39].
	 * Without multicomponent data, every row is built with null values.
	 */
	protected List<WellRow> getCalibrationRows() {
		List<WellRow> wellRows = new ArrayList<WellRow>();
		MulticomponentData data = getExperiment().getMulticomponentData();
		IPlate plate = getExperiment().getPlate();
		int wellCount = plate.getWellCount();
		float[][][] quantities = null;
		if (data != null) {
			quantities = data.getRawData();
		}
		CalibrationRow row;
		for (int i = 0; i < wellCount; ++i) {
			IWell well = plate.getWell(i);
			if (quantities != null) {
				row = new CalibrationRow(well, quantities[i][quantities[i].length - 1]);
			} else {
				row = new CalibrationRow(well, null);
			}
			wellRows.add(row);
		}
		return wellRows;
	}

	/**
	 * Table row backed by one well and its array of bin values, with column 0 giving the well name
	 * and columns 1 to 3 giving the filter values.
	 */
	private class CalibrationRow extends AbstractRow implements WellRow {

		IWell well;
		float[] data;

		CalibrationRow(IWell well, float[] data) {
			this.well = well;
			this.data = data;
		}

		public GridCoordinate getGridCoordinate() {
			return well.getPlate().getPlateType().toCoordinate(well.getIndex());
		}

		public Object getValueAt(int columnIndex) {
			// Any index outside 0 to 3 throws, with a localized message that includes the index.
			if (columnIndex < 0 || columnIndex >= 4) {
				String msg = I18nHelper.getMessage(CalibrationWorkspacePanel.class, "CalibrationWorkspacePanel.COLUMN_INDEX_ERROR",
						new String[] { I18nHelper.formatInteger(columnIndex) });
				throw new IllegalArgumentException(msg);
			}
			switch (columnIndex) {
			case 0:
				return new WellName(well.getName(), well.getIndex());
			default:
				// Column n reads bin n-1, so column 3 shows data[2]; a row built without data
				// gives null for every filter cell.
				return data == null ? null : data[columnIndex - 1];
			}
		}

		/**
		 * The tooltip is the column's header name, or null if the workspace has no table model.
		 */
		public String getToolTipTextAt(int column) {
			if (CalibrationWorkspacePanel.this.getPlateTableModel() == null) {
				return null;
			}
			return CalibrationWorkspacePanel.this.getPlateTableModel().getColumnName(column);
		}
	}
}
