/*
 * Plate workspace for calibration runs. initialize adds an amplification plot panel that shares
 * the plate's grid selection model. Wells are drawn with the default renderer, and there is no
 * well-type menu. The table model has four columns: well name and three float filter values. Its
 * rows come from getCalibrationRows, which pairs each plate well by index with the last entry of
 * that well's multicomponent raw data. When the experiment has no multicomponent data, every
 * filter cell is empty. The table can be ungrouped, grouped by row or grouped by column.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.experiment.gex.workflow.GExRunAmpPlotPanel;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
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

/**
 * The panel for the workspace portion of calibration
 * 
 * 
 */
public class RNasePCalibrationWorkspacePanel extends PlateWorkspacePanel
{
	private static final long serialVersionUID = 7933218154828989036L;

	/**
	 * Filled lazily from getBaseDisplayOptions and then reused.
	 */
	protected Map displayOptions;

	/**
	 * Cache for getWellRenderers; subclasses fill this same field with their own renderer.
	 */
	protected GridWellRenderer[] wellRenderers;
	
	protected PlateTreePanel dataPanel;
	protected RunWorkspacePanel plotPanel;
	
	private static final String FLUORESCENCE = "CalibrationWorkspacePanel.Fluorescence";
	
	private static final String PLOT = "CalibrationWorkspacePanel.Plot";
	private static final String WELL = "CalibrationWorkspacePanel.Well";
	/**
	 * Message keys for the table headers; X supplies the separator text in
	 * CalibrationPlateWellRenderer's row-by-column label.
	 */
	private static final String FILTER_1 = "CalibrationWorkspacePanel.Filter_1";
	private static final String FILTER_2 = "CalibrationWorkspacePanel.Filter_2";
	private static final String FILTER_3 = "CalibrationWorkspacePanel.Filter_3";
	private static final String X = "CalibrationWorkspacePanel.X";
	/**
	 * Assigned in initialize. The table's column names and the inner renderer use it, so they need
	 * initialize to have run first.
	 */
	private I18nHelper i18nHelper;

	@Override
	protected void initialize() {
		// The base setup runs first so that getGridSelectionModel and getExperiment are ready for
		// the plot panel.
		super.initialize();

		i18nHelper = new I18nHelper(RNasePCalibrationWorkspacePanel.class);
		
		plotPanel = new GExRunAmpPlotPanel(getExperiment());
		plotPanel.setAutoscrolls(true);
		plotPanel.setEnabled(true);
		plotPanel.setGridSelectionModel(getGridSelectionModel());
		plotPanel.setOpaque(false);
		
		add(plotPanel);

	}

	/**
	 * Replaces the base table model with the four-column calibration model built below.
	 */
	protected AbstractPlateTableModel getPlateTableModel()
	{		
		return getCalibrationPlateTableModel();
	}

	public RNasePCalibrationWorkspacePanel(IExperiment experiment, boolean showResults)
	{
		super(experiment, showResults);
	}

	protected Map getDisplayOptions()
	{
		if (displayOptions == null)
		{
			displayOptions = getBaseDisplayOptions();
		}
		return displayOptions;
	}

	protected GridWellRenderer[] getWellRenderers()
	{
		if (wellRenderers == null)
		{
			wellRenderers = new GridWellRenderer[] { new DefaultGridWellRenderer() };
		}
		return wellRenderers;
	}
	
	protected WellTypeSelectionController createWellTypeSelectionController()
	{
		// calibration - no well menu
		return null;
	}

	/**
	 * Draws a well as a yellow panel with the label "row X col". For example, row 2 and column 5
	 * give "2", the X message text, then "5". It does not call the base renderer.
	 */
	private class CalibrationPlateWellRenderer extends DefaultGridWellRenderer
	{
		private static final long serialVersionUID = -2875124464733584151L;

		JPanel panel;
		JLabel label;

		CalibrationPlateWellRenderer()
		{
			panel = new JPanel(new GridBagLayout());
			label = new JLabel("", SwingConstants.CENTER);

			panel.add(label);
			panel.setBackground(Color.yellow);

			label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		}

