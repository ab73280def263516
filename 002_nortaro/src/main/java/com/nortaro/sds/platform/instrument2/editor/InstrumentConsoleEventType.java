/*
 * The kinds of change an InstrumentConsoleEvent can report, covering profiles and monitoring.
 */
package com.nortaro.sds.platform.instrument2.editor;

public enum InstrumentConsoleEventType
{
    PROFILE_DELETED, PROFILE_SAVED, PROFILE_SET_AS_DEFAULT, INSTRUMENT_MONITORING_STARTED, INSTRUMENT_MONITORING_STOPPED, INSTRUMENT_CONNECTION_LOST;

}
