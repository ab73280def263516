/*
 * Sorts well rows into Low, Medium and High groups by the numeric value of a key read from the
 * configured columns, plus a fourth group for keys equal to "No RQ". Keys under 1 are Low, keys
 * from 1 to 3 inclusive are Medium, and keys over 3 are High. The key joins the non-null column
 * values, or is the empty-group title when all of them are null.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class RQGroupingStrategy implements GroupingStrategy {

    private static final I18nHelper i18nHelper = new I18nHelper(RQGroupingStrategy.class);

    private int[] columns;
    private String name;
    private String emptyGroupTitle;
    /**
     * Scratch buffer, emptied at the start of each getKey call.
     */
    private StringBuffer buffer;

    public RQGroupingStrategy(String strategyName, int columnIndex, String emptyGroupTitle) {
        this(strategyName, new int[]{columnIndex}, emptyGroupTitle);
    }

    public RQGroupingStrategy(String strategyName, int[] columnIndices, String emptyGroupTitle) {
        name = strategyName;
        columns = columnIndices;
        this.emptyGroupTitle = emptyGroupTitle;
        buffer = new StringBuffer();
    }

    public String getStrategyName() {
        return name;
    }

    public String toString() {
        return getStrategyName();
    }

    /**
     * Any key that does not trim to "No RQ" must parse as a double, or NumberFormatException
     * escapes. For example, "0.4" goes to Low, "3" to Medium and "3.2" to High.
     */
    public List<Row> getGroups(List<WellRow> ungroupedRows) {
        List<Row> lowRows = new ArrayList<Row>();
        List<Row> mediumRows = new ArrayList<Row>();
        List<Row> highRows = new ArrayList<Row>();
        List<Row> emptyRows = new ArrayList<Row>();
        for (int i = 0; i < ungroupedRows.size(); i++) {
            Row current = ungroupedRows.get(i);
            Object key = getKey(current);

            // An all-null row reaches the empty group only if emptyGroupTitle trims to "No RQ";
            // otherwise that title is parsed as a number.
            if (!key.toString().trim().equals("No RQ")) {
                if (Double.parseDouble(key.toString()) < 1) {
                    lowRows.add(current);
                } else if ((Double.parseDouble(key.toString()) >= 1) && (Double.parseDouble(key.toString()) <= 3)) {
                    mediumRows.add(current);
                } else if (Double.parseDouble(key.toString()) > 3) {
                    highRows.add(current);
                }
            } else {
                emptyRows.add(current);
            }
        }

        List<Row> expandableRows = new ArrayList<Row>();

        // The three numeric groups are always returned in this order, even when they are empty.
        GroupRow row = new GroupRow(lowRows, i18nHelper.getMessage("RQGroupingStrategy.Low"));
        GroupRow row1 = new GroupRow(mediumRows, i18nHelper.getMessage("RQGroupingStrategy.Medium"));
        GroupRow row2 = new GroupRow(highRows, i18nHelper.getMessage("RQGroupingStrategy.High"));

        (expandableRows).add(row);
        (expandableRows).add(row1);
        (expandableRows).add(row2);

        // The "No RQ" group is added only when at least one row fell into it.
        if (emptyRows.size() > 0) {
            (expandableRows).add(new GroupRow(emptyRows, i18nHelper.getMessage("RQGroupingStrategy.NoRQ")));
        }

        return expandableRows;
    }

    /**
     * Joins non-null values with " - ": values 2.1 and null give "2.1", and 2.1 and 5 give "2.1 -
     * 5". That joined form cannot be parsed by getGroups.
     */
    protected String getKey(Row row) {
        buffer.setLength(0);
        for (int i = 0; i < columns.length; i++) {
            Object value = row.getValueAt(columns[i]);
            if (value != null) {
                if (buffer.length() > 0) {
                    buffer.append(" - ");
                }
                buffer.append(value);
            }
        }
        if (buffer.length() == 0) {
            return emptyGroupTitle;
        }
        return buffer.toString();
    }
}
