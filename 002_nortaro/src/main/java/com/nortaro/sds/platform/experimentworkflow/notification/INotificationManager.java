/*
 * Contract for the component that holds notification processors, receives usecase events as a
 * UsecaseListener, dispatches instrument events to the processors, saves their settings, and
 * publishes its enabled state to property-change listeners.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;

import java.beans.PropertyChangeListener;
import java.util.Collection;

public interface INotificationManager extends AbstractUsecaseController.UsecaseListener {

	public static final String BEAN_NAME = "notificationManager";
	
	/**
	 * Property name fired when the enabled state changes, carrying the old and new boolean values.
	 */
	public static final String ENABLED_PROPERTY_KEY =  "INotificationManager.ENABLED";
	
	INotificationProcessor[] getAllNotificationProcessors();
	
	void setNotificationProcessors(Collection<INotificationProcessor> notificationAgents);

	void addNotificationProcessor(INotificationProcessor notificationWorker);

	void removeNotificationProcessor(INotificationProcessor notificationWorker);
    
	void addPropertyChangeListener(PropertyChangeListener listener);
	
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
	
	void removePropertyChangeListener(PropertyChangeListener listener);
	
	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
    
    /**
     * Writes each registered processor's interest list, configuration and enabled flag to
     * preferences.
     */
    void saveProcessorsPrefs();
    
    boolean getEnabled();
    
    void setEnabled(boolean enabled);
    
    boolean hasConfigView();
    
    void processEvent(InstrumentEvent ie);
}
