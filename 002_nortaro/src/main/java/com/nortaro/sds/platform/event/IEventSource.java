/*
 * Defines the listener calls that EventSource adds to every proxied bean. Plain listeners hear the
 * bean's own property changes, while nested ones also hear changes relayed from child beans.
 * EventSource recognises these calls by method name.
 */
package com.nortaro.sds.platform.event;

import java.beans.PropertyChangeListener;

public interface IEventSource
{
    public void addPropertyChangeListener(PropertyChangeListener l);


    public void removePropertyChangeListener(PropertyChangeListener l);


    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);


    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);


    public void addNestedPropertyChangeListener(PropertyChangeListener l);


    public void removeNestedPropertyChangeListener(PropertyChangeListener l);


    public void addNestedPropertyChangeListener(String propertyName, PropertyChangeListener listener);


    public void removeNestedPropertyChangeListener(String propertyName, PropertyChangeListener listener);


    /**
     * While disabled, intercepted writes still run but fire no events.
     */
    public void setEventNotificationEnabled(boolean enabled);


    public void removeAllListeners();
}
