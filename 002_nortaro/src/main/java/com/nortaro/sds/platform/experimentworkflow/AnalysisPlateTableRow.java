package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.util.WellState;
import com.jidesoft.grid.AbstractRow;

import java.awt.EventQueue;

public abstract class AnalysisPlateTableRow extends AbstractRow implements WellRow
{
    protected IWell mWell;
    protected AbstractPlateTableModel mTableModel;
    
    public AnalysisPlateTableRow (IWell well, AbstractPlateTableModel model)
    {
        this.mTableModel = model;
        this.mWell = well;
    }
    
    protected AbstractPlateTableModel getTableModel()
    {
        return mTableModel;
    }
    
    @Override
    public void setValueAt (Object value, int columnIndex)
    {
        if (AnalysisPlateTableConstants.OMITTED_COLUMN_NAME.equals(getTableModel().getColumnName(columnIndex))) {
            // We need a final variable to be accessed from within the Runnable object defined below
            final boolean isOmitted = Boolean.parseBoolean(value.toString());
            if (isOmitted != mWell.isOmittedManually()) {
                // The model is told right away that a well's omission changed, ahead of the
                // deferred update.
                getTableModel().setWellOmitted(true);
            }
            
            // Defer updating the well and clearing the experiment's analysis flags
            // to the event dispatch thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The state is checked again on the event thread. A change that is already
                    // applied does not clear the analysis flags a second time.
                    if (isOmitted != mWell.isOmittedManually()) {
                        mWell.setOmittedManually(isOmitted);
                        getTableModel().getExperiment().clearAnalysisFlags();
                    }
                }
            });
        } else {
            super.setValueAt(value, columnIndex); 
        }
    }
    
    /**
     * Convenience method to aid in returning the correct enumerated type to be used to select
     * the proper color to be rendered in the cell
     * @return, WellState 
     */
    protected WellState getWellState()
    {
        if (mWell == null) {
            return null;
        }
        
        // Order matters: manual omission wins over flags. Filter omission is reported only for
        // wells that have flags. Otherwise the flag count selects the state.
        if (mWell.isOmittedManually()) {
            return WellState.MANUAL_OMIT;
        } 
        
        if (mWell.getFlags().size() > 0) {
            if (mWell.isOmittedByFiltering()) {
                return WellState.FILTER_OMIT;
            } else {
                return WellState.getOnStateWithFlagCount(mWell.getFlags().size());
            }
        }
        
        return WellState.PASS;
    }
}
