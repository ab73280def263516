/*
 * Handle holding only an identifier; unsubscribe releases the RRLManager message listener
 * registered under that identifier.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.abid.ABID;

public final class SubscriptionReceipt implements ISubscription {
	private ABID mId;

	public SubscriptionReceipt(ABID id) {
		mId = id;
	}

	public void unsubscribe() {
		RRLManager.instance().releaseRRMessageListener(mId);
	}
}
