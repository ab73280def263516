/*
 * Represents one table row pairing a well with one of its detector tasks, or with null. Cell
 * values are found by matching the column's name in the owning model's current layout, so the rows
 * follow the zone switch. With a null task, the detector, task and dye cells are empty while the
 * well, zone, sample and comment cells still fill.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

public class PMSetupPlateTableRow extends AbstractRow implements WellRow {
	private DetectorTask detectorTask;
	private IWell well;
	private PMSetupPlateTableModel tableModel;
	
	public PMSetupPlateTableRow(PMSetupPlateTableModel tableModel, DetectorTask detectorTask, IWell well) {
		this.detectorTask = detectorTask;
		this.well = well;
		this.tableModel = tableModel;
	}
	

	/**
	 * An index outside the layout returns null. An in-range name with no branch throws
	 * IllegalArgumentException, whose message puts the index between two localized texts.
	 */
	public Object getValueAt(int columnIndex) {
		
		if (columnIndex < 0 || columnIndex >= getTableModel().getColumnNames().length) {
            return null;
        }
		else if (PMSetupPlateTableModel.WELL_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return new WellName(well.getName(), well.getIndex());
		}
		else if (PMSetupPlateTableModel.ZONE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			// Zones are shown 1-based: logical zone index 0 displays as "1".
			return Integer.toString(well.getLogicalZoneIndex() +1);
        }
		else if (PMSetupPlateTableModel.SAMPLE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return well.getSample() == null ? null : well.getSample().getName();
		}
		else if (PMSetupPlateTableModel.BIOGROUP_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return well.getSample() == null ? null : well.getSample().getBioGroupName();
		}
		else if (PMSetupPlateTableModel.PROBE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return detectorTask == null ? null : detectorTask.getDetector().getName();
		}
		else if (PMSetupPlateTableModel.TASK_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return detectorTask == null ? null : detectorTask.getTask();
		}
		else if (PMSetupPlateTableModel.DYES_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return detectorTask == null ? null : detectorTask.getDetector().getDyeNames();
		}
		else if (PMSetupPlateTableModel.COMMENTS_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex])) 
		{
			return well.getComment(); 
		}
		else
		{
		     throw new IllegalArgumentException(
		    		 I18nHelper.getMessage( PMSetupPlateTableRow.class, "PMSetupPlateTableRow.ERROR_1" ) + columnIndex +
		    		 (I18nHelper.getMessage( PMSetupPlateTableRow.class, "PMSetupPlateTableRow.ERROR_2" )));
		 }
	}

	/**
	 * The cell type comes from the model's column class for the same index.
	 */
	public Class getCellClassAt(int columnIndex) {
		return getTableModel().getColumnClass(columnIndex);
	}
	
	
	/**
	 * The plate type converts the well's plate index into a grid coordinate.
	 */
	public GridCoordinate getGridCoordinate() {
		well.getPlate().getName();
		
		return well.getPlate().getPlateType().toCoordinate(well.getIndex());
	}


	/**
	 * The tooltip repeats the column header.
	 */
	public String getToolTipTextAt(int column) 
	{
		return getTableModel().getColumnName(column);
	}

	public PMSetupPlateTableModel getTableModel() 
	{
		return tableModel;
	}
}
