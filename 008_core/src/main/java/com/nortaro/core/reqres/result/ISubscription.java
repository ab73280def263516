/*
 * Handle whose unsubscribe releases the message listener behind a subscription.
 */
package com.nortaro.core.reqres.result;

public interface ISubscription {
	public void unsubscribe();
}
