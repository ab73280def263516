/*
 * Holds only the current page of items as a Vector, while the total item count is read once from a
 * Pager when the collection is built. pageIterator hands out a single PageIteratorImpl that
 * refills this vector on demand as it moves. close empties the vector, zeroes the total and
 * releases the pager.
 */
package com.nortaro.core.base.collection;

import com.nortaro.core.base.PageCollection;
import com.nortaro.core.base.PageIterator;

import java.util.Vector;

public class PageCollectionImpl extends Vector implements PageCollection {

    private transient PageIterator mPageIterator;
    private int mTotalSize;
    private transient Pager mPager;
    private int mPageSize;

    public Pager getPager() {
        return mPager;
    }

    /**
     * Construct page collection backed by the given pager, ready for iterating pages,
     * using a page size of 128
     * @param pg pager supplying the pages
     */
    public PageCollectionImpl(Pager pg) {
        this(pg, 128);
    }

    public PageCollectionImpl(Pager pg, int pageSize) {
        super();
        
        mPager = pg;
        mPageSize = pageSize;
        // The total is captured once here; later changes in the pager's count are not seen.
        mTotalSize = pg.getTotalSize();
    }

    public int totalSize() {
        return mTotalSize;
    }

    public PageIterator pageIterator() {
        // The iterator is created at most once and then reused; once close has nulled the pager,
        // no new one is made.
        if (mPager != null && mPageIterator == null) {
            mPageIterator = new PageIteratorImpl(this, mPager, mPageSize);
        }
        return mPageIterator;
    }

    public  void close() {
        clear();
        mTotalSize = 0;                
        if (mPager != null) {
            mPager.close();
        }
        mPager = null;
    }
}
