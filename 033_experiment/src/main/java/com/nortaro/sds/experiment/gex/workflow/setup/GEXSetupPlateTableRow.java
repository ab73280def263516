/*
 * Presents one well, paired with at most one detector task, as a row of a plate tree table.
 * getValueAt turns the requested column index into a column name through the owning
 * GEXSetupPlateTableModel, then reads the matching well, sample or detector-task field, so the
 * model alone decides column order. The grid coordinate is computed once in the constructor from
 * the well's plate type and index. Cell classes and tooltips also come from the model.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

public class GEXSetupPlateTableRow extends AbstractRow implements WellRow
{
    /**
     * May be null; every task-based column then returns null rather than failing.
     */
    private DetectorTask detectorTask;
    private IWell well;
    private GEXSetupPlateTableModel mTableModel;
    private GridCoordinate mCoordinate;

    public GEXSetupPlateTableRow(DetectorTask detectorTask, IWell well, GEXSetupPlateTableModel tableModel)
    {
        this.detectorTask = detectorTask;
        this.well = well;
        mTableModel = tableModel;
        // The well, its plate and its plate type must be non-null here; the coordinate is fixed at
        // construction and is not recomputed later.
        mCoordinate = well.getPlate().getPlateType().toCoordinate(well.getIndex());
    }

    @Override
    public Object getValueAt(int columnIndex)
    {
        // Out-of-range indexes yield null, but an in-range index whose name matches none of the
        // columns below throws instead.
        if (columnIndex < 0 || columnIndex >= getTableModel().getColumnNames().length)
            return null;

        if (GEXSetupPlateTableModel.WELL_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            return new WellName(well.getName(), well.getIndex());
        }
        else if(GEXSetupPlateTableModel.ZONE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            // The zone index is stored zero-based and shown one-based, so logical zone 0 displays
            // as "1".
            return Integer.toString(well.getLogicalZoneIndex()+1);
        }
        else if(GEXSetupPlateTableModel.SAMPLE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            // A well with no sample shows empty sample and bio group cells.
            return well.getSample() == null ? null : well.getSample().getName();
        }
        else if(GEXSetupPlateTableModel.BIOGROUP_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            return well.getSample() == null ? null : well.getSample().getBioGroupName();
        }
        else if(GEXSetupPlateTableModel.PROBE_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            return detectorTask == null ? null : detectorTask.getDetector().getName();
        }
        else if(GEXSetupPlateTableModel.TASK_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            return detectorTask == null ? null : detectorTask.getTask();
        }
        else if(GEXSetupPlateTableModel.DYES_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            return detectorTask == null ? null : detectorTask.getDetector().getDyeNames();
        }
        else if(GEXSetupPlateTableModel.QUANTITY_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            // Quantity appears only for standard wells: a "STANDARD" task returns its
            // concentration, while "UNKNOWN" or "NTC" give null.
            if (detectorTask == null)
                return null;

            return "STANDARD".equals(detectorTask.getTask()) ?
                detectorTask.getConcentration() : null;
        }
        else if(GEXSetupPlateTableModel.COMMENTS_COLUMN_NAME.equals(getTableModel().getColumnNames()[columnIndex]))
        {
            return well.getComment();
        }
        else
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(GEXSetupPlateTableRow.class, "GEXSetupPlateTableRow.ERROR_1") + columnIndex + I18nHelper.getMessage(GEXSetupPlateTableRow.class, "GEXSetupPlateTableRow.ERROR_2"));
        }
    }

    @Override
    public Class getCellClassAt(int columnIndex)
    {
        return getTableModel().getColumnClass(columnIndex);
    }

    @Override
    public GridCoordinate getGridCoordinate()
    {
        return mCoordinate;
    }

    private GEXSetupPlateTableModel getTableModel()
    {
        return mTableModel;
    }

    @Override
    public String getToolTipTextAt(int column)
    {
        // The tooltip is the column's name.
        return mTableModel.getColumnName(column);
    }
}
