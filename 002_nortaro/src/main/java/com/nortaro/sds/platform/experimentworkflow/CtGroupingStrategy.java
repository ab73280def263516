/*
 * Splits well rows into groups by the numeric value in one configured column: below 24, from 24
 * through 30 inclusive, and above 30, with rows whose value is missing or unparsable kept apart.
 * getCt reads and parses the cell. getGroups always returns the three range groups, titled by
 * localized messages that take the group title as an argument, and adds a fourth group with the
 * no-Ct title only when such rows exist.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.GroupRow;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups results based on the Ct value and assigns the appropriate title. Group assignments are
 * based on Ct values between 24 and 30.
 */
public class CtGroupingStrategy implements GroupingStrategy {
    private static final I18nHelper i18nHelper = new I18nHelper(CtGroupingStrategy.class);

    private int mCtColumnIndex;
    private String mCtGroupTitle;
    private String mNoCtTitle;

    public CtGroupingStrategy(int ctColumnIndex, String ctGroupTitle, String noCtTitle) {
        mCtColumnIndex = ctColumnIndex;
        mCtGroupTitle = ctGroupTitle;
        mNoCtTitle = noCtTitle;
    }

    public String getStrategyName() {
        return mCtGroupTitle;
    }

    @Override
    public String toString() {
        return getStrategyName();
    }

    public List<Row> getGroups(List<WellRow> ungroupedRows) {
        List<Row> lowRows = new ArrayList<Row>();
        List<Row> mediumRows = new ArrayList<Row>();
        List<Row> highRows = new ArrayList<Row>();
        List<Row> emptyRows = new ArrayList<Row>();

        for (int i = 0; i < ungroupedRows.size(); i++) {
            Row current = ungroupedRows.get(i);
            // Example: "25.3" parses to 25.3 and goes to the medium group; "30" is also medium
            // because the upper bound is inclusive, and "30.01" is high.
            double tmValue = getCt(current);
            // NaN must be checked first, because every comparison with NaN is false and the row
            // would then match none of the ranges.
            if (Double.isNaN(tmValue)) {
                emptyRows.add(current);
            } else if (tmValue < 24) {
                lowRows.add(current);
            } else if (tmValue >= 24 && tmValue <= 30) {
                mediumRows.add(current);
            } else if (tmValue > 30) {
                highRows.add(current);
            }
        }
        // The low, medium and high groups are added in that fixed order even when they are empty.
        List<Row> expandableRows = new ArrayList<Row>();
        GroupRow row;
        row = new GroupRow(lowRows, i18nHelper.getMessage("CtGroupingStrategy.Low", new String[] { mCtGroupTitle }));
        GroupRow row1 = new GroupRow(mediumRows, i18nHelper.getMessage("CtGroupingStrategy.Medium", new String[] { mCtGroupTitle }));
        GroupRow row2 = new GroupRow(highRows, i18nHelper.getMessage("CtGroupingStrategy.High", new String[] { mCtGroupTitle }));
        expandableRows.add(row);
        expandableRows.add(row1);
        expandableRows.add(row2);
        if (emptyRows.size() > 0) {
            expandableRows.add(new GroupRow(emptyRows, mNoCtTitle));
        }
        return expandableRows;
    }

    /**
     * Returns the Ct value or Double.NaN if one is not present or valid
     */
    protected double getCt(Row row) {
        // Any cell value is turned into text with toString and trimmed, so a Double or " 27.5 "
        // both parse; empty text or text such as "Undetermined" gives NaN.
        Object value = row.getValueAt(mCtColumnIndex);
        double ctValue = Double.NaN;
        if (value == null) {
            return ctValue;
        }
        String ctString = value.toString().trim();
        if (ctString.length() > 0) {
            try {
                ctValue = Double.parseDouble(ctString);
            } catch (NumberFormatException nfe) {
                // Return NaN if the text is invalid
            }
        }
        return ctValue;
    }

}
