/*
 * Immutable record of one data collection point in a run, giving run id, cycle, collection point
 * and stage name along with its timestamp.
 */
package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * An event that contains information about a real time data event.
 *
 *
 */
public class RealTimeDataEvent extends TimestampEvent implements Serializable {
    private int mCycleNumber;
    private int mCollectionPoint;
    private String mStageName;
    private String mRunId;

    /**
     * Arguments come in the order runId, timestamp, cycle, collection point, stage name; both ints
     * share a type, so swapping them still compiles.
     */
    public RealTimeDataEvent(String runId, long timeStamp, int cycleNumber,
            int collectionPoint, String stageName) {
        super(timeStamp);
        mCollectionPoint = collectionPoint;
        mCycleNumber = cycleNumber;
        mStageName = stageName;
        mRunId = runId;
    }

    public int getCycleNumber(){
        return mCycleNumber;
    }

    public int getCollectionPoint() {
        return mCollectionPoint;
    }

    public String getStageName() {
        return mStageName;
    }

    public String getRunId(){
        return mRunId;
    }
}
