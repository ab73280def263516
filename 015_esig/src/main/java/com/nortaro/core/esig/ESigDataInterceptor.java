/*
 * Finishes and saves the signature event that a dialog-level interceptor prepared, once a secure
 * action exits. It holds that interceptor and, in onExit, reads its needed flag, its verified
 * user, its event and its service provider. onEntry and onError do nothing. It therefore relies on
 * the dialog interceptor's onEntry having already run for the same action, because the event and
 * user come from that call.
 */
package com.nortaro.core.esig;

import com.nortaro.core.security.User;
import com.nortaro.core.security.fac.SecureAction;
import com.nortaro.core.security.fac.SecureActionCancelledException;
import com.nortaro.core.security.fac.SecureActionFailedException;
import com.nortaro.core.security.fac.SecureActionRunnerInterceptor;

import java.sql.Timestamp;

/**
 * Interceptor for capturing data-level electronic signature events.
 *
 */
public class ESigDataInterceptor implements SecureActionRunnerInterceptor
{
    /**
     * Source of the needed flag, the event, the signer and the provider used in onExit.
     */
    private ESigInterceptor m_esigInterceptor;


    /**
     * Constructor.
     * @param dlgInterceptor Dialog-level interceptor that performed esig verification
     */
    public ESigDataInterceptor(ESigInterceptor dlgInterceptor)
    {
        m_esigInterceptor = dlgInterceptor;
    }


    public void onEntry(SecureAction secureaction, User user)
        throws SecureActionCancelledException, SecureActionFailedException
    {
    }


    public void onExit(SecureAction action, User user)
    {
        // skip if no esig needed
        if (!m_esigInterceptor.isEsigNeeded())
            return;

        // Stamps the signer taken from the verified user, plus the local clock, then flags the
        // event new and dirty before handing it to update.
        m_esigInterceptor.getESigEvent().setUserID(m_esigInterceptor.getUser().getID());
        m_esigInterceptor.getESigEvent().setUserLoginID(m_esigInterceptor.getUser().getLoginName());
        m_esigInterceptor.getESigEvent().setUserFullname(m_esigInterceptor.getUser().getFullName());
        m_esigInterceptor.getESigEvent().setTimestampLocal(new Timestamp(System.currentTimeMillis()));
        m_esigInterceptor.getESigEvent().setDirty(true);
        m_esigInterceptor.getESigEvent().setNew(true);

        m_esigInterceptor.getESigSP().update(m_esigInterceptor.getESigEvent());
    }


    public void onError(SecureAction action, User user, Throwable ex)
    {
    }


    public String getName()
    {
        return "ESigDataInterceptor";
    }
}
