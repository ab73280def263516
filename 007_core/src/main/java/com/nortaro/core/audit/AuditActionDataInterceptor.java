/*
 * Secure-action interceptor that, in its entry hook, accepts the audit client's pending changes
 * into the default transaction and then commits that transaction through the audit record service.
 * The exit and error hooks do nothing.
 */
package com.nortaro.core.audit;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;

public class AuditActionDataInterceptor implements SecureActionRunnerInterceptor
{
    public void onEntry(SecureAction action, User user) throws SecureActionCancelledException, SecureActionFailedException
    {
        AuditClient ac = (AuditClient)ProxyFactory.instance().getSyncSPProxy(AuditClient.NAME);

        // The id is read before acceptChanges so that commit below receives the transaction the
        // changes were accepted into.
        ABID txid = ac.getDefaultTransaction();

        // accept the pending changes into the default transaction
        ac.acceptChanges();

        // commit the default transaction
        AuditRecordSP arSP = (AuditRecordSP)ProxyFactory.instance().getSyncSPProxy(AuditRecordSP.NAME);

        // Because the commit happens in onEntry and onError is empty, a later failure of the
        // action does not undo what this commit wrote.
        arSP.commit(txid);
    }

    public void onExit(SecureAction action, User user)
    {

    }

    public void onError(SecureAction action, User user, Throwable ex)
    {

    }

    public String getName()
    {
        return "AuditActionDataInterceptor";
    }
}
