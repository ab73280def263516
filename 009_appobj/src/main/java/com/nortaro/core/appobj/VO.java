/*
 * Declares the listener calls a value-object proxy offers: adding and removing veto and change
 * listeners for all properties or one named property, and asking whether a property has any. Each
 * method name here is in VOInvocationHandler's support table, so on a proxy these calls reach its
 * VOChangeSupport, not the bean.
 */
package com.nortaro.core.appobj;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

public interface VO {
	public void addVetoableChangeListener(VetoableChangeListener listener);
	public void removeVetoableChangeListener(VetoableChangeListener listener);
	public void addVetoableChangeListener(String propertyName, VetoableChangeListener listener);
	public void removeVetoableChangeListener(String propertyName, VetoableChangeListener listener);
	public boolean hasVetoableChangeListeners(String propertyName);

	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void removePropertyChangeListener(PropertyChangeListener listener);
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
	public boolean hasPropertyListeners(String propertyName);
}
