/*
 * Reports that a study filter was changed, applied or removed, optionally with the wells involved.
 */
package com.nortaro.watt.event;

import com.nortaro.algorithms.sds.expression.model.IGexValue;

import java.util.ArrayList;
import java.util.EventObject;

public class StudyFilterChangedEvent extends EventObject{

	public static final int FILTER_CHANGED = 0;
	public static final int FILTER_APPLIED = 1;
	public static final int FILTER_REMOVED = 2;
	
	
	/**
	 * event type
	 */
	protected int eventType;
	
	/**
	 * Null when the two-argument constructor is used; otherwise the caller's list itself, not a
	 * copy.
	 */
	protected ArrayList<IGexValue> wells;
	
	public StudyFilterChangedEvent(Object source, int eventType) {
		super(source);
		
		this.eventType = eventType;
	}

	public StudyFilterChangedEvent(Object source, int eventType, ArrayList<IGexValue> wells) {
		super(source);
		
		this.eventType = eventType;
		this.wells = wells;
	}

	
	/**
	 * Get the event type 
	 * @return
	 */
	public int getEventType() {
		return eventType;
	}
	
	public ArrayList<IGexValue> getWells() {
		return wells;
	}
}
