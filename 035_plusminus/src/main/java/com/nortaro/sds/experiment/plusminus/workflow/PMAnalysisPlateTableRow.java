/*
 * Supplies the cell values for one well-and-detector row of the plus/minus analysis plate table.
 * getValueAt asks the table model for the column's name and matches it against the column-name
 * constants. It then reads from the well, the detector task, the plus/minus analysis result or the
 * Rn/Ct result held by the row. Cells that need a detector task or an analysis result come back
 * null when either is missing, and a column name that matches nothing also yields null.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.algorithm.IPMAnalysisResult;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.platform.algorithms.ct.RnAnalysisResult;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableRow;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellName;

public class PMAnalysisPlateTableRow extends AnalysisPlateTableRow {
    private DetectorTask mDetectorTask;
    private IPMAnalysisResult mAnalysisResult;
    /**
     * Source of the Ct column; when this is null the Ct cell is null.
     */
    private RnAnalysisResult ctResult;

    /**
     * Any of detectorTask, analysisResult and rtResults may be null; the columns that depend on
     * them then yield null instead of reading through them.
     */
    public PMAnalysisPlateTableRow(DetectorTask detectorTask, IWell well, IPMAnalysisResult analysisResult, AbstractPlateTableModel tableModel, RnAnalysisResult rtResults) {
        super(well, tableModel);
        mDetectorTask = detectorTask;
        mAnalysisResult = analysisResult;
        ctResult = rtResults;
    }

    public GridCoordinate getGridCoordinate() {
        mWell.getPlate().getName();
        // Maps the well's linear index to a grid position through the layout of the plate's type.
        return mWell.getPlate().getPlateType().toCoordinate(mWell.getIndex());
    }

    public Object getValueAt(int columnIndex) {
        Object result = null;
        String columnName = getTableModel().getColumnName(columnIndex);

        if (PMAnalysisPlateTableModelConstants.WELL_COLUMN_NAME.equals(columnName)) {
            return new WellName(mWell.getName(), mWell.getIndex());
        } else if (PMAnalysisPlateTableModelConstants.ZONE_COLUMN_NAME.equals(columnName)) {
            // The logical zone index is shown one-based, so zone index 0 displays as "1".
            return Integer.toString(mWell.getLogicalZoneIndex() + 1);
        } else if (PMAnalysisPlateTableModelConstants.OMITTED_COLUMN_NAME.equals(columnName)) {
            return mWell.isOmittedManually();
        } else if (PMAnalysisPlateTableModelConstants.FLAGS_COLUMN_NAME.equals(columnName)) {
            result = getWellState();

        } else if (PMAnalysisPlateTableModelConstants.SAMPLE_COLUMN_NAME.equals(columnName)) {
            result = mWell.getSample() == null ? null : mWell.getSample().getName();

        } else if (PMAnalysisPlateTableModelConstants.PROBE_COLUMN_NAME.equals(columnName)) {
            result = mDetectorTask == null ? null : mDetectorTask.getDetector().getName();

        } else if (PMAnalysisPlateTableModelConstants.TASK_COLUMN_NAME.equals(columnName)) {
            result = mDetectorTask == null ? null : mDetectorTask.getTask();

        } else if (PMAnalysisPlateTableModelConstants.DYE_COLUMN_NAME.equals(columnName)) {
            result = mDetectorTask == null ? null : mDetectorTask.getDetector().getDyeNames();

        } else if ("Rn".equals(columnName)
                || PMAnalysisPlateTableModelConstants.DELTA_DELTA_RN_COLUMN_NAME.equals(columnName)) {
            result = mDetectorTask == null || mAnalysisResult == null ? null : Float
                    .valueOf(getDeltaRn(mDetectorTask.getDetector()));

        } else if ("Rn Mean".equals(columnName)
                || PMAnalysisPlateTableModelConstants.MEAN_DELTA_RN_COLUMN_NAME.equals(columnName)) {
            result = (mDetectorTask != null && mAnalysisResult != null) ? Float.valueOf(getMeanRn(mDetectorTask
                    .getDetector())) : null;

        } else if ("Rn SD".equals(columnName)
                || PMAnalysisPlateTableModelConstants.STD_DEVIATION_DELTA_RN_COLUMN_NAME.equals(columnName)) {
            result = (mDetectorTask != null && mAnalysisResult != null) ? Float.valueOf(getStdDeviationRn(mDetectorTask
                    .getDetector())) : null;

        } else if (PMAnalysisPlateTableModelConstants.THRESHOLD_VALUE_COLUMN_NAME.equals(columnName)) {
            // getThresholdValue already turns a stored 0 into null, so an unset threshold gives an
            // empty cell.
            result = (mDetectorTask != null && mAnalysisResult != null) ? getThresholdValue(mDetectorTask
                    .getDetector()) : null;

        } else if (PMAnalysisPlateTableModelConstants.PM_CALL_COLUMN_NAME.equals(columnName)) {
            result = mAnalysisResult == null ? null : getCall();

        } else if (PMAnalysisPlateTableModelConstants.COMMENTS_COLUMN_NAME.equals(columnName)) {
            result = mWell.getComment();

        } else if (PMAnalysisPlateTableModelConstants.CT_COLUMN_NAME.equals(columnName)) {
            result = getCt();

        }
        return result;
    }

    /**
     * Converts the Ct value to a String by concatenating it with an empty string; it is null when
     * the row has no Ct result.
     */
    private Object getCt() {
        if (ctResult != null)
            return ctResult.getCt()+"";
        else
            return null;
    }

    /**
     * Translates the integer call code stored for the detector into its display label through
     * PMClassification; it is null without a detector task.
     */
    private String getCall() {
        if (mDetectorTask == null)
            return null;

        String sCall = null;

        sCall = PMClassification.getPMCall(getPMCall(mDetectorTask.getDetector()));

        return sCall;
    }

    private int getPMCall(IDetector detector) {
        return mAnalysisResult.getPMCall(detector.getName());
    }

    /**
     * Looked up by the detector's reporter dye name, whereas the other per-detector lookups below
     * use the detector name.
     */
    private float getNormalizedSignal(IDetector detector) {
        return mAnalysisResult.getNormalizedSignal(detector.getReporterDyeName());
    }

    private float getDeltaRn(IDetector detector) {
        return mAnalysisResult.getDeltaRnValue(detector.getName());
    }

    private float getMeanRn(IDetector detector) {
        return mAnalysisResult.getMeanRnValue(detector.getName());
    }

    private float getStdDeviationRn(IDetector detector) {
        return mAnalysisResult.getStandardDeviationRnValue(detector.getName());
    }

    private Float getThresholdValue(IDetector detector) {
        float result = mAnalysisResult.getThresholdValue(detector.getName());

        // Zero means no threshold. For example, a stored 0f yields null, while 0.2f yields a Float
        // of 0.2.
        return (result == 0f ? null : Float.valueOf(result));
    }

    /**
     * No column of this row has a tooltip.
     */
    public String getToolTipTextAt(int column) {
        return null;
    }

}
