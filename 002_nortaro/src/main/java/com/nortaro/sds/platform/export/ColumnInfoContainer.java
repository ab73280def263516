package com.nortaro.sds.platform.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list based container of columns that are represented in Export dialog
 * and in the exported file. 
 */
public class ColumnInfoContainer {

    private List<ColumnInfo> columnList = new ArrayList<>();
    private String sortedByColumn="";
    
    /**
     * Constructor. 
     */
    public ColumnInfoContainer() {
        // Nothing to do here.
    }
    
    /**
     * Constructor.
     * @param container to make clone of.
     */
    public ColumnInfoContainer(ColumnInfoContainer container) {
        // Only the list is new; the ColumnInfo objects are shared with the source, so changing a
        // column through either container changes both. A null source gives an empty container.
        List cList = (container == null) ? new ArrayList() 
                                         : container.getColumns();
        this.columnList = new ArrayList<>(cList);
    }
    
    /**
     * Adds column to this list. 
     * @param columnInfo the column info to be added to the end of list.
     */
    public void addColumn(ColumnInfo columnInfo) {
        // Null is dropped silently; duplicate ids or orders are not checked.
        if (columnInfo != null) {
            columnList.add(columnInfo);
        }
    }
    
    /**
     * Retrieves column methods by its id. 
     * @param id the column id. 
     * @return the ColumnInfo object matching given name. Null if not found. 
     */
    public ColumnInfo getColumnById(String id) {
        // Returns the first column whose id equals the given one; a null id returns null without
        // scanning.
        ColumnInfo retVal = null;
        if (id != null) {
            final int numOfColumns = columnList.size();

            boolean found = false;
            int i = 0;
            while (!found && i < numOfColumns) {
                final ColumnInfo column = columnList.get(i);
                if (id.equals(column.getId())) {
                    found = true;
                    retVal = column;
                } else {
                    i++;
                }
            }
        }
        return retVal;
    }
    
    /**
     * Retrieves column methods by its name. 
     * @param name the column name. 
     * @return the ColumnInfo object matching given name. Null if not found. 
     */
    public ColumnInfo getColumnByName(String name) {
        ColumnInfo retVal = null;
        if (name != null) {
            final int numOfColumns = columnList.size();

            boolean found = false;
            int i = 0;
            while (!found && i < numOfColumns) {
                final ColumnInfo column = columnList.get(i);
                if (name.equals(column.getName())) {
                    found = true;
                    retVal = column;
                } else {
                    i++;
                }
            }
        }
        return retVal;
    }

    /**
     * Retrieves column by its order. This should be unique withing one 
     * container. 
     * @param order number to be searched for. 
     * @return matching column or null. 
     */
    public ColumnInfo getColumnByOrder(int order) {
        // Matches the order field, not the list position; the first match wins.
        ColumnInfo retVal = null;
        final int numOfColumns = columnList.size();
        
        boolean found = false;
        int i = 0;
        while (!found && i < numOfColumns) {
            final ColumnInfo column = columnList.get(i);
            if (order == column.getOrder()) {
                found = true;
                retVal = column;
            } else {
                i++;
            }
        }
        return retVal;
    }

    /**
     * Moves the column or changes its order. 
     * @param columnInfo to be moved. 
     * @param to the new order. Numbers starting with 0.
     */
    public void move(ColumnInfo columnInfo, int to) {
        // The column is looked up by id, so a different instance with the same id moves the stored
        // one.
        final String id = (columnInfo != null) ? columnInfo.getId() : null;
        ColumnInfo moveMe = getColumnById(id);
        if (moveMe != null) {
            final int from = moveMe.getOrder();
            final int last = columnList.size();
            // Assumes every column's order equals its list index. A target outside 0..size-1 or
            // equal to the current order changes nothing.
            if (from != to && to >= 0 && to < last) {
                if (columnList.remove(moveMe)) {
                    // After the removal, the columns between the old and new place sit one index
                    // lower. Example: with orders 0,1,2,3, moving order 0 to 2 turns the first two
                    // into 0,1, then reinserts the moved column at index 2 with order 2.
                    if (from < to) {
                        for (int i = from; i < to; ++i) {
                            final ColumnInfo temp = columnList.get(i);
                            if (temp.getOrder() > 0) {
                                temp.setOrder(temp.getOrder() - 1);
                            }
                        }
                    } else {
                        // Example: with orders 0,1,2,3, moving order 3 to 1 raises the columns at
                        // indexes 1 and 2 to 2,3 before reinsertion at index 1.
                        for (int i = to; i < from; ++i) {
                            final ColumnInfo temp = columnList.get(i);
                            temp.setOrder(temp.getOrder() + 1);
                        }
                    }
                    moveMe.setOrder(to);
                    columnList.add(to, moveMe);
                }
            }
        }
    }
    
