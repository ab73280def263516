/*
 * One row of the melting-curve plate table: a well, at most one detector task, and that pair's
 * melting-curve result. getValueAt maps each column index from MCAnalysisPlateTableConstants to a
 * value taken from the well, the task or the result. With a null task the probe, task and dye
 * cells are null; with a null result the Tm cells are empty strings.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableRow;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellName;

public class MCAnalysisPlateTableRow extends AnalysisPlateTableRow {

	
	/**
	 * Null for a well that has no detector tasks.
	 */
	private DetectorTask detectorTask;
	/**
	 * Null when there is no session or no result for this well.
	 */
	private MCAnalysisResult mcResult;

	
	public MCAnalysisPlateTableRow(DetectorTask detectorTask, IWell well, 
			MCAnalysisResult mcResult, AbstractPlateTableModel tableModel) {
		super(well, tableModel);
		this.detectorTask = detectorTask;
		this.mcResult = mcResult;
	}

	/**
	 * @param index  The tm index , 0 for tm, 1 for tm2 and 2 for Tm3
	 * @return The formatted tm string, based on an index
	 */
	private String getTm( int index){
		
		// A result may hold fewer than three Tm values: with an array of length 1, getTm(1) and
		// getTm(2) return "" instead of throwing.
		if ( mcResult!=null && 
				mcResult.getTm().length > index )
			return String.valueOf(mcResult.getTm()[index]); 
		
		return ""; 
	}
	
	@Override
	public Object getValueAt(int columnIndex) {
		
        // The first three cases must stay in step with the first three entries of
        // COLUMN_NAMES. Unknown indexes return null.
        switch (columnIndex) {
        
        // well number column
        case MCAnalysisPlateTableConstants.WELL_COLUMN_INDEX: {
        	
            return new WellName(mWell.getName(), mWell.getIndex());
        }

        // omitted column
        case MCAnalysisPlateTableConstants.OMITTED_COLUMN_INDEX: {
        	
        	// Boxed to Boolean, matching the omitted entry in COLUMN_CLASSES.
        	return mWell.isOmittedManually();
        }
        
        // flags column
        case MCAnalysisPlateTableConstants.FLAGS_COLUMN_INDEX: {        	
        	
        	return getWellState();
        }        
        
        case MCAnalysisPlateTableConstants.SAMPLE_COLUMN_INDEX: {
        	
            // A well with no sample gives a null cell rather than throwing.
            return mWell.getSample()==null ? 
            		null : mWell.getSample().getName();
        }

        case MCAnalysisPlateTableConstants.PROBE_COLUMN_INDEX: {
        	
            // Probe, task and dye cells all depend on detectorTask and are null for task-less
            // rows.
            return detectorTask == null ? 
            		null : detectorTask.getDetector().getName();
        }

        case MCAnalysisPlateTableConstants.TASK_COLUMN_INDEX: {
        	
        	return detectorTask == null ? 
        			null : detectorTask.getTask();
        }

        case MCAnalysisPlateTableConstants.DYE_COLUMN_INDEX: {
        	
        	return detectorTask == null ? 
        			null : detectorTask.getDetector().getDyeNames();
        }

        case MCAnalysisPlateTableConstants.TM_COLUMN_INDEX: {

		  return getTm(0);
        		
        	
        }
        
        case MCAnalysisPlateTableConstants.TM2_COLUMN_INDEX: {

            return getTm(1);
          
        }
        
        case MCAnalysisPlateTableConstants.TM3_COLUMN_INDEX: {

            return getTm(2);
        }
        
        case MCAnalysisPlateTableConstants.COMMENTS_COLUMN_INDEX: {
        	
            return mWell.getComment();
        }
                
        
        default: return null;
        }
    }

    
	public GridCoordinate getGridCoordinate() {
		
        mWell.getPlate().getName();
        // The plate type turns the linear well index into a grid coordinate.
        return mWell.getPlate().getPlateType().
        		toCoordinate(mWell.getIndex());
		
	}
	
	public static Float getFormattedFloat(float f) {
		
		// NaN maps to null; any other value, infinities included, is boxed unchanged.
		if(Float.isNaN(f)) {
			
			return null;
			
		} else {
			
			return new Float(f);
		}
	}
	
    /**
     * Override to provide Swing with the appropriate tool tip for this cell.
     */
	public String getToolTipTextAt(int column)
    {
        // Stays null, so no cell in this row supplies a tool tip.
        String tip = null;
        	
        return tip;
    }

}
