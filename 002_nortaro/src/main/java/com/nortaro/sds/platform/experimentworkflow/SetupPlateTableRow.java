/*
 * Presents one grid row of the setup plate table: a well paired with a detector task, which may be
 * null. The row exposes seven columns, indexed 0 to 6: well name, sample, detector, task, dyes,
 * concentration and comment. getValueAt returns each cell's value and getCellClassAt its type, so
 * the two switches must stay aligned column by column. The row's plate coordinate comes from the
 * well's index.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.AbstractRow;

public class SetupPlateTableRow  extends AbstractRow implements WellRow {
    /**
     * May be null. Columns 2 to 5 then return null, while the well columns still return values.
     */
    private DetectorTask detectorTask;
    private IWell well;
    
    private static final String COLUMN_INDEX_ERROR = "SetupPlateTableRow.COLUMN_INDEX_ERROR";
    
    public SetupPlateTableRow(DetectorTask detectorTask, IWell well) {
        this.detectorTask = detectorTask;
        this.well = well;
    }
    
    public Object getValueAt(int columnIndex) {
        Object result;
        
        switch (columnIndex) {
            case 0: 
                // Carries the well's index as well as its name.
                result = new WellName(this.well.getName(), this.well.getIndex());
                break;
            case 1: 
                result = (this.well.getSample() == null) ? null : this.well.getSample().getName();
                break;
            case 2: 
                // When a task is present, its detector is dereferenced without a null check.
                result = (this.detectorTask == null) ? null : this.detectorTask.getDetector().getName();
                break;
            case 3: 
                result = (this.detectorTask == null) ? null : this.detectorTask.getTask();
                break;
            case 4: 
                result = (this.detectorTask == null) ? null : this.detectorTask.getDetector().getDyeNames();
                break;
            case 5: 
                if (this.detectorTask == null) {
                    result = null;
                } else {
                    // The concentration is shown only for the "STANDARD" task. For example, a task
                    // of "UNKNOWN" gives null here.
                    result = ("STANDARD".equals(this.detectorTask.getTask())) 
                        ? this.detectorTask.getConcentration() : null;
                }
                break;
            case 6: 
                result = this.well.getComment();
                break;
            default: 
                // Any index outside 0 to 6 throws IllegalArgumentException, with a localized
                // message that contains the index.
                String msg = I18nHelper.getMessage(SetupPlateTableRow.class, COLUMN_INDEX_ERROR, new String [] {Integer.toString(columnIndex)});
                throw new IllegalArgumentException(msg);
        }
        
        return result;
    }

    /**
     * Must return, for each index, the type of the value that getValueAt returns for it.
     */
    public Class getCellClassAt(int columnIndex) {
        Class result;
        
        switch (columnIndex) {
            case 0: 
                result = WellName.class;
                break;
            case 1: 
            case 2: 
            case 3: 
            case 4: 
                result = String.class;
                break;
            case 5: 
                // Double matches the concentration that getValueAt returns for column 5.
                result = Double.class;
                break;
            case 6: 
                result = String.class;
                break;
            default: 
                String msg = I18nHelper.getMessage(SetupPlateTableRow.class, COLUMN_INDEX_ERROR, new String [] {Integer.toString(columnIndex)});
                throw new IllegalArgumentException(msg);
        }
        
        return result;
    }

	public GridCoordinate getGridCoordinate() {
		String name = this.well.getPlate().getName();
		// The plate's plate type converts the well's index into a grid coordinate.
		return this.well.getPlate().getPlateType().toCoordinate(this.well.getIndex());
	}

	@Override
	public String getToolTipTextAt(int column) {
		// Returns null for every column, so the row supplies no tooltips.
		return null;
	}	
    
	
	
}
