/*
 * Chart event reporting that a threshold was selected or unselected, optionally carrying its
 * ThresholdProperty.
 */
package com.nortaro.sds.platform.charting.common;

import org.jfree.chart.ChartPanel;

public class ThresholdClickedEvent extends ChartEvent{
    
    public static final int THRESHOLD_SELECTED = 0;
    public static final int THRESHOLD_UNSELECTED = 1;

    protected ThresholdProperty prop;

    public ThresholdClickedEvent( ChartPanel chart, int eventType, ThresholdProperty prop ){
        super();
        this.prop = prop;
        this.source = chart;
        this.eventType = eventType;
    }

    /**
     * Leaves prop null, so getThresholdProperty returns null for events built with this
     * constructor.
     */
    public ThresholdClickedEvent( ChartPanel chart, int eventType ){
        super();
        this.source = chart;        
        this.eventType = eventType;
    }
    
    public ThresholdProperty getThresholdProperty() {
        return this.prop;
    }

}
