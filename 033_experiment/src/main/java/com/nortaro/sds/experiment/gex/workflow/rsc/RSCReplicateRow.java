/*
 * Holds one row of the replicate results table: the summary values for a replicate group, returned
 * by column name. Column order comes from the names array given to the constructor, so the same
 * row can serve any column layout. Values stay null until set, and getValueAt returns null for
 * unset values and for names it does not recognise.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.workflow.common.ReplicateRow;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtReplicateTableModel;

import java.util.Arrays;
import java.util.List;

public class RSCReplicateRow extends ReplicateRow {
	/**
	 * Float wrappers let a missing value be null rather than a number.
	 */
	private Float CtMean;
	private Float NormalizedQtyMean;
	private Float NormalizedQtySD;
	private Float NormalizedQtySE;
	private Float Rq;
	private Float RqMin;
	private Float RqMax;
	
	/**
	 * Arrays.asList wraps the given array without copying, so later writes to that array show
	 * through here.
	 */
	private final List<String> mColumnNames;
	
	
	public RSCReplicateRow(String[] columnNames) {
	    mColumnNames = Arrays.asList(columnNames);
	}

	public Float getCtMean() {
		return CtMean;
	}

	public void setCtMean(Float ctMean) {
		CtMean = ctMean;
	}

	public Float getNormalizedQtyMean() {
		return NormalizedQtyMean;
	}

	public void setNormalizedQtyMean(Float normalizedQtyMean) {
		NormalizedQtyMean = normalizedQtyMean;
	}

	public Float getNormalizedQtySD() {
		return NormalizedQtySD;
	}

	public void setNormalizedQtySD(Float normalizedQtySD) {
		NormalizedQtySD = normalizedQtySD;
	}

	public Float getNormalizedQtySE() {
		return NormalizedQtySE;
	}

	public void setNormalizedQtySE(Float normalizedQtySE) {
		NormalizedQtySE = normalizedQtySE;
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

    /**
     * The index picks a name, and the name picks the getter. For example, if the target key is at
     * index 2, getValueAt(2) returns getProbeName(). An index outside the names list throws
     * IndexOutOfBoundsException from List.get.
     */
    public Object getValueAt(int column) {
        Object result = null;
        String columnName = mColumnNames.get(column);
        // Each test calls equals on the constant, so a null column name falls through to a null
        // result instead of throwing. Omit is keyed by the DDCt model's constant, and all other
        // columns by this model's constants.
        if (DDCtReplicateTableModel.KEY_COLUMN_OMIT.equals(columnName)) {
            result = getOmit();
        }
        else if(RSCReplicateTableModel.KEY_COLUMN_SAMPLE.equals(columnName)) {
            result = getSampleName();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_TARGET.equals(columnName)) {
            result = getProbeName();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_CT_MEAN.equals(columnName)) {
            result = getCtMean();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_NORMALIZED_QTY_MEAN.equals(columnName)) {
            result = getNormalizedQtyMean();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_NORMALIZED_QTY_SD.equals(columnName)) {
            result = getNormalizedQtySD();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_NORMALIZED_QTY_SE.equals(columnName)) {
            result = getNormalizedQtySE();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_RQ.equals(columnName)) {
            result = getRq();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_RQ_MIN.equals(columnName)) {
            result = getRqMin();
        }
        else if (RSCReplicateTableModel.KEY_COLUMN_RQ_MAX.equals(columnName)) {
            result = getRqMax();
        }
        return result;
	}
}
