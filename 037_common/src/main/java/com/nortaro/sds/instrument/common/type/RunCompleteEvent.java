/*
 * Reports that a run ended, keyed by run id, with a completion state that is set separately.
 */
package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * An event that contains information about the run completion.
 *
 *
 */
public class RunCompleteEvent extends TimestampEvent implements Serializable {

    public static final int RUN_COMPLETE_NORMAL = 0;
    public static final int RUN_COMPLETE_STOPPED = 1;
    public static final int RUN_COMPLETE_ABORTED = 2;

    private String mRunId;
    /**
     * Starts at 0, which equals RUN_COMPLETE_NORMAL, until setRunCompleteState is called; the
     * setter accepts any int, not only the three constants.
     */
    private int mRunCompleteState;

    public RunCompleteEvent(String runId, long timestamp) {
        super(timestamp);
        mRunId = runId;
    }

    public String getRunId() {
        return mRunId;
    }

    public void setRunCompleteState(int state) {
        mRunCompleteState = state;
    }

    public int getRunCompleteState() {
        return mRunCompleteState;
    }
}
