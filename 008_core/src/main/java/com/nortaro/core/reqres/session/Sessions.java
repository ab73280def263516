/*
 * Singleton session registry. openSession builds a session by class name and starts its resource;
 * for a positive timeout it also starts a timer whose SessionTask removes the session and shuts it
 * down. getSession and closeSession stop the session's timer before looking it up. For a timed
 * session whose stop doesn't report TRUE, they check for data left by a timeout and turn it into a
 * SessionException. Every public method is synchronized.
 */
package com.nortaro.core.reqres.session;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.HashMap;
import java.util.Map;

public class Sessions implements SessionManager
{
    /*
    ----------------------------------------------------------------------------------------------
    Singleton related methods and members.
    ----------------------------------------------------------------------------------------------
    */
    /**
        Method <code>instance</code> returns the
        instance of the singleton <code>Sessions</code>.
    */
    public static synchronized Sessions instance()
    {
        // Created lazily on the first call; synchronizing on the class keeps two threads from each
        // making an instance.
        if (mInstance == null)
            mInstance = new Sessions();

        return mInstance;
    }

    // default, do nothing constructor.
    private Sessions() { }

    // the singleton instance of this class.
    private static Sessions mInstance = null;

    /*
    ----------------------------------------------------------------------------------------------
    Non-singleton members related to session management.
    ----------------------------------------------------------------------------------------------
    */
    public synchronized ABID openSession(
        long timeout,
        String sessionClassName,
        NameValuePairs startupParams,
        NameValuePairs shutdownParams) throws SessionException
    {
        // If creation or startup fails, the exception propagates and nothing is registered or
        // timed.
        ISession session = createSession(
            timeout, sessionClassName, startupParams, shutdownParams);

        ABID sessionID = session.getIdentifier();

        // Stored before the timer starts, so a SessionTask that fires finds the session to remove.
        mSessions.put(sessionID, session);

        // Zero skips the timer, so the session lives until closeSession. For a positive timeout,
        // the policy keeps timeout data for the larger of skMinTimeout and twice the timeout: 400
        // gives 800, and 100 gives 600.
        if (timeout > 0)
        {
            // Start a timer, keyed by the session identifier, that
            // shuts the session down once the timeout elapses.
            mTimeoutManager.startTimer(
                sessionID, new Timeout(new SessionTask(
                    sessionID, timeout, new DefaultInfoTimeoutPolicy(
                        skMinTimeout, timeout, skTimeoutFactor))));
        }

        return sessionID;
    }

    private ISession createSession(
        long timeout,
        String sessionClassName,
        NameValuePairs startupParams,
        NameValuePairs shutdownParams) throws SessionException
    {
        try
        {
            // Class.newInstance needs an accessible no-argument constructor; a class that isn't an
            // ISession is rejected only after being instantiated.
            Class sessionClass = Class.forName(sessionClassName);

            Object s = sessionClass.newInstance();

            if (!(s instanceof ISession))
                throw new SessionException(
                    sessionClassName + " does not implement " + ISession.class.getName());

            ISession session = (ISession) s;

            ABID identifier = ABID.getOneUniqueID();
            if (identifier == null)
                throw new SessionException(
                    "Could not generate an identifier for the session");

            // All fields are set before startupResource runs, so it can read the identifier,
            // timeout and parameters.
            session.setIdentifier(identifier);
            session.setTimeout(timeout);
            session.setStartupParams(startupParams);
            session.setShutdownParams(shutdownParams);

            // A SessionException from startup passes through unchanged to openSession's caller.
            session.startupResource();

            return session;
        }
        catch (ClassNotFoundException exc)
        {
            throw new SessionException(
                "Unable to find class " + sessionClassName, exc);
        }
        catch (InstantiationException exc)
        {
            throw new SessionException(
                "Unable to create an instance of " + sessionClassName, exc);
        }
        catch (IllegalAccessException exc)
        {
            throw new SessionException(
                "Unable to create an instance of " + sessionClassName, exc);
        }
    }

