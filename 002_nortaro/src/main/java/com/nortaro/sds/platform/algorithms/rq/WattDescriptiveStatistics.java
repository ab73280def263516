/*
 * Collects double samples into commons-math descriptive statistics while dropping every NaN, in
 * both the array constructor and addValue, so counts, means and deviations cover only real
 * numbers. Median, coefficient of variation and standard error are added on top, with static forms
 * of the last two for any DescriptiveStatistics.
 */
package com.nortaro.sds.platform.algorithms.rq;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math.stat.descriptive.DescriptiveStatisticsImpl;

/**
 * Need tacked on features and capability to the DescriptiveStatistics Class.
 *
 * First ignores any NaNs.
 * Also has a getMedian(),  getCV(),   getStdError()
 *
 */
public class WattDescriptiveStatistics extends DescriptiveStatisticsImpl {


    public WattDescriptiveStatistics() {
        super();
    }

    public WattDescriptiveStatistics( double []data) {
        super();
        assert data != null;
        for( int i = 0; i < data.length; i++ ) {
            double d = data[i];
            // NaN entries are skipped here, so getN can be smaller than data.length.
            if (!Double.isNaN(d))
                super.addValue(d);
        }

    }
    @Override
    public void addValue( double aValue) {
        if( Double.isNaN(aValue)) return;
        super.addValue(aValue);
    }

    public double getMedian() {
        return super.getPercentile(50.0);
    }


    public double getCV(){
        // Standard deviation over mean; for example 0.5 over 25 gives 0.02.
        return this.getStandardDeviation() / this.getMean();
    }

    public double getStdError() {
        return this.getStandardDeviation() / Math.sqrt(this.getN());
    }

    public static double calcCV(DescriptiveStatistics ds){
        return ds.getStandardDeviation() / ds.getMean();
    }
    public static double calcStdError(DescriptiveStatistics ds) {
        return ds.getStandardDeviation() / Math.sqrt(ds.getN());
    }


}
