/*
 * Registers one listener for several named properties on an IEventSource, calling the plain or the
 * nested overload once per name; an empty array registers nothing.
 */
package com.nortaro.sds.platform.event;

import java.beans.PropertyChangeListener;

public final class EventUtils
{
    public static void addPropertyChangeListener(final IEventSource source, final String[] propertyNames,
        final PropertyChangeListener listener)
    {
        for (int i = 0; i < propertyNames.length; i++)
        {
            source.addPropertyChangeListener(propertyNames[i], listener);
        }
    }


    public static void addNestedPropertyChangeListener(final IEventSource source, final String[] propertyNames,
        final PropertyChangeListener listener)
    {
        for (int i = 0; i < propertyNames.length; i++)
        {
            source.addNestedPropertyChangeListener(propertyNames[i], listener);
        }
    }
}
