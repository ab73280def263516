package com.nortaro.sds.platform.swing.treetable;

import com.jidesoft.grid.Row;

import java.util.List;

/**
 * For grouping of wells based on a particular attribute.  To create a new grouping criteria, you would implement this
 * interface.
 */
public interface GroupingStrategy {

    /**
     * Display name of the strategy, also used by toString in the implementations.
     */
    String getStrategyName();

    /**
     * Returns the top-level rows for the tree table.
     */
    List<Row> getGroups(List<WellRow> ungroupedRows);
}
