/*
 * Supplies the human-readable texts for daemon errors: instrument operations that failed, commands
 * refused in the current state, missing run or container data, and a container mismatch. The
 * values are display sentences rather than short keys. Editing a text therefore changes both what
 * users read and any comparison made against it.
 */
package com.nortaro.sds.instrument.common.constants;

public interface IDaemonMessageDefinitions {
    String ERROR_INS_RUN_MODULE_RECEIVED = "Instrument failed to load run protocol";
    String ERROR_INS_GET_INSTRUMENT_CONTAINER_LIST = "Instrument failed to get container list";
    String ERROR_INS_VERSION_QUERY = "Instrument failed to return version";
    String ERROR_INS_FULL_ACCESS = "Instrument failed to get full access";
    String ERROR_SUBS_WATCHEVENT = "Instrument failed to subscribe watch events";
    String ERROR_SUBS_IMAGE_EVENT = "Instrument failed to subscribe image events";
    String ERROR_SUBS_CALIBRATION_EVENT = "Instrument failed to subscribe calibration events";
    String ERROR_SUBS_SYSTEM_EVENT = "Instrument failed to subscribe system events";
    /**
     * Its text differs from ERROR_INS_GET_INSTRUMENT_CONTAINER_LIST even though the names are
     * close, so code that matches on the message has to use the exact constant.
     */
    String ERROR_GET_INSTRUMENT_CONTAINER_LIST = "Instrument failed to get instrument containers list";
    String ERROR_INS_MOVE_TO_NEXT_CONTAINER = "Instrument failed to move to the next container";
    String ERROR_INS_START_RUN = "Instrument failed to start run";
    String ERROR_INS_GET_INSTRUMENT_CURRENT_CONTAINER = "Instrument failed query current container";
    String ERROR_INS_INSTRUMENT_COMMUNICATION_ERROR = "Instrument Communication Error";


    String ERROR_START_BATCH_WRONG_STATE = "Cannot start batch in this state";
    String ERROR_START_RUN_WRONG_STATE = "Cannot start run in this state";
    String ERROR_START_DIAGNOSTIC_WRONG_STATE = "Cannot start diagnostics in this state";
    String ERROR_PAUSE_RUN_WRONG_STATE = "Cannot pause run in this state";
    String ERROR_RESUME_RUN_WRONG_STATE = "Cannot resume run in this state";
    String ERROR_START_RUN_WHILE_BATCH = "Cannot start run while a batch run is performing";

    String ERROR_NO_RUN_ID = "No RunID for a startRun";
    String ERROR_NO_CONTAINERS = "No containers on the instrument";
    String ERROR_NO_PENDING_RUNS = "No pending runs for the instrument containers";
    /**
     * Ends with "= ", so appending an id completes the sentence, e.g. appending 42 gives "NO
     * container for runID = 42".
     */
    String ERROR_NO_CONTAINERS_FOR_RUN_ID = "NO container for runID = ";

    String ERROR_INST_PEND_CONTAINER_DIFFERENT = "Instrument and pending containers are different";

}
