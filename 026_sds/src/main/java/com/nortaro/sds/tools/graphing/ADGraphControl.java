/*
 * Describes one graph control: the control index and world location go to GraphControl, and this
 * class keeps one extra double value, returned by getControlValue. The index constants name the
 * four sides, with NO_CONTROL for none.
 */
package com.nortaro.sds.tools.graphing;

public class ADGraphControl extends GraphControl {
	public static final int CONTROL_SIZE = 8;
	public static final int CONTROL_OFFSET = 10;
	
	public static final int NO_CONTROL     = -1;
	public static final int TOP_CONTROL    = 0;
	public static final int RIGHT_CONTROL  = 1;
	public static final int BOTTOM_CONTROL = 2;
	public static final int LEFT_CONTROL   = 3;

	private double          mControlValue;

	public                  ADGraphControl(   final int    whichControl,
						  					  final float  theControlWorldLoc,
											  final double theControlValue  )
	{
		super( whichControl, theControlWorldLoc );

		mControlValue = theControlValue;
	}

	public double       getControlValue() {
		return mControlValue;
	}
}
