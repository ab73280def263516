package com.nortaro.sds.platform.filterable;

/**
 *	The interface for the helper
 */
public interface IFilterHelper {

    /**
     * row runs from 0 to getFilterDataCount() - 1.
     */
    Object getFilterDataValueAt(FilterItem item, int row);
    int getFilterDataCount();
}
