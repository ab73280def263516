package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * An event that contains information about the run start.
 *
 */
public class RunStartEvent extends TimestampEvent implements Serializable {

    private String mRunId;

    /**
     * @param runId The id of the run.
     * @param timestamp the time, in milliseconds, when the event happened.
     */
    public RunStartEvent(String runId, long timestamp) {
        super(timestamp);
        mRunId = runId;
    }

    public String getRunId() {
        return mRunId;
    }
}
