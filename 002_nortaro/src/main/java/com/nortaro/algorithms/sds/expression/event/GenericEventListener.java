/*
 * Listener receiving a single event type through handleEvent.
 */
package com.nortaro.algorithms.sds.expression.event;

import java.util.EventListener;
import java.util.EventObject;

public interface GenericEventListener <E extends EventObject> extends EventListener {
    public void handleEvent(E event);
}
