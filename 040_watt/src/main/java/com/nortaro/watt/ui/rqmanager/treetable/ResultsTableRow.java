/*
 * Turns one well result into a tree-table row. At construction the row looks up the study result
 * for the well's sample and target pair, and that result's RQ result for the model's calibrator.
 * It also builds the well label and the plate link. getValueAt maps each column name to a value,
 * giving NaN when the well is omitted or the needed study or RQ result is absent. The original
 * well is set later through setOrigWell and drives omission, flags and well state; until it is
 * set, the row counts as not omitted.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.util.WellState;
import com.nortaro.watt.model.study.WattWellResult;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;
import com.jidesoft.grid.AbstractRow;

@SuppressWarnings("serial")
public class ResultsTableRow extends AbstractRow implements
		WellRow, ResultsTableConstants {
	private IGexValue mWellRslt;

	private WattWellResult mOrigWell;
	
	private IStudyResult mStudyPart;
	
	private ResultsTreeTableModel mModel;

	private IRelativeQuantitation mRqResult;

	private WellName mWellName;
	
	private PlateHyperlink mPlateLink;

	
	public ResultsTableRow(ResultsTreeTableModel tableModel, IGexValue wellRslt, RelativeQuantitationResults rqs) {
		mModel = tableModel;
		mWellRslt = wellRslt;
		AssayIdentifier swai = new AssayIdentifier(wellRslt.getSampleName(),wellRslt.getProbeName(),"");
		// Gives null when no study result exists for this sample and target, and mRqResult is then
		// null too.
		mStudyPart = rqs.getExistingStudyResult(swai);
		mRqResult = mStudyPart == null ? null : mStudyPart.getRQResult(mModel.getCalibratorName());
		int index = mWellRslt.getWellNumber();
        // The label uses the column count of the plate type of this well's own plate, so wells on
        // plates with different layouts get labels for their own grid.
        String label = MultiPlateUtility.getWellLabel(index, mModel.mStudy.getPlateType(mWellRslt.getPlateName()).getColumnCount());
        mWellName = new WellName(label, index);
		mPlateLink = new PlateHyperlink(mWellRslt.getPlateName());
	}

	public void setOrigWell(IGexValue origWell) {
		// A null value or any result that is not a WattWellResult leaves mOrigWell null. The row
		// then reads as not omitted, with no state and empty flags.
		mOrigWell = origWell instanceof WattWellResult ? (WattWellResult)origWell : null;
	}

	public Object getValueAt(int columnIndex) {
		// Recomputed on every call, so a change to the original well's omission shows without
		// rebuilding the row.
		boolean omitted = mOrigWell == null ? false : mOrigWell.isOmitted();
		boolean omittedManually  = mOrigWell == null ? false : mOrigWell.isOmittedManually();

		// Dispatches on the column name rather than the index, so values follow columns if the
		// model reorders them. A name matching no branch throws IllegalArgumentException.
		String columnName = mModel.getColumnName(columnIndex);
		
		if(COLUMN_NAME_SAMPLE.equals(columnName)){
			return getSampleName();
		} else if(COLUMN_NAME_TARGET.equals(columnName)){
			return getProbeName();
		} else if(COLUMN_NAME_EXPERIMENT.equals(columnName)){
			return mPlateLink;
		} else if(COLUMN_NAME_WELL.equals(columnName)){
			return mWellName;
		} else if(COLUMN_NAME_OMIT.equals(columnName)){
			// This column shows manual omission only, whereas the numeric columns blank out on any
			// omission.
			return omittedManually;
		} else if(COLUMN_NAME_WELL_STATE.equals(columnName)){
			return getWellState();
		} else if(COLUMN_NAME_CT.equals(columnName)){
			return omitted ? Double.NaN : mWellRslt.getValue();
		} else if (COLUMN_NAME_DELTA_CT.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mWellRslt.getControlledValue();
		} else if (COLUMN_NAME_DELTA_CT_MEAN.equals(columnName)){
			// Example: an omitted well gives NaN even when mStudyPart exists. A well that is not
			// omitted but has no study result gives NaN here but still shows its Ct.
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getMean();
		} else if(COLUMN_NAME_DELTA_CT_MEDIAN.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getMedian();
		} else if( COLUMN_NAME_DELTA_CT_SD.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getSD();
		} else if(COLUMN_NAME_DELTA_CT_SE.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getStdError();
		} else if (COLUMN_NAME_QUANTITY.equals(columnName)){
			return omitted ? Double.NaN : mWellRslt.getQuantity();
		} else if( COLUMN_NAME_NORMALIZED_QUANTITY.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mWellRslt.getControlledQuantity();
		} else if(COLUMN_NAME_NORMALIZED_QUANTITY_MEAN.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getMean();
		} else if(COLUMN_NAME_NORMALIZED_QUANTITY_MEDIAN.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getMedian();
		} else if( COLUMN_NAME_NORMALIZED_QUANTITY_SD.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getSD();
		} else if(COLUMN_NAME_NORMALIZED_QUANTITY_SE.equals(columnName)){
			return (omitted || mStudyPart == null) ? Double.NaN : mStudyPart.getDeltaCTStats().getStdError();
		} else if(COLUMN_NAME_DELTA_DELTA_CT.equals(columnName)){
			return (omitted || mRqResult == null) ? Double.NaN : mRqResult.getDDCt();
		} else if(COLUMN_NAME_DELTA_DELTA_CT_MEAN.equals(columnName)){
			return Double.NaN;
		} else if(COLUMN_NAME_RQ.equals(columnName)){
			return (omitted || mRqResult == null) ? Double.NaN : mRqResult.getRQ();
		} else if(COLUMN_NAME_RQ_MIN.equals(columnName)){
			return (omitted || mRqResult == null) ? Double.NaN : mRqResult.getRQMin();
		} else if(COLUMN_NAME_RQ_MAX.equals(columnName)){
			return (omitted || mRqResult == null) ? Double.NaN : mRqResult.getRQMax();
		} else if(COLUMN_NAME_FLAGS.equals(columnName)){
			// Empty when the well was omitted manually or when no original well is set.
			return (omittedManually || mOrigWell == null) ? "" : mOrigWell.getFlagsString();
		} else {
			throw new IllegalArgumentException("Column with Index " + columnIndex + " does not exist"); 
		}
	}

	public IGexValue getWellResult() {
		return mWellRslt;
	}

	/**
	 * Manual omission takes priority. Otherwise, with at least one flag, filter omission wins, and
	 * failing that the state comes from the flag count (for example, 2 flags and not filtered
	 * gives getOnStateWithFlagCount(2)). No flags gives null.
	 */
	protected WellState getWellState() {
		if (mOrigWell == null)
			return null;
		else {
			if (mOrigWell.isOmittedManually())
				return WellState.MANUAL_OMIT;
			else if (mOrigWell.getFlags().size() > 0) {
				if (mOrigWell.isOmittedByFiltering())
					return WellState.FILTER_OMIT;
				else
					return WellState.getOnStateWithFlagCount(mOrigWell.getFlags().size());
			} else
				return null;
		}
	}

	public GridCoordinate getGridCoordinate() {
		int wellIndex = mWellRslt.getWellNumber();

		PlateType plateType = mModel.mStudy.getPlateType(mWellRslt.getPlateName());

		// Built from the well number and its own plate's type, plus the plate, probe and sample
		// names.
		return MultiPlateUtility.getGridCoordinate(wellIndex, plateType, mWellRslt.getPlateName(), mWellRslt.getProbeName(),
				mWellRslt.getSampleName());
	}

	public String getProbeName() {
		// A null probe name becomes "", so callers always get a non-null string.
		return mWellRslt.getProbeName() == null ?  ""	: mWellRslt.getProbeName();
	}

	public String getSampleName() {
		return mWellRslt.getSampleName()==null ?  ""	: mWellRslt.getSampleName();
	}

	public void setOmitFlag(boolean omit) {
		// Requires setOrigWell to have been given a WattWellResult first; otherwise mOrigWell is
		// null and this throws NullPointerException.
		mOrigWell.setOmitted(omit);
	}

	public String getToolTipTextAt(int column) {
		// The tooltip for every cell in a column is just that column's name.
		return mModel.getColumnName(column);
	}
}
