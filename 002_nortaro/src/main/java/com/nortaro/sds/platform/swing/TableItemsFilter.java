/*
 * Filters table cells that are not equal to the chosen entry of a fixed item array; currentItem
 * starts at 0.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractFilter;

public class TableItemsFilter extends AbstractFilter {
    Object[] filterItems;
    int currentItem;

    public TableItemsFilter(String name, Object[] items) {
        this.filterItems = items;
        setName(name);

        setEnabled(false);
    }

    public boolean isValueFiltered(Object value) {
        // A null cell value or an index outside the array throws here.
        return !value.equals(filterItems[currentItem]);
    }

    public void setCurrentItem(int index) {
        currentItem = index;
    }

    public Object[] getItems() {
        return filterItems;
    }

    @Override
    public String toString() {
        return getName();
    }
}
