/*
 * Stands in for JIDE's com.jidesoft.grid.AbstractFilter: a named filter that says which values a
 * FilterableTableModel hides; listeners hear when it is switched on or off.
 */
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilter {
    private String name;
    private boolean enabled = true;
    private final List<FilterListener> listeners = new ArrayList<FilterListener>();

    /** True when a row with this value in the filtered column is to be hidden. */
    public abstract boolean isValueFiltered(Object value);

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            fireFilterChanged();
        }
    }

    public void addFilterListener(FilterListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFilterListener(FilterListener listener) {
        listeners.remove(listener);
    }

    public void fireFilterChanged() {
        FilterEvent event = new FilterEvent(this);
        for (FilterListener listener : new ArrayList<FilterListener>(listeners)) {
            listener.filterChanged(event);
        }
    }
}
