package com.nortaro.algorithms.sds.expression.numerics;

import com.nortaro.algorithms.sds.expression.util.CheckParam;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides the data and interfaces for doing Grubb's outlier tests.
 * The T values are pre-calculated.
 * <p/>
 * All the logic for doing the math and finding outliers is implemented
 * in this class. THE INPUT DATA IS UNCHANGED by findOutlier, that code just looks at the data.
 * For iterative versions, the data should be culled between calls.
 */

public class GrubbNew {
        /* see the findOutlier function for these constants */

    public static final int NO_OUTLIERS = -1;
    public static final int MULTIPLE_OUTLIERS = -2;

    //This occurs if a single outlier was found but its distance from the mean
    // is not greater than minDiff
    public static final int FAIL_MIN_DELTA = -3;

    // This error is returned if more than half the inputs >= maxValue.
    public static final int MORE_THAN_HALF_NA = -4;

    // Squared T values, indexed by number of samples. The values are pre-squared since that
    // is all that is used in the Grubb Z calculation.

    private static final double[] TVALUE_90_SQUARED = {00.0, 0.0, 0.0,
            364.086596, 38.50665669, 20.61801886, 15.6877518, 13.54639795,
            12.39910344, 11.70729064, 11.25857906, 10.95282798, 10.73765844,
            10.5827704, 10.46993239, 10.38722496, 10.32681246, 10.28313525, 10.25212703,
            10.23117059, 10.21814184, 10.21139808, 10.20953812, 10.21186309,
            10.21744411, 10.22581849, 10.2360585, 10.2486328, 10.26261329,
            10.27753632, 10.29387079,
            10.31115277, 10.32891691, 10.34716443, 10.36589656, 10.38511458,
            10.40481979, 10.42454367, 10.44428623, 10.4645182, 10.48476975,
            10.50504087, 10.52533157, 10.54564185, 10.56549869, 10.58584767,
            10.60621622, 10.62612999, 10.64606243, 10.66601355, 10.68598335,
            10.70549569, 10.72502583, 10.74457377, 10.7641395, 10.78324518,
            10.80236779, 10.82102865, 10.83970562, 10.85839869, 10.87710786,
            10.8953528, 10.91361303, 10.93188855, 10.94921631, 10.9675216,
            10.98487756, 11.00224724, 11.01963064, 11.03702777, 11.05443861,
            11.07089479, 11.08833232, 11.1048137, 11.12130731, 11.13781317,
            11.15433126, 11.16988889, 11.18643074, 11.20201073, 11.21760155,
            11.23320322, 11.24881574, 11.26443909, 11.28007328, 11.29474019,
            11.31039539, 11.32508199, 11.33977812, 11.35448377, 11.36919896,
            11.38392367, 11.39767534, 11.41241848, 11.42717114, 11.4409489,
            11.45473495, 11.46852931, 11.48233196, 11.49614292};

