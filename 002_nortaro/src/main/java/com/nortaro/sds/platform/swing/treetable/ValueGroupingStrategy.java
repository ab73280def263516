/*
 * Sorts well rows into Low, Medium and High groups by the numeric value of a key read from the
 * configured columns, plus a group for keys with no number. Keys under 24 are Low, keys from 24 to
 * 30 inclusive are Medium, and keys over 30 are High. The key joins the non-null column values, or
 * is the empty-group title when all of them are null.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

public class ValueGroupingStrategy implements GroupingStrategy {

    private static final I18nHelper i18nHelper = new I18nHelper(ValueGroupingStrategy.class);

    private int[] columns;
    private String name;
    private String emptyGroupTitle;
    /**
     * Scratch buffer, emptied at the start of each getKey call.
     */
    private StringBuffer buffer;

    public ValueGroupingStrategy(String strategyName, int columnIndex, String emptyGroupTitle) {
        this(strategyName, new int[]{columnIndex}, emptyGroupTitle);
    }

    public ValueGroupingStrategy(String strategyName, int[] columnIndices, String emptyGroupTitle) {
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

    public List<Row> getGroups(List<WellRow> ungroupedRows) {
        List<Row> lowRows = new ArrayList<Row>();
        List<Row> mediumRows = new ArrayList<Row>();
        List<Row> highRows = new ArrayList<Row>();
        List<Row> emptyRows = new ArrayList<Row>();
        for (int i = 0; i < ungroupedRows.size(); i++) {
            Row current = ungroupedRows.get(i);
            Object key = getKey(current);

            // The trimmed key is matched against "Undetermined" and against emptyGroupTitle as
            // given. Every other key must parse as a double, or NumberFormatException escapes; for
            // example, "23.9" goes to Low, "24" and "30" to Medium, and "30.5" to High.
            if (key.toString().trim().equals("Undetermined") || key.toString().trim().equals(emptyGroupTitle)) {
                emptyRows.add(current);
            } else {
                if (Double.parseDouble(key.toString()) < 24) {
                    lowRows.add(current);
                } else if ((Double.parseDouble(key.toString()) >= 24) && (Double.parseDouble(key.toString()) <= 30)) {
                    mediumRows.add(current);
                } else if (Double.parseDouble(key.toString()) > 30) {
                    highRows.add(current);
                }
            }
        }

        List<Row> expandableRows = new ArrayList<Row>();

        // The three numeric groups are always returned in this order, even when they are empty.
        GroupRow row = new GroupRow(lowRows, i18nHelper.getMessage("ValueGroupingStrategy.Low"));
        GroupRow row1 = new GroupRow(mediumRows, i18nHelper.getMessage("ValueGroupingStrategy.Medium"));
        GroupRow row2 = new GroupRow(highRows, i18nHelper.getMessage("ValueGroupingStrategy.High"));

        (expandableRows).add(row);
        (expandableRows).add(row1);
        (expandableRows).add(row2);

        // The group for rows without a number is added only when at least one row fell into it.
        if (emptyRows.size() > 0) {
            (expandableRows).add(new GroupRow(emptyRows, i18nHelper.getMessage("ValueGroupingStrategy.NoCt")));
        }

        return expandableRows;
    }

    /**
     * Joins non-null values with " - ": values 27.3 and null give "27.3", and 27.3 and 28 give
     * "27.3 - 28". That joined form cannot be parsed by getGroups.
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
