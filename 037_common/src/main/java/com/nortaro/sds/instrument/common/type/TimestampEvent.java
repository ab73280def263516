package com.nortaro.sds.instrument.common.type;

/**
 * The base class extended from the other Events. This contains the timestamp
 * information.
 *
 *
 */
public class TimestampEvent {
    private long mTimestamp;

    /** Default constructor - initializes the timestamp to current system time */
    public TimestampEvent() {
        // Milliseconds since the epoch at construction. Subclass constructors without super(long)
        // get this value.
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Constructor
     *
     * @param timeStamp
     *            The timestamp value to be set.
     */
    public TimestampEvent(long timeStamp) {
        mTimestamp = timeStamp;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Overwrites whatever a constructor set, including the creation time.
     */
    public void setTimestamp(long timeStamp) {
        mTimestamp = timeStamp;
    }
}
