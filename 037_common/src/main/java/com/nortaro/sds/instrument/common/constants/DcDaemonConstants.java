/*
 * Defines integer instrument-state codes from 0 to 9 and a separate set of state-name strings. The
 * class pairs no code with a name: Pre-Batch and Post-Batch have no code at all, while Offline,
 * Pause and Upgrade match codes 7, 9 and 6 only by name. These codes are distinct from the string
 * states in InstrumentState.
 */
package com.nortaro.sds.instrument.common.constants;

public class DcDaemonConstants {
    public static final int INST_STATE_NONE = 0;
    public static final int INST_STATE_INITIALIZING = 1;
    public static final int INST_STATE_IDLE = 2;
    public static final int INST_STATE_READY = 3;
    public static final int INST_STATE_PRE_PROCESSING = 4;
    public static final int INST_STATE_PROCESSING = 5;
    public static final int INST_STATE_UPGRADE = 6;
    public static final int INST_STATE_OFFLINE = 7;
    public static final int INST_STATE_DIAGNOSTIC = 8;
    public static final int INST_STATE_PAUSE = 9;
    public static final String INST_STATE_NAME_PRE_BATCH = "Pre-Batch";
    public static final String INST_STATE_NAME_POST_BATCH = "Post-Batch";
    public static final String INST_STATE_NAME_OFFLINE = "Offline";
    public static final String INST_STATE_NAME_PAUSE = "Pause";
    public static final String INST_STATE_NAME_UPGRADE = "Upgrade";
}
