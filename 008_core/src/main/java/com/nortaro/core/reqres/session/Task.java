/*
 * Base for work run when a timer fires. It holds the identifier of the session or data it acts on
 * and a timeout period, both validated when set. Subclasses put the action in run.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;

abstract class Task
{
    public abstract void run();

    public void setIdentifier(ABID identifier)
    {
        if (identifier == null)
            throw new NullPointerException("identifier must not be null");

        mIdentifier = identifier;
    }

    public ABID getIdentifier()
    {
        return mIdentifier;
    }

    public void setTimeoutPeriod(long timeoutPeriod)
    {
        // Periods below 1 are rejected, so a zero-timeout session can't get a task; Sessions only
        // creates one for a positive timeout.
        if (timeoutPeriod < 1)
            throw new IllegalArgumentException("timeoutPeriod value must be >= 1");

        mTimeoutPeriod = timeoutPeriod;
    }

    public long getTimeoutPeriod()
    {
        return mTimeoutPeriod;
    }

    private ABID mIdentifier;
    private long mTimeoutPeriod;
}
