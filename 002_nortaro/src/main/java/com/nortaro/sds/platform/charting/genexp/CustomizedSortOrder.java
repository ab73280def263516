/*
 * Holds a column order and a row order of names. The getters return fresh copies and the setters
 * copy their input, so callers never share the internal lists.
 */
package com.nortaro.sds.platform.charting.genexp;

import java.util.ArrayList;
import java.util.List;

public class CustomizedSortOrder {

    protected ArrayList<String> columnOrderList = new ArrayList<String>();
    protected ArrayList<String> rowOrderList = new ArrayList<String>();

    public ArrayList<String> getRowOrderList() {
        ArrayList<String> theList = new ArrayList<String>();
        theList.addAll(rowOrderList);

        return theList;
    }

    public ArrayList<String> getColumnOrderList() {
        ArrayList<String> theList = new ArrayList<String>();
        theList.addAll(columnOrderList);

        return theList;
    }

    public void setColumnOrderList(List<String> columnList) {
        // The list is cleared first, so a null argument leaves it empty and addAll then throws.
        columnOrderList.clear();
        columnOrderList.addAll(columnList);
    }

    public void setRowOrderList(List<String> rowList) {
        rowOrderList.clear();
        rowOrderList.addAll(rowList);
    }

}
