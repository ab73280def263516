package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * Continuous ramp event. Instances of this class hold the current ramp rates
 * of the run.
 *
 */
public class ContRampEvent extends TimestampEvent implements Serializable {

    /**
     * The caller's array is stored as given and returned as is. Changes on either side are shared.
     */
    private double[] mRampRates;
    private String mRunID;

    /**
     * ContRampEvent
     *
     * @param timeStamp
     * @param rampRates
     */

    public ContRampEvent(long timeStamp, double[] rampRates) {

        super(timeStamp);
        mRampRates = rampRates;
    }

    public double[] getRampRates() {
        return mRampRates;
    }

    public String getRunID() {
        return mRunID;

    }

    public void setRunID(String runID) {
        mRunID = runID;
    }
}
