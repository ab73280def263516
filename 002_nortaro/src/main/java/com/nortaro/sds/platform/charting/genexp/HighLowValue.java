package com.nortaro.sds.platform.charting.genexp;

/**
 * A plotted value with its lower and upper limits (e.g. an RQ and its confidence interval),
 * usable wherever the value alone is expected.
 */
public class HighLowValue extends Number {
    private static final long serialVersionUID = 1L;

    private final double mValue;
    private final double mLow;
    private final double mHigh;

    public HighLowValue(double value, double low, double high) {
        mValue = value;
        mLow = low;
        mHigh = high;
    }

    public double getLow() {
        return mLow;
    }

    public double getHigh() {
        return mHigh;
    }

    public double doubleValue() {
        return mValue;
    }

    public float floatValue() {
        return (float) mValue;
    }

    public int intValue() {
        return (int) mValue;
    }

    public long longValue() {
        return (long) mValue;
    }

    public String toString() {
        return String.valueOf(mValue);
    }
}
