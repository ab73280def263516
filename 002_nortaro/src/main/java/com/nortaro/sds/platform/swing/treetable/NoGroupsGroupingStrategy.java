/*
 * Returns the well rows as a flat list with no GroupRow parents. The list is new, so later changes
 * to it leave the caller's input list alone.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategy that applies no grouping and keeps the rows flat.
 */
public class NoGroupsGroupingStrategy implements GroupingStrategy {

    private static final I18nHelper i18nHelper = new I18nHelper(NoGroupsGroupingStrategy.class);

    @Override
    public List<Row> getGroups(List<WellRow> ungroupedRows) {

        List<Row> rows = new ArrayList<Row>();

        // Rows are added directly, with no wrapping and no change to their parents.
        rows.addAll(ungroupedRows);

        return rows;
    }

    @Override
    public String getStrategyName() {
        return i18nHelper.getMessage("NONE");
    }

    @Override
    public String toString() {
        return getStrategyName();
    }
}
