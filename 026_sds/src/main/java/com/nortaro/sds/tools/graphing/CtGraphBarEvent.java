package com.nortaro.sds.tools.graphing;

/**
 * Bar event that also carries which bar it concerns: NO_BAR, THRESHOLD_BAR, BASELINE_START_BAR or
 * BASELINE_STOP_BAR.
 */
public class CtGraphBarEvent extends GraphBarEvent
{
	/**
	Constructor for CtGraphBarEvent event
	@param newType 
	@param newValue 
	@param whichBar 
	@param source 
	*/

	public CtGraphBarEvent(Object source, int whichBar, int newType, float newValue)
	{
		super(source, newType, newValue);
		mWhichBar = whichBar;
	}


	public int getWhichBar()
	{
		return mWhichBar;
	}


private int mWhichBar;


	final public static int NO_BAR = -1;

	final public static int THRESHOLD_BAR = 0;
	final public static int BASELINE_START_BAR = 1;
	final public static int BASELINE_STOP_BAR = 2;

}
