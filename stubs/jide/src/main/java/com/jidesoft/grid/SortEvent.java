/*
 * Stands in for JIDE's com.jidesoft.grid.SortEvent: the sorting of a SortableTableModel changed.
 */
package com.jidesoft.grid;

import java.util.EventObject;

public class SortEvent extends EventObject {
    public SortEvent(SortableTableModel source) {
        super(source);
    }
}
