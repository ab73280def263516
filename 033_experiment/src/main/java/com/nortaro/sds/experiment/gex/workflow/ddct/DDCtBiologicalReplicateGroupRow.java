/*
 * Holds one row of a biological replicate group table: Ct mean, ΔCt mean, SD and SE, ΔΔCt, RQ with
 * its min and max, and the group and replicate names. getValueAt turns a column index into a value
 * by looking up the column name given at construction. It then compares that name with the key
 * constants of the two DDCt table models.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.common.ReplicateRow;

import java.util.Arrays;
import java.util.List;

public class DDCtBiologicalReplicateGroupRow extends ReplicateRow {

	/**
	 * Float fields stay null until set, so unset values come back as null.
	 */
	private Float CtMean;
	private Float DeltaCtMean;
	private Float DeltaCtSD;
	private Float DeltaCtSE;
	private Float DeltaDeltaCt;
	private Float Rq;
	private Float RqMin;
	private Float RqMax;
	private String bioGroupName;
	/**
	 * Has accessors but no column in getValueAt.
	 */
	private String bioReplicateName;
	
	private final List<String> mColumnNames;

	public DDCtBiologicalReplicateGroupRow(String[] columnNames) {
		// Arrays.asList gives a fixed-size view backed by the passed array, so column index i maps
		// to columnNames[i].
		this.mColumnNames = Arrays.asList(columnNames);
	}

	public Float getCtMean() {
		return CtMean;
	}

	public void setCtMean(Float ctMean) {
		// A Ct mean of 0 is stored as null. The argument must not be null, because comparing it
		// with 0 unboxes it.
		CtMean = (ctMean == 0) ? null : ctMean;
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

	public String getBioGroupName() {
		return bioGroupName;
	}

	public void setBioGroupName(String bioGroupName) {
		this.bioGroupName = bioGroupName;
	}
    
    /**
     * The first key constant that equals the column name decides the value.
     */
    public Object getValueAt(int column) {
        Object result = null;
        String columnName = mColumnNames.get(column);
        
        // The three normalized quantity columns return the same ΔCt mean, SD and SE fields as the
        // ΔCt columns.
        if (DDCtReplicateTableModel.KEY_COLUMN_OMIT.equals(columnName))
            result = getOmit();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_BIOGROUP.equals(columnName))
            result = getBioGroupName();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_TARGET.equals(columnName))
            result = this.getProbeName();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_CT_MEAN.equals(columnName))
            result = this.getCtMean();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_DCT_MEAN.equals(columnName))
        	result = this.getDeltaCtMean();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_DCT_SD.equals(columnName))
        	result = this.getDeltaCtSD();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_DCT_SE.equals(columnName))
        	result = this.getDeltaCtSE();
        
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_NORMALIZED_QTY_MEAN.equals(columnName))
        	result = this.getDeltaCtMean();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_NORMALIZED_QTY_SD.equals(columnName))
        	result = this.getDeltaCtSD();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_NORMALIZED_QTY_SE.equals(columnName))
        	result = this.getDeltaCtSE();
        
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_DDCT.equals(columnName))
        	result = this.getDeltaDeltaCt();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_RQ.equals(columnName))
        	result = this.getRq();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_RQ_MIN.equals(columnName))
        	result = this.getRqMin();
        else if (DDCtBiologicalReplicateGroupTableModel.KEY_COLUMN_RQ_MAX.equals(columnName))
        	result = this.getRqMax();
        
        // Null when the column name matches no key, for example a column this row type does not
        // fill.
        return result;
    }

	public String getBioReplicateName() {
		return bioReplicateName;
	}

	public void setBioReplicateName(String bioReplicateName) {
		this.bioReplicateName = bioReplicateName;
	}

}
