/*
 * Timer task for a session whose timeout ran out. It removes the session from Sessions, shuts its
 * resource down, and records the outcome with TimeoutDataManager for as long as its
 * IInfoTimeoutPolicy says. Later lookups can then report the timeout.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;

class SessionTask extends Task
{
    public SessionTask(
        ABID identifier,
        long timeout,
        IInfoTimeoutPolicy policy)
    {
        setIdentifier(identifier);
        setTimeoutPeriod(timeout);
        setInfoTimeoutPolicy(policy);
    }

    public void setInfoTimeoutPolicy(IInfoTimeoutPolicy policy)
    {
        if (policy == null)
            throw new NullPointerException("policy cannot be null");

        mPolicy = policy;
    }

    public IInfoTimeoutPolicy getInfoTimeoutPolicy()
    {
        return mPolicy;
    }

    public void run()
    {
        // Shut the timed-out session down and keep the outcome
        // around for the period given by the policy.
        ISession session = Sessions.instance().removeSession(getIdentifier());

        // A null session means it was already removed, so nothing is shut down or recorded.
        if (session != null)
        {
            Throwable shutdownException = null;

            try
            {
                session.shutdownResource();
            }
            catch (Throwable exc)
            {
                shutdownException = exc;
            }

            long timeToRetain = getInfoTimeoutPolicy().getTimeout();

            TimeoutData data = new TimeoutData(shutdownException);

            TimeoutDataManager.instance().setTimeoutData(
                getIdentifier(), data, timeToRetain);
        }
    }

    private IInfoTimeoutPolicy mPolicy;
}
