package com.nortaro.sds.platform.framework;

import java.awt.AWTEvent;

/**
 * Communicates that a selection has changed.
 * 
 *
 */
public class SelectionChangeEvent extends AWTEvent {

	/**
	 * <p>Creates a basic SelectionChangeEvent</p>
	 * 
	 * @param source
	 * @param id
	 */
	public SelectionChangeEvent(Object source, int id) {
		// Ids up to AWTEvent.RESERVED_ID_MAX are reserved for AWT's own events.
		super(source, id);
	}

}
