/*
 * Passes straight through: entering this state runs a validation that always succeeds and hands
 * the manager READY_STATE, so the setState chain immediately continues into Ready.
 */
package com.nortaro.sds.instrument.aztec.threads.statemachine;

import com.nortaro.sds.instrument.common.dcstate.DcState;
import com.nortaro.sds.instrument.common.dcthread.IDaemonContext;

public class IdleStateAztec extends DcState {
    public IdleStateAztec(final IDaemonContext daemonContext) {
        super(daemonContext);
    }

    @Override
    public int stateEntry() {
        validate();
        return InstrumentStateManagerAztec.READY_STATE;
    }

    private boolean validate() {
        return true;
    }
}
