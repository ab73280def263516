/*
 * Callback that receives each message delivered to a subscription.
 */
package com.nortaro.sds.instrument.common.pubsub;

public interface ISubscriptionHandler {
    public void handlePubSubEvent(Object message);
}
