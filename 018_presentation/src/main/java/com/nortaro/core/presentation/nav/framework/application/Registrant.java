package com.nortaro.core.presentation.nav.framework.application;

/**Where things can register and deregister themselves. **/
public interface Registrant
{
    /**
     * Adds or removes an application from the set being tracked.
     */
    void registerApplication(EnrichedApplication ea);
    void deregisterApplication(EnrichedApplication ea);
}
