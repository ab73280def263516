package com.nortaro.sds.tools.graphing;

import java.util.EventListener;

/**
 *  This a bar event listener.
 */
public interface GraphBarEventListener extends EventListener
{
	/**
	 Handle a bar event.
	 */
	public void handleGraphBarEvent(GraphBarEvent aEvent);
}
