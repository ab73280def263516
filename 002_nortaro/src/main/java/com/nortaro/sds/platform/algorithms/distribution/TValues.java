package com.nortaro.sds.platform.algorithms.distribution;

import java.util.HashMap;

/**
 * This class calculates and manages a cache of t-values to support the needs in
 * calculating confidence intervals.
 *
 *
 */
public class TValues {
    // ===============================================================================================
    // CONSTANTS
    // ===============================================================================================
    private static final HashMap<Double, double[]> VALUE_CACHE = new HashMap<Double, double[]>();
    /**
     * Each cached array grows to the next multiple of 10 above the requested degrees of freedom.
     */
    private static final int GROW_INCREMENT = 10;

    private static final double SPLIT = .42;
    private static final double A0 = 2.50662823884;
    private static final double A1 = -18.61500062529;
    private static final double A2 = 41.39119773534;
    private static final double A3 = -25.44106049637;
    private static final double B1 = -8.47351093090;
    private static final double B2 = 23.08336743743;
    private static final double B3 = -21.06224101826;
    private static final double B4 = 3.13082929833;
    private static final double C0 = -2.78718931138;
    private static final double C1 = -2.29796479134;
    private static final double C2 = 4.85014127135;
    private static final double C3 = 2.32121276858;
    private static final double D1 = 3.54388924762;
    private static final double D2 = 1.63706781897;

    // ===============================================================================================
    // METHODS
    // ===============================================================================================

    public static double getTValue(double probability, int degreesOfFreedom) {
        // exception case -> return -1;
        if ((probability < 0) || (probability > 1) || (degreesOfFreedom < 1)) {
            // -1 marks out-of-range input. Callers must test for it because it is not a valid
            // t-value.
            return -1.00;
        }
        // odd exception case -> return infinity
        if (probability == 1) {
            return Double.POSITIVE_INFINITY;
        }
        // odd exception case -> return 0
        if (probability == 0) {
            return 0;
        }
        // get the array of t values already calculated
        double[] tvalues = VALUE_CACHE.get(probability);
        // if we haven't calculated anything yet for this probability,
        // or not yet for this degree of freedom, do it
        if ((tvalues == null) || (tvalues.length <= degreesOfFreedom)) {
            tvalues = calcTValues(probability, tvalues, degreesOfFreedom);
            VALUE_CACHE.put(probability, tvalues);
        }
        // The array is indexed directly by degrees of freedom, and calcTValues always sizes it
        // above degreesOfFreedom.
        return tvalues[degreesOfFreedom];
    }

    private static double[] calcTValues(double value, double[] knownTValues, int size) {
        // force size to be a round figure, always above
        size = ((size / GROW_INCREMENT) + 1) * GROW_INCREMENT;
        double[] tvalues = new double[size];
        int startDOF = 0;
        // copy any known values provided
        if (knownTValues != null) {
            System.arraycopy(knownTValues, 0, tvalues, 0, knownTValues.length);
            startDOF = knownTValues.length;
        }
        // do the needed calculations
        for (int i = startDOF; i < size; i++) {
            // calculate t-values based on the t-distribution formula
            tvalues[i] = qt(1 - value, i);
        }
        return tvalues;
    }

    // Calculate the quantiles of the t-distribution with degree-of-freedom(df)

    public static double qt(double p, int df) {
        // egale = comparison tolerance
        double egale = 0.000000000001;
        // Pi/2
        double M_PI_2 = 1.5707963267948966;
        // returned value
        double p_inverse;
        // set the exception cases
        if ((p < 0) || (p > 1) || (df < 1)) {
            return -1;
        } else if (p == 0) {
            p_inverse = Double.POSITIVE_INFINITY;
        } else if (p == 1) {
            p_inverse = 0;
        } else if (Math.abs(df - 2) < egale) {
            // df==2
            p_inverse = Math.sqrt(2 / (p * (2 - p)) - 2);
        } else if (df < 1 + egale) {
            // df==1
            double prob = p * M_PI_2;
            // Closed form for df 1: cot(p * pi / 2).
            p_inverse = Math.cos(prob) / Math.sin(prob);
        } else {
            // For df 3 and above, an approximation in a = 1 / (df - 0.5) is used.
            double a = 1 / (df - 0.5);
            double b = 48 / Math.pow(a, 2);
            double c = ((20700 * a / b - 98) * a - 16) * a + 96.36;
            double d = ((94.5 / (b + c) - 3) / b + 1) * Math.sqrt(a * M_PI_2) * df;
            double x = Math.pow(d * p, 2.0 / df);
            if (x > (0.05 + a)) {
                // Use inverse standard normal function, qnorm
                double z = qnorm(0.5 * p);
                x = Math.pow(z, 2);
                if (df < 5) {
                    c = c + 0.3 * (df - 4.5) * (z + 0.6);
                }
                c = (((0.05 * d * z - 5) * z - 7) * z - 2) * z + b + c;
                x = (((((0.4 * x + 6.3) * x + 36) * x + 94.5) / c - x - 3) / b + 1) * z;
                x = a * Math.pow(x, 2);
                // For small x, the two-term series replaces exp(x) - 1 to avoid cancellation.
                if (x > 0.002) {
                    x = Math.exp(x) - 1;
                } else {
                    x = (0.5 * x + 1) * x;
                }
            } else {
                x = ((1 / (((df + 6) / (df * x) - 0.089 * d - 0.822) * (df + 2) * 3) + 0.5 / (df + 4)) * x - 1) * (df + 1) / (df + 2) + 1 / x;
            }
            p_inverse = Math.sqrt(df * x);
        }
        return p_inverse;
    }

    // normal inverse (qnorm)
    private static double qnorm(double p)  // returns N^-1[p]
    {
        // A p of exactly 0 or 1 reaches the final else branch and returns 0.
        if ((p < 0) || (1 < p)) {
            throw new IllegalArgumentException("Illegal probability value");
        }

        double r, y, result;

        double q = p - 0.5;

        // The central region uses a rational function of q squared. The tails use r =
        // sqrt(-ln(tail probability)), with the sign restored from q.
        if (Math.abs(q) <= SPLIT) {
            r = q * q;
            result = q * (((A3 * r + A2) * r + A1) * r + A0) / ((((B4 * r + B3) * r + B2) * r + B1) * r + 1);
        } else {
            if (q > 0) {
                r = 1 - p;
            } else {
                r = p;
            }

            if (r > 0) {
                r = Math.sqrt(-Math.log(r));
                result = (((C3 * r + C2) * r + C1) * r + C0) / ((D2 * r + D1) * r + 1);
                if (q < 0) {
                    result = -result;
                }
            } else {
                result = 0;
            }
        }

        return result;
    }
}
