package com.nortaro.sds.platform.swing;

/**
 * Describes the interface required by a "filter" for the filterable list.
 */
public interface IFilter<T> {

    /**
     * Decides whether the passed in t is acceptable to the filter.
     *
     * @param t elements in the list to be filtered
     * @return true if it's accepted by the filter
     */
    public boolean accept(T t);

    /**
     * Returns the tooltip text to display for the filter, or null if there is
     * no tip.
     */
    public String getTooltip();
}
