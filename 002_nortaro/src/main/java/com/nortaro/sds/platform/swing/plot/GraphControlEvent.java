package com.nortaro.sds.platform.swing.plot;

import java.util.EventObject;

/**
 * Carries both the old and the new world location, so listeners can compute the movement without
 * keeping their own state. The type is CONTROL_CHANGED on release and CONTROL_CHANGED_DRAGGING
 * while dragging.
 */
public class GraphControlEvent extends EventObject {

	// the released type gets:
	public static final int CONTROL_CHANGED   = 0;

	// the dragging type gets:
	public static final int CONTROL_CHANGED_DRAGGING   = 1;

		//which event is being handled by this class
	private int mWhichEvent;

		//represent the old world loc of the control
	private float mOldControlWorldLoc;

		//represent the new world loc of the control
	private float mNewControlWorldLoc;


	/********************************* Constructor ************************************/
	public GraphControlEvent(Object source, int newEvent, float theOldControlWorldLoc, float theNewControlWorldLoc) {
		super(source);
		mWhichEvent = newEvent;

		mOldControlWorldLoc = theOldControlWorldLoc;
		mNewControlWorldLoc = theNewControlWorldLoc;
	}

	public GraphControlEvent(int newEvent, float theOldControlWorldLoc, float theNewControlWorldLoc) {
		this(GraphControlEvent.class, newEvent, theOldControlWorldLoc, theNewControlWorldLoc);
	}

	/******************************* Public Methods ***********************************/
	/**
	 *  Return the new world loc of the control
	 */
	public float getNewControlWorldLoc() {
		return mNewControlWorldLoc;
	}


	/**
	 *  Return the old world loc of the control
	 */
	public float getOldControlWorldLoc() {
		return mOldControlWorldLoc;
	}


	/**
	 *  Return the int value of the event being passed
	 */
	public int getWhichEvent() {
		return mWhichEvent;
	}
}
