/*
 * Walks a paged collection by absolute position, using the PageCollection as a one-page buffer.
 * mPageNumber (1-based) and mPageSize map between absolute positions and mCurrentPos, the index
 * within the buffer. moveAbsolute serves a position from the buffer when it covers it; otherwise
 * it asks the Pager for the page containing that position and replaces the buffer contents.
 * hasNext and next step by one through canMoveRelative and moveRelative.
 */
package com.nortaro.core.base.collection;

import com.nortaro.core.base.PageCollection;
import com.nortaro.core.base.PageIterator;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PageIteratorImpl implements PageIterator {
	
    private int mPageSize;
    private int mCurrentPos;
    private int mPageNumber;
    private Pager mPager;
    private PageCollection mPageContent;
    private static Logger logger = Logger.getLogger("com.nortaro.core.base");
    protected PageIteratorImpl(PageCollection pContent, Pager pg, int pageSize) {
        mPageContent = pContent;
        mPager       = pg;
        mPageSize    = pageSize;
        // Starting at -1 on page 1 makes toAbsolute give -1, so the first next() moves to absolute
        // 0.
        mCurrentPos  = -1;
        mPageNumber  = 1;
    }
    
    private int toAbsolute(int local) {
        // Example: page size 128 on page 3 maps local 5 to 5 + 256 = 261.
        return local + ((mPageNumber-1) * mPageSize);
    }
    
    private int toLocal(int absPos) {
        return absPos - ((mPageNumber-1) * mPageSize);
    }
    
    /**
     * Move current position to given absolute position. Page will be adjusted
     * if current page buffer doesn't cover new position
     *
     */
    public Object moveAbsolute(int absPos) {
        if (logger.isLoggable(Level.FINER)) logger.finer("moveAbsolute : "+absPos);
        // Out-of-range requests return null and leave the position unchanged.
        if (absPos >= mPageContent.totalSize() || absPos < 0) {
            
            return null;
        }
        
        Object[] pageArray;
        
        pageArray  = mPageContent.toArray();
        mCurrentPos = toLocal(absPos);
        
        // A freshly built collection has an empty buffer, so the first move always falls through
        // to a page fetch.
        if (mCurrentPos >=0 && mCurrentPos < pageArray.length) { 
            return pageArray[mCurrentPos];
        }
        else {
            int prevPageNumber = mPageNumber;
            // Example: absPos 300 with page size 128 gives page 3, so the fetch starts at offset
            // 256 and the new local index is 44.
            mPageNumber = (absPos / mPageSize) + 1;
            if (logger.isLoggable(Level.FINER)) logger.finer("mPageNumber : "+mPageNumber);
            Collection cl = mPager.getPage(new Integer(toAbsolute(0)), new Integer(mPageSize));
            if (cl != null) {
                if (logger.isLoggable(Level.FINER)) logger.finer("return collection size : "+cl.size());
                // Clearing before adding replaces the buffer rather than appending to it, keeping
                // local indexes aligned with the page start.
                mPageContent.clear();
                mPageContent.addAll(cl);
                pageArray   = mPageContent.toArray();
                if (logger.isLoggable(Level.FINER)) logger.finer("return array size : "+pageArray.length);
                mCurrentPos = toLocal(absPos);
                return pageArray[mCurrentPos];
            }
            else {
                // Restoring the page number keeps the position mapping consistent with the buffer
                // that is still held.
                mPageNumber = prevPageNumber;
                return null;
            }
        }
    }
    
    /**
     * Return true if target position relative to current position is within the total
     * range of the collection
     */
    public boolean canMoveRelative(int relPos) {
        if (logger.isLoggable(Level.FINER)) logger.finer("canMoveRelative : "+relPos);
        int absPos = toAbsolute(mCurrentPos);
        if (logger.isLoggable(Level.FINER)) logger.finer("absolute pos : "+absPos);
        absPos += relPos;
        if (logger.isLoggable(Level.FINER)) logger.finer("total size : "+mPageContent.totalSize());
        // The bound is the collection's total size, not the buffer length, so moves across page
        // boundaries are allowed.
        boolean ret = absPos < mPageContent.totalSize();
        boolean ret2= absPos >=0;
        return ret && ret2;
    }

    public Object moveRelative(int relPos) {
        if (logger.isLoggable(Level.FINER)) logger.finer("moveRelative : "+relPos);
        int absPos = toAbsolute(mCurrentPos);
        absPos += relPos;
        
        return moveAbsolute(absPos);
    }

    public boolean hasNext() {
        return canMoveRelative(1);
    }

    public Object next() {
        return moveRelative(1);
    }
    
    /**
     * Close page collection and its associated Pager, if any
     * You must call this when the collection is no longer needed. 
     */
     public void remove() {
         // This closes the whole collection; afterwards its total size is 0, so hasNext returns
         // false.
         mPageContent.close();
     }
}