    /**
     * Like the 90 table, indexed by sample count; slots 0 to 2 are placeholders because the test
     * needs at least three values.
     */
    private static final double[] TVALUE_95_SQUARED = {00.0, 0.0, 0.0,
            1458.390722, 78.50358041, 34.11550226, 23.53245772, 19.19953321,
            16.93434518, 15.57642265, 14.68834686, 14.07253849, 13.62685549, 13.2947791,
            13.04131466, 12.84394988, 12.68848922, 12.5649054, 12.46554897,
            12.38552837, 12.32057366, 12.26852897, 12.226769, 12.19270089,
            12.16578516, 12.14498397, 12.12926805, 12.11710788, 12.10900448,
            12.10292871, 12.1009038, 12.0998914, 12.10191623, 12.1049538, 12.10900448,
            12.11508177, 12.12217387, 12.13028167, 12.13940619, 12.14954856,
            12.15969517, 12.17086133, 12.18203261, 12.19320902, 12.20540731,
            12.21862901, 12.23185786, 12.24407547, 12.25833705, 12.27158737,
            12.28484486, 12.29913015, 12.31342375,
            12.32772565, 12.34203584, 12.35635434, 12.37068114, 12.38501624,
            12.39935965, 12.41371135, 12.42807135, 12.44243966, 12.45681626,
            12.47120117, 12.48559438, 12.49999588, 12.51440569, 12.5288238,
            12.54325021, 12.55768493, 12.57109602, 12.58451427, 12.5989727,
            12.61343943, 12.62791446, 12.64032824, 12.65481868, 12.66931743,
            12.68175154, 12.6962657, 12.70871302, 12.7232426, 12.73570313,
            12.75024813, 12.76272187, 12.77520172, 12.78976924, 12.8022623,
            12.81476146, 12.82726671, 12.84186389, 12.85438236, 12.86690692,
            12.87943759, 12.89197436, 12.90451722, 12.91706618, 12.92962124,
            12.9421824, 12.9526547};
    private static final double[] TVALUE_99_SQUARED = {00.0, 0.0, 0.0,
            36479.33206, 398.5173519, 104.3315228, 56.67949969, 40.3430761,
            32.59276529, 28.19912577, 25.41536622, 23.51551876, 22.15275625, 21.1292738,
            20.3394647, 19.71431373, 19.21101218, 18.79488318, 18.4532565,
            18.16434508, 17.91957704, 17.71074742, 17.52993943, 17.37431305,
            17.233876, 17.11808321, 17.0122827, 16.91638501, 16.8350851, 16.76351251,
            16.69684898, 16.63981453, 16.58761866, 16.54023903, 16.49765529, 16.46457256,
            16.43152303, 16.40322128, 16.37494394, 16.35139811, 16.32786923, 16.30905832,
            16.29495726, 16.28086229, 16.26677342, 16.25269065, 16.24330553,
            16.23392311, 16.22923292, 16.22454341, 16.21516642, 16.21516642,
            16.21047894, 16.20579213, 16.20579213, 16.20579213, 16.20579213,
            16.20579213, 16.20579213, 16.20579213, 16.20579213, 16.21516642,
            16.21516642, 16.21516642, 16.22454341, 16.22454341, 16.22454341,
            16.23392311, 16.23392311, 16.24330553, 16.24330553, 16.25269065,
            16.26207849, 16.26207849, 16.27146904, 16.28086229, 16.28086229, 16.29025826,
            16.29965694, 16.29965694, 16.30905832, 16.31846242, 16.31846242,
            16.32786923, 16.33727875, 16.33727875, 16.35610592, 16.35610592,
            16.36552357, 16.37494394, 16.37494394, 16.38436701, 16.39379279,
            16.40322128, 16.41265249, 16.41265249, 16.43152303, 16.43152303, 16.44096236,
            16.45040441, 16.45984916};

    /**
     * Indexed by sample count; its length sets the largest count findOutlier will test.
     */
    protected double[] tInvSquared;
    protected double probablility;

    /**
     * Must stay declared above T90, T95 and T99: static fields initialise in order, and their
     * constructors put themselves in this map.
     */
    private static Map<Double, GrubbNew> sInstances = new HashMap<Double, GrubbNew>();

    public static GrubbNew getInstance(double probablility) {
        // Keys are exact doubles, so 95 finds T95 but 0.95 finds nothing and null is returned.
        return sInstances.get(new Double(probablility));
    }

    /**
     * Returns the live key set of the shared map, the same for every instance.
     */
    public Collection<Double> getPossibilities() { return sInstances.keySet(); }

    // Public singletons
    public static final GrubbNew T90 = new GrubbNew(TVALUE_90_SQUARED, 90);
    public static final GrubbNew T95 = new GrubbNew(TVALUE_95_SQUARED, 95);
    public static final GrubbNew T99 = new GrubbNew(TVALUE_99_SQUARED, 99);

    // Constructor
    public GrubbNew(double[] tInvSquared, double probablility) {
        // The array is kept, not copied, so later changes to it change the thresholds.
        this.tInvSquared = tInvSquared;
        this.probablility = probablility;
        // A later instance with the same probability replaces the earlier one in the map.
        sInstances.put(new Double(probablility), this);
    }

    public double getProbability() {
        return probablility;
    }

    /**
     * The Grubb subter can be calculated by formula given indexed n, tInv[n] for any CI.
     * The squared T values are looked up in a table indexed by n.
     * <p/>
     * formula: (n-1)*sqrt(tsqr/(n*(n-2+tsqr)));
     *
     * @param n number of samples
     * @return Grubb's subter at the specified n
     */
    public double calcGrubThreshold(int n) {
        // n must be within the table, otherwise the lookup throws; n below 3 hits a zero
        // placeholder and gives 0.
        double sqtval = tInvSquared[n];
        // Example at 95 and n = 3: t² = 1458.39, so 2 * sqrt(1458.39 / (3 * 1459.39)) = 1.154.
        return (n - 1) * Math.sqrt(sqtval / ((double) n * ((double) n - 2 + sqtval)));
    }

