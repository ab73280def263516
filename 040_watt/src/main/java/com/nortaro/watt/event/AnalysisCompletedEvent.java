package com.nortaro.watt.event;

import java.util.EventObject;

/**
 * The study has been analysed. Type 0: a new analysis of the study; 1: a re-analysis with other
 * settings (the comparison settings are kept).
 */
public class AnalysisCompletedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * event type
     */
    protected int eventType;

    public AnalysisCompletedEvent(Object source, int type) {
        super(source);
        eventType = type;
    }

    public int getEventType() {
        return eventType;
    }

}
