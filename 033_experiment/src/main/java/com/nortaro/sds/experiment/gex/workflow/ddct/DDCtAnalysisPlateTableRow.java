/*
 * Builds one display row of a ΔΔCt analysis plate table for a single well and detector task. The
 * constructor reads the well, its detector and the optional result once and stores the values in
 * fields. getValueAt then finds the field to show by the name of the requested column. setValueAt
 * checks edits to the omitted column against the replicate groups in the table model, and refuses
 * an omit that would leave a group with no usable well. Every other edit is passed on to the
 * parent row unchanged.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableRow;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableConstants;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Values are copied in the constructor and never refreshed, so a change to the well or to the
 * result shows only after a new row is built.
 */
public class DDCtAnalysisPlateTableRow extends GEXAnalysisPlateTableRow implements DDCtAnalysisPlateTableConstants
{
    private final WellName mWellName;
    private final boolean mOmittedManually;
    private final WellState mWellState;
    private final String mSampleName;
    private final String mDetectorName;
    private final String mDetectorTask;
    private final String mDyeNames;

    /**
     * These analysis fields stay null when the well is omitted manually or no result is given, and
     * null shows as an empty cell.
     */
    private String mCt = null;
    private Float mCtAvg = null;
    private Float mCtStdev = null;
    private Float mCtStderr = null;
    private Float mQuantity = null;
    private Float mQuantityMean = null;
    private Float mQuantitySD = null;
    private Float mQuantitySE = null;

    private Float mRn = null;
    private Float mDeltaRn = null;

    private Float mDeltaCt = null;
    private Float mDeltaCtAvg = null;
    private Float mDeltaCtSD = null;
    private Float mDeltaCtSE = null;
    private Float mDeltaDeltaCt = null;
    private Float mDeltaDeltaCtMean = null;

    private Float mRQ = null;
    private Float mRQMin = null;
    private Float mRQMax = null;

    private String mComment = null;

	/**
	 * This is the same well that is passed to the constructor; setValueAt uses it to test whether
	 * a replicate group's well list holds this row's well.
	 */
	private IWell well;

    public DDCtAnalysisPlateTableRow(DetectorTask detectorTask, IWell well,
			DDCtResult gexResult, AbstractPlateTableModel tableModel) {
		super(detectorTask, well, gexResult, tableModel);
		this.well = well;
		mWellName = new WellName(mWell.getName(), mWell.getIndex());
        mOmittedManually = mWell.isOmittedManually();
        mWellState = getWellState();
        mSampleName = mWell.getSample() == null ? null : mWell.getSample().getName();

        // A null detector task leaves the probe, task and dye columns empty, and no detector is
        // looked up.
        if (detectorTask == null) {
            mDetectorName = null;
            mDetectorTask = null;
            mDyeNames = null;
        }
        else {
            mDetectorName = detectorTask.getDetector().getName();
            mDetectorTask = detectorTask.getTask();
            mDyeNames = detectorTask.getDetector().getDyeNames();
        }

        // A manually omitted well keeps only its name, flags, sample, detector details and
        // comment; every numeric column stays null.
        if (!mOmittedManually) {
            mCt = getCt();
            mQuantity = getQuantity();
            if (gexResult != null) {
                float ctAvg = gexResult.getCtAverage();
                // A NaN mean Ct blanks both the Ct mean and the quantity mean, so NaN is never
                // shown. The standard deviation and standard error are still copied below.
                if (Float.isNaN(ctAvg)) {
                    mCtAvg = null;
                    mQuantityMean = null;
                }
                else {
                    mCtAvg = new Float(ctAvg);
                    mQuantityMean = gexResult.getQuantityAverage();
                }
                mCtStdev = gexResult.getCtStddev();
                mCtStderr = gexResult.getCtStderr();
                mQuantitySD = gexResult.getQuantityStddev();
                mQuantitySE = gexResult.getQuantityStderr();
                mRn = getRn();
                mDeltaRn = getDeltaRn();

                // The well's own ΔCt is taken even when it is flagged as an outlier; only the
                // group statistics below depend on the outlier check.
                mDeltaCt = gexResult.getDCt();
                boolean deltaCtOutlier = gexResult.isDeltaCtOutlier();
                DDCtData ddctData = gexResult.getRQData();
                // An outlier ΔCt or missing RQ data blanks the ΔCt mean, SD and SE, the ΔΔCt and
                // the RQ range together, so none of them is shown alone.
                if ((deltaCtOutlier) || (ddctData == null)) {
                    mDeltaCtAvg = null;
                    mDeltaCtSD = null;
                    mDeltaCtSE = null;
                    mDeltaDeltaCt = null;
                    mRQ = null;
                    mRQMin = null;
                    mRQMax = null;
                }
                else {
                    mDeltaCtAvg = ddctData.getDCtAvg();
                    mDeltaCtSD = ddctData.getDCtSD();
                    mDeltaCtSE = ddctData.getDCtSE();
                    mDeltaDeltaCt = ddctData.getDDCt();
                    mRQ = ddctData.getRQ();
                    // A value of 0.0f is read as "not computed" and shown as empty. For example,
                    // getRQMin() giving 0.0f stores null, while 0.85f stores 0.85.
                    mRQMin = (ddctData.getRQMin() == 0.0f) ? null : new Float(ddctData.getRQMin());
                    mRQMax = (ddctData.getRQMax() == 0.0f) ? null : new Float(ddctData.getRQMax());
                }
            }
        }

        mComment = mWell.getComment();
	}

