package com.nortaro.core.base.collection;

import java.util.Collection;

/**
 * Page through a collection of items, fetching each page on demand
 *
 */
public interface Pager {

    /**
     * The iterator uses the page size given to the collection and does not read this value.
     */
    public int getPageSize();

    /**
     * Read once when the collection is built, and it bounds all iteration.
     */
    public int getTotalSize();
    /**
     * Get a page of items
     * @param offset Indicate starting absolute offset of the page
     * @param pageSize Indicate how many items this page has
     * @return Collection of items in the page
     */
    public Collection getPage( Integer offset, Integer pageSize);

    /**
     * Release all resources associated with this pager.
     *
     */
    public void close();
}
