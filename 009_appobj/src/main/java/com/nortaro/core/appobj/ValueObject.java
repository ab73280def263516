package com.nortaro.core.appobj;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Named property access on a value object. Extends Serializable, so every implementation must be
 * serializable.
 */
public interface ValueObject extends Serializable
{
	/**
	 * Sets the value of the property <code>propName</code> to <code>value</code>.
	 *
	 * @param propName the property to set the value for
	 * @param value the new property value
	 *
	 * @throws PropertyChangeProhibitedException if property <code>propName</code>
	 *         attempts to change a non-modifiable property.
	 */
	public void setPropertyValue(String propName, Object value)
		throws PropertyChangeProhibitedException
	;

	/**
	 * Returns the property value for property <code>propName</code>
	 *
	 * @param propName the name of the property to return the value for
	 */
	public Object getPropertyValue(String propName)
	;

	public Iterator getPropertyNames();

	public int getNumProperties();

	/**
	 * Returns true if a property by name <code>propName</code> exists.
	 * This method returns false if the property does not exist, and
	 * true if it does.
	 */
	public boolean hasProperty(String propName);

}