    public synchronized ISession getSession(ABID identifier) throws SessionException
    {
        ISession session = null;

        // A TRUE result is treated as the timer having been stopped before its task ran; null and
        // FALSE both lead to the timeout-data check.
        Boolean preventedExecution = mTimeoutManager.stopTimer(identifier);

        session = (ISession) mSessions.get(identifier);

        // A session with a zero timeout period never times out.
        if (session != null && session.getTimeout() == 0)
            return session;

        // If the timer was stopped before its task ran, restart it;
        // otherwise look for data left behind by a timeout.
        if (preventedExecution != null &&
            !preventedExecution.equals(Boolean.FALSE))
        {
            mTimeoutManager.restartTimer(identifier);
        }
        else
        {
            // Reached when no timer was stopped in time; with no timeout data either, the session
            // is returned as is, null for an unknown identifier.
            TimeoutData td = mTimeoutDataManager.getTimeoutData(identifier);
            if (td != null)
                throw constructSessionException(identifier, td);
        }

        return session;
    }

    /**
     * Package-private so SessionTask can call it; being synchronized, a timed-out removal can't
     * interleave with getSession or closeSession.
     */
    synchronized ISession removeSession(ABID identifier)
    {
        // The timer is not stopped here since removeSession
        // is also called from a Task.
        return (ISession) mSessions.remove(identifier);
    }

    public synchronized void closeSession(ABID identifier) throws SessionException
    {
        ISession session = null;

        // The stop result decides below whether to look for timeout data.
        Boolean preventedExecution = mTimeoutManager.stopTimer(identifier);

        session = removeSession(identifier);

        // A session with a zero timeout period never times out.
        if (session != null && session.getTimeout() == 0)
        {
            // Zero-timeout sessions never had a timer, so they are shut down at once; a
            // SessionException from shutdownResource reaches the caller.
            session.shutdownResource();
            return;
        }

        // If there was no timer or its task already ran,
        // look for data left behind by a timeout.
        if (preventedExecution == null ||
            preventedExecution.equals(Boolean.FALSE))
        {
            // A stored record means the timer already shut this session down, so the caller gets
            // the timeout report instead of a second shutdown.
            TimeoutData td = mTimeoutDataManager.getTimeoutData(identifier);
            if (td != null)
                throw constructSessionException(identifier, td);
        }

        // Covers an unknown identifier with no timeout data.
        if (session == null)
            throw new SessionException("Session " + identifier.toString() + " does not exist");

        // The session was already removed from the registry, so even if shutdown throws,
        // getSession no longer finds it.
        session.shutdownResource();
    }

    private SessionException constructSessionException(
        ABID identifier, TimeoutData tod)
    {
        String msg =
            "Session " + identifier.toString() +
                " timed out (and was shutdown) at " + tod.getShutdownTime();

        if (tod.hasShutdownException())
        {
            Throwable shutdownException = tod.getShutdownException();

            // A SessionException from shutdown is unwrapped: its message is appended and its cause
            // becomes the new cause. Any other Throwable becomes the cause itself.
            if (shutdownException instanceof SessionException)
            {
                SessionException exc = (SessionException) shutdownException;
                msg += ";\nit contained the following message:\n" + exc.getMessage();

                return new SessionException(msg, exc.getCause());
            }
            else
            {
                msg += ";\nit threw a non-SessionException which is stored as a contained exception";

                return new SessionException(msg, shutdownException);
            }
        }
        else
            return new SessionException(msg);
    }

    /**
     * Sessions by identifier; only touched inside synchronized methods.
     */
    private Map mSessions = new HashMap();
    private TimeoutManager mTimeoutManager = TimeoutManager.instance();

    private TimeoutDataManager mTimeoutDataManager = TimeoutDataManager.instance();

    /**
     * Passed to DefaultInfoTimeoutPolicy for every timed session opened here.
     */
    private static final int skMinTimeout = 600;
    private static final int skTimeoutFactor = 2;
}
