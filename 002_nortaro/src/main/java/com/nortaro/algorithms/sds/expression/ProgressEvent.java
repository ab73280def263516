/*
 * Carries one progress report from an algorithm to its listeners: a percentage plus short and long
 * messages. Values from PENDING to COMPLETE are percentages, while the negative constants mark
 * states instead.
 */
package com.nortaro.algorithms.sds.expression;

import com.nortaro.algorithms.sds.expression.event.GenericEventListener;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ProgressEvent extends EventObject
{
	public interface Listener extends GenericEventListener<ProgressEvent>{}
	
	public static final int WORKING		= -1;
	public static final int CANCELLED 	= -2;
	public static final int ERROR		= -3;

	
	public static final int PENDING		=  0; 
	public static final int COMPLETE 	=  100;
	
	
	protected String mShortMessage;
	protected String mLongMessage;
	protected int mPercent;

	
	public ProgressEvent(Object source, int percent, String shortMessage, String longMessage)
	{
		super(source);

		mPercent = percent;
		// Null messages become empty strings, so the getters and toString never yield null; e.g.
		// (src, 50, "Load", null) prints as "50%  Load : ".
		mShortMessage = shortMessage != null ? shortMessage : "";
		mLongMessage = longMessage != null ? longMessage : "";
		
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
	
	public String toString()
	{
		return mPercent + "%  " + mShortMessage + " : " + mLongMessage;
	}

}
