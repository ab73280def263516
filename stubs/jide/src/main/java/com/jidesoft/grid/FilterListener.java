/*
 * Stands in for JIDE's com.jidesoft.grid.FilterListener: told when an AbstractFilter changes.
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface FilterListener extends EventListener {
    void filterChanged(FilterEvent event);
}