	/**
	 * Columns are matched by the name the model reports, not by position, so reordering columns
	 * changes nothing here; an unknown name returns null.
	 */
	public Object getValueAt(int columnIndex) {
		final Object result;

		String columnName = getTableModel().getColumnName(columnIndex);
		if (WELL_COLUMN_NAME.equals(columnName))
			result = mWellName;
		else if (ZONE_COLUMN_NAME.equals(columnName)) {
			// The zone column returns 1-based text, so logical zone index 0 shows as "1". This
			// branch returns directly instead of going through result.
			return new Integer(mWell.getLogicalZoneIndex() + 1).toString();
		}
		else if (OMITTED_COLUMN_NAME.equals(columnName))
			result = mOmittedManually;
		else if (FLAGS_COLUMN_NAME.equals(columnName))
			result = mWellState;
		else if (SAMPLE_COLUMN_NAME.equals(columnName))
			result = mSampleName;
		else if (PROBE_COLUMN_NAME.equals(columnName))
			result = mDetectorName;
		else if (TASK_COLUMN_NAME.equals(columnName))
			result = mDetectorTask;
		else if (DYE_COLUMN_NAME.equals(columnName))
			result = mDyeNames;
		else {
			// The first matching name wins. The normalized quantity columns return the same ΔCt
			// fields as the ΔCt columns.
			if (CT_COLUMN_NAME.equals(columnName))
				result = mCt;
			else if (CT_MEAN_COLUMN_NAME.equals(columnName))
				result = mCtAvg;
			else if (CT_SD_COLUMN_NAME.equals(columnName))
				result = mCtStdev;
			else if (CT_SE_COLUMN_NAME.equals(columnName))
				result = mCtStderr;
			else if (QUANTITY_COLUMN_NAME.equals(columnName))
				result = mQuantity;
			else if (QUANTITY_MEAN_COLUMN_NAME.equals(columnName))
				result = mQuantityMean;
			else if (QUANTITY_SD_COLUMN_NAME.equals(columnName))
				result = mQuantitySD;
			else if (QUANTITY_SE_COLUMN_NAME.equals(columnName))
				result = mQuantitySE;
			else if( RN_COLUMN_NAME.equals(columnName) )
				result = mRn;
			else if( DELTA_RN_COLUMN_NAME.equals( columnName ) )
				result = mDeltaRn;

			else if (COLUMN_NAME_DELTA_CT.equals(columnName))
				result = mDeltaCt;
			else if (COLUMN_NAME_DELTA_CT_MEAN.equals(columnName))
				result = mDeltaCtAvg;
			else if (COLUMN_NAME_DELTA_CT_SD.equals(columnName))
				result = mDeltaCtSD;
			else if (COLUMN_NAME_DELTA_CT_SE.equals(columnName))
				result = mDeltaCtSE;

			else if (COLUMN_NAME_DELTA_CT.equals(columnName))
				result = mDeltaCt;
			else if (COLUMN_NAME_NORMALIZED_QUANTITY.equals(columnName))
				result = mDeltaCt;
			else if (COLUMN_NAME_NORMALIZED_QUANTITY_MEAN.equals(columnName))
				result = mDeltaCtAvg;
			else if (COLUMN_NAME_NORMALIZED_QUANTITY_SD.equals(columnName))
				result = mDeltaCtSD;
			else if (COLUMN_NAME_NORMALIZED_QUANTITY_SE.equals(columnName))
				result = mDeltaCtSE;

			else if (COLUMN_NAME_DELTA_DELTA_CT.equals(columnName))
				result = mDeltaDeltaCt;
			else if (COLUMN_NAME_DELTA_DELTA_CT_MEAN.equals(columnName))
				result = mDeltaDeltaCtMean;

			else if (COLUMN_NAME_RQ.equals(columnName))
				result = mRQ;
			else if (COLUMN_NAME_RQ_MIN.equals(columnName))
				result = mRQMin;
			else if (COLUMN_NAME_RQ_MAX.equals(columnName))
				result = mRQMax;
			else if (COMMENTS_COLUMN_NAME.equals(columnName))
				result = mComment;
			else
				result = null;
		}
		return result;
	}

