package com.nortaro.sds.platform.swing.util;

import java.awt.Cursor;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JRootPane;

/**
 * A derivative of {@link JRootPane} that handles both manual setting of the cursor and programmatic setting of a 'wait'
 * cursor. Callers register with {@link #addWaiter} and unregister with {@link #removeWaiter}; while any waiter is
 * registered, the root pane shows a 'wait' cursor. The behavior of this class is thus:
 * <ul>
 * <li>A null or 'default' cursor set while in the isWaiting() state is replaced by the 'wait' cursor.
 * <li>Any other cursor is applied immediately.
 * <li>The last cursor passed to setCursor() is restored once all of the waiters have been removed. If no cursor has ever
 * been set, the cursor the pane had at construction is restored.
 * </ul>
 */
public class SDSRootPane
        extends JRootPane
{
    /**
     * Membership uses equals and is not counted, so a waiter added twice needs only one removal.
     */
    private Set<Object> mWaitingSet = new HashSet<Object>();
    private Cursor mNonWaitingCursor = getCursor();

    public synchronized void addWaiter(Object waiter)
    {
        // Checked before adding so the wait cursor is set only when the first waiter arrives.
        boolean isFirstWaiter = !isWaiting();

        mWaitingSet.add(waiter);

        if (isFirstWaiter)
        {
            super.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }


    public synchronized boolean isWaiting()
    {
        return mWaitingSet.size() > 0;
    }


    public synchronized void removeWaiter(Object waiter)
    {
        if (!mWaitingSet.contains(waiter))
        {
            // An unknown waiter is logged and leaves the cursor unchanged.
            System.err.println("SDSRootPane: unknown waiter [" + waiter + "]!");
        }
        else
        {
            mWaitingSet.remove(waiter);

            if (!isWaiting())
            {
                super.setCursor(mNonWaitingCursor);
            }
        }
    }


    @Override
    public void setCursor(Cursor cursor)
    {
        if ((cursor == null) || cursor.equals(Cursor.getDefaultCursor()))
        {
            // While waiting, a null or default request shows the wait cursor but is still
            // remembered for restoring.
            super.setCursor(isWaiting() ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : cursor);
        }
        else
        {
            // Non-default cursors replace the wait cursor even while waiters remain.
            super.setCursor(cursor);
        }
        // Remember the requested cursor so it can be restored when waiting ends
        mNonWaitingCursor = cursor;
    }

}
