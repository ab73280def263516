package com.nortaro.core.apv.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class monitors a JCField component's "state" property.
 * No action is currently taken for an invalid state.
 *
 */
class InvalidListener implements PropertyChangeListener {
	
	InvalidListener()
	{
		
	}
	
	/**
	 * Invoked when a bound property is changed.
	 *
	 * @param evt A PropertyChangeEvent object describing the event source
	 * and the property that has changed.
	 */
	public void propertyChange (PropertyChangeEvent evt) {
		// Make sure we are processing a state change property event
		if (evt.getPropertyName().compareTo("state") == 0) {
			// A "state" event whose new value is not an Integer throws ClassCastException here.
			// The matching branch is empty, so no state value changes anything.
			if (((Integer)evt.getNewValue()).intValue() == 3) {
			}
		}
	}
}
