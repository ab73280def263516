/*
 * Single-slot hand-off: put stores an object and wakes one waiter, and get waits up to the timeout
 * for it, then empties the slot.
 */
package com.nortaro.sds.instrument.common.dcthread;

public class DcMailbox {
    private Object theObject;
    private boolean signaled = false;

    public synchronized void put (Object object) {
        theObject = object;
        signaled = true;
        notify ();
    }

    public synchronized Object get (int timeoutMilliSecs) {
        Object tmp;

        // A put made before get is kept and returned at once, and a second put before any get
        // overwrites the first; after a timeout the slot is still empty and null comes back, while
        // a timeout of 0 waits without limit.
        if (!signaled) {
            try {
                wait (timeoutMilliSecs);
            }
            catch (InterruptedException e) {
                return (null);
            }
        }
        tmp = theObject;
        theObject = null;
        signaled = false;
        return tmp;
    }

    public synchronized boolean isEmpty () {
        return !signaled;
    }

    public synchronized void clear () {
        theObject = null;
        signaled = false;
    }
}
