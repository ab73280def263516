/*
 * Reports a change to a graph bar: its new value plus a type, BAR_CHANGED once a drag is released
 * or BAR_CHANGED_DRAGGING while it is still in progress.
 */
package com.nortaro.sds.platform.swing.plot;

import java.util.EventObject;

public class GraphBarEvent extends EventObject {
	
	// the released type gets:
	public static final int BAR_CHANGED   = 0;
	
	// the dragging type gets:
	public static final int BAR_CHANGED_DRAGGING   = 1;
	
	private float mBarValue;
	
	private int mType;
	
	/********************************* Constructor ************************************/
	public GraphBarEvent(Object source, int newType, float newValue) {
		super(source);
		mType = newType;
		
		mBarValue = newValue;
	}
	
	/**
	 * With no source given, the GraphBarEvent class object is used, since EventObject needs a
	 * non-null source.
	 */
	public GraphBarEvent(int newType, float newValue) {
		this(GraphBarEvent.class, newType, newValue);
	}
	
	/******************************* Public Methods ***********************************/
	public float getBarValue() {
		return mBarValue;
	}
	
	public int getEventType() {
		return mType;
	}
}
