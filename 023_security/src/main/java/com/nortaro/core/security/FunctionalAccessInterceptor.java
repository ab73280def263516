package com.nortaro.core.security;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;
import com.nortaro.core.security.fac.SecureActionRunner;
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;

/**
 * Adaptation of the SecureActionRunnerInterceptor to the User/JobType
 * interception mechanism.
 *
 */
public class FunctionalAccessInterceptor implements SecureActionRunnerInterceptor
{
    /**
     * Constructor
     */
    public FunctionalAccessInterceptor()
    {
        // Looks up the SecureActionRunner proxy once, at construction, by its service name.
        m_sar = (SecureActionRunner)ProxyFactory.instance().getSyncSPProxy("SecureActionRunner");
    }

    /**
     * Called before action is performed.
     * This method is responsible for cancelling the action
     * before it is performed if necessary.
     * @param act the SecureAction being invoked
     * @param user the User invoking
     * @throws SecureActionCancelledException if the action was purposely cancelled.
     * @throws SecureActionFailedException if the operation failed unexpectedly.
     */
    public void onEntry(SecureAction act, User user)
        throws SecureActionCancelledException, SecureActionFailedException
    {
        // Only the user's active job type is checked, not the other job types assigned to the
        // user.
        if(!m_sar.mayExecute(user.getActiveJobType(), act))
        {
            // Throwing here stops the action before it runs. NoAccessException is a
            // SecureActionFailedException, which matches the throws clause.
            throw new NoAccessException(act, user);
        }
    }

    /**
     * Called when action has completed normally.
     * @param act a SecureAction
     * @param user the User invoking
     */
    public void onExit(SecureAction act, User user)
    {
        // do nothing
    }

    /**
     * Called when an error occurs during processing.
     * @param user the User invoking
     * @param act a SecureAction
     * @param ex a Throwable
     */
    public void onError(SecureAction act, User user, Throwable ex)
    {
        // do nothing
    }
    
    /**
     * Returns the name of the interceptor.
     * @return String The name of the interceptor
     */
    public String getName()
    {
        return "FunctionalAccessInterceptor";
    }

    private final SecureActionRunner    m_sar;
}
