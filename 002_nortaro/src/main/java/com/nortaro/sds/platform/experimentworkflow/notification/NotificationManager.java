/*
 * Keeps a registry of notification processors and forwards instrument events to them. stateChanged
 * unwraps instrument events from workflow usecase events and passes them to processEvent.
 * processEvent hands each event to every processor that is enabled and interested, but only while
 * the manager itself is enabled. saveProcessorsPrefs writes each processor's state to the system
 * preferences in the "id.key" layout that the processors read back, and setEnabled notifies
 * property-change listeners when the flag actually changes.
 */
package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEventType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

public class NotificationManager implements INotificationManager {

	private static final Logger LOGGER = Logger.getLogger(NotificationManager.class);

	/**
	 * Holds the registered processors. EventListenerList accepts duplicates, so add and remove
	 * check membership first.
	 */
	private final EventListenerList mEventListenerList = new EventListenerList();

	/**
	 * Starts false, so no event reaches a processor until setEnabled(true) is called.
	 */
	private boolean enabled = false;
	
	/**
	 * Created on the first addPropertyChangeListener; while it is null, setEnabled fires nothing
	 * and removals are no-ops.
	 */
	private PropertyChangeSupport mPropertyChangeSupport;

	public INotificationProcessor[] getAllNotificationProcessors() {
		// Returns a new array of the registered processors in the order they were added.
		return mEventListenerList.getListeners(INotificationProcessor.class);
	}

	/**
	 * Removes processors missing from the new collection, then adds the rest;
	 * addNotificationProcessor skips ones already registered, so they keep their place.
	 */
	public void setNotificationProcessors(Collection<INotificationProcessor> newProcessorList) {
		// remove old ones not in the new list
		INotificationProcessor[] oldProcs = getAllNotificationProcessors();
		for (INotificationProcessor oldProc : oldProcs) {
			if (!newProcessorList.contains(oldProc)) {
				removeNotificationProcessor(oldProc);
			}
		}

		// add new ones not already in the list
		for (INotificationProcessor newProc : newProcessorList) {
			addNotificationProcessor(newProc);
		}
	}

	public void addNotificationProcessor(INotificationProcessor processor) {
		INotificationProcessor[] procs = getAllNotificationProcessors();
		if (!Arrays.asList(procs).contains(processor)) {
			mEventListenerList.add(INotificationProcessor.class, processor);
		}
	}

	public void removeNotificationProcessor(INotificationProcessor processor) {
		INotificationProcessor[] procs = getAllNotificationProcessors();
		if (Arrays.asList(procs).contains(processor)) {
			mEventListenerList.remove(INotificationProcessor.class, processor);
		}
	}

	public void saveProcessorsPrefs() {
		INotificationProcessor[] processors = getAllNotificationProcessors();
		for (INotificationProcessor proc : processors) {
			saveProcessPref(proc);
		}
	}

	/**
	 * Writes, under "id.key", the keys EmailNotificationProcessor.initFromPrefs reads: the
	 * comma-joined event types, each configuration entry and the enabled flag. It then flushes the
	 * system root.
	 */
	private void saveProcessPref(INotificationProcessor processor) {
		Collection<InstrumentEventType> interestedEventTypes = processor.getInterestedEventTypes();
		StringBuffer allEvents = new StringBuffer();
		for (InstrumentEventType type : interestedEventTypes) {
			allEvents.append(type.getType());
			allEvents.append(",");
		}

		// Removes the trailing comma, so types "A" and "B" become "A,B"; an empty interest list is
		// stored as an empty string.
		if (allEvents.length() > 1) {
			allEvents.deleteCharAt(allEvents.length() - 1);
		}
		Preferences.systemRoot().put(processor.getID() + "." + INotificationProcessor.INTERESTED_EVENTS,
				allEvents.toString());

		// save the configuration map
		Map<String, String> configuration = processor.getConfiguration();
		for (String key : configuration.keySet()) {
			Preferences.systemRoot().put(processor.getID() + "." + key, configuration.get(key));
		}

		// save the enabled state
		Preferences.systemRoot().put(processor.getID() + "." + INotificationProcessor.ENABLED,
				Boolean.toString(processor.getEnabled()));

		// A failed flush is logged and not thrown, so the remaining processors are still saved.
		try {
			Preferences.systemRoot().flush();
		} catch (BackingStoreException e) {
			LOGGER.error("Could not save notification processor preferences for " + processor.getID(), e);
		}
	}

	public void stateChanged(AbstractUsecaseController.UsecaseEvent uevent) {
		// We only care about instrument events from the workflow.
		if (uevent instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) {
			InstrumentEvent ie = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) uevent).getInstrumentEvent();
			processEvent(ie);
		}
	}

	public void processEvent(InstrumentEvent event) {
		// Processors run one after another on the caller's thread; each needs its own enabled flag
		// and interest in the event.
		if (getEnabled()) {
			INotificationProcessor[] processors = getAllNotificationProcessors();
			for (INotificationProcessor proc : processors) {
				if (proc.getEnabled() && proc.isInterestedInEvent(event)) {
					LOGGER.debug("Notify processor " + proc.getDescription() + " from mgr: " + event.getSource());
					proc.processNotification(event);
				}
			}
		}
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		boolean wasEnabled = this.enabled;
		this.enabled = enabled;

		// Fires only on a real change, passing old and new values under ENABLED_PROPERTY_KEY.
		if(wasEnabled != enabled && mPropertyChangeSupport != null) {
			mPropertyChangeSupport.firePropertyChange(INotificationManager.ENABLED_PROPERTY_KEY, wasEnabled, enabled);
		}
	}

	public boolean hasConfigView() {

		// True if at least one registered processor offers a settings view; false when none are
		// registered.
		INotificationProcessor[] processors = getAllNotificationProcessors();
		for (INotificationProcessor proc : processors) {
			if (proc.hasConfigView()) {
				return true;
			}
		}
		return false;
	}
	
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (mPropertyChangeSupport == null) {
        	mPropertyChangeSupport = new PropertyChangeSupport(this);
        }
        mPropertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Add listener on the specific property
     * @param propertyName
     * @param listener
     */
    public synchronized void addPropertyChangeListener(
    		String propertyName,
    		PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (mPropertyChangeSupport == null) {
        	mPropertyChangeSupport = new PropertyChangeSupport(this);
        }
        mPropertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Remove listener from the specific property
     * @param propertyName
     * @param listener
     */
    public synchronized void removePropertyChangeListener(
    		String propertyName, 
    		PropertyChangeListener listener) {
        // Removing a listener before any has been added does nothing.
        if (listener == null || mPropertyChangeSupport == null) 
            return;

        mPropertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null || mPropertyChangeSupport == null) 
            return;

        mPropertyChangeSupport.removePropertyChangeListener(listener);
    }

}
