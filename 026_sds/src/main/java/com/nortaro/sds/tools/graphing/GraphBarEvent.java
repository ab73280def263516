package com.nortaro.sds.tools.graphing;

import java.util.EventObject;

/**
 * This is a graph bar event.
 */
public class GraphBarEvent extends EventObject
{
	/**
	 * Constructor for GraphBarEvent
	 */
	public GraphBarEvent(Object source, int newType, float newValue)
	{
		// newType is BAR_CHANGED or BAR_CHANGED_DRAGGING.
		super(source);
		mType = newType;
		mBarValue = newValue;
	}

	/**
	 * Constructor for GraphBarEvent
	 */
	public GraphBarEvent(int newType, float newValue)
	{
		this(GraphBarEvent.class, newType, newValue);
	}


	/**
	 * Get the new bar value
	 */
	public float getBarValue()
	{
		return mBarValue;
	}

	/**
	 * Get the event type
	 */
	public int getEventType()
	{
		return mType;
	}

	public static final int BAR_CHANGED = 0; 			// drag complete
	public static final int BAR_CHANGED_DRAGGING = 1; // drag occurring
	
	private float mBarValue;
	private int mType;
}
