/*
 * Signals a plot type change; it carries only its source.
 */
package com.nortaro.watt.event;

import java.util.EventObject;

public class PlotTypeChangedEvent extends EventObject{

	public PlotTypeChangedEvent(Object source) {
		super(source);
	}
}
