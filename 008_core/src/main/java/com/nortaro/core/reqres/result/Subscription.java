/*
 * Queue-backed message listener. onMessage tags each RRMessage with this subscription, appends it
 * and wakes waiting readers, while getMessage removes messages in arrival order, either returning
 * null at once when the queue is empty or waiting up to a given number of seconds. unsubscribe
 * releases the listener registered under this subscription's identifier.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;

import java.util.Vector;

public final class Subscription implements RRMessageListener, ISubscription {
	private ABID mId;
	private Vector mMessages;

	public Subscription(ABID id) {
		mId = id;
		mMessages = new Vector();
	}

	public synchronized void onMessage(RRMessage result) {
		try {
			result.setSubscription(this);
			mMessages.add(result);
			notifyAll();
		} catch (Throwable th) {
		}
	}

	public synchronized void unsubscribe() {
		RRLManager.instance().releaseRRMessageListener(mId);
	}

	public synchronized RRMessage getMessage() {
		if (mMessages.isEmpty())
			return null;
		else
			return (RRMessage) mMessages.remove(0);
	}

	/**
	 * Get the next message, waiting up to the given number of seconds.
	 */
	public synchronized RRMessage getMessage(long timeout) {
		if (!mMessages.isEmpty())
			return (RRMessage) mMessages.remove(0);
		else
			try {
				// The timeout is in seconds, so 5 waits up to 5000 ms; a timeout of 0 becomes
				// wait(0), which waits until notified with no limit.
				wait(timeout * 1000);
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
		if (mMessages.isEmpty())
			return null;
		else
			return (RRMessage) mMessages.remove(0);
	}
}
