/*
 * Stands in for JIDE's com.jidesoft.grid.SortListener: told when a SortableTableModel's sorting
 * changes.
 */
package com.jidesoft.grid;

import java.util.EventListener;

public interface SortListener extends EventListener {
    void sortChanged(SortEvent event);
}
