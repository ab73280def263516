package com.nortaro.watt.ui.common;

/**
 * This interface is for GUI and other objects that have some
 * part of their state sensitive to one or more properties.
 */
public interface ISetKeyValue<T>
{
/**
 * Set as appropriate and repaint as usual.
 *
 * @param name of parameter to set
 * @param value to set parameter to
 */
void setKeyValue(String name, T value);
}
