/*
 * Filters table cells whose text parses as an int outside the inclusive range from setMinValue to
 * setMaxValue; both bounds default to 0.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractFilter;

public class TableNumericFilter extends AbstractFilter {
    private int minValue, maxValue;

    public TableNumericFilter(String name) {
        setName(name);
        setEnabled(false);
    }

    public boolean isValueFiltered(Object value) {
        try {
            // Non-String cells and unparsable text such as "12a" throw and are kept, not filtered.
            int intvalue = Integer.parseInt((String) value);

            return (intvalue < minValue || intvalue > maxValue);
        } catch (Exception e) {
            return false;
        }
    }

    public void setMinValue(int min) {
        minValue = min;
    }

    public void setMaxValue(int max) {
        maxValue = max;
    }

    @Override
    public String toString() {
        return getName();
    }
}
