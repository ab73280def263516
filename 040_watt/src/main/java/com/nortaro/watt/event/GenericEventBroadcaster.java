/*
 * Contract for registering and removing listeners of type L and firing events of type E to them.
 */
package com.nortaro.watt.event;

import java.util.EventObject;

public interface GenericEventBroadcaster<E extends EventObject, L extends GenericEventListener<E>> {
	
	public void addListener(L aListener);
	public void removeListener(L aListener);
	public void fireEvent(E aEvent);

}
