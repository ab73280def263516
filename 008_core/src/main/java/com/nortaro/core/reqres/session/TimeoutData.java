/*
 * Record of a session timeout: the time it was created, taken as the shutdown time, and the
 * Throwable the shutdown threw, if any. Sessions reads it back to build the SessionException
 * reported for a timed-out session.
 */
package com.nortaro.core.reqres.session;

import java.util.Date;

class TimeoutData
{
    public TimeoutData(Throwable shutdownException)
    {
        // Stamped at construction, so the recorded time is when SessionTask builds it, just after
        // shutdownResource.
        mShutdownTime = System.currentTimeMillis();
        mShutdownException = shutdownException;
    }

    public Date getShutdownTime()
    {
        // A new Date on each call, so callers can't change the stored time.
        return new Date(mShutdownTime);
    }

    public Throwable getShutdownException()
    {
        return mShutdownException;
    }

    public boolean hasShutdownException()
    {
        return mShutdownException != null;
    }

    public String toString()
    {
        return TimeoutData.class.getName() +
            ":\n\ttimed out at " +
            new Date(mShutdownTime) + "\n\t" +
            (hasShutdownException() ?
             "with shutdown exception " + getShutdownException() :
             "with no shutdown exception");
    }

    private final long mShutdownTime;
    private final Throwable mShutdownException;
}
