package com.nortaro.sds.platform.swing.plot;

/**
 * Any time a user adjusts the bars in the Ct Graph, this event is fired.<p>
 * 
 * This event is different from its superclass in that it now carries the added
 * concept of which bar moved (out of three possible).<p>
 */
public class CtGraphBarEvent extends GraphBarEvent {
	
	/**
	 * NO_BAR marks an event not tied to a bar; the other three values say which bar moved.
	 */
	public static final int NO_BAR = -1;
	
	public static final int THRESHOLD_BAR = 0;
	public static final int BASELINE_START_BAR = 1;
	public static final int BASELINE_STOP_BAR = 2;
	
	private int mWhichBar;
	
	public CtGraphBarEvent(Object source, int whichBar, int newType, float newValue) {
		
		super(source, newType, newValue);
		mWhichBar = whichBar;
	}
	
	public int getWhichBar() {
		return mWhichBar;
	}
}
