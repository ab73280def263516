/*
 * Unbounded FIFO of objects whose take can wait for a put, with a deactivated mode in which puts
 * are refused and a take on an empty queue returns null at once. All methods synchronize on the
 * queue itself, and enQueue, activate and deactivate wake every waiter.
 */
package com.nortaro.sds.instrument.common.dcthread;

import java.util.LinkedList;

public class DcBlockingQueue {
    private LinkedList list_ = new LinkedList ();
    private boolean deactivated_ = false;

    public synchronized void clear () {
        list_.clear();
    }

    public synchronized void activate () {
        deactivated_ = false;
        notifyAll ();
    }

    public synchronized void deactivate () {
        deactivated_ = true;
        super.notifyAll ();
    }

    public synchronized Object deQueue ()
    {
        return deQueue( 0 );
    }

    // block until item in Queue, then remove it from queue
    public synchronized Object deQueue (long timeoutMilliSecs) {

        // Waits once only: after a timeout, a spurious wakeup or a wakeup from deactivate, an
        // empty list yields null, so null does not always mean deactivation; a timeout of 0 waits
        // with no time limit.
        if (list_.isEmpty ()) {
            try {
                if (deactivated_) {
                    return null;
                }
                else {
                    wait (timeoutMilliSecs);

                    if (list_.isEmpty()) return null;
                    return list_.removeFirst();
                }
            }
            catch (InterruptedException e) {
                return null;
            }
        }
        else {
            // Items queued before deactivate are still handed out, since the flag is checked only
            // when the list is empty.
            return list_.removeFirst();
        }
    }

    // add object to list
    public synchronized boolean enQueue (Object object) {

        if (deactivated_) {
            return false;
        }
        else {
            list_.add (object);
            super.notifyAll ();
        }
        return true;
    }

    public synchronized boolean isEmpty ()
    {
        return list_.isEmpty ();
    }

    /**
     * The list has no bound, so the queue never reports full.
     */
    public synchronized boolean isFull ()
    {
        return false;
    }

    public synchronized int size () {
        return list_.size ();
    }
}
