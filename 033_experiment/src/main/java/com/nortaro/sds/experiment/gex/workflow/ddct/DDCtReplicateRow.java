/*
 * Holds the Ct mean, delta Ct, delta-delta Ct and Rq values for one replicate row and serves them
 * to a table by column index. The column names given to the constructor fix which value each index
 * returns. getValueAt looks the name up in that list and compares it with the
 * DDCtReplicateTableModel keys, using the inherited omit, sample and target getters for the first
 * three. Every value is a nullable Float, so an unset value reaches its cell as null.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.common.ReplicateRow;

import java.util.Arrays;
import java.util.List;

public class DDCtReplicateRow extends ReplicateRow {

    /**
     * All are null until set; setCtMean alone alters its argument, and the other setters store
     * what they are given.
     */
    private Float CtMean, DeltaCtMean, DeltaCtSD, DeltaCtSE, DeltaDeltaCt, Rq, RqMin, RqMax;
    private final List<String> mColumnNames;

    public DDCtReplicateRow(String[] columnNames) {
        // Arrays.asList returns a fixed-size view backed by the caller's array, so replacing an
        // element of that array later changes which value a column index maps to.
        mColumnNames = Arrays.asList(columnNames);
    }

    public Float getCtMean() {
        return CtMean;
    }

    public void setCtMean(Float ctMean) {
        // A mean of 0 is stored as null; for example, setCtMean(0f) makes getCtMean() return null.
        // A null argument is stored as null.
        CtMean = (ctMean == null || ctMean == 0) ? null : ctMean;
    }

    public Float getDeltaCtMean() {
        return DeltaCtMean;
    }

    public void setDeltaCtMean(Float deltaCtMean) {
        DeltaCtMean = deltaCtMean;
    }

    public Float getDeltaCtSD() {
        return DeltaCtSD;
    }

    public void setDeltaCtSD(Float deltaCtSD) {
        DeltaCtSD = deltaCtSD;
    }

    public Float getDeltaCtSE() {
        return DeltaCtSE;
    }

    public void setDeltaCtSE(Float deltaCtSE) {
        DeltaCtSE = deltaCtSE;
    }

    public Float getDeltaDeltaCt() {
        return DeltaDeltaCt;
    }

    public void setDeltaDeltaCt(Float deltaDeltaCt) {
        DeltaDeltaCt = deltaDeltaCt;
    }

    public Float getRq() {
        return Rq;
    }

    public void setRq(Float rq) {
        Rq = rq;
    }

    public Float getRqMax() {
        return RqMax;
    }

    public void setRqMax(Float rqMax) {
        RqMax = rqMax;
    }

    public Float getRqMin() {
        return RqMin;
    }

    public void setRqMin(Float rqMin) {
        RqMin = rqMin;
    }

    public Object getValueAt(int column) {

        Object result = null;
        // An index outside the name list makes List.get throw IndexOutOfBoundsException; with five
        // names, for example, column 5 throws.
        String columnName = mColumnNames.get(column);

        // Names are compared with equals in this order and the first match wins; a name matching
        // no key leaves result null, so an unknown column yields null rather than an exception.
        if (DDCtReplicateTableModel.KEY_COLUMN_OMIT.equals(columnName))
            result = getOmit();
        else if (DDCtReplicateTableModel.KEY_COLUMN_SAMPLE.equals(columnName))
            result = getSampleName();
        else if (DDCtReplicateTableModel.KEY_COLUMN_TARGET.equals(columnName))
            result = getProbeName();
        else if (DDCtReplicateTableModel.KEY_COLUMN_CT_MEAN.equals(columnName))
            result = getCtMean();
        else if (DDCtReplicateTableModel.KEY_COLUMN_DCT_MEAN.equals(columnName))
            result = getDeltaCtMean();
        else if (DDCtReplicateTableModel.KEY_COLUMN_DCT_SD.equals(columnName))
            result = getDeltaCtSD();
        else if (DDCtReplicateTableModel.KEY_COLUMN_DCT_SE.equals(columnName))
            result = getDeltaCtSE();
        else if (DDCtReplicateTableModel.KEY_COLUMN_NORMALIZED_QTY_MEAN.equals(columnName))
            result = getDeltaCtMean();
        else if (DDCtReplicateTableModel.KEY_COLUMN_NORMALIZED_QTY_SD.equals(columnName))
            result = getDeltaCtSD();
        else if (DDCtReplicateTableModel.KEY_COLUMN_NORMALIZED_QTY_SE.equals(columnName))
            result = getDeltaCtSE();
        else if (DDCtReplicateTableModel.KEY_COLUMN_DDCT.equals(columnName))
            result = getDeltaDeltaCt();
        else if (DDCtReplicateTableModel.KEY_COLUMN_RQ.equals(columnName))
            result = getRq();
        else if (DDCtReplicateTableModel.KEY_COLUMN_RQ_MIN.equals(columnName))
            result = getRqMin();
        else if (DDCtReplicateTableModel.KEY_COLUMN_RQ_MAX.equals(columnName))
            result = getRqMax();

        return result;
    }
}
