/*
 * Wraps a mutable parameter map; getParameterMap returns the backing map itself, so edits made
 * through it and through setValue share the same state.
 */
package com.nortaro.sds.platform.algorithms.ct.impl;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class DefaultParameterMap implements IParameterMap
{
	Map mParamMap = new HashMap();
	
	public DefaultParameterMap()
	{		
	}
	
	public Map getParameterMap()
	{
		return mParamMap;
	}
	
	public void setValue(Object key, Object value)
	{
		mParamMap.put(key, value);
	}
	
	public void getValue (Object key)
	{
		mParamMap.get(key);
	}
	
}
