package com.nortaro.algorithms.sds.rq;

/**
 * This class implements the widely used Grubb's statistic (aka the "extreme studentized deviate").
 * When given a distribution of values and a threshold, the largest Grubb's statistic
 * (max deviation from mean divided by standard deviation) can be determined to be either an outlier and
 * thus not part of the same distribution, or not an outlier.
 */
public class Grubb
{
    /** returned by findOutlier() if there are no outliers in the provided data. */
    public static final int NO_OUTLIERS = -1;
    /** returned by findOutlier() if there are multiple outliers in the provided data. */
    public static final int MULTIPLE_OUTLIERS = -2;
    /** returned by findOutlier() if the outlier is not farther from the mean than the minimum difference. */
    public static final int FAIL_MIN_DELTA = -3;

    /** Square of t95 */
    private final static double[] TVALUE_95_SQUARED = // start at column two (three samples)
    {
        0, 0, 0,
        1458.390722, 78.50358041, 34.11550226, 23.53245772, 19.19953321, 16.93434518, 15.57642265,
        14.68834686, 14.07253849, 13.62685549, 13.29477910, 13.04131466, 12.84394988, 12.68848922,
        12.5649054, 12.46554897, 12.38552837, 12.32057366, 12.26852897, 12.226769, 12.19270089,
        12.16578516, 12.14498397, 12.12926805, 12.11710788, 12.10900448, 12.10292871, 12.10090380,
        12.09989140, 12.10191623, 12.10495380, 12.10900448, 12.11508177, 12.12217387, 12.13028167,
        12.13940619, 12.14954856, 12.15969517, 12.17086133, 12.18203261, 12.19320902, 12.20540731,
        12.21862901, 12.23185786, 12.24407547, 12.25833705, 12.27158737, 12.28484486, 12.29913015,
        12.31342375, 12.32772565, 12.34203584, 12.35635434, 12.37068114, 12.38501624, 12.39935965,
        12.41371135, 12.42807135, 12.44243966, 12.45681626, 12.47120117, 12.48559438, 12.49999588,
        12.51440569, 12.52882380, 12.54325021, 12.55768493, 12.57109602, 12.58451427, 12.59897270,
        12.61343943, 12.62791446, 12.64032824, 12.65481868, 12.66931743, 12.68175154, 12.69626570,
        12.70871302, 12.72324260, 12.73570313, 12.75024813, 12.76272187, 12.77520172, 12.78976924,
        12.80226230, 12.81476146, 12.82726671, 12.84186389, 12.85438236, 12.86690692, 12.87943759,
        12.89197436, 12.90451722, 12.91706618, 12.92962124, 12.94218240, 12.95265470
    };

    /**
     * Calc the mathematically derived threshold such that if the threshold is exceeded by a value's deviation
     * from the mean of the series (in standard deviations), that value will be considered an outlier.
     * Grubb's method is used with a 95% confidence level.
     */
    public static double calcGrubThreshold( final int count )
    {
        double sqtval = TVALUE_95_SQUARED[ count ];
        double grubbCV = ( count - 1 ) * Math.sqrt( sqtval / ( count * ( count - 2 + sqtval ) ) );
        return grubbCV;
    }

    /**
     * Loop through the set of data values provided, and determine if there is an outlier in the data set, which
     * has a significantly larger variance than might normally be expected based on a typical sample variance.
     *
     * @param numbers a list of items which is tested for outliers; fewer than three items never yield an outlier.
     * @param minDiff the minimum difference between the outlier and the rest of the distribution
     *                that can be tolerated (the degree of separation).
     * @return -1 if there are no outliers, the index of the outlier if there is a single outlier, and -2
     *            if there are multiple outliers, -3 if min diff between distribution and outlier not adequate.
     */
    static public int findOutlier( final double[] numbers, final double minDiff )
    {
        assert numbers != null;
        int indexToRemove = NO_OUTLIERS;
        final int count = numbers.length;
        // NaN entries are skipped, so the threshold is taken for the count of real values.
        WattDescriptiveStatistics mySummary = new WattDescriptiveStatistics( numbers );
        // There MUST be at least three wells, or we can't calculate anything; past the table's
        // end nothing is tested.
        if ( mySummary.getN() >= 3 && mySummary.getN() < TVALUE_95_SQUARED.length )
        {
            final double mean = mySummary.getMean();
            final double stdev = mySummary.getStandardDeviation();
            double maxGrubb = calcGrubThreshold( (int) mySummary.getN() );
            // Look through all the wells, and find the one that's the biggest outlier.
            for ( int i = 0; i < count; i++ )
            {
                final double grubbX = Math.abs( mean - numbers[ i ] ) / stdev;
                if ( grubbX > maxGrubb )
                {
                    indexToRemove = i;
                    maxGrubb = grubbX;
                }
                else if ( grubbX == maxGrubb )
                {
                    indexToRemove = MULTIPLE_OUTLIERS;
                }
            }
            // if the worst thing still is less different from the mean than min, then it is not really an outlier at all.
            if ( indexToRemove >= 0 )
            {
                if ( Math.abs( numbers[ indexToRemove ] - mean ) <= minDiff )
                {
                    indexToRemove = FAIL_MIN_DELTA;
                }
            }
        }
        return indexToRemove;
    }
}
