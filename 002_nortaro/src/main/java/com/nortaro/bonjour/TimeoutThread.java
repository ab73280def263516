/*
 * Thread that waits for a set time and then reports a timeout to an ActionListener, unless
 * interrupted first.
 */
package com.nortaro.bonjour;

import java.awt.event.ActionListener;

class TimeoutThread extends Thread {
    private static final String THREAD_NAME = "TimeoutThread";
    private boolean mTimedOut = false;
    private long mTimeoutMillis;
    private ActionListener mActionListener;
    private final Object mLock;

    public TimeoutThread(long timeoutMillis, ActionListener al, Object lock) {
        super(THREAD_NAME);
        mActionListener = al;
        mTimeoutMillis = timeoutMillis;
        mLock = lock;
    }
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
	public void run() {
        // A non-positive timeout makes the thread exit at once without calling the listener.
        if (mTimeoutMillis > 0) {
            while (!mTimedOut && !interrupted()) {
                try {
                    synchronized (mLock) {
					       // ABIBaseListener passes a fresh Object no one else holds, so this wait
					       // ends by timeout or interrupt.
					       mLock.wait(mTimeoutMillis);
					    }
					    mTimedOut = true;
	                if (mActionListener != null) {
	                    mActionListener.actionPerformed(null);
	                }
                } catch (InterruptedException ie) {
                    // restore the flag so the loop ends
                    interrupt();
                }
            }
        }
    }
}
