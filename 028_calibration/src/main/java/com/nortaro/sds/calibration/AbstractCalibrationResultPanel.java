/*
 * Shows per-well spectral calibration values as a plate table and as per-well plot curves inside a
 * workspace panel that a subclass creates. Subclasses supply the spectral array, indexed
 * [filter][row][column], and the panel factory. init() builds the table model and grid data
 * source, installs the panel and selects every well. The table model makes one row per well: it
 * uses the experiment's multicomponent raw data when present, and otherwise transposes the
 * spectral array into one filter vector per well. The grid data source reads the spectral array
 * again on each request and raises the plot's y scale to the largest value it sees.
 */
package com.nortaro.sds.calibration;

import com.nortaro.sds.calibration.wizard.background.ResultPanel;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.calibration.wizard.CalibrationAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.plot.DefaultIPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class AbstractCalibrationResultPanel extends JPanel {
	protected boolean mShowStatus;
	protected IExperiment mExperiment;
	/**
	 * Set by init(); it stays null until init() has run.
	 */
	protected CalibrationAnalysisWorkspacePanel analysisPanel;

	public AbstractCalibrationResultPanel(IExperiment experiment) {
		mExperiment = experiment;
	}

	/**
	 * Initialization of layout
	 */
	protected void init() {
		// Clears earlier children so that calling init() again replaces the workspace panel
		// instead of adding a second one.
		removeAll();
		setLayout(new BorderLayout());
		setOpaque(false);
		// A new table model and grid data source are built on each call, and both read
		// getSpectralData() when they need values.
		analysisPanel = createCalibrationAnalysisWorkspacePanel(mExperiment, getCalibrationPlateTableModel(), getGridDataSource());
		analysisPanel.setOpaque(false);
		add(analysisPanel, BorderLayout.CENTER);
		// All wells start selected in the plate grid.
		analysisPanel.getPlateGridPanel().getPlateGrid().selectAll();
	}

	/**
	 * Returns spectral data used to create CalibrationAnalysisWorkspacePanel
	 * 
	 * @return float[filter][well row][well column]
	 */
	abstract protected float[][][] getSpectralData();

	/**
	 * Creates CalibrationAnalysisWorkspacePanel
	 * 
	 * @param experiment
	 *            IExperiment
	 * @param plateTableModel
	 *            AbstractPlateTableModel
	 * @param gridDataSource
	 *            GridDataSource
	 * @return CalibrationAnalysisWorkspacePanel
	 */
	abstract protected CalibrationAnalysisWorkspacePanel createCalibrationAnalysisWorkspacePanel(IExperiment experiment, AbstractPlateTableModel plateTableModel, GridDataSource gridDataSource);

	/**
	 * Creates the GridDataSource
	 */
	protected GridDataSource getGridDataSource() {
		GridDataSource result = null;
		result = new GridDataSource() {
			// Starts at 100 and only grows as getData sees larger values, so the scale never
			// shrinks when later data is smaller.
			float	yScale	= 100f;

			public float getYAxisScale() {
				return yScale;
			}

			public List<IPlotData[]> getData(GridCoordinate[] gcs) {
				ArrayList<IPlotData[]> curves = new ArrayList<IPlotData[]>();
				// Read again on every request; when there is no spectral data the result is an
				// empty list, with no curves.
				float[][][] calData = getSpectralData();
				if (calData == null) {
					return curves;
				}
				for (int i = 0; i < gcs.length; i++) {
					// Gives one point per filter, with x as the 1-based filter number: with 3
					// filters a well yields (1,v0), (2,v1), (3,v2).
					IPlotData[] wellData = new IPlotData[calData.length];
					for (int filter = 0; filter < calData.length; filter++) {
						float value = calData[filter][gcs[i].getRow()][gcs[i].getColumn()];
						// Side effect: the shared scale field is widened to fit this value.
						yScale = Math.max(yScale, value);
						wellData[filter] = new DefaultIPlotData(filter + 1, value);
					}
					curves.add(wellData);
				}
				return curves;
			}

		};
		return result;
	}

	/**
	 * Creation of CalibrationPlateTableModel
	 * 
	 * @return AbstractPlateTableModel
	 */
	protected AbstractPlateTableModel getCalibrationPlateTableModel() {
		return new CalibrationPlateTableModel(mExperiment);
	}

	/**
	 * Creation of WellRows
	 * 
	 * @return List of WellRows
	 */
	protected List<WellRow> getCalibrationRows() {
		// With no experiment this returns null, not an empty list.
		if (mExperiment == null) {
			return null;
		}
		List<WellRow> wellRows = new ArrayList<WellRow>();

		MulticomponentData data = mExperiment.getMulticomponentData();
		IPlate plate = mExperiment.getPlate();
		int wellCount = plate.getWellCount();
		float[][][] quantities = (float[][][]) null;
		if (data != null) {
			quantities = data.getRawData();
			for (int i = 0; i < wellCount; i++) {
				IWell well = plate.getWell(i);
				CalibrationRow row;
				if (quantities != null) {
					// The raw data is indexed by well index first, and the last entry of its
					// second dimension is used as that well's values.
					row = new CalibrationRow(well, quantities[i][quantities[i].length - 1]);
				} else {
					// The well still gets a row; its value columns read as null.
					row = new CalibrationRow(well, null);
				}
				wellRows.add(row);
			}
		}
		// When there is no multicomponent raw data, calibration data is
		// used for result
		if (quantities == null && getSpectralData() != null) {
			float[][][] calData = getSpectralData();
			if (calData != null) {
				int filterCount = calData.length;
				// Takes the row and column counts from the first filter, so calData needs at least
				// one filter and one row.
				int rowCount = calData[0].length;
				int colCount = calData[0][0].length;
				// Transposes [filter][row][column] into [row][column][filter]; for example
				// calData[2][1][4] becomes quantities[1][4][2].
				quantities = new float[rowCount][][];
				for (int row = 0; row < rowCount; row++) {
					quantities[row] = new float[colCount][];
					for (int column = 0; column < colCount; column++) {
						quantities[row][column] = new float[filterCount];
						for (int filter = 0; filter < filterCount; filter++) {
							quantities[row][column][filter] = calData[filter][row][column];
						}
					}
				}
				// create well rows
				wellRows.clear();
				GridCoordinate location = null;
				for (int i = 0; i < wellCount; i++) {
					IWell well = plate.getWell(i);
					// Turns the linear well index into a grid position so it can index the
					// transposed array.
					location = plate.getPlateType().toCoordinate(i);
					CalibrationRow row;
					if (quantities != null) {
						row = new CalibrationRow(well, quantities[location.getRow()][location.getColumn()]);
					} else {
						row = new CalibrationRow(well, null);
					}
					wellRows.add(row);
				}
			}
		}
		return wellRows;
	}

	/**
	 * Inner class CalibrationRow
	 */
	private class CalibrationRow extends AbstractRow implements WellRow {
		IWell	well;
		/**
		 * One value per filter; table column n (n ≥ 1) reads data[n - 1].
		 */
		float[]	data;

		CalibrationRow(IWell well, float[] data) {
			this.well = well;
			this.data = data;
		}

		public GridCoordinate getGridCoordinate() {
			return well.getPlate().getPlateType().toCoordinate(well.getIndex());
		}

		/**
		 * Column 0 is the well name and column 3, for example, returns data[2]. A negative index
		 * is rejected, and when data is null every column above 0 yields null.
		 */
		public Object getValueAt(int columnIndex) {
			if (columnIndex < 0 || (data != null && columnIndex > data.length)) {
				throw new IllegalArgumentException(I18nHelper.getMessage(ResultPanel.class, "ResultPanel.ERR_MSG_COLUMN_WITH_INDEX") + columnIndex + I18nHelper.getMessage(ResultPanel.class, "ResultPanel.ERR_MSG_NOT_EXIST"));
			}
			switch (columnIndex) {
			case 0:
				return new WellName(well.getName(), well.getIndex());
			default:
				return data == null ? null : Float.valueOf(data[columnIndex - 1]);
			}
		}

		public String getToolTipTextAt(int column) {
			// The tooltip is the column header, taken from a newly built table model on each call.
			if (getCalibrationPlateTableModel() == null) {
				return null;
			}
			return getCalibrationPlateTableModel().getColumnName(column);
		}
	}

	/**
	 * Inner class CalibrationPlateTableModel Class for get Result table model
	 */
	protected final class CalibrationPlateTableModel extends AbstractPlateTableModel {

		private static final long			serialVersionUID				= -797713427031703718L;

		private GroupingStrategy[]			possibleGroupingStrategies;
		/**
		 * Used only to size the columns (one per filter); the constructor ensures it is never
		 * null.
		 */
		private float[][][]					mCalData;

		/**
		 * <code>CalibrationPlateTableModel</code> Constructor
		 * 
		 * @param experiment
		 *            associate model
		 * 
		 */
		public CalibrationPlateTableModel(IExperiment experiment) {
			super(experiment);
			mCalData = getSpectralData();
			if (mCalData == null) {
				// A 1x1x1 placeholder gives the table a single value column when no spectral data
				// exists yet.
				mCalData = new float[1][1][1];
			}
		}

		protected GroupingStrategy[] getPossibleGroupingStrategies() {
			// Built once on first use, in the order: no grouping, by row, by column.
			if (possibleGroupingStrategies == null) {
				possibleGroupingStrategies = new GroupingStrategy[3];
				possibleGroupingStrategies[0] = new NoGroupsGroupingStrategy();
				possibleGroupingStrategies[1] = new RowGroupingStrategy();
				possibleGroupingStrategies[2] = new ColumnGroupingStrategy();
			}
			return possibleGroupingStrategies;
		}

		public void refreshData() {
			float[][][] rawData = getSpectralData();
			// A null reload keeps the earlier array, so the column count does not fall back.
			if (rawData != null) {
				mCalData = rawData;
			}
			super.refreshData();
		}

		/**
		 * Creates WellRows that will be displayed in this table.
		 * 
		 * @return List of WellRows
		 */
		protected List<WellRow> getWellRows() {
			return getCalibrationRows();
		}

		/**
		 * Gets the column names that will be used in the JTable.
		 * 
		 * @return array of Strings representing column names
		 */
		protected String[] getColumnNames() {
			String[] filterNames = getFilterNames();
			int filterCount = mCalData.length;
			String[] columnNames = new String[filterCount + 1];
			columnNames[0] = I18nHelper.getMessage(ResultPanel.class, "ResultPanel.COLUMN_NAME_WELL");
			for (int i = 1; i <= filterCount; i++) {
				// Filters beyond the available names get a null header; for example, 4 filters
				// with 3 names leaves column 4 unnamed.
				if (i - 1 < filterNames.length) {
					columnNames[i] = filterNames[i - 1];
				}
			}
			return columnNames;
		}

		/**
		 * Gets the column classes that will be used in the JTable.
		 * 
		 * @return array of Class objects (such as String.class, Float.class,
		 *         etc.) from which WellRow's methods will be returned in the
		 *         getValueAt() method
		 */
		protected Class[] getColumnClasses() {
			int filterCount = mCalData.length;
			Class[] columnClasses = new Class[filterCount + 1];
			// Matches getValueAt: a WellName in column 0, then a Float for each filter.
			columnClasses[0] = WellName.class;
			for (int i = 1; i <= filterCount; i++) {
				columnClasses[i] = Float.class;
			}
			return columnClasses;
		}

		public int getColumnCount() {
			// One well-name column plus one column per filter.
			return mCalData.length + 1;
		}
	}

	/**
	 * Returns null before init() has run.
	 */
	public CalibrationAnalysisWorkspacePanel getAnalysisPanel() {
		return analysisPanel;
	}
}
