/*
 * Callback for a EULA dialog's outcome, with status codes for accepted, service bypass and
 * declined.
 */
package com.nortaro.core.presentation.session;

interface EulaObserver {
    static final int ACCEPTED = 1;
    static final int SERVICE = 2;
    static final int DECLINED = 3;
    void    eulaAccepted();
    void    eulaDeclined(); 
    void    serviceBypass(); 
    int     getStatus();
}
