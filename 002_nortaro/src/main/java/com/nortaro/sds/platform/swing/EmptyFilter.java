package com.nortaro.sds.platform.swing;

import com.jidesoft.grid.AbstractFilter;

/**
 * A filter that filters out every value.
 */
class EmptyFilter extends AbstractFilter {
	/**
	 * Filters out every value, so none passes.
	 */
	public boolean isValueFiltered(Object obj) {
	    // filter everything
	    return true;
    }

	/**
	 * Shows the filter's name.
	 */
	public String toString() {
	    return getName();
    }
}
