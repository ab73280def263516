package com.nortaro.core.audit.impl;

import java.io.Serializable;

/**
 * <P>  
 * Pairs an action group name with a record count.
 */
public interface ActionObject extends Serializable
{
	/**
	 * Both values are fixed at construction in ActionObjectImpl.
	 */
	public String getActionGroupName();
	public Integer getRecordCount();
}
