/*
 * Handle returned by a subscribe call, used to end that subscription.
 */
package com.nortaro.sds.instrument.common.pubsub;

public interface ISubscription {
    public void unsubscribe();
}
