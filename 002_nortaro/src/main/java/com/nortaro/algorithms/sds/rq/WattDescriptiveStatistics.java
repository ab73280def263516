/*
 * Extends commons-math DescriptiveStatisticsImpl so NaN values are dropped on entry, and adds
 * median, coefficient of variation and standard error, the last two also as static helpers for any
 * DescriptiveStatistics.
 */
package com.nortaro.algorithms.sds.rq;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math.stat.descriptive.DescriptiveStatisticsImpl;

/**
 * Little convenience class which adds an exclusion test to the addValue method
 * and a few support methods.
 */
public class WattDescriptiveStatistics extends DescriptiveStatisticsImpl {

    public WattDescriptiveStatistics() {
        super();
    }

    public WattDescriptiveStatistics(double[] data) {
        super();
        assert data != null;
		for (int i = 0; i < data.length; i++) {
			double d = data[i];
			if (!Double.isNaN(d)) {
				super.addValue(d);
			}
		}
    }

    @Override
	public void addValue(double aValue) {
        if (!Double.isNaN(aValue)) {
            super.addValue(aValue);
        }
    }

    public double getMedian() {
        return super.getPercentile(50);
    }
    
    /**
     * A mean of zero yields an infinite or NaN result under double division.
     */
    public double getCV() {
        return getStandardDeviation() / getMean();
    }

    /**
     * Standard deviation over the square root of the count: a deviation of 0.3 over 9 values gives
     * 0.1.
     */
    public double getStdError() {
        return getStandardDeviation() / Math.sqrt(getN());
    }

    public static double calcCV(DescriptiveStatistics ds) {
        return ds.getStandardDeviation() / ds.getMean();
    }

    public static double calcStdError(DescriptiveStatistics ds) {
        return ds.getStandardDeviation() / Math.sqrt(ds.getN());
    }
}
