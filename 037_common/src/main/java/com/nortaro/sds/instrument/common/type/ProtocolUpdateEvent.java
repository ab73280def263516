package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * This event is sent when the status of a protocol state is modified.
 */
public class ProtocolUpdateEvent extends TimestampEvent implements Serializable {
    private String mRunId;
    private String mProtocolName;

    /**
     * Leaves the run id and protocol name null. The timestamp is the creation time.
     */
    public ProtocolUpdateEvent() {
    }

    /**
     * @param runId
     *            The experiments run id
     * @param protocolName
     *            The name of the protocol
     */
    public ProtocolUpdateEvent(long timeStamp, String runId,
            String protocolName) {
        super(timeStamp);
        mRunId = runId;
        mProtocolName = protocolName;
    }

    /**
     * There are no setters, so both values are fixed at construction.
     */
    public String getRunId() {
        return mRunId;
    }

    public String getProtocolName() {
        return mProtocolName;
    }
}
