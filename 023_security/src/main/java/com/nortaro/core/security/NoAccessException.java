package com.nortaro.core.security;

import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionFailedException;

/**
 * NoAccessException is thrown if it is discovered
 * that the current user does not have permission to invoke the method
 * of a secure action.
 */
public class NoAccessException extends SecureActionFailedException
{
    /**
     * Constructor
     * @param act the action that was requested
     * @param user the User that attempted to execute
     */
    public NoAccessException(SecureAction act, User user)
    {
        // No message is passed to the superclass; getMessage builds it on each call.
        m_action                    = act;
        m_user                      = user;
    }
    
    /**
     * Gets the action where the exception occurred.
     * @return SecureAction.
     */
    public SecureAction getAction()
    {
        return m_action;
    }

    /**
     * Gets the user that caused the exception
     * @return User
     */
    public User getUser()
    {
        return m_user;
    }

    /**
     * @return String
     */
    public String getMessage()
    {
        // Dereferences the user, its active job type and the action, so all three must be non-null
        // when the message is read.
        return "User <" +
            m_user.getName() + ">" + " of jobtype <" +
            m_user.getActiveJobType().getName() + "> does not have access to <" +
            m_action.getActionName() + ">";
    }

    private SecureAction        m_action;
    private User                m_user;
}
