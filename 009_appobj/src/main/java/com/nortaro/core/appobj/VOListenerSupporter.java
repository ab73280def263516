/*
 * Declares the listener operations that VOChangeSupport implements: adding and removing veto and
 * change listeners for all properties or one named property, firing veto and change events, and
 * asking whether a property has listeners. Beyond VO's methods it adds the fire calls, and these
 * names are also in VOInvocationHandler's support table, so they too reach the change support
 * object.
 */
package com.nortaro.core.appobj;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

public interface VOListenerSupporter
{
	public void addVetoableChangeListener(VetoableChangeListener listener);

	public void removeVetoableChangeListener(VetoableChangeListener listener);

	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);

	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);
	/**
	 * Throws PropertyVetoException when a listener rejects the change, so it must run before the
	 * change is applied.
	 */
	public void fireVetoableChange(String propertyName, Object oldValue, Object newValue)
		throws PropertyVetoException;
	public void fireVetoableChange(PropertyChangeEvent event) throws PropertyVetoException;

	public boolean hasVetoableChangeListeners(String propertyName);



	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void removePropertyChangeListener(PropertyChangeListener listener);
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Meant to run after the change is applied, once no veto was raised.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue);

	public void firePropertyChange(PropertyChangeEvent evt);

	public boolean hasPropertyListeners(String propertyName);

}
