/*
 * A listener interface whose single method reports that data changed.
 */
package com.nortaro.sds.analysissettings;

public interface DataChangeListener
{
    public void dataChanged();
}
