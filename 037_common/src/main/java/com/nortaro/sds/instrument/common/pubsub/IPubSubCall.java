/*
 * Declares how a client subscribes to and publishes on an instrument topic named by group, type,
 * device and message type; subscribing returns a handle for unsubscribing later.
 */
package com.nortaro.sds.instrument.common.pubsub;

import java.io.Serializable;

public interface IPubSubCall {
    public final static String INSTRUMENT_MSG_TYPE_PROPERTY = "MSG_TYPE_PROPERTY";

    public ISubscription subscribeInstrumentTopic(String clientId,
            String displayName, String group, String type, String deviceId,
            String msgType, ISubscriptionHandler handler);

    public Object publishInstrumentTopic(String clientId, String displayName,
            String group, String type, String deviceId, String msgType,
            Serializable message);
}
