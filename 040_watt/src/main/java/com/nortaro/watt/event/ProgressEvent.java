package com.nortaro.watt.event;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

	/**
	 * Some useful constants.
	 */
	public static final int WORKING = -1;
	public static final int CANCELLED = -2;
	public static final int ERROR = -3;
	public static final int PENDING = 0;
	public static final int COMPLETE = 100;
	
	/**
	 * Some useful interfaces.
	 */
	public interface Broadcaster extends GenericEventBroadcaster<ProgressEvent, Listener> { };
	public interface Listener extends GenericEventListener<ProgressEvent> { };
	
	/**
	 * And an inner class to instantiate the integraded broadcaster implementation.
	 */
	public static class Support extends GenericEventSupport<ProgressEvent, Listener> { };
	
	
	/**
	 * The members must be protected not private, so the can be accessed by derived classes.
	 */
	protected String mShortMessage;
	protected String mLongMessage;
	protected int mPercent; //set to WORKING, CANCELLED or ERROR if in these states
	
	/**
	 * A progress event contains an integer percent from 0 - 100% and two string messages,
	 * one at the top level and one at the detailed level.
	 * @param aSource
	 * @param aPercent
	 * @param aShortMessage
	 * @param aLongMessage
	 */
	public ProgressEvent(Object aSource, int aPercent, String aShortMessage, String aLongMessage) {
		super(aSource);
		// Percent is not range-checked; any int is stored as given.
		mPercent = aPercent;
		// Null messages become "", so the getters never return null and toString never prints
		// "null".
		mShortMessage = aShortMessage != null ? aShortMessage : "";
		mLongMessage = aLongMessage != null ? aLongMessage : "";
	}

	public String getShortMessage() {
		return mShortMessage;
	}

	public String getLongMessage() {
		return mLongMessage;
	}

	public int getPercent() {
		return mPercent;
	}

	@Override
	public String toString() {
		// E.g. 40, "Loading", "file 2" gives "40%  Loading : file 2"; WORKING prints as "-1%".
		return mPercent + "%  " + mShortMessage + " : " + mLongMessage;
	}

	
	
}
