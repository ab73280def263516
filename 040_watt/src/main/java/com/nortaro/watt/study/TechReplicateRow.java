/*
 * Holds one table row for a single study result. When the result is set, all its display values
 * are copied into a map keyed by column name. Values are then served by looking up the table
 * model's column name. The calibrator used for relative-quantitation values is chosen once, when
 * the row is created.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.WattStudy;
import com.jidesoft.grid.AbstractRow;

import java.util.HashMap;

import javax.swing.table.TableModel;

class TechReplicateRow extends AbstractRow
{
    private IStudyResult mStudyResult;
    private final TableModel mTableModel;
    private final IStudy mStudy;
    private final String mCalibratorName;
    /**
     * The keys are TechReplicatesTableModel column names; getValueAt finds values by those names.
     */
    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public TechReplicateRow(TableModel tm, IStudy study, IStudyResult studyResult)
    {
        mTableModel = tm;
        mStudy = study;
        // Must run before setStudyResult, because that method reads mCalibratorName to fetch the
        // RQ result.
        mCalibratorName = getCalibratorName();
        setStudyResult(studyResult);
    }


    public IStudyResult getStudyResult()
    {
        return mStudyResult;
    }


    public TriState isOmitted()
    {
        // Returns null if no omit state has been stored yet.
        return (TriState)mValues.get(TechReplicatesTableModel.COLUMN_OMIT);
    }


    public void setOmitted(TriState omit)
    {
        mValues.put(TechReplicatesTableModel.COLUMN_OMIT, omit);
    }


    public void setStudyResult(IStudyResult studyResult)
    {
        // Overwrites every key except COLUMN_OMIT, so an omit state set earlier survives a new
        // result.
        mStudyResult = studyResult;
        IStats dctStats = mStudyResult.getDeltaCTStats();
        // The RQ values are taken relative to the calibrator fixed when the row was built.
        IRelativeQuantitation rqResult = mStudyResult.getRQResult(mCalibratorName);
        mValues.put(TechReplicatesTableModel.COLUMN_SAMPLE, mStudyResult.getSampleName());
        mValues.put(TechReplicatesTableModel.COLUMN_PROBE, mStudyResult.getProbeName());
        mValues.put(TechReplicatesTableModel.COLUMN_CT_MEAN, mStudyResult.getCTMean());
        mValues.put(TechReplicatesTableModel.COLUMN_DELTA_CT_MEAN, dctStats.getMean());
        mValues.put(TechReplicatesTableModel.COLUMN_DELTA_CT_SD, dctStats.getSD());
        mValues.put(TechReplicatesTableModel.COLUMN_DELTA_CT_SE, dctStats.getStdError());
        mValues.put(TechReplicatesTableModel.COLUMN_QTY_MEAN, mStudyResult.getCTMean());
        mValues.put(TechReplicatesTableModel.COLUMN_NORM_QTY_MEAN, dctStats.getMean());
        mValues.put(TechReplicatesTableModel.COLUMN_NORM_QTY_SD, dctStats.getSD());
        mValues.put(TechReplicatesTableModel.COLUMN_NORM_QTY_SE, dctStats.getStdError());
        mValues.put(TechReplicatesTableModel.COLUMN_DELTA_DELTA_CT, rqResult.getDDCt());
        mValues.put(TechReplicatesTableModel.COLUMN_RQ, rqResult.getRQ());
        mValues.put(TechReplicatesTableModel.COLUMN_RQ_MIN, rqResult.getRQMin());
        mValues.put(TechReplicatesTableModel.COLUMN_RQ_MAX, rqResult.getRQMax());
    }

    // Uses the protocol's calibrator, falling back to the first calibrator in the results.
    public String getCalibratorName()
    {
        RelativeQuantitationResults rqs = (RelativeQuantitationResults)mStudy.getCurrentSession().getResults();
        IAnalysisProtocol currentProtocol = ((WattStudy)mStudy).getAnalysisProtocol();
        String calibName = AnalysisProtocolUtil.getCalibratorName(currentProtocol);
        // A null or empty protocol calibrator falls back to the first calibrator name in the
        // current session's results; if that list were empty, get(0) would throw.
        return ((calibName == null) || (calibName.length() == 0)) ? rqs.getCalibratorNames().get(0) : calibName;
    }

    @Override
    public Object getValueAt(int column)
    {
        // Lookup goes through the column name, so a column's position can change without breaking
        // the mapping.
        String columnName = mTableModel.getColumnName(column);
        Object val = mValues.get(columnName);
        // A column with no stored value shows as an empty string instead of null.
        return val == null ? "" : val;
    }
}
