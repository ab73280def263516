/*
 * Base for DNS-SD listeners: the caller waits on the listener's monitor, and either a callback or
 * the TimeoutThread started by run calls finishListening, which wakes the caller.
 */
package com.nortaro.bonjour;

import com.apple.dnssd.DNSSDService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ABIBaseListener implements ActionListener, Runnable {
    private static final long DEFAULT_TIMEOUT_MILLIS = 3000;
    
    private long mTimeoutMillis;
    private final TimeoutThread mTimeoutThread;
    private boolean mTimedOut = false;
    
    public ABIBaseListener(long timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
        if (mTimeoutMillis <= 0) {
            mTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        }
        mTimeoutThread = new TimeoutThread(mTimeoutMillis, this, new Object());
    }

    public void run() {
        // Takes the monitor, so the timeout cannot start until the caller's wait has released it.
        synchronized (this) {
            mTimeoutThread.start();             
        }
    }

    public void actionPerformed(ActionEvent e) {
        mTimedOut = true;
        finishListening();
    }

    public void operationFailed(DNSSDService service, int errorCode) {
        finishListening();
    }

    protected void finishListening() {
        synchronized (this) {
            // After a timeout the timeout thread itself is the caller here, so only an early
            // finish interrupts it.
            if (!mTimedOut) {
                mTimeoutThread.interrupt();
            }
            notifyAll();
        }
    }
}
