/*
 * Contract for adding and removing typed listeners and firing one event type to them.
 */
package com.nortaro.algorithms.sds.expression.event;

import java.util.EventObject;

public interface GenericEventBroadcaster<E extends EventObject, L extends GenericEventListener<E>> {

    public void addListener(L listener);

    public void removeListener(L listener);

    public void fireEvent(E event);
}
