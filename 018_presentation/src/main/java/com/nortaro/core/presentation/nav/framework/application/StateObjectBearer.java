/*
 * Declares how state objects are created, stored with an EnrichedApplication, looked up and
 * swapped in when the application context switches.
 */
package com.nortaro.core.presentation.nav.framework.application;

public interface StateObjectBearer
{
    public AbstractStateObject getStateObjectAssociatedWithNewApplication(ApplicationContextSwitchedEvent acse);
    
    public void swapOutStateObjects(AbstractStateObject newSO);
    
    public AbstractStateObject createNewStateObject(EnrichedApplication ea);
    
    public void storeStateObject(EnrichedApplication ea, AbstractStateObject newSO);

}
