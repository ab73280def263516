package com.nortaro.sds.tools.filter;

import java.util.EventListener;

import javax.swing.JTable;

/**
 * Row indirection for SDSTable: every view row index passes through convertRowIndexToModel before
 * reaching the TableModel, and sorting and filtering happen here.
 */
public interface RowModel extends IFilterable {
    /** Implement to return the total number of acive rows in the model
     |
     +*/
    public int getRowCount();

    /** Implement to convert a single row index from a UI index to an Index within
        this model
     |
     |   @param  inIndex  the row index within the UI
     |   @return          the corresponding index within this model
     +*/
    public int convertRowIndexToModel(int inIndex);

    /** Implement to convert a single row index from a Model index to an Index
        within the UI
     |
     |   @param  inIndex  the row index within this model
     |   @return          the corresponding index wihin the UI
     +*/
    public int convertRowIndexToView(int inIndex);

    /** Implement to inform the model view (JTabel) that the model underneath
        it has changed
     |
     |   @param  inTable  the JTable that needs to be update, primarily so that
     |                    the model can register for table events yet still
     |                    respond when the table changed
     +*/
    public void fireRowModelChanged(JTable inTable);

    /** Implement to sort the model by the specified column id
     |
     |   @param  inColumnId
     |   @param  inAscending
     +*/
    public void sortByColumn(int inColumnId, boolean inAscending);

    /**
     * Notified when the row model changes, with the table to update.
     */
    public interface Listener extends EventListener {
        /** Implement to update the UI when this table model changes
         |
         |   @param  inTable  the JTable that needs to be updated
         +*/
        public void rowModelChanged(JTable inTable);
    }
}
