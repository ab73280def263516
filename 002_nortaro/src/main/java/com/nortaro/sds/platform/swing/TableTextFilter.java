/*
 * Filters String cells by comparing them with a filter text in one of four modes. Each branch
 * returns the negation of its match, so true means the cell is hidden.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractFilter;

public class TableTextFilter extends AbstractFilter {
    public static final String EQUALS = "Equals";
    public static final String STARTS_WITH = "Starts with";
    public static final String ENDS_WITH = "Ends With";
    public static final String CONATINS = "Contains";

    private String currentMode = EQUALS;
    private String filterText;
    private boolean isCaseSensitive = true;

    public TableTextFilter(String name) {
        setName(name);
        setEnabled(false);
    }

    public boolean isValueFiltered(Object value) {
        if (value instanceof String) {
            String strValue = (String) value;
            String filterValue = filterText;
            // Case-insensitive mode upper-cases both sides, so with ENDS_WITH the cell
            // "Report.PDF" passes a filter of "pdf".
            if (!isCaseSensitive) {
                strValue = strValue.toUpperCase();
                filterValue = filterValue.toUpperCase();
            }

            if (currentMode.equals(CONATINS)) {
                return !strValue.contains(filterValue);
            } else if (currentMode.equals(EQUALS)) {
                return !strValue.equals(filterValue);
            } else if (currentMode.equals(STARTS_WITH)) {
                return !strValue.startsWith(filterValue);
            } else if (currentMode.equals(ENDS_WITH)) {
                return !strValue.endsWith(filterValue);
            }
        }

        // Non-String cells, and a mode string matching none of the four constants, fall through to
        // here and are filtered.
        return true;
    }

    public void setMode(String mode) {
        currentMode = mode;
    }

    @Override
    public String toString() {
        return getName();
    }

    public void setFilterValue(String text) {
        filterText = text;
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        this.isCaseSensitive = isCaseSensitive;
    }
}
