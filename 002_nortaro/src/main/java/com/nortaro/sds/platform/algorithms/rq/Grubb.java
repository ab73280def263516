package com.nortaro.sds.platform.algorithms.rq;

import com.nortaro.sds.platform.algorithms.distribution.TValues;

/**
 * Grubb's test for finding a single outlier in a set of values.
 * The parameter for the algorithm is the minimum acceptable difference
 * of an outlier from the mean.
 */
public class Grubb {

    /**
     * Negative return codes from findOutlier; any value of 0 or more is an index into the input
     * array.
     */
    public static final int NO_OUTLIERS = -1;
    public static final int MULTIPLE_OUTLIERS = -2;
    public static final int FAIL_MIN_DELTA = -3;
    /**
     * Critical values indexed by sample size and grown on demand by getGrubbThreshold. Entries 0
     * to 2 are NaN.
     */
    private static double[] THRESHOLD_CACHE = null;

    private static final int CACHE_GROW_INCREMENT = 10;


    /**
     *  Calculates Grubb's critical values from the T-distribution, reusing any already known values.
     *
     * @param knownValues  - an array of precalculated critical values or null if none calculated.
     * @param count        - max number of samples you want critical values for.
     * @return the critical values indexed by sample size.
     */
    private static final double[] calcThresholdValues(double[] knownValues, int count) {


        // round up to the next higher CACHE_GROW_INCREMENT.
        count = (count / CACHE_GROW_INCREMENT + 1) * CACHE_GROW_INCREMENT;
        // The rounding above always leaves room for index count. For example, 23 gives 30 and 30
        // gives 40, so index 30 can be read.
        double[] newValues = new double[count];

        // figure out where we left off. There may some values already calculated in the knownValues input.

        int startCount = 0;
        if( knownValues != null) {
            // Values already known are copied as they are, and only the new tail is computed.
            System.arraycopy(knownValues, 0, newValues, 0 , knownValues.length);
            startCount = knownValues.length;
        }
        for( int i =startCount; i < count; i++)
                newValues[i] = calcGrubbThreshold(i);

        return newValues;
    }



    /**
     *    Returns the Grubb's maximum single outlier detect value for a sample dataset of size 'totalNumbers'.
     *
     *    The T-distribution is evaluated at .05/n.
     *
     * @param totalNumbers is the size of the dataset.
     * @return  Grubb's critical value for this size dataset.
     **/
    private static double calcGrubbThreshold( int totalNumbers ){

        // With fewer than 3 samples there are no degrees of freedom left for the t value.
        if (totalNumbers < 3){
            return Double.NaN;
        }

        // degrees of freedom is sample size - 2.
        final double tvalue = TValues.qt(0.05 / totalNumbers, totalNumbers - 2);
        final double sqtval = tvalue * tvalue;
        // G = (n-1)/sqrt(n) * sqrt(t^2/(n-2+t^2)), with t taken at significance 0.05/n.
        final double grubbCV = (totalNumbers - 1)
                * Math.sqrt(sqtval / ( totalNumbers * (totalNumbers - 2 + sqtval)));

        return grubbCV;
    }

    public static double getGrubbThreshold( int totalNumbers){
        // The cache must be longer than totalNumbers for the index below to be in range.
        if( THRESHOLD_CACHE == null || THRESHOLD_CACHE.length <= totalNumbers) {
            THRESHOLD_CACHE = calcThresholdValues(THRESHOLD_CACHE, totalNumbers);
        }
        return THRESHOLD_CACHE[ totalNumbers ];
    }

    /**
     * This method uses Grubb's technique to find any outlier in a column of numbers.
     *
     *      Returns:
     *
     *          NO_OUTLIER = no outliers found
     *          MULTIPLE_OUTLIERS = more than one outlier is tied with max threshold, so no outlier w/ max is identified
     *      -or- FAIL_MIN_DELTA = outlier was found but it was less than the passed in min value.
     *      -or- index of outlier if any found.
     *
     */
    public static int findOutlier( double[] numbers, double minDiff ) {
        assert numbers != null;


        int indexToRemove = Grubb.NO_OUTLIERS;
        int count = numbers.length;

        WattDescriptiveStatistics mySummary = new WattDescriptiveStatistics(numbers);
        // Counts only non-NaN values, so NaN entries don't help reach the minimum of 3. The loop
        // still visits them, but a NaN statistic fails both comparisons and is never picked.
        count = (int)mySummary.getN();
        // Grubb cannot be used if the Data has less than 3 values.
        if( count >= 3) {
            final double mean = mySummary.getMean();
            final double stdev = mySummary.getStandardDeviation();
            // Starting from the critical value means only a statistic strictly above it can be
            // chosen. A tie with the running maximum gives MULTIPLE_OUTLIERS until a larger value
            // replaces it. If all values are equal, 0/0 gives NaN and nothing is picked.
            double maxGrubb = getGrubbThreshold(count);

            for (int i = 0; i < numbers.length; i++) {

                // Calculate Grubb's statistic
                double grubbX = Math.abs(mean - numbers[i]) / stdev;

                // Assume at most only 1 outlier, so select the index w/ the max Grubb to remove.

                if (grubbX > maxGrubb) {// This is max so far.
                    indexToRemove  = i;
                    maxGrubb = grubbX;
                }
                else if(
                        grubbX == maxGrubb) {
                    // another equals the max, so cannot identify.
                    indexToRemove  = MULTIPLE_OUTLIERS;
                }
            }

            // The negative codes pass through without the minDiff check.
            if( indexToRemove >= 0){
                // outlier was found but it doesn't qualify for removal: too small of a difference from mean.
                if (Math.abs(numbers[indexToRemove] - mean) <= minDiff)
                    indexToRemove = FAIL_MIN_DELTA;
            }
        }
        return indexToRemove;
    }

}
