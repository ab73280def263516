package com.nortaro.algorithms.sds.expression.numerics;

import com.nortaro.algorithms.sds.expression.util.CheckParam;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math.stat.descriptive.DescriptiveStatisticsImpl;

/**
 * the NoNaN prefix indicates features having to do with NaN related things
 * CV - coefficient of variance - stddev / mean
 *
 * recycle can be called repeatedly to recycle the single instance for use by different data sets
 */
public class DescriptiveStatisticsNoNaN extends DescriptiveStatisticsImpl {
    public DescriptiveStatisticsNoNaN() {}
    public DescriptiveStatisticsNoNaN(double[] vals) {
        recycle(vals);
    }

    /** clears the current set of values and recalculates the statistics for new values. */
    public void recycle(double[] vals) {
        // Clearing first keeps values from a previous data set out of the new statistics; the old
        // data is dropped even before vals is checked.
        clear();
        CheckParam.notNull(vals);
        for (int i=0; i < vals.length; i++) {
            double val = vals[i];
            // NaN values are skipped, so getN counts only real values and the mean and deviation
            // are not turned into NaN.
            if (!Double.isNaN(val)) super.addValue(val);
        }

    }

    @Override
            /** for double input values that except NaN  */
    public void addValue(double v) {
        if (!Double.isNaN(v)) super.addValue(v);
    }

    public double getMedian() {
        return super.getPercentile(50);
    }
    public double getCV() {
        // Sign follows the mean; a zero mean gives an infinite or NaN result. Example: sd 2, mean
        // 10 gives 0.2.
        return getStandardDeviation() / getMean();
    }
    public double getStdError() {
        // Uses the count of non-NaN values. Example: sd 3 with 9 values gives 1.0.
        return getStandardDeviation() / Math.sqrt(getN());
    }

    /**
     * Same formula as getCV, for any DescriptiveStatistics, with no NaN filtering.
     */
    public static double calcCV(DescriptiveStatistics ds) {
        return ds.getStandardDeviation() / ds.getMean();
    }

    public static double calcStdError(DescriptiveStatistics ds) {
        return ds.getStandardDeviation() / Math.sqrt( ds.getN());
    }

}
