/*
 * Sorts well rows into two expandable groups, flagged and not flagged, based on the WellState held
 * in one fixed column. Both GroupRows are always returned, flagged first, even when a group is
 * empty. Each GroupRow becomes the parent of its rows.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.util.WellState;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class FlagGroupingStrategy implements GroupingStrategy {

    private static final I18nHelper i18nHelper = new I18nHelper(FlagGroupingStrategy.class);

    /**
     * Column of each row whose value must be a WellState; it is read by hasFlags.
     */
    private int mFlagColumnIndex;

    public FlagGroupingStrategy(int flagColumnIndex) {
        mFlagColumnIndex = flagColumnIndex;
    }

    @Override
    public String getStrategyName() {
        return i18nHelper.getMessage("FLAG");
    }

    @Override
    public String toString() {
        return getStrategyName();
    }

    public List<Row> getGroups(List<WellRow> ungroupedRows) {

        List<Row> flaggedRows = new ArrayList<Row>();
        List<Row> nonFlaggedRows = new ArrayList<Row>();

        // Input order is kept inside each group.
        for (int i = 0; i < ungroupedRows.size(); i++) {
            Row current = ungroupedRows.get(i);
            if (hasFlags(current)) {
                flaggedRows.add(current);
            } else {
                nonFlaggedRows.add(current);
            }
        }

        List<Row> expandableRows = new ArrayList<Row>();

        GroupRow row = new GroupRow(flaggedRows, i18nHelper.getMessage("FLAGGED_WELLS"));
        GroupRow row1 = new GroupRow(nonFlaggedRows, i18nHelper.getMessage("NON_FLAGGED_WELLS"));


        expandableRows.add(row);
        expandableRows.add(row1);

        return expandableRows;
    }

    protected boolean hasFlags(Row row) {

        // A value that is not a WellState raises ClassCastException, and a null value raises
        // NullPointerException, so every row needs a WellState in this column.
        Object value = row.getValueAt(mFlagColumnIndex);
        return ((WellState) value).hasFlags();
    }
}
