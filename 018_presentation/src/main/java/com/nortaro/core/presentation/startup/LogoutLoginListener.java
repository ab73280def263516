package com.nortaro.core.presentation.startup;

import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.auth.AuthenticationException;

/**
 * Class <code>com.nortaro.core.presentation.startup.LogoutLoginListener</code> allows the client to receive a callback for re-authentication when
 * the re-auth feature is enabled. It is optional.
 * <p>
 * When fire() is invoked, it is passed on to the registered PresentationFrameworkRun.
 */
public class LogoutLoginListener {
    /**
     * singleton
     */
    private static LogoutLoginListener m_instance = new LogoutLoginListener();
    /**
     * PFR.
     */
    PresentationFrameworkRun m_pfr;

    /**
     * Default constructor. This class is a singleton. To get a reference to it, invoke static method getInstance().
     */
    private LogoutLoginListener() {
    }

    /**
     * @return LogoutLoginListener instance.
     */
    public static LogoutLoginListener getInstance() {
        // The instance is created when the class loads, so all callers share it without locking.
        return m_instance;
    }

    /**
     * Set the PresentationFrameworkRun that receives the login events.
     * 
     * @param pfr
     *            PresentationFrameworkRun
     */
    public void set(PresentationFrameworkRun pfr) {
        // Each call replaces the previous run, so only the last one registered receives events.
        m_pfr = pfr;
    }

    /**
     * Fire a login event on the PresentationFrameworkRun.
     * 
     * @param askFirst
     *            whether to ask first
     * @exception AuthenticationException
     *                AuthenticationException
     * @exception ClassNotFoundException
     *                exception
     * @exception InstantiationException
     *                exception
     * @exception IllegalAccessException
     *                exception
     * @exception StaleDataException
     *                StaleDataException
     */
    public void fire(boolean askFirst) throws AuthenticationException, ClassNotFoundException, InstantiationException, IllegalAccessException,
            StaleDataException {
        // set() must have been called first, or this throws NullPointerException. askFirst is
        // passed through unchanged.
        m_pfr.fireLoginEvent(askFirst);
    }
}