	/**
	 * Only an edit that sets the omitted column to true is checked here; clearing the flag and all
	 * other columns go straight to the parent row.
	 */
	public void setValueAt(Object object, int columnIndex ) {


        List<IReplicateGroup> replicateList = ((DDCtAnalysisPlateTableModel) this.getTableModel()).getReplicatesList();
        if (AnalysisPlateTableConstants.OMITTED_COLUMN_NAME.equals(getTableModel().getColumnName(columnIndex))) {
            // The value is parsed from its text, so Boolean.TRUE or any casing of "true" counts as
            // omit, and anything else counts as not omitted.
            boolean isOmitted = Boolean.parseBoolean(object.toString());
            if (isOmitted) {
                for (IReplicateGroup replicateGroup : replicateList) {
                    List wells = replicateGroup.getWells(); // well objects
                    IDDCtAnalysisSettings settings = getDDCtAnalysisSettings();
                    String endoStr = settings.getEndogenousControl(); // endogenous detector name
                    List<IDetector> detectorList = Arrays.asList(replicateGroup.getDetectors());
                    ArrayList<String> detectorNameList = new ArrayList<String>();
                    for (IDetector detector : detectorList) {
                        detectorNameList.add(detector.getName());
                    }
                    // The check covers only groups that contain this row's well and have more than
                    // one detector or include the endogenous control detector named in the
                    // settings.
                    if (((detectorNameList.size() > 1) || (detectorNameList.contains(endoStr))) && wells.contains(well)) {
                        // at least one non-omitted well must remain in the group
                        int i = wells.size() - this.getOmittedWellCount(replicateGroup);
                        // i counts the group's wells that are not yet omitted, this well included.
                        // With 3 wells and 1 omitted, i is 2 and the check passes. With 2 omitted,
                        // i is 1 and the edit is refused.
                        if (i > 1) {
                            continue;
                        } else {
                            JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), I18nHelper.getMessage(DDCtAnalysisPlateTableRow.class, "DDCtAnalysisPlateTableRow.OMITENDOCONTROL_ERROR_MESSAGE"), I18nHelper.getMessage(DDCtAnalysisPlateTableRow.class, "DDCtAnalysisPlateTableRow.ERROR_MESSAGE_TITLE"), JOptionPane.OK_OPTION);
                            // Returning here skips super.setValueAt, so the well's omit flag stays
                            // unchanged after the dialog closes.
                            return;
                        }
                    }
                }
            }
        }
        // This is reached when no group blocks the edit, or when the column is not the omitted
        // column.
        super.setValueAt(object, columnIndex);
	}

    /**
     * Counts only wells with the manual omit flag set; wells left out in any other way are counted
     * as usable.
     */
    private int getOmittedWellCount(IReplicateGroup replicateGroup) {
        int i = 0;
        List<IWell> wellObjectList = replicateGroup.getWells();
        for (IWell well : wellObjectList) {
           if (well.isOmittedManually()) {
               i = i + 1;
           }
        }


        return i;
    }

    /**
     * Returns null when the table model has no experiment or the experiment has no analysis
     * protocol.
     */
    private IDDCtAnalysisSettings getDDCtAnalysisSettings() {
        IDDCtAnalysisSettings settings = null;
        if (getTableModel().getExperiment() != null) {
            IAnalysisProtocol protocol = getTableModel().getExperiment().getAnalysisProtocol();
            if (protocol != null)
                settings = protocol.getDDCtAnalysisSettings();
        }
        return settings;
    }
}
