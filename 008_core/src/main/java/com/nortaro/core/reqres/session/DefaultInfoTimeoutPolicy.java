package com.nortaro.core.reqres.session;

/**
 * Decides how long a timed-out session's shutdown outcome is retained, as in the example below.
 */
class DefaultInfoTimeoutPolicy implements IInfoTimeoutPolicy
{
    /*
        The timeout value behaves as follows:

        (1) if mOriginalTimeout*mOriginalTimeoutFactor is
            less than mMinimumTimeout, then use the latter
            as the temporary timeout;

        (2) if the aforementioned check fails, then use
            the former as the temporary timeout.

        Examples: if the minimum timeout is 10 minutes
        and the original timeout period is 4 minutes, then
        the daemon's timeout period for saving information
        is 10 minutes. If the minimum timeout period is
        still 10 minutes, but the original period is
        6 minutes, then the daemon's timeout period for
        saving information is 12 minutes.
    */

    public DefaultInfoTimeoutPolicy(
        long minTimeout,
        long origTimeout,
        int origTimeoutFactor)
    {
        mMinimumTimeout = minTimeout;
        mOriginalTimeout = origTimeout;
        mOriginalTimeoutFactor = origTimeoutFactor;
    }

    public long getTimeout()
    {
        // Worked example: with a minimum of 600 and a factor of 2, an original of 200 gives 400,
        // so 600 is returned. An original of 400 gives 800. The result is in the same unit as the
        // inputs.
        long timeout = mOriginalTimeout*mOriginalTimeoutFactor;

        return (mMinimumTimeout > timeout) ? mMinimumTimeout : timeout;
    }

    private long mMinimumTimeout;
    private long mOriginalTimeout;
    private int mOriginalTimeoutFactor;
}
