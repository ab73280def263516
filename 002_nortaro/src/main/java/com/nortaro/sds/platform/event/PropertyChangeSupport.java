package com.nortaro.sds.platform.event;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps property change listeners (for all properties or for one named property) and fires
 * events to them. Unlike java.beans.PropertyChangeSupport its source may be null and may be
 * changed, and all listeners can be dropped at once. An event whose old and new values are equal
 * and not null is not fired.
 */
public class PropertyChangeSupport
{
	private Object mSource;
	private List<PropertyChangeListener> mListeners = new ArrayList<PropertyChangeListener>();
	private Map<String, List<PropertyChangeListener>> mNamedListeners = new HashMap<String, List<PropertyChangeListener>>();

	public PropertyChangeSupport(Object source)
	{
		mSource = source;
	}

	public synchronized void setSource(Object source)
	{
		mSource = source;
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
	{
		if (listener != null)
			mListeners.add(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mListeners.remove(listener);
	}

	public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		if (listener == null)
			return;
		List<PropertyChangeListener> list = mNamedListeners.get(propertyName);
		if (list == null)
		{
			list = new ArrayList<PropertyChangeListener>();
			mNamedListeners.put(propertyName, list);
		}
		list.add(listener);
	}

	public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		List<PropertyChangeListener> list = mNamedListeners.get(propertyName);
		if (list != null)
			list.remove(listener);
	}

	public synchronized void removeAllListeners()
	{
		mListeners.clear();
		mNamedListeners.clear();
	}

	/**
	 * Fires an event from this support's source.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		Object source;
		synchronized (this)
		{
			source = mSource;
		}
		firePropertyChange(new PropertyChangeEvent(source, propertyName, oldValue, newValue));
	}

	/**
	 * Fires the event as given (its own source) to the listeners for all properties, then to those
	 * for its property.
	 */
	public void firePropertyChange(PropertyChangeEvent evt)
	{
		Object oldValue = evt.getOldValue();
		if (oldValue != null && oldValue.equals(evt.getNewValue()))
			return;
		List<PropertyChangeListener> targets;
		synchronized (this)
		{
			targets = new ArrayList<PropertyChangeListener>(mListeners);
			List<PropertyChangeListener> named = mNamedListeners.get(evt.getPropertyName());
			if (named != null)
				targets.addAll(named);
		}
		for (PropertyChangeListener l : targets)
			l.propertyChange(evt);
	}
}
