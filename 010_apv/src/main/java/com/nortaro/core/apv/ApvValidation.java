package com.nortaro.core.apv;

import com.nortaro.core.util.WeakEventListenerList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * The ApvValidation class is used
 * to verify candidate values are valid.  This class has a single
 * method validateValue() that must be implemented to throw an
 * exception if the candidate value does not match the rules
 * required by the class.
 *
 */

public abstract class ApvValidation implements Cloneable, Serializable, Comparable {

	/**
	 * m_strHelpAddendum is initialized to an empty string.
	 * When a true restriction object is created, its constructor
	 * should call setHelpAddendum with a description of the restrictions.
	 */
	protected String m_strHelpAddendum = "";
	
	/**
	 * Returns the "help addendum" for the this restricted values
	 * object.  By convention, the text should be something like
	 * "... from 1.5 to 9.3".  The "..." is replaced with a fixed
	 * part of help text.
	 *
	 * @return String of help text.
	 */
	public String getHelpAddendum() {
		// Stays empty until a subclass calls setHelpAddendum.
		return m_strHelpAddendum;
	}

	/**
	 * Change the "help addendum" for the this restricted values
	 * object.  The result will be formatted like "... from 1.5 to 9.3"
	 * The "..." is replaced with a fixed part of help text.
	 */
	protected void setHelpAddendum(String str) {
		m_strHelpAddendum = str;
	}

	/**
	 * Each Java class that subclasses from ApvValidation (such
	 * as ApvValidationDate) must implement this method.
	 * Instances of this class should represent certain "valid values".
	 * This method checks the candidate argument to
	 * see if it is one of the "valid values" or not.
	 *
	 * @param candidate	The candidate value.
	 * @param bSilent	true, if the caller is able to "catch" any resulting
	 * exception; 
	 * false, if any resulting exception will be shown to the user.
	 * @exception ApvValidationFailedException Describes how the candidate value
	 * was invalid.
	 */
	abstract public void validateValue(Object candidate, boolean bSilent) throws ApvValidationFailedException;

	/**
	 * Throw an ApvValidationFailedException with information
	 * about how the validation failed, using the title "Validation Error".
	 *
	 * @param strErrorMessage	An error message describing how the
	 * value failed validation.
	 * @param objFailedValue	The object value that failed validation.
	 * @exception ApvValidationFailedException Describes how the
	 * value failed validation.
	 */
	protected void validationFailed(String strErrorMessage, Object objFailedValue) throws ApvValidationFailedException {
		// Passes a literal title, so the exception's resource-bundle default title is used only
		// when a null title is given directly.
		validationFailed("Validation Error", strErrorMessage, objFailedValue);
	}
	
	/**
	 * Throw an ApvValidationFailedException with information
	 * about how the validation failed.
	 *
	 * @param strMessageBoxTitle	The title of the message box if shown,
	 * or null to use the default.
	 * @param strErrorMessage	An error message describing how the
	 * value failed validation.
	 * @param objFailedValue	The object value that failed validation.
	 * @exception ApvValidationFailedException Describes how the
	 * value failed validation.
	 */
	protected void validationFailed(String strMessageBoxTitle, String strErrorMessage, Object objFailedValue) throws ApvValidationFailedException {
		// Always throws. Subclass code may assume control does not return after a failed check.
		throw new ApvValidationFailedException(strErrorMessage, strMessageBoxTitle, objFailedValue);
	}
	
	// PropertyChange notification methods.

	/**
	 * While true, firePropertyChange does nothing.  Used to suppress
	 * redundant notifications while several properties are changed.
	 */
	protected boolean m_bDelayPropertyChangeEvents = false;

	/**
	 * Returns true if calls to firePropertyChange will do nothing.
	 *
	 * @return <code>true</code> if firePropertyChange will not fire anything,
	 * <code>false</code> if the property change notification system is enabled.
	 */
	protected boolean getDelayPropertyChangeEvents() {
		return m_bDelayPropertyChangeEvents;
	}

	/**
	 * Enable or disable the firing of property change events.  Note, however, that setting
	 * this value to <b>false</b> does <b>not</b> fire any notifications.  The caller is still
	 * responsible for firing the appropriate property change event(s) before returning
	 * to a context in which the object is valid.
	 *
	 * @param b <code>true</code> if future property change events should be ignored,
	 * <code>false</code> if they should not be ignored.
	 */
	protected void setDelayPropertyChangeEvents(boolean b) {
		m_bDelayPropertyChangeEvents = b;
	}
	
	/**
	 * Listeners interested in learning about changes to the object.
	 */
	protected WeakEventListenerList m_listenerList = new WeakEventListenerList();
	
	/**
	 * Registers listener to receive events.
	 *
	 * @param listener The listener to register.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		m_listenerList.add(PropertyChangeListener.class, listener);
	}
	
	/**
	 * Removes listener from the list that's notified.
	 *
	 * @param listener The listener to remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		m_listenerList.remove(PropertyChangeListener.class, listener);
	}
	
	/**
	 * Notify all listeners that have registered interest for
	 * notification on this type of event.
	 *
	 * @param propertyName The name of the property.
	 * @param oldValue The property's old value.
	 * @param newValue The property's new value.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		firePropertyChange(propertyName, oldValue, newValue, null);
	}
	
	/**
	 * Notify all listeners that have registered interest for
	 * notification on this type of event.
	 *
	 * @param propertyName The name of the property.
	 * @param oldValue The property's old value.
	 * @param newValue The property's new value.
	 * @param propagationId Same unique object for each nested event in the cycle.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue, Object propagationID) {
		// While the delay flag is set, events are dropped, not queued, so the caller must fire any
		// summary event.
		if (getDelayPropertyChangeEvents()) return;
		PropertyChangeEvent event = null;
		Object[] listeners = m_listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int ii = listeners.length-2; ii >=0; ii-=2)
			if (listeners[ii]==PropertyChangeListener.class) {
				if (event == null) {
					event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
					event.setPropagationId(propagationID);
				}
				((PropertyChangeListener)listeners[ii+1]).propertyChange(event);
			}
	}


	/**
	 * Implementation of comparable interface.  The base class
	 * treats all validations as equal and returns 0.
	 *
	 * @param obj	The object to compare against.
	 * @return int	0.
	 */
	public int compareTo(Object obj) {
		// Returns 0 for any argument, including objects of other classes. Subclasses fall back to
		// this once their own fields tie.
		return 0;
	}

	/**
	 * Clones this object.  The clone gets its own, empty
	 * listener list.
	 *
	 * @return Object	The cloned object.
	 */
	public Object clone() {
		ApvValidation clone = null;
		// Cannot throw, because the class implements Cloneable; InternalError marks the impossible
		// case.
		try { clone = (ApvValidation)super.clone(); }
		catch (CloneNotSupportedException e) { throw new InternalError(); }
		// The clone gets its own listener list so its changes never notify the original's
		// listeners. The help text and delay flag are copied as they are.
		clone.m_listenerList = new WeakEventListenerList();
		return clone;
	}	

	/**
	 * Returns true if this object equals the object passed in.
	 *
	 * @param	obj The object to compare to.
	 * @return <code>true</code> if this object equals obj, <code>false</code>
	 * if it does not.
	 */
	public boolean equals(Object obj) {
		// Equality depends only on the exact class; subclasses add their own field comparisons on
		// top.
		return ((obj != null) && (getClass() == obj.getClass()));
	}
}
