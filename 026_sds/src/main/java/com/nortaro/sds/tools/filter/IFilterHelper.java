/*
 * Supplies filter data: a row count and a value per filter item and row.
 */
package com.nortaro.sds.tools.filter;

public interface IFilterHelper {
    public int getFilterDataCount();
    public Object getFilterDataValueAt(FilterItem item, int rowToBuildFor);
}
