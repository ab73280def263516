/*
 * Contract for one notification channel: an id that prefixes its preference keys, an enabled flag,
 * the event types it reacts to, a string configuration map and an optional settings view.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEventType;

import java.util.Collection;
import java.util.EventListener;
import java.util.Map;

public interface INotificationProcessor extends EventListener {

	/**
	 * Preference key suffixes placed after "id." for the comma-separated interest list and for the
	 * enabled flag.
	 */
	public String INTERESTED_EVENTS = "interested.events";
	
	public String ENABLED = "enabled";
	
    String getID();
    
    String getDescription();
    
    void processNotification(InstrumentEvent ie);
    
    boolean getEnabled();
    
    void setEnabled(boolean enabled);
    
    boolean supportsAttachments();
    
    void setSupportsAttachments(boolean support);

    /**
     * NotificationManager tests this, together with getEnabled, before it calls
     * processNotification.
     */
    boolean isInterestedInEvent(InstrumentEvent ie);
    
    boolean isInterestedInEvent(InstrumentEventType type);
    
    void addInterestedEventType(InstrumentEventType type);
    
    void removeInterestedEventType(InstrumentEventType type);
    
    void removeAllInterestedEventTypes();
    
    void setInterestedEventTypes(Collection<InstrumentEventType> eventTypes);
    
    Collection<InstrumentEventType> getInterestedEventTypes();
    
    boolean hasConfigView();
    
    String getConfigDescription();
    
    INotificationConfigView createConfigView();
    
    Map<String, String> getConfiguration();
    
    void setConfiguration(Map<String, String> config);
    

    void initFromPrefs();
}