    /**
     * Provides all available ColumnInfo objects
     * @return the list of all available ColumnObjects
     */
    public List<ColumnInfo> getColumns() {
        // This is the live list; changes made by the caller change the container.
        return columnList;
    }
    
    /**
     * @return the collection of column names
     */
    public Collection<String> getColumnNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ColumnInfo c : columnList) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Retrieves only those columns that are to be included.
     * @return list of included columns.
     */
    public List getIncludedColumns() {
        List retVal = new ArrayList();
        final int numOfColumns = columnList.size();
        for (int i = 0; i < numOfColumns; i++) {
            final ColumnInfo column = columnList.get(i);
            if (column.isIncluded()) {
                retVal.add(column);
            }
        }
        return retVal;
    }

    /**
     * Retrieves sorted columns based on provided comparator
     * @param comparator to sort columns with
     * @return list of all columns if comparator is null, otherwise
     * list of columns sorted using comparator
     */
    public List getSortedColumns(Comparator comparator) {
        if (comparator != null) {
            // Sorts the internal list in place and leaves the order fields untouched, so positions
            // and orders may no longer match afterwards.
            Collections.sort(columnList, comparator);
        }
        return columnList;
    }

    /**
     * Merges from the source container to this container.
     * For all columns 1 by 1:
     *  If column exists in both containers,the data from source 
     *    container is saved.
     *  If the column does NOT exist in one of the containers, this 
     *    column is ignored.
     * @param container 
     */
    public void merge(ColumnInfoContainer container) {
        if (container != null) {
            // If source container is not the same column count - ignore 
            // it and return.
            final int numOfColumns = ((columnList != null) ? columnList.size() 
                                                           : 0);
            final List newColumnList = container.getColumns();
            // Merging only happens when both containers hold the same number of columns; otherwise
            // this container is left as is.
            if (numOfColumns != newColumnList.size()) {
                return;
            }
            
            // Merging this column into one which is in destination container.
            final int numOfNewColumns = ((newColumnList != null) ? newColumnList.size() 
                                                                 : 0);
            for (int i = 0; i < numOfNewColumns; ++i) {
                final ColumnInfo newColumn = (ColumnInfo) newColumnList.get(i);
                
                boolean found = false;
                int j = 0;
                while (!found && j < numOfColumns) {
                    final ColumnInfo columnInfo = columnList.get(j);
                    final String columnInfoName = columnInfo.getName();
                    if (newColumn.getId().equals(columnInfo.getId())) {
                        // The source's object is stored, not a copy, and any name filled in below
                        // is written into that shared object.
                        columnList.set(j, newColumn);
                        if (newColumn.getName() == null || newColumn.getName().equals("")) {
                            newColumn.setName(columnInfoName);
                        }
                        found = true;
                    } else {
                        ++j;
                    }
                }
            }
        }
    }
    
    /**
     * Returns string representation of this object. 
     */
    public String toString() {
        final StringBuffer retVal = new StringBuffer();
        final int numOfColumns = columnList.size();
        for (int i = 0; i < numOfColumns; i++) {
            retVal.append(columnList.get(i).toString());
            retVal.append("\n");
        }
        return retVal.toString();
    }
    
    /**
     * Swaps Order for the 2 columns specified.
     * @param c1
     *            First column to swap the order
     * @param c2
     *            Second column to swap the order
     */
    public void swapOrder(ColumnInfo c1, ColumnInfo c2) {
        // Both columns must be in the list, because indexOf gives -1 otherwise and remove throws
        // IndexOutOfBoundsException. ColumnInfo does not override equals, so the lookup matches by
        // identity.
        int index1 = columnList.indexOf(c1);
        int index2 = columnList.indexOf(c2);
        int order1 = c1.getOrder();
        int order2 = c2.getOrder();
        columnList.remove(index1);
        columnList.add(index1, c2);
        columnList.remove(index2);
        columnList.add(index2, c1);
        c1.setOrder(order2);
        c2.setOrder(order1);
    }
 
}
