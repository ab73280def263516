/*
 * Callback for receiving the filter a FilterPanel has just applied.
 */
package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractFilter;

import java.util.EventListener;

public interface FilterPanelListener extends EventListener {

    public void filterApplied(AbstractFilter filter);
}
