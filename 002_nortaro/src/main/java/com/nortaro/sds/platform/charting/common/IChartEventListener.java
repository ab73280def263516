/*
 * Callback through which listeners receive ChartEvent notifications.
 */
package com.nortaro.sds.platform.charting.common;

public interface IChartEventListener {
	
	public void onEvent( ChartEvent evt );

}
