/*
 * Table model for the summary table shown by ChangeSummaryPanel. The constructor keeps only
 * records whose reason form is AuditInfo.ASK_REASON, logs the others, and hands the kept ones to
 * the base class as rows. getValueAt maps Swing's row through getSortedRow, then reads the cell
 * from the record's AuditRecordAttribute, audit group or a data-group lookup. Three columns are
 * registered here, but getValueAt also answers the higher column indexes.
 */
package com.nortaro.core.audit;

import com.nortaro.core.audit.impl.AuditRecordAttribute;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;

import java.util.ArrayList;

import javax.swing.JButton;

class ReasonForChangeSummaryTableModel extends JTableModelBase {

	/**
	 * A single proxy shared by all instances, created when the class loads.
	 */
	private final static DataGroupSP mDataGroupSP = 
       (DataGroupSP)ProxyFactory.instance().getSyncSPProxy("DataGroupSP");
	
	/**
	 * Indexes must match the order of the addColumn calls; only the first three are added here.
	 */
	private final static int COLUMN_ATTR = 0;
	private final static int COLUMN_PREV_VALUE = 1;
	private final static int COLUMN_NEW_VALUE = 2;
	private final static int COLUMN_VERSION = 3;
	private final static int COLUMN_TYPE = 4;
	private final static int COLUMN_NAME = 5;
    private final static int COLUMN_DATAGROUP = 6;
   	private final static int COLUMN_AUDITGROUP = 7;
   	private final static int COLUMN_AUDITWINDOWTEXT = 8;


	ReasonForChangeSummaryTableModel(ReasonForChangeInfoRecord [] recs) {
		super();

		addColumn(new JTableColumn("Attribute",
				"The name of this attribute", String.class, false, 120));

		addColumn(new JTableColumn("Previous Value",
				"The previous value of this attribute", String.class, false, 120));

		addColumn(new JTableColumn("New Value",
				"The proposed value of this attribute", String.class, false, 120));

        // Now remove the records from "recs" that do NOT have auditing = ON (reason form 4)
        ArrayList<ReasonForChangeInfoRecord> listOfAttrsWithAuditingOn = new ArrayList<ReasonForChangeInfoRecord>();
        // recs must be non-null; ChangeSummaryPanel builds this model only when the record array
        // is not null.
        for (int ii = 0; ii < recs.length; ii++) {
        	if (recs [ii].getReasonForm() == AuditInfo.ASK_REASON) {
        		listOfAttrsWithAuditingOn.add(recs [ii]);
        	}
        	else {
        		System.out.println ("Auditing for Attr <" +
        				recs [ii].getAuditRecordAttribute().getInstanceType() + 
        				"." + recs [ii].getAuditRecordAttribute().getInstanceName() +
        				"> is not ON");
        	}
        }
        
        // Copied into an array because addRows takes one; its length equals the number of kept
        // records.
        ReasonForChangeInfoRecord [] visibleRecs = new ReasonForChangeInfoRecord [listOfAttrsWithAuditingOn.size()];
        listOfAttrsWithAuditingOn.toArray(visibleRecs);
        
		addRows(visibleRecs);

	}

	public Object getValueAt(int rowFromSwing, int col) {
		
		Object ret = null;

		// The Swing row index is mapped into the base class's sorted order before the record is
		// read.
		int sortedRow = getSortedRow(rowFromSwing);
		ReasonForChangeInfoRecord rfcr = (ReasonForChangeInfoRecord)getRow(sortedRow);
		AuditRecordAttribute ara = rfcr.m_ara;

		switch (col) {

		case COLUMN_ATTR:
			ret = ara.getAttributePathString();
			break;

		case COLUMN_PREV_VALUE:
			ret = ara.getOldValue();
			break;

		case COLUMN_NEW_VALUE:
			ret = ara.getNewValue();
			break;

		case COLUMN_VERSION:
			// For example, major version 2 and minor version 5 give "2.5".
			ret = "" + ara.getInstanceMajorVersion() + "." +
			ara.getInstanceMinorVersion();
			break;

		case COLUMN_TYPE:
			ret = ara.getInstanceType();
			break;

		case COLUMN_NAME:
			ret = ara.getInstanceName();
			break;
			 
		case COLUMN_DATAGROUP:
		{
			// Each call sends a new data-group query through the proxy.
			DataGroup dg = mDataGroupSP.query(ara.getDatagroupID());
			ret = dg.getName();
		}
			break;

		case COLUMN_AUDITGROUP:
			ret = rfcr.m_auditGroup.getName();
			break;

		case COLUMN_AUDITWINDOWTEXT:
		{
			// A new button is created on every call.
			ret = new JButton ("Audit Window Text");
		}
			break;

		// An unknown column gives null.
		default: break;
		}

		return ret;
	}

}
