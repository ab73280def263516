/*
 * Unchecked exception a listener throws to report failure, keeping the event it was handling.
 */
package com.nortaro.watt.event;

import java.util.EventObject;

public class GenericEventException extends RuntimeException {
	
	protected EventObject mEvent;
	
	public GenericEventException(String aReason, EventObject aEvent) {
		super(aReason);
		mEvent = aEvent;
	}
	
	public EventObject getEvent() {
		return mEvent;
	}

}
