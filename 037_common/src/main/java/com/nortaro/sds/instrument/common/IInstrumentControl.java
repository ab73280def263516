/*
 * Declares the operations a caller uses to drive an instrument: batches and runs, stopping or
 * skipping a run, diagnostics, pause and resume, initialization and shutdown, and queries for
 * state, status and the run list. Every operation returns an InstrumentResult, so success or
 * failure and any value handed back can only travel through its code, string and param.
 */
package com.nortaro.sds.instrument.common;

public interface IInstrumentControl {
    InstrumentResult ICFStartBatch();

    InstrumentResult ICFStartRun(String nameOfRun);

    InstrumentResult ICFGetCurrentRunId();

    InstrumentResult ICFStopAfterCurrentRun();

    InstrumentResult ICFStopImmediately();

    InstrumentResult ICFSkipCurrentRun();

    InstrumentResult ICFSendCommand(InstrumentCommand cmd);

    // instrument status section
    InstrumentResult ICFGetInstState();

    InstrumentResult ICFGetInstStatus();

    InstrumentResult ICFEnterDiagnosticState();

    InstrumentResult ICFExitDiagnosticState();

    InstrumentResult ICFEnableServiceDiagnostics(InstrumentCommand theCommand);

    InstrumentResult ICFDisableServiceDiagnostics();

    InstrumentResult ICFInitializeInstrument();

    InstrumentResult ICFPause();

    InstrumentResult ICFResume();

    InstrumentResult ICFShutDown();

    InstrumentResult ICFPerformSelfDiagnostics();

    // Retrieve a list of run names
    InstrumentResult ICFGetRunList();
}
