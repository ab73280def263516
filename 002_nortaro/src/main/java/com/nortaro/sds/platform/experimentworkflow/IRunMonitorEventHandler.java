/*
 * Declares one callback per instrument event kind (run start, stage, cycle end, error, run
 * completion) plus two getters: the text reported when the run completes and the TCProtocol the
 * handler works with.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.instrument2.InstrumentCycleEndEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

/** Handles instrument events while a run is monitored.
 */
public interface IRunMonitorEventHandler {
	void processCycleEvent(InstrumentCycleEndEvent e);
	void processRunStartEvent(InstrumentRunStartEvent e);
	void processRunCompleteEvent(InstrumentRunCompleteEvent e);
	void processErrorEvent(InstrumentErrorEvent e);
	void processStageEvent(InstrumentStageEvent e);
	String getRunCompleteMessage();
	TCProtocol getTCProtocol();
}
