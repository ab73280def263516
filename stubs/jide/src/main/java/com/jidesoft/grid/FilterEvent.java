/*
 * Stands in for JIDE's com.jidesoft.grid.FilterEvent: an AbstractFilter changed.
 */
package com.jidesoft.grid;

import java.util.EventObject;

public class FilterEvent extends EventObject {
    public FilterEvent(AbstractFilter source) {
        super(source);
    }

    public AbstractFilter getFilter() {
        return (AbstractFilter) getSource();
    }
}
