package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * An event that contains information about the current cover operations.
 *
 *
 */
public class CoverEvent extends TimestampEvent implements Serializable {

    /**
     * A new event starts with OPERATION_UNDEFINED, because int fields default to 0.
     */
    public static final int OPERATION_UNDEFINED = 0;
    public static final int OPERATION_SET = 1;
    public static final int OPERATION_REACHED = 2;

    private double mCoverSetTemperature;
    private int mOperation;
    private String mRunID;

    /**
     * Default Constructor
     */
    public CoverEvent() {
    }

    /**
     * Constructor
     *
     * @param timeStamp
     *            The time stamp of the cover event
     */
    public CoverEvent(long timeStamp) {
        // The set temperature stays 0.0 until it is set.
        super(timeStamp);
    }

    /**
     * Constructor
     *
     * @param timeStamp
     *            Time stamp of the cover event
     * @param coverTemp
     *            The temperature the cover is heating up to
     */
    public CoverEvent(long timeStamp, double coverTemp) {
        super(timeStamp);
        mCoverSetTemperature = coverTemp;
    }

    /**
     * Set the cover set temperature
     *
     * @param temp
     *            Cover set temperature
     */
    public void setCoverSetTemperature(double temp) {
        mCoverSetTemperature = temp;
    }

    /**
     * Get the cover set temperature
     *
     * @return The cover set temperature
     */
    public double getCoverSetTemperature() {
        return mCoverSetTemperature;
    }

    /**
     * Set the operation for the cover event
     *
     * @param op
     */
    public void setEventOperation(int op) {
        mOperation = op;
    }

    /**
     * Get the operation for the cover event
     *
     * @return The cover operation
     */
    public int getEventOperation() {
        return mOperation;
    }
    public String getRunID(){
        return mRunID;
    }
 public void setRunID(String runID){
        mRunID = runID;
    }
}
