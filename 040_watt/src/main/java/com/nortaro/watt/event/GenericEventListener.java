/*
 * Receives events of type E; a thrown GenericEventException is logged and counted by
 * GenericEventSupport.
 */
package com.nortaro.watt.event;

import java.util.EventListener;
import java.util.EventObject;

public interface GenericEventListener<E extends EventObject> extends EventListener{
	
	
	public void handleEvent(E aEvent) throws GenericEventException;

}
