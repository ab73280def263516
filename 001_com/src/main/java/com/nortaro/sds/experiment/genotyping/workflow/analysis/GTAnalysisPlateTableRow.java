/*
 * Supplies the cell values for one table row, which is one marker task in one well, together with
 * its GT result and a two-slot array of Rn results (slot 0 for allele 1, slot 1 for allele 2).
 * Values are chosen by the column's name, which the row asks the table model for, so inserted zone
 * or flag columns do not disturb the mapping. When the marker task is null, every marker-dependent
 * column is null, while well-level columns such as well, sample, flags and comments are still
 * filled. Result columns are blanked when the well counts as omitted under isOmitted.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableRow;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellName;

import java.text.NumberFormat;

public class GTAnalysisPlateTableRow extends AnalysisPlateTableRow implements GTAnalysisPlateTableConstants {
    
    private MarkerTask mMarkerTask;

    private GTResult mGTResult;
    
    /**
     * Either null, when there was no GEx session, or two slots (allele 1 and allele 2), each of
     * which may be null.
     */
    private RnAnalysisResult[] mRTResults;
    
    /**
     * Default-locale number format, used only to print Ct values.
     */
    private NumberFormat ctFormatter;

    public GTAnalysisPlateTableRow(MarkerTask markerTask, IWell well, GTResult analysisResult, RnAnalysisResult[] rtResults, 
            AbstractPlateTableModel tableModel) {
        super(well, tableModel);
        mMarkerTask = markerTask;
        mGTResult = analysisResult;
        mRTResults = rtResults;
        ctFormatter = NumberFormat.getInstance();
    }
    
    /**
     * Returns the coordinate for this well row on the plate.
     * 
     * @return the GridCoordinate for the well represented by this row
     */
    public GridCoordinate getGridCoordinate() {
        String plateName = mWell.getPlate().getName(); 
        // The coordinate comes from the plate type mapping this well's index onto the grid.
        return mWell.getPlate().getPlateType().toCoordinate(mWell.getIndex());
    }
    
    /**
     * Returns the object in the cell specified at the column of the given index.
     *
     * @param columnIndex the column, starting with 0 at the left
     * @return the object in the specified cell; may be null
     */
    public Object getValueAt(int columnIndex) {

        Object result = null;

        // The column name is resolved through the table model, so the branch chosen depends on the
        // current column layout rather than on a fixed index.
        String columnName = getTableModel().getColumnName(columnIndex);

        if (WELL_COLUMN_NAME.equals(columnName))
            result = new WellName(mWell.getName(), mWell.getIndex());
        else if (ZONE_COLUMN_NAME.equals(columnName))
            return Integer.toString(mWell.getLogicalZoneIndex()+1);
        
        else if (OMITTED_COLUMN_NAME.equals(columnName))
            
            return new Boolean(mWell.isOmittedManually());
        else if (FLAGS_COLUMN_NAME.equals(columnName))
            result = getWellState();
        else if (SAMPLE_COLUMN_NAME.equals(columnName))
            result = mWell.getSample() == null ? null : mWell.getSample().getName();
        else if (MARKER_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : mMarkerTask.getMarker().getName();
        else if (ASSAY_ID_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : mMarkerTask.getMarker().getAssayID();
        else if (TASK_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : getTaskDisplayString(mMarkerTask.getTask());
        else if (ALLELE1_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : mMarkerTask.getMarker().getAllele1().getName();
        else if (ALLELE2_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : mMarkerTask.getMarker().getAllele2().getName();
        else if (ALLELE1_DYES_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : mMarkerTask.getMarker().getAllele1().getDyeNames();
        else if (ALLELE2_DYES_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : mMarkerTask.getMarker().getAllele2().getDyeNames();
        else if (ALLELE1_RN_COLUMN_NAME.equals(columnName) || ALLELE1_DELTA_RN_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mGTResult == null || isOmitted()) ? null : new Float(mGTResult.getRnX()));
        else if (ALLELE2_RN_COLUMN_NAME.equals(columnName) || ALLELE2_DELTA_RN_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mGTResult == null || isOmitted()) ? null : new Float(mGTResult.getRnY()));
        else if (REF_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mGTResult == null || isOmitted()) ? null : new Float(mGTResult.getRef()));
        else if (CALL_COLUMN_NAME.equals(columnName)) 
            result = mMarkerTask == null ? null : ((mGTResult == null) ? null : getCall());
        else if (QTY_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mGTResult == null || isOmitted()) ? null : new Float(mGTResult.getConfidence()*100.0f));
        else if (METHOD_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mGTResult == null || isOmitted()) ? null : getMethod());
        else if (ALLELE1_CT_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mRTResults != null) ? getCT(mRTResults[0]) : null);
        else if (ALLELE2_CT_COLUMN_NAME.equals(columnName))
            result = mMarkerTask == null ? null : ((mRTResults != null) ? getCT(mRTResults[1]) : null);
        else if (COMMENTS_COLUMN_NAME.equals(columnName))
            result = mWell.getComment();

        return result;        
    }
    
    /**
     * A Ct equal to the number of Rn readings (the last cycle) or a NaN Ct is shown as the
     * localized UNDETERMINED text; for example, with 40 readings a Ct of 40.0 is undetermined,
     * while 23.456 is formatted by the locale formatter.
     */
    private Object getCT(RnAnalysisResult result) {
        if (result != null) {
            float ct = result.getCt();
            int maxCycle = result.getRn().length;
            if (ct == maxCycle || Float.isNaN(ct))
                    return I18nHelper.getMessage(com.nortaro.sds.platform.i18n.I18nHelper.class, "UNDETERMINED");
            else
                return ctFormatter.format(ct);
        }
        return null;
    }
    
    /**
     * A null task string yields an empty string, and a string that MarkerTaskType does not
     * recognise yields null.
     */
    private String getTaskDisplayString(String task) {
        String taskDisplayName = "";
        if (task != null) {
            MarkerTaskType type = MarkerTaskType.taskStringToType(task);
            taskDisplayName = (type == null) ? null :  type.getDisplayName();
        }
        return taskDisplayName;
    }
    
    private String getMethod() {
        String sMethod = null;
        if (mGTResult.isAutoCall())
            sMethod = GTAnalysisPlateTableConstants.AUTO_CALL;
        else
            sMethod = GTAnalysisPlateTableConstants.MANUAL_CALL;          
        return sMethod;
    }
    
    /**
     * Pairs the call with its marker for display, and returns null when there is no task or result
     * or when the row counts as omitted.
     */
    private ADCallState getCall() {

        if (mMarkerTask == null || mGTResult == null)
            return null;
        if (!isOmitted())
            return new ADCallState(mGTResult.getCall(), mGTResult.getMarker());
        else
            return null;            
    }

    public String getToolTipTextAt(int column) {
        return null;
    }
    
    /**
     * A row counts as omitted only when the well is omitted and the result was called
     * automatically, so a manual call on an omitted well still shows its values; callers must
     * ensure mGTResult is non-null first.
     */
    private boolean isOmitted() {
        return mWell.isOmitted() && mGTResult.isAutoCall();
    }
    
}
