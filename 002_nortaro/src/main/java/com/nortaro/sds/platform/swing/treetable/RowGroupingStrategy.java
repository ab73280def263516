/*
 * Groups well rows by the row label of each well's grid coordinate, one group per distinct label,
 * titled with that label. Groups are returned in label order, and rows inside a group keep their
 * input order.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.editor.RowHeaderPanel;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class RowGroupingStrategy implements GroupingStrategy {

    private static final I18nHelper i18nHelper = new I18nHelper(ColumnGroupingStrategy.class);

    public List<Row> getGroups(List<WellRow> ungroupedRows) {
        List<Row> expandableRows = new ArrayList<Row>();

         // A HashMap keeps no order, so the labels are sorted explicitly below.
         HashMap<String, List<Row>> groups = new HashMap<String, List<Row>>();
        for (int i = 0; i < ungroupedRows.size(); i++) {
            WellRow current = ungroupedRows.get(i);
            GridCoordinate coord = current.getGridCoordinate();

            // row letter: 0 -> "A", 1 -> "B", ...
            String value = RowHeaderPanel.rowLabel(coord.getRow());
            // Rows 0 to 25 give "A" to "Z"; row 26 gives "AA", row 27 gives "AB", and so on.
            // Shorter labels sort before longer ones.
            List<Row> rows = groups.get(value);
            if (rows == null) {
                rows = new ArrayList<Row>();
                groups.put(value, rows);
            }
            rows.add(current);
        }

        List<String> keys = new ArrayList<String>(groups.keySet());
        // Length decides first, then alphabetical order: "Z" comes before "AA", and "AA" before
        // "AB".
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String a, String b) {
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        for (int i = 0; i < keys.size(); i++) {
            Object key = keys.get(i);
            (expandableRows).add(new GroupRow(groups.get(key), key));
        }

        return expandableRows;
    }

    /**
     * The title comes from the message bundle, not from the grouped data.
     */
    public String getStrategyName() {
        return i18nHelper.getMessage("RowGroupingStrategy.Name");
    }

    public String toString() {
        return getStrategyName();
    }
}