		public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean isSelected)
		{
			label.setText(row + " " + i18nHelper.getMessage(X) + " " + col);
			
			return panel;
		}
	}

	private AbstractPlateTableModel getCalibrationPlateTableModel()
	{
		AbstractPlateTableModel model = new AbstractPlateTableModel(getExperiment())
		{
			private static final long serialVersionUID = -797713427031703718L;

			GroupingStrategy[] possibleGroupingStrategies;

			// The three strategies are created once per model and reused.
			protected GroupingStrategy[] getPossibleGroupingStrategies()
			{
				if (possibleGroupingStrategies == null)
				{
					possibleGroupingStrategies = new GroupingStrategy[] { new NoGroupsGroupingStrategy(), new RowGroupingStrategy(),
							new ColumnGroupingStrategy() };
				}
				return possibleGroupingStrategies;
			}

			@Override
			protected List<WellRow> getWellRows()
			{
				// Rebuilds the row list from the experiment's current data on each call.
				return getCalibrationRows();
			}
			
			protected String[] getColumnNames()
			{
				return new String[] {
						i18nHelper.getMessage(WELL),
						i18nHelper.getMessage(FILTER_1),
						i18nHelper.getMessage(FILTER_2),
						i18nHelper.getMessage(FILTER_3),
				};
			}
			
			protected Class[] getColumnClasses()
			{
				return new Class[] { WellName.class, Float.class, Float.class, Float.class };
			}
			
			// The count of 4 must match the column names, the column classes and the range that
			// CalibrationRow.getValueAt accepts.
			public int getColumnCount() {
				return 4;
			}
		};

		return model;
	}
	
	/**
	 * Returns a list of CalibrationRows built from the wells of the experiment's plate.
	 */
	protected List<WellRow> getCalibrationRows()
	{
		List<WellRow> wellRows = new ArrayList<WellRow>();	
		
		MulticomponentData data = getExperiment().getMulticomponentData();
		IPlate plate = getExperiment().getPlate();
		
		int wellCount = plate.getWellCount();
		
		// Stays null when the experiment has no multicomponent data, and every row then gets null
		// data.
		float[][][] quantities = null;
		
		if (data != null) {
			quantities = data.getRawData();
		}
		
		// Index i selects both the plate well and the first dimension of the raw data, so the raw
		// data needs at least wellCount entries.
		for (int i = 0; i < wellCount; i++) {
			IWell well = plate.getWell(i);
			
			CalibrationRow row;
			
			if (quantities != null) {
				// Takes the last float array of well i. For example, if the second dimension has
				// 40 entries, entry 39 is used. Its first three values become Filter 1 to 3.
				row = new CalibrationRow(well, quantities[i][quantities[i].length - 1]);
			} else {
				row = new CalibrationRow(well, null);
			}
			
			wellRows.add(row);
		}
		
		return wellRows;
	}
	
	/**
	 * One table row per well. It holds the well and an optional float array for the filter
	 * columns.
	 */
	private class CalibrationRow extends AbstractRow implements WellRow {
		IWell well;
		float[] data;
		
		CalibrationRow(IWell well, float[] data)
		{
			this.well = well;
			this.data = data;
		}
		
		public GridCoordinate getGridCoordinate()
		{
			// Maps the well's index to a grid position through its plate's plate type.
			return well.getPlate().getPlateType().toCoordinate(well.getIndex());
		}
		
		public Object getValueAt(int columnIndex)
		{
			// An index outside 0 to 3 throws with a localized message built around the bad index.
			if (!(columnIndex >= 0 && columnIndex < 4))
				throw new IllegalArgumentException(I18nHelper.getMessage(RNasePCalibrationWorkspacePanel.class, "RNasePCalibrationWorkspacePanel.ILLEGAL_STATE_1") + columnIndex + I18nHelper.getMessage(RNasePCalibrationWorkspacePanel.class, "RNasePCalibrationWorkspacePanel.ILLEGAL_ARGUMENT"));

			switch (columnIndex) {
			case 0:
				return new WellName(well.getName(), well.getIndex());
			default:
				// Column c reads data[c - 1]; for example, column 2 gives data[1]. A row with null
				// data shows null in every filter column.
				return data == null ? null : (Float.valueOf(data[columnIndex - 1]));
			}
		}
		
		public String getToolTipTextAt(int column)
		{
			// The tooltip is the column's header text, or null when no table model is available.
			if( getPlateTableModel() == null )
			{
				return null;
			}
			return getPlateTableModel().getColumnName(column);
		}
	};

}
