/*
 * Callback interface for receiving instrument console state-change events.
 */
package com.nortaro.sds.platform.instrument2.editor;

import java.util.EventListener;

public interface InstrumentConsoleEventListener extends EventListener
{
    
    public void stateChanged(InstrumentConsoleEvent evt); 

}