    /**
     * Implements Grubb's test to determine if any of the values differs significantly from the others.
     * This function does not modify the inputs.
     * <p/>
     * Rules -
     * only outliers beyond the confidence interval are returned
     * there must be at least three values
     * the outlier must differ from the mean by more than minDiff
     *
     * @param numbers in array of numbers
     * @param minDiff the minimum difference considered to be anything other than a fluke
     * @return int index of the highest outlier, or error as defined above
     */
    public int findOutlier(double[] numbers, double minDiff) {
        CheckParam.notNull(numbers);

        int indexToRemove = NO_OUTLIERS;
        int count = numbers.length;

        // Counts below three, or beyond the table, are never tested and report NO_OUTLIERS.
        if (count < 3 || count >= tInvSquared.length) {
            return indexToRemove;
        }

        // NaN entries are left out of the mean and deviation, and of the count used for the
        // threshold.
        int realCount = 0;
        for (double v : numbers) {
            if (!Double.isNaN(v)) {
                realCount++;
            }
        }
        if (realCount < 3) {
            return indexToRemove;
        }
        DescriptiveStatisticsNoNaN mySummary = new DescriptiveStatisticsNoNaN(numbers);

        double mean = mySummary.getMean();
        double stdev = mySummary.getStandardDeviation();

        // Starts at the threshold for this sample count and is raised to the largest statistic seen
        double maxGrubb = calcGrubThreshold(realCount);

        /* grubbX is the Z value for each value -- maxGrubb is the CI */
        for (int i = 0; i < count; i++) {
            // A NaN entry gives a NaN score, which never compares true, so it cannot be chosen. If
            // all real values are equal, stdev is 0 and no outlier is reported.
            double grubbX = Math.abs(mean - numbers[i]) / stdev;
            if (grubbX > maxGrubb) {
                // A later, strictly larger score overrides an earlier tie, so MULTIPLE_OUTLIERS
                // survives only for a tie at the final maximum, including a score exactly equal to
                // the threshold.
                indexToRemove = i;
                maxGrubb = grubbX;
            } else if (grubbX == maxGrubb) {
                // A tie at the current maximum cannot be resolved to a single outlier.
                indexToRemove = MULTIPLE_OUTLIERS;
            }
        }

        //Further check that (a) MULTIPLE_OUTLIER wasn't set, (b) a value to be removed was set
        if (indexToRemove >= 0) {
            double extremeVal = numbers[indexToRemove];
            double absDelta = Math.abs(extremeVal - mean);
            // minDiff is in data units, not deviations; a distance equal to minDiff fails.
            if ( absDelta <= minDiff) {
                indexToRemove = FAIL_MIN_DELTA;
            }
        }

        return indexToRemove;
    }

    /**
     * This method can be used if NaNs are going to be fed to the algorithm
     * Using the minimum diff is assumed as well.
     *
     * @param numbers   - 'raw' double values -- nan values are allowed
     * @param minDiff   - the minimum difference considered to be anything other than a fluke
     * @param maxValue  - values >= this value will be converted to NaN
     * @return int index of the highest outlier, or error as defined above
     */
    public int findOutlier(double[] numbers, double minDiff, double maxValue) {
        // Works on a copy so the caller's array is unchanged; NaN inputs stay NaN and are not
        // counted as capped.
        double[] copy = new double[numbers.length];
        int numMaxValues = 0;
        for (int i=0; i < numbers.length; i++) {
            if (numbers[i] >= maxValue) {
                copy[i] = Double.NaN;
                numMaxValues++;
            } else {
                copy[i] = numbers[i];
            }
        }

        // Integer division: with 5 values, 3 capped ones return MORE_THAN_HALF_NA; exactly half of
        // an even length, such as 2 of 4, is still tested.
        if (numMaxValues > (copy.length / 2)) {
            return MORE_THAN_HALF_NA;
        } else {
            return findOutlier(copy, minDiff);
        }

    }

}
