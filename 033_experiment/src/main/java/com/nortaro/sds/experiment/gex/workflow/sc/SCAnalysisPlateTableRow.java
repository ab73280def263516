package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableConstants;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableRow;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellName;

/**
 * The SCAnalysisPlateTableRow class represents a rows in the well/detector 
 * plate table for small compound experiments.
 */
public class SCAnalysisPlateTableRow extends GEXAnalysisPlateTableRow
{

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructs a new SCAnalysisPlateTableRow.
     * 
     * @param detTask  the detector task
     * @param well  the UI model well
     * @param result  the result data record
     * @param model   the table model
     */
    public SCAnalysisPlateTableRow(DetectorTask detTask, 
            IWell well, GExResult result, AbstractPlateTableModel model)
    {
        // Adds no SC-specific state. Quantity average and SD are worked out in getValueAt from the
        // result fields inherited from the base row.
        super(detTask, well, result, model);
    }

    //--------------------------------------------------------------------------
    // Utility methods
    //--------------------------------------------------------------------------

    /**
     * Utility -- Retrieves the average quantity value.
     * 
     * @return the average quantity as Float, or null
     */
    protected Float getAverageQuantity()
    {
        // Quantity average is shown only when a result exists and its Ct differs from its cycle
        // count. When Ct equals the cycle count, the cell stays empty.
        if (gexResult != null && gexResult.getCt() != gexResult.getCycleCount()) {
            Float avg = getFormattedFloat(gexResult.getQuantityAverage());
            // A zero average counts as missing. Null is returned so the table shows a blank cell,
            // not 0.000.
            if (avg == null || avg == 0.0f) {
                return null;
            }
            return avg;
        }
        return null;
    }

    /**
     * Utility -- Retrieves the quantity standard deviation value.
     * 
     * @return the quantity standard deviation as Float, or null
     */
    protected Float getStandardDeviationForQuantity()
    {
        // Uses the same rule as getAverageQuantity. There is no SD when there is no result or when
        // Ct equals the cycle count.
        if (gexResult != null && gexResult.getCt() != gexResult.getCycleCount()) {
            Float sd = getFormattedFloat(gexResult.getQuantityStddev());
            // A zero SD also maps to null, so the cell is blank rather than showing 0.
            if (sd == null || sd == 0.0f) {
                return null;
            }
            return sd;
        }
        return null;
    }

    /**
     * Utility -- Retrieves the Ct average value.
     * 
     * @return the Ct average as Float, or null
     */
    private Float getCtAverage()
    {
        // Unlike the quantity getters, this does not compare Ct with the cycle count. Only the
        // average itself is checked.
        if (gexResult != null) {
            float ctAvg = gexResult.getCtAverage();
            // Zero and NaN both mean there is no Ct average. Either one gives null, so the cell is
            // blank.
            if (ctAvg != 0.0f && !Float.isNaN(ctAvg)) {
                return ctAvg;
            }
        }
        return null;
    }

    /**
     * Gets the value corresponding of this row at the specified column.
     * Overrides the super with SC specific column values.
     * 
     * @param colIndex  the index of the desired column
     */
    public Object getValueAt(int colIndex)
    {
        // Any column name not matched below leaves result null, so that cell renders empty.
        Object result = null;
        // The column is looked up by its name, not its position, so the same branches work however
        // the model orders its columns.
        String colName = getTableModel().getColumnName(colIndex);
        // Zone and omitted return at once. Zone is shown one-based, so logical zone index 0
        // displays as "1". Ct SD is blank for omitted wells.
        if (GEXAnalysisPlateTableConstants.WELL_COLUMN_NAME.equals(colName)) {
            // the well name and plate index
            result = new WellName(mWell.getName(), mWell.getIndex());
        }
        else if (GEXAnalysisPlateTableConstants.ZONE_COLUMN_NAME.equals(colName)) {
            // the zone
            return Integer.toString(mWell.getLogicalZoneIndex() + 1);
        }
        else if (AnalysisPlateTableConstants.OMITTED_COLUMN_NAME.equals(colName)) {
            // omitted manually
            return mWell.isOmittedManually();
        }
        else if (AnalysisPlateTableConstants.FLAGS_COLUMN_NAME.equals(colName)) {
            // the well state
            result = getWellState();
        }
        else if (AnalysisPlateTableConstants.SAMPLE_COLUMN_NAME.equals(colName)) {
            // the sample name
            result = mWell.getSample() == null ? null : mWell.getSample().getName();
        }
        else if (AnalysisPlateTableConstants.PROBE_COLUMN_NAME.equals(colName)) {
            // the detector name
            result = detectorTask == null ? null : detectorTask.getDetector().getName();
        }
        else if (AnalysisPlateTableConstants.TASK_COLUMN_NAME.equals(colName)) {
            // the detector task
            result = detectorTask == null ? null : detectorTask.getTask();
        }
        else if (AnalysisPlateTableConstants.DYE_COLUMN_NAME.equals(colName)) {
            // the dye(s)
            result = detectorTask == null ? null : detectorTask.getDetector().getDyeNames();
        }
        else if (GEXAnalysisPlateTableConstants.CT_COLUMN_NAME.equals(colName)) {
            // the Ct value
            result = getCt();
        }
        else if (GEXAnalysisPlateTableConstants.CT_MEAN_COLUMN_NAME.equals(colName)) {
            // the Ct average value
            result = getCtAverage();
        }
        else if (GEXAnalysisPlateTableConstants.CT_SD_COLUMN_NAME.equals(colName)) {
            // the Ct standard deviation
            result = gexResult == null || mWell.isOmitted() ?
                     null : Float.valueOf(gexResult.getCtStddev());
        }
        else if (GEXAnalysisPlateTableConstants.QUANTITY_COLUMN_NAME.equals(colName)) {
            // the Quantity value
            result = getQuantity();
        }
        else if (SCAnalysisPlateTableConstants.AVG_QUANTITY_COLUMN_NAME.equals(colName)) {
            // the quantity average value
            result = getAverageQuantity();
        }
        else if (SCAnalysisPlateTableConstants.QUANTITY_SD_COLUMN_NAME.equals(colName)) {
            // the quantity standard deviation
            result = getStandardDeviationForQuantity();
        }
        else if (AnalysisPlateTableConstants.COMMENTS_COLUMN_NAME.equals(colName)) {
            // the comments
            result = mWell.getComment();
        }
        return result;
    }

} // end class SCAnalysisPlateTableRow
