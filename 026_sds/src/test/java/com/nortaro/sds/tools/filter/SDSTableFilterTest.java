/*
 * Tests SDSTable row filtering on four rows of well, sample and Ct. Each filter is a list of
 * rules, and each rule pairs a column item with a condition, a logic word and a value. After
 * filtering, the remaining wells are read in row order and joined with spaces. Other tests check
 * that a rule turned into text by deconstruct and rebuilt by Construct keeps its description and
 * its all-rows group index.
 */
package com.nortaro.sds.tools.filter;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class SDSTableFilterTest {

    private static SDSTable table() {
        return new SDSTable(new DefaultTableModel(new Object[][] {
            {"A1", "liver", Double.valueOf(21.5)},
            {"A2", "blood", Double.valueOf(30.1)},
            {"A3", "kidney", Double.valueOf(23.0)},
            {"A4", "liver", Double.valueOf(35.7)},
        }, new Object[] {"Well", "Sample", "Ct"}) {
            // DefaultTableModel reports every column as Object; this makes Ct a Double so its
            // rules can use number conditions.
            public Class getColumnClass(int c) {
                return c == 2 ? Double.class : String.class;
            }
        });
    }

    private static FilterItemAttribute rule(String logic, Class type, String column, String condition, Object value) {
        return new FilterItemAttribute(new FilterItem(type, column),
            FilterCondition.Construct(type, condition), new FilterLogic(logic), value);
    }

    private static String wells(SDSTable t) {
        StringBuffer sb = new StringBuffer();
        // getRowCount and getValueAt see only the rows the current filter keeps.
        for (int r = 0; r < t.getRowCount(); r++) sb.append(t.getValueAt(r, 0)).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void filterShowsOnlyTheRowsItsRulesName() {
        SDSTable t = table();
        t.setFilter(new FilterItemAttribute[] {
            rule(FilterLogic.LOGIC_IF, String.class, "Sample", FilterCondition.CONDITION_EQUALS, "liver"),
            rule(FilterLogic.LOGIC_AND, Double.class, "Ct", FilterCondition.CONDITION_LT, "30"),
        });
        // Liver rows are A1 (21.5) and A4 (35.7); ANDed with Ct below 30, only A1 remains.
        assertEquals("A1", wells(t));

        t.setFilter(new FilterItemAttribute[] {
            rule(FilterLogic.LOGIC_IF, String.class, "Sample", FilterCondition.CONDITION_BEGINS_WITH, "k"),
            rule(FilterLogic.LOGIC_OR, Double.class, "Ct", FilterCondition.CONDITION_GE, "30.1"),
        });
        // Starting with k keeps A3, and ORing Ct of at least 30.1 adds A2 (30.1) and A4 (35.7),
        // listed in table order.
        assertEquals("A2 A3 A4", wells(t));
    }

    @Test
    public void savedRuleIsRebuiltFromItsText() {
        // The value holds a comma, which must survive the text round trip for the two descriptions
        // to match.
        FilterItemAttribute saved = rule(FilterLogic.LOGIC_IF, String.class, "Sample", FilterCondition.CONDITION_CONTAINS, "i,v");
        FilterItemAttribute back = FilterItemAttribute.Construct(saved.deconstruct());
        assertEquals(saved.toString(), back.toString());
        SDSTable t = table();
        t.setFilter(new FilterItemAttribute[] {
            rule(FilterLogic.LOGIC_IF, String.class, "Sample", FilterCondition.CONDITION_CONTAINS, "dne"),
        });
        // Only kidney contains dne, so only A3 remains.
        assertEquals("A3", wells(t));
    }

    @Test
    public void savedRuleOnAllRowsOfAWellIsRebuiltForAllRows() {
        // The item takes the ALL_ROWS group index, which the rebuilt item must report again.
        FilterItemAttribute saved = new FilterItemAttribute(new FilterItem(Double.class, "Ct", FilterItem.ALL_ROWS),
            FilterCondition.Construct(Double.class, FilterCondition.CONDITION_LT), new FilterLogic(FilterLogic.LOGIC_IF), "30");
        FilterItemAttribute back = FilterItemAttribute.Construct(saved.deconstruct());
        assertEquals("Ct", back.getFilterItem().getName());
        assertEquals(FilterItem.ALL_ROWS, back.getFilterItem().getGroupIndex());
    }
}
