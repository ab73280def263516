package com.nortaro.sds.platform.swing.plot;

/**
 * Immutable pairing of a control's index with its position in world coordinates.
 */
public class GraphControl {

		//represents the index of the control
	private int mWhichControl;

		//represent the location within the world of the control
	private float mControlWorldLoc;


	/**
	 * Create a control with its index and world location.
	 */
	public GraphControl(int whichControl, float theControlWorldLoc) {
		mWhichControl = whichControl;
		mControlWorldLoc = theControlWorldLoc;
	}


	/**
	 * Return world loc of control
	 */
	public float getControlWorldLoc() {
		return mControlWorldLoc;
	}

	/**
	 * Return control number
	 */
	public int getWhichControl() {
		return mWhichControl;
	}

}
