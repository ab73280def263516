package com.nortaro.sds.tools.graphing;

/**
 *  This is a graph control. It has a world location.
 */
public class GraphControl
{

	/**
	 * Constructor for GraphControl.
	 */
	public GraphControl(int whichControl, float theControlWorldLoc)
	{
		// Pairs an identifying integer with a world location. Neither can change after
		// construction.
		mWhichControl = whichControl;
		mControlWorldLoc = theControlWorldLoc;


	}


	/**
	 * Get the control's world location.
	 */

	 public float getControlWorldLoc()
	{
		return mControlWorldLoc;
	}

	/**
	 * Get the control's identifying integer.
	 */



	public int getWhichControl()
	{
		return mWhichControl;
	}



	private float mControlWorldLoc;	// The actual value in axis coordinate system
	private int mWhichControl;	// Identifies the control
}
