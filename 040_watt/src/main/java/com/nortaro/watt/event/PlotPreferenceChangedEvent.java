/*
 * Tells listeners which plot, AmpPlot or GEXPlot, should hide or show unselected data, as given by
 * EventType.
 */
package com.nortaro.watt.event;

import java.util.EventObject;

public class PlotPreferenceChangedEvent extends EventObject{

	public enum Plot{
		AmpPlot,
		GEXPlot;
	}
	
	public enum EventType{
		HideUnselectedData,
		ShowUnselectedData;
	}
	
	protected Plot mPlot;
	protected EventType mEventType;
	
	public PlotPreferenceChangedEvent(Object source, Plot plot, EventType eventType) {
		super(source);
		mPlot = plot;
		mEventType = eventType;
	}	
	
	public EventType getEventType(){
		return mEventType;
	}
	
	public Plot getPlot(){
		return mPlot;
	}
}
