/*
 * Secure-action interceptor that records the action and its object infos with the audit client on
 * entry and cancels the action when the client returns false. When the action fails, it rejects
 * the client's pending audit changes.
 */
package com.nortaro.core.audit;

import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;

public class AuditActionDialogInterceptor implements SecureActionRunnerInterceptor
{
    /**
     * Resolved once, when the interceptor is constructed, and shared by the entry and error hooks.
     */
    final AuditClient m_auditClient = (AuditClient)ProxyFactory.instance().getSyncSPProxy(AuditClient.NAME);

    public void onEntry(SecureAction action, User user) throws SecureActionCancelledException, SecureActionFailedException
    {
        boolean ret = m_auditClient.actionOccurred(action.getActionName(), action.getObjectInfo());

        if(!ret)
        {
            // Throwing here stops the action, so nothing after onEntry runs for it.
            throw new SecureActionCancelledException("Reason was not given.");
        }
    }

    public void onExit(SecureAction action, User user)
    {

    }

    public void onError(SecureAction action, User user, Throwable ex)
    {
        m_auditClient.rejectChanges();
    }

    public String getName()
    {
        return "AuditActionDialogInterceptor";
    }
}
