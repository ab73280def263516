package com.nortaro.sds.tools.graphing;

import java.util.EventObject;

/**
 * This is a curve family event. See the ICurveFamilyEventDataModel for model information.
 */
public class CurveFamilyEvent extends EventObject
{
	/**
	 * Carries nothing but its source object.
	 */
	public CurveFamilyEvent(Object source)
	{
		super(source);
	}
}
