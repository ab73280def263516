/*
 * Passes each listener registration, query and event to one of two java.beans helpers built for
 * the same source bean. VetoableChangeSupport handles veto listeners and PropertyChangeSupport
 * handles change listeners, so events from either report that bean as their source.
 * VOInvocationHandler creates one of these for each proxied bean. For a setter call it fires the
 * veto event before the bean's setter runs and the change event after it, so a veto keeps the
 * setter from running.
 */
package com.nortaro.core.appobj;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;

public class VOChangeSupport implements VOListenerSupporter, Serializable {

	/**
	 * Kept apart from mPropertySupport, so a veto listener is never told of completed changes and
	 * a change listener is never asked to approve one.
	 */
	private VetoableChangeSupport mVetoSupport;
	private PropertyChangeSupport mPropertySupport;

	public VOChangeSupport(Object sourceBean)
	{
		mVetoSupport = new VetoableChangeSupport(sourceBean);
		mPropertySupport = new PropertyChangeSupport(sourceBean);
	}

	public void addVetoableChangeListener(VetoableChangeListener listener)
	{
		mVetoSupport.addVetoableChangeListener(listener);
	}


	public void removeVetoableChangeListener(VetoableChangeListener listener)
	{
		mVetoSupport.removeVetoableChangeListener(listener);
	}


	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener)
	{
		mVetoSupport.addVetoableChangeListener(propertyName, listener);
	}


	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener)
	{
		mVetoSupport.removeVetoableChangeListener(propertyName, listener);
	}

	public void fireVetoableChange(String propertyName, Object oldValue, Object newValue)
		throws PropertyVetoException
	{
		// A listener's PropertyVetoException propagates to the caller; before rethrowing,
		// VetoableChangeSupport notifies the listeners again with old and new swapped so they can
		// revert.
		mVetoSupport.fireVetoableChange(propertyName, oldValue, newValue);
	}

	public void fireVetoableChange(PropertyChangeEvent event)
		throws PropertyVetoException
	{
		mVetoSupport.fireVetoableChange(event);
	}

	public boolean hasVetoableChangeListeners(String propertyName)
	{
		// True if a listener is registered for all properties or for this one name.
		return mVetoSupport.hasListeners(propertyName);
	}



	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertySupport.addPropertyChangeListener(listener);
	}


	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mPropertySupport.removePropertyChangeListener(listener);
	}


	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		mPropertySupport.addPropertyChangeListener(propertyName, listener);
	}


	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		mPropertySupport.removePropertyChangeListener(propertyName, listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// PropertyChangeSupport sends nothing when old and new are equal and non-null, so setting
		// "a" over "a" notifies no one.
		mPropertySupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void firePropertyChange(PropertyChangeEvent evt)
	{
		mPropertySupport.firePropertyChange(evt);
	}

	public boolean hasPropertyListeners(String propertyName)
	{
		// Counts only change listeners; veto listeners are checked by hasVetoableChangeListeners.
		return mPropertySupport.hasListeners(propertyName);
	}
}
