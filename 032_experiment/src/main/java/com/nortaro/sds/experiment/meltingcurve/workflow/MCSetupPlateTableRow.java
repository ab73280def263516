package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

/**
 * This class represents a specific row in the table that makes up the left hand side
 * of the setup page of the experiement.  Each row represents a well and a detector
 * task combination for that well.
 */
public class MCSetupPlateTableRow extends AbstractRow implements WellRow
{    
    /**
     * Null when the well has no detector tasks. In that case the row stands for the bare well.
     */
    private DetectorTask detectorTask;
    private IWell well;
    /**
     * Kept so the row can take column classes and names from its model.
     */
    private MCSetupPlateTableModel tableModel;

    /**
     * Constructor
     * 
     * @param tableModel
     * @param detectorTask
     * @param well
     */
    public MCSetupPlateTableRow(MCSetupPlateTableModel tableModel, DetectorTask detectorTask, IWell well)
    {
        this.detectorTask = detectorTask;
        this.well = well;
        this.tableModel = tableModel;
    }
    /*
     * (non-Javadoc)
     * @see com.jidesoft.grid.AbstractRow#getValueAt(int)
     */
    public Object getValueAt(int columnIndex)
    {
        // Cases use the model's column index constants. A missing sample or detector task gives
        // null. When a task is present, its detector is read without a null check.
        switch (columnIndex)
        {
            case MCSetupPlateTableModel.WELL_COLUMN_INDEX:
                return new WellName(well.getName(), well.getIndex());
            case MCSetupPlateTableModel.SAMPLE_COLUMN_INDEX:
                return well.getSample() == null ? null : well.getSample().getName();
            case MCSetupPlateTableModel.PROBE_COLUMN_INDEX:
                return detectorTask == null ? null : detectorTask.getDetector().getName();
            case MCSetupPlateTableModel.TASK_COLUMN_INDEX:
                return detectorTask == null ? null : detectorTask.getTask();
            case MCSetupPlateTableModel.DYES_COLUMN_INDEX:
                return detectorTask == null ? null :detectorTask.getDetector().getDyeNames();
            case MCSetupPlateTableModel.COMMENTS_COLUMN_INDEX:
                return well.getComment();
            default:
                return null;
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.jidesoft.grid.AbstractRow#getCellClassAt(int)
     */
    public Class getCellClassAt(int columnIndex)
    {
        return getTableModel().getColumnClass(columnIndex);
    }

    /*
     * (non-Javadoc)
     * @see com.nortaro.sds.platform.swing.treetable.WellRow#getGridCoordinate()
     */
    public GridCoordinate getGridCoordinate()
    {
        String plateName = well.getPlate().getName();
        // The coordinate comes only from the well index, converted through the plate type.
        return well.getPlate().getPlateType().toCoordinate(well.getIndex());
    }

    /**
     * Tool tip for a cell is the name of its column
     */
    public String getToolTipTextAt(int column)
    {
       // Uses the column header text as the tool tip, the same for every row.
       return getTableModel().getColumnName(column);
    }


	/** Get the table model for the row
	 * @return
	 */
	public MCSetupPlateTableModel getTableModel()
	{
		return tableModel;
	}

 }
