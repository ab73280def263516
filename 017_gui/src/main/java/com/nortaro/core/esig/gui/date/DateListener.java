package com.nortaro.core.esig.gui.date;

/**
 * A listener for invalid date events.
 *
 */
public interface DateListener
{
    /**
     * This is called when the user enters an invalid date.
     */
    void gotInvalidDate(DateEvent deEvt);
}
