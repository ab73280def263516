/*
 * Wraps a call code and its marker as a sortable table value whose text and icon are looked up in
 * ADClassification each time they are requested.
 */
package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import com.nortaro.sds.platform.reagent.IMarker;

import javax.swing.Icon;

public class ADCallState implements Comparable
{
	private final int call;
	private final IMarker mMarker;

	public ADCallState(int call, IMarker marker)
	{
		super();
		this.call = call;
		mMarker = marker;
	}
	
	public int getCall()
	{
		return call;
	}
	public Icon getIcon()
	{
		return ADClassification.getCallIcon(call);
	}
	public String getDisplayString()
	{
		return getCallString(call, mMarker);
	}
	
	private String getCallString(int call, IMarker marker) 
	{
		return ADClassification.getADClassificationString(call, marker);
	}
	/**
	 * Returning the display string lets default renderers and editors show the call text.
	 */
	@Override
	public String toString()
	{
		return getDisplayString();
	}

	/**
	 * Orders by call code alone, so undetermined (-1) sorts before XX (1); an argument that is not
	 * an ADCallState compares as equal.
	 */
	public int compareTo(Object o)
	{
		if(o instanceof ADCallState)
		{
			ADCallState second = (ADCallState) o;
			if(call == second.call)
				return 0;
			if(call < second.call)
				return -1;
			return 1;
		}
		
		return 0;
	}

	

}
