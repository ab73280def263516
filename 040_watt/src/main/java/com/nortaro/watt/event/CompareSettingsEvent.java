package com.nortaro.watt.event;

import java.util.EventObject;

public class CompareSettingsEvent extends EventObject {

    /**
     * the state of the compare settings object has been updated
     */
    public static final int COMPARE_SETTINGS_OBJECT_UPDATED = 0;
    
    /**
     * event type
     */
    protected int eventType;
    
    /**
     * COMPARE_SETTINGS_OBJECT_UPDATED is the only type defined; type is stored without any check.
     */
    public CompareSettingsEvent(Object source, int type) {
        super(source);
        eventType = type;
    }

}
