/*
 * Chart event carrying the chart panel, one of three selection codes and the set of affected
 * series indices.
 */
package com.nortaro.sds.platform.charting.common;

import java.util.Set;

import org.jfree.chart.ChartPanel;

public class SeriesSelectionEvent extends ChartEvent{
        
    public static final int OMIT_EVENT = 0;
    public static final int SELECTED_EVENT = 1;
    public static final int UNSELECTED_EVENT = 2;

    protected Set<Integer> selectedSeries;

    public SeriesSelectionEvent(ChartPanel chart, int eventType, Set<Integer> seriesIndex) {
        super();
        // Keeps the caller's set itself, so later changes to it show through the getter.
        this.selectedSeries = seriesIndex;
        this.source = chart;	
        this.eventType = eventType;
	}
	
	
	public Set<Integer> getSeriesInices() {
        return this.selectedSeries;
    }

}
