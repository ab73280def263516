/*
 * Zoom event holding the chart panel and a ZOOM_IN or ZOOM_OUT code; it stays non-undoable.
 */
package com.nortaro.sds.platform.charting.common;

import org.jfree.chart.ChartPanel;

public class ChartZoomEvent extends ChartEvent
{
	public static final int ZOOM_IN = 0;
	public static final int ZOOM_OUT = 1;
	
	public ChartZoomEvent(ChartPanel chart, int eventtype)
	{
		source = chart;
		this.eventType = eventtype;
	}
}
