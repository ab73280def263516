package com.nortaro.core.presentation.nav.api;

/**
 * 
 * interface that forces implementor to have at least one public member function.
 * 
 */
public interface StrategistIF {

    /**
     * attempts to enact a plan. Note: up to implementation whether state is updated to reflect this
     * new policy, or not and similarly whether a "change" event if fired or not.
     */
    public void enactStrategy();

}
