/*
 * Represents one row of the analysis plate table, for a single well and detector task. Every
 * displayed value is computed once in the constructor from the well, the DDCt result and the
 * standard curve fit. getValueAt then answers by column name rather than by index, so the row
 * stays correct wherever the model inserts zone, flag or Tm columns. For manually omitted wells
 * only the identity fields and the comment are filled, and all computed values stay null.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableRow;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

public class RSCAnalysisPlateTableRow extends GEXAnalysisPlateTableRow implements RSCAnalysisPlateTableConstants {
	private final boolean mOmittedManually;
	private final boolean mOmitted;
	private final boolean mMultiplex;
	private final WellName mWellName;
	private final WellState mWellState;
	private String mDetectorName = null;
	private String mDetectorTask = null;
	private String mDetectorDyes = null;
	private final String mEndogenousControlName;
	private final String mSampleName;
	/**
	 * The values below stay null when the well is manually omitted or its source data are missing.
	 */
	private String mCt = null;
	private Float mCtMean = null;
	private Float mCtSD = null;
	private Float mCtSE = null;
	private Float mRn = null;
	private Float mDeltaRn = null;
	private Float mQty = null;
	private Float mNormalizedQty = null;
	private Float mNormalizedQtySD = null;
	private Float mNormalizedQtySE = null;
	private Float mEfficiency = null;
	private Float mSlope = null;
	private Float mRQ = null;
	private Float mRQMin = null;
	private Float mRQMax = null;
	private String mWellComment = null;

	public RSCAnalysisPlateTableRow(DetectorTask detectorTask, IWell well, DDCtResult result, AbstractPlateTableModel tableModel,
			IStraightLineFitResult slfr) {
		super(detectorTask,well,result, tableModel);


		// Casts the model, so this row must be created with an RSCAnalysisPlateTableModel.
		mMultiplex = ((RSCAnalysisPlateTableModel)tableModel).isMultiplex();
		mEndogenousControlName = ((RSCAnalysisPlateTableModel)tableModel).getEndogenousControlName();
		
		mOmitted = mWell.isOmitted();

		mWellName = new WellName(mWell.getName(), mWell.getIndex());

		// The flag state is captured once, at construction.
		mWellState = getWellState();

		mOmittedManually = mWell.isOmittedManually();

		mSampleName = mWell.getSample() == null ? "" : mWell.getSample().getName();
		
		// detectorTask is null for wells without tasks, which leaves probe, task and dye null.
		if (detectorTask != null) {
			mDetectorName = detectorTask.getDetector().getName();
			mDetectorTask = detectorTask.getTask();
			mDetectorDyes = detectorTask.getDetector().getDyeNames();
		}

		if (!mOmittedManually) {
			mCt = getCt();

			// Replicate Ct statistics are hidden for automatically omitted wells as well, while
			// mCt is still read for them.
			if (gexResult == null || mOmitted) {
				mCtMean = null;
				mCtSD = null;
				mCtSE = null;
			} else {
				mCtMean = getFormattedFloat(gexResult.getCtAverage());
				mCtSD = getFormattedFloat(gexResult.getCtStddev());
				mCtSE = getFormattedFloat(gexResult.getCtStderr());
			}
			mRn = getRn();
			mDeltaRn = getDeltaRn();
			mQty = getQuantity();
			mNormalizedQty = getNormalizedQuantity();
			mNormalizedQtySD = getNormalizedQuantitySD();
			mNormalizedQtySE = getNormalizedQuantitySE();

			// Efficiency is derived from the formatted slope, not from the raw fit value.
			mSlope = slfr != null ? getFormattedFloat((float)slfr.getSlope()) : null;
			mEfficiency = mSlope == null ? null : getFormattedFloat((float)getEfficiency(mSlope));

			// The RQ columns need DDCt RQ data; with no result or no RQ data, all three stay null.
			DDCtResult ddCtResult = gexResult == null ? null : (DDCtResult) gexResult;
			DDCtData rqData = ddCtResult == null ? null : ddCtResult.getRQData();
			if (rqData == null) {
				mRQ = null;
				mRQMin = null;
				mRQMax = null;
			} else {
				mRQ = getFormattedFloat(rqData.getRQ());
				mRQMin = getFormattedFloat(rqData.getRQMin());
				mRQMax = getFormattedFloat(rqData.getRQMax());
			}
		}

		// the comment is shown even for manually omitted wells
		mWellComment = mWell.getComment();
	}

	@Override
	public Object getValueAt(final int columnIndex) {
		Object result = null;
		String columnName = getTableModel().getColumnName(columnIndex);

		if (WELL_COLUMN_NAME.equals(columnName)) {
			result = mWellName;
		} else if (ZONE_COLUMN_NAME.equals(columnName)) {
			// The zone index is zero-based but shown one-based, so logical zone 0 displays as "1".
			return Integer.toString(mWell.getLogicalZoneIndex() + 1);
		} else if (FLAGS_COLUMN_NAME.equals(columnName)) {
			result = mWellState;
		} else if (OMITTED_COLUMN_NAME.equals(columnName)) {
			result = mOmittedManually;
		} else if (SAMPLE_COLUMN_NAME.equals(columnName)) {
			result = mSampleName;
		} else if (PROBE_COLUMN_NAME.equals(columnName)) {
			result = mDetectorName;
		} else if (TASK_COLUMN_NAME.equals(columnName)) {
			result = mDetectorTask;
		} else if (DYE_COLUMN_NAME.equals(columnName)) {
			result = mDetectorDyes;
		} else if (CT_COLUMN_NAME.equals(columnName)) {
			result = mCt;
		} else if (CT_MEAN_COLUMN_NAME.equals(columnName)) {
			result = mCtMean;
		} else if (CT_SD_COLUMN_NAME.equals(columnName)) {
			result = mCtSD;
		} else if (CT_SE_COLUMN_NAME.equals(columnName)) {
			result = mCtSE;
		} else if (RN_COLUMN_NAME.equals(columnName)) {
			result = mRn;
		} else if (DELTA_RN_COLUMN_NAME.equals(columnName)) {
			result = mDeltaRn;
		} else if (QUANTITY_COLUMN_NAME.equals(columnName)) {
			result = mQty;
		} else if (COLUMN_NAME_NORMALIZED_QUANTITY.equals(columnName)) {
			result = mNormalizedQty;
		} else if (COLUMN_NAME_NORMALIZED_QUANTITY_SD.equals(columnName)) {
			result = mNormalizedQtySD;
		} else if (COLUMN_NAME_NORMALIZED_QUANTITY_SE.equals(columnName)) {
			result = mNormalizedQtySE;
		} else if (COLUMN_NAME_EFFICIENCY.equals(columnName)) {
			result = mEfficiency;
		} else if (COLUMN_NAME_SLOPE.equals(columnName)) {
			result = mSlope;
		} else if (COLUMN_NAME_RQ.equals(columnName)) {
			result = mRQ;
		} else if (COLUMN_NAME_RQ_MIN.equals(columnName)) {
			result = mRQMin;
		} else if (COLUMN_NAME_RQ_MAX.equals(columnName)) {
			result = mRQMax;
		} else if (COMMENTS_COLUMN_NAME.equals(columnName)) {
			result = mWellComment;
		}

		// A column name matched by no branch returns null.
		return result;
	}

	/**
	 * Gives the efficiency in percent from a standard curve slope. For slope -3.32, -1/slope is
	 * about 0.3012, 10 to that power is about 2.0009, and the result is about 100.09.
	 */
	protected static double getEfficiency(double slope) {
		return 100 * (Math.pow(10, (-1 / slope)) - 1);
	}
	
	/**
	 * Returns the normalized quantity.
	 * Multiplex only, for unknown wells not of the endogenous control.
	 */
	protected Float getNormalizedQuantity() {
		Float res = null;
		
		if (mMultiplex && gexResult != null) {
			// Only unknown-task rows whose detector is not the endogenous control get a value, and
			// that value is the result's DCt.
			if ("UNKNOWN".equals(gexResult.getTask()) && !mEndogenousControlName.equals(gexResult.getDetector().getName())) {
				res = getFormattedFloat(gexResult.getDCt());
			}
		}
		
		return res;
	}
	
	/**
	 * Returns the SD calculated on the different DeltaCt.
	 */
	protected Float getNormalizedQuantitySD() {
		IStats stats = getDeltaCtStats();
		Float sd = null;
		// A NaN deviation is mapped to null, the same as missing stats.
		if (stats != null && !Double.isNaN(stats.getSD())) {
			sd =  getFormattedFloat((float) stats.getSD());
		}
		return sd;		
	}
	
	/**
	 * Returns the SE calculated on the different DeltaCt.
	 */
	protected Float getNormalizedQuantitySE() {
		IStats stats = getDeltaCtStats();
		Float se = null;
		// A NaN standard error is mapped to null, the same as missing stats.
		if (stats != null && !Double.isNaN(stats.getStdError())) {
			se =  getFormattedFloat((float) stats.getStdError());
		}
		return se;
	}
	
	/**
	 * Returns the IStats computed on the DeltaCts, or null if they are not available.
	 */
	protected IStats getDeltaCtStats() {
		IStats stats = null;
		
		// The broad catch turns any failure into null: a null gexResult throws on getStudyResult,
		// and a result of another type fails the cast.
		try {
			IStudyResult studyResult = ((DDCtResult)gexResult).getStudyResult();
			stats = studyResult == null ? null : studyResult.getDeltaCTStats();
		} catch (Exception e) {
			// do nothing here
		}
		
		return stats;
	}
}
