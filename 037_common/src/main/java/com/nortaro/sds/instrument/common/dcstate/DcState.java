package com.nortaro.sds.instrument.common.dcstate;

import com.nortaro.sds.instrument.common.dcthread.EventDispatcher;
import com.nortaro.sds.instrument.common.dcthread.IDaemonContext;

/**
 * Base for states. Subclasses override stateEntry and stateExit. The dispatcher is fetched once
 * from the context at construction.
 */
public class DcState {
    protected final IDaemonContext daemonContext;
    protected final EventDispatcher eventDispatcher;

    public DcState(IDaemonContext daemonContext) {
        this.daemonContext = daemonContext;
        this.eventDispatcher = daemonContext.getEventDispatcher();
    }


    // over ride this state method to intialize the state
    public int stateEntry() {
        // The default entry does nothing and returns 0.
        return (0);
    }

    // over ride this state method to exit a state
    public void stateExit() {
        return;
    }
}
