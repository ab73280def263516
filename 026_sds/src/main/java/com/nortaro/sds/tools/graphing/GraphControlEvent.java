package com.nortaro.sds.tools.graphing;

import java.util.EventObject;

/**
 * This is a graph control event.
 */
public class GraphControlEvent extends EventObject
{


	/**
	 * Constructor for GraphControlEvent
	 */
	public GraphControlEvent(Object source, int whichEvent, float theOldControlWorldLoc,float theNewControlWorldLoc)
	{
		// Carries both the old and new world locations so listeners can compare them. whichEvent
		// is CONTROL_CHANGED or CONTROL_CHANGED_DRAGGING.
		super(source);
		mWhichEvent = whichEvent;
		mOldControlWorldLoc = theOldControlWorldLoc;
		mNewControlWorldLoc = theNewControlWorldLoc;
	}

	/**
	 * Constructor
	 */
	public GraphControlEvent(int whichEvent, float theOldControlWorldLoc,float theNewControlWorldLoc)
	{
		this(GraphControlEvent.class, whichEvent, theOldControlWorldLoc, theNewControlWorldLoc);
	}

	/**
	 * Get the new control world location.
	 */
	public float getNewControlWorldLoc()
	{
		return mNewControlWorldLoc;
	}

	/**
	 * Get the old control world location.
	 */
	public float getOldControlWorldLoc()
	{
		return mOldControlWorldLoc;
	}

	/**
	 * Returns the whichEvent value given to the constructor.
	 */
	public int getWhichEvent()
	{
		return mWhichEvent;
	}

	private float mNewControlWorldLoc;
	private float mOldControlWorldLoc;
	final public static int CONTROL_CHANGED = 0; // drag complete
	final public static int CONTROL_CHANGED_DRAGGING = 1; // drag occurring
	private int mWhichEvent;
}
