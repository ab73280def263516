package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static array helpers. Most of them change the passed array in place rather than returning a new
 * one. Float and double overloads behave the same.
 */
public class SVector {

    /**
     * Adds a float value to all elements of vector.
     */
    public static void add(float[] v, float a) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] += a;
        }
    }

    /**
     * Adds a double value to all elements of vector.
     */
    public static void add(double[] v, double a) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] += a;
        }
    }

    /**
     * Adds a float vector to a float vector (v + av).
     */
    public static void add(float[] v, float[] av) {
        // Lengths are checked before the loop, so on a mismatch no element has been changed.
        if (v.length != av.length) {
            throw new IndexOutOfBoundsException("vector size mismatch");
        }
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] += av[i];
        }
    }

    /**
     * Adds a double vector to a double vector (v + av).
     */
    public static void add(double[] v, double[] av) {
        if (v.length != av.length) {
            throw new IndexOutOfBoundsException("vector size mismatch");
        }
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] += av[i];
        }
    }

    /**
     * Averages a float vector. May need checks for overflow.
     */
    public static float avg(float[] v) {
        // An empty array averages to 0 rather than the NaN that 0/0 would give.
        return v.length > 0 ? sum(v) / v.length : 0.0f;
    }

    /**
     * Averages a double vector. May need checks for overflow.
     */
    public static double avg(double[] v) {
        return v.length > 0 ? sum(v) / v.length : 0.0d;
    }

    /**
     * Averages a vector. May need checks for overflow.
     */
    public static double avg(Vector v) {
        // Elements must be Numbers, and an empty Vector averages to 0.
        int size = v.size();
        return size > 0 ? sum(v) / size : 0.0d;
    }

    /**
     * Averages a collection. May need checks for overflow.
     */
    public static double avg(Collection c) {
        int size = c.size();
        return size > 0 ? sum(c) / size : 0.0d;
    }

    /**
     * Finds the maximum value of a float vector.
     */
    public static float ceil(float[] v) {
        // An empty array throws ArrayIndexOutOfBoundsException on v[0]. The loop stops above index
        // 0 because v[0] is the seed. Any NaN element makes the result NaN.
        float max = v[0];
        for (int i = v.length - 1; i > 0; i--) {
            max = Math.max(max, v[i]);
        }
        return max;
    }

    /**
     * Finds the maximum value of a double vector.
     */
    public static double ceil(double[] v) {
        double max = v[0];
        for (int i = v.length - 1; i > 0; i--) {
            max = Math.max(max, v[i]);
        }
        return max;
    }

    /**
     * Finds the maximum value of a numeric vector.
     */
    public static double ceil(Vector v) {
        Enumeration e = v.elements();
        // An empty Vector throws NoSuchElementException, and a non-Number element throws
        // ClassCastException.
        double max = ((Number) e.nextElement()).doubleValue();
        while (e.hasMoreElements()) {
            max = Math.max(max, ((Number) e.nextElement()).doubleValue());
        }
        return max;
    }

    /**
     * Finds the maximum value of a numeric collection.
     */
    public static double ceil(Collection c) {
        Iterator i = c.iterator();
        // An empty collection throws NoSuchElementException.
        double max = ((Number) i.next()).doubleValue();
        while (i.hasNext()) {
            max = Math.max(max, ((Number) i.next()).doubleValue());
        }
        return max;
    }

    /**
     * Clones an int vector.
     */
    public static int[] clone(int[] cloneMe) {
        int[] theClone = new int[cloneMe.length];
        SVector.copy(cloneMe, theClone);
        return theClone;
    }

    /**
     * Clones a long vector.
     */
    public static long[] clone(long[] cloneMe) {
        long[] theClone = new long[cloneMe.length];
        SVector.copy(cloneMe, theClone);
        return theClone;
    }

    /**
     * Clones a float vector.
     */
    public static float[] clone(float[] cloneMe) {
        float[] theClone = new float[cloneMe.length];
        SVector.copy(cloneMe, theClone);
        return theClone;
    }

    /**
     * Clones a double vector.
     */
    public static double[] clone(double[] cloneMe) {
        double[] theClone = new double[cloneMe.length];
        SVector.copy(cloneMe, theClone);
        return theClone;
    }

    /**
     * Copies a int vector.
     */
    public static void copy(int[] fromV, int[] toV) {
        // The length comes from fromV. Because the loop starts at the top index, a shorter toV
        // fails on the first write and is left unchanged. A longer toV keeps its extra tail.
        for (int i = fromV.length - 1; i >= 0; i--) {
            toV[i] = fromV[i];
        }
    }

    /**
     * Copies a long vector.
     */
    public static void copy(long[] fromV, long[] toV) {
        for (int i = fromV.length - 1; i >= 0; i--) {
            toV[i] = fromV[i];
        }
    }

    /**
     * Copies a float vector.
     */
    public static void copy(float[] fromV, float[] toV) {
        for (int i = fromV.length - 1; i >= 0; i--) {
            toV[i] = fromV[i];
        }
    }

    /**
     * Copies a float vector as a double vector.
     */
    public static void copy(float[] fromV, double[] toV) {
        for (int i = fromV.length - 1; i >= 0; i--) {
            toV[i] = fromV[i];
        }
    }

    /**
     * Copies a double vector as a float vector.
     */
    public static void copy(double[] fromV, float[] toV) {
        // Narrowing to float rounds each value. Magnitudes beyond the float range become infinity.
        for (int i = fromV.length - 1; i >= 0; i--) {
            toV[i] = (float) fromV[i];
        }
    }

    /**
     * Copies a double vector.
     */
    public static void copy(double[] fromV, double[] toV) {
        for (int i = fromV.length - 1; i >= 0; i--) {
            toV[i] = fromV[i];
        }
    }

    /**
     * Prints elements of vector using java.io.PrintStream object.
     */
    public static void debugPrint(float[] v, PrintStream o) {
        for (int i = 0; i < v.length; i++) {
            // Each value is preceded by a tab, so an empty array prints only a line break.
            o.print("\t" + v[i]);
        }
        o.println();
    }

    /**
     * Prints elements of vector using java.io.PrintStream object.
     */
    public static void debugPrint(double[] v, PrintStream o) {
        for (int i = 0; i < v.length; i++) {
            o.print("\t" + v[i]);
        }
        o.println();
    }

    /**
     * Prints elements of vector using java.io.PrintStream object.
     */
    public static void debugPrint(int[] v, PrintStream o) {
        for (int i = 0; i < v.length; i++) {
            o.print("\t" + v[i]);
        }
        o.println();
    }

    /**
     * Prints elements of vector using java.io.PrintStream object and
     * given particular format.
     */
    public static void debugPrint(float[] v, PrintStream o, NumberFormat nf) {
        for (int i = 0; i < v.length; i++) {
            o.print("\t" + nf.format(v[i]));
        }
        o.println();
    }

    /**
     * Prints elements of vector using java.io.PrintStream object and
     * given particular format.
     */
    public static void debugPrint(double[] v, PrintStream o, NumberFormat nf) {
        for (int i = 0; i < v.length; i++) {
            o.print("\t" + nf.format(v[i]));
        }
        o.println();
    }

    /**
     * Divides the vector elements by a float value.
     */
    public static void divide(float[] v, float d) {
        for (int i = v.length - 1; i >= 0; i--) {
            // Floating-point division by zero gives infinity or NaN instead of throwing.
            v[i] /= d;
        }
    }

    /**
     * Divides the vector elements by a double value.
     */
    public static void divide(double[] v, double d) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] /= d;
        }
    }

    /**
     * Finds the minimum value of a float vector.
     */
    public static float floor(float[] v) {
        // Same rules as ceil: an empty array throws, and any NaN element makes the result NaN.
        float min = v[0];
        for (int i = v.length - 1; i > 0; i--) {
            min = Math.min(min, v[i]);
        }
        return min;
    }

    /**
     * Finds the minimum value of a double vector.
     */
    public static double floor(double[] v) {
        double min = v[0];
        for (int i = v.length - 1; i > 0; i--) {
            min = Math.min(min, v[i]);
        }
        return min;
    }

    /**
     * Finds the minimum value of a numeric vector.
     */
    public static double floor(Vector v) {
        Enumeration e = v.elements();
        double min = ((Number) e.nextElement()).doubleValue();
        while (e.hasMoreElements()) {
            min = Math.min(min, ((Number) e.nextElement()).doubleValue());
        }
        return min;
    }

    /**
     * Finds the minimum value of a numeric collection.
     */
    public static double floor(Collection c) {
        Iterator i = c.iterator();
        double min = ((Number) i.next()).doubleValue();
        while (i.hasNext()) {
            min = Math.min(min, ((Number) i.next()).doubleValue());
        }
        return min;
    }

    /**
     * Multiplies the vector elements by a float value.
     */
    public static void multiply(float[] v, float m) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] *= m;
        }
    }

    /**
     * Multiplies the vector elements by a double value.
     */
    public static void multiply(double[] v, double m) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] *= m;
        }
    }

    /**
     * Normalizes a float vector.
     */
    public static void normalize(float[] v) {
        // Divides by the largest element so it becomes 1, e.g. {2,4,8} becomes {0.25,0.5,1}. A
        // maximum of zero or below throws, and so does a NaN maximum, because NaN > 0 is false.
        // When it throws, the array is left unchanged.
        float max = ceil(v);
        if (max > 0.0f) {
            divide(v, max);
        } else {
            throw new IllegalArgumentException("maximum vector element is null or negative");
        }
    }

    /**
     * Normalizes a double vector.
     */
    public static void normalize(double[] v) {
        double max = ceil(v);
        if (max > 0.0d) {
            divide(v, max);
        } else {
            throw new IllegalArgumentException("maximum vector element is null or negative");
        }
    }

    /**
     * Sets vector elements to given float value. Can be used to clear vector (set(v,0.0f)).
     */
    public static void set(float[] v, float value) {
        // Fills in place, and an empty array is left as it is.
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] = value;
        }
    }

    /**
     * Sets vector elements to given double value. Can be used to clear vector (set(v,0.0f)).
     */
    public static void set(double[] v, double value) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] = value;
        }
    }

    /**
     * Sets vector elements to given int value. Can be used to clear vector (set(v,0)).
     */
    public static void set(int[] v, int value) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] = value;
        }
    }

    /**
     * Return standard deviation of a float vector.
     */
    public static float stddev(float[] v) {

        // Sample standard deviation with an n-1 divisor, using one pass of sums kept in double
        // even for float input. Example {2,4,6}: sums 12 and 56, 144/3=48, (56-48)/2=4, result 2.
        int populationCount = v.length;
        double sumOfX = 0.0;
        double sumOfX2 = 0.0;

        for (int i = 0; i < populationCount; i++) {
            double vi = v[i];
            sumOfX += vi;
            sumOfX2 += vi * vi;
        }

        // An empty input gives 0/0=NaN here, but the guard below keeps the result NaN anyway.
        double squareOfSumOfXDivByPopulationCount = sumOfX * sumOfX / populationCount;

        double result = Double.NaN;
        // NaN for fewer than two elements. Also NaN when the elements are all equal, or when
        // rounding makes sumOfX2 not exceed the mean term, so the square root never sees a
        // negative value.
        if (populationCount > 1 && sumOfX2 > squareOfSumOfXDivByPopulationCount) {
            result = Math.sqrt((sumOfX2 - squareOfSumOfXDivByPopulationCount) / (populationCount - 1));
        }

        return (float) result;
    }

    /**
     * Return standard deviation of a double vector.
     */
    public static double stddev(double[] v) {

        int populationCount = v.length;
        double sumOfX = 0.0;
        double sumOfX2 = 0.0;

        for (int i = 0; i < populationCount; i++) {
            double vi = v[i];
            sumOfX += vi;
            sumOfX2 += vi * vi;
        }

        double squareOfSumOfXDivByPopulationCount = sumOfX * sumOfX / populationCount;

        double result = Double.NaN;
        if (populationCount > 1 && sumOfX2 > squareOfSumOfXDivByPopulationCount) {
            result = Math.sqrt((sumOfX2 - squareOfSumOfXDivByPopulationCount) / (populationCount - 1));
        }

        return result;
    }

    /**
     * Return standard deviation of a numeric vector.
     */
    public static double stddev(Vector v) {

        int populationCount = v.size();
        double sumOfX = 0.0;
        double sumOfX2 = 0.0;

        // The count comes from size(). Every element must be a Number or the cast throws
        // ClassCastException.
        Iterator it = v.iterator();

        while (it.hasNext()) {
            double vi = ((Number) it.next()).doubleValue();
            sumOfX += vi;
            sumOfX2 += vi * vi;
        }

        double squareOfSumOfXDivByPopulationCount = sumOfX * sumOfX / populationCount;

        double result = Double.NaN;
        if (populationCount > 1 && sumOfX2 > squareOfSumOfXDivByPopulationCount) {
            result = Math.sqrt((sumOfX2 - squareOfSumOfXDivByPopulationCount) / (populationCount - 1));
        }

        return result;
    }

    /**
     * Return standard deviation of a numeric collection.
     */
    public static double stddev(Collection c) {

        int populationCount = c.size();
        double sumOfX = 0.0;
        double sumOfX2 = 0.0;

        Iterator it = c.iterator();

        while (it.hasNext()) {
            double vi = ((Number) it.next()).doubleValue();
            sumOfX += vi;
            sumOfX2 += vi * vi;
        }

        double squareOfSumOfXDivByPopulationCount = sumOfX * sumOfX / populationCount;

        double result = Double.NaN;
        if (populationCount > 1 && sumOfX2 > squareOfSumOfXDivByPopulationCount) {
            result = Math.sqrt((sumOfX2 - squareOfSumOfXDivByPopulationCount) / (populationCount - 1));
        }

        return result;
    }

    /**
     * Return standard error given standard deviation of a numeric collection.
     */
    public static double stderr(double stddev, int elementCount) {
        // A zero count returns NaN instead of dividing by zero. Example: stddev 2 with 4 elements
        // gives 1.
        return elementCount == 0 ? Double.NaN : stddev / Math.sqrt(elementCount);
    }

    /**
     * Substracts a value from vector. (v - s)
     */
    public static void substract(float[] v, float s) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] -= s;
        }
    }

    /**
     * Substracts a double value from vector. (v - s)
     */
    public static void substract(double[] v, double s) {
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] -= s;
        }
    }

    /**
     * Substracts a vector from vector. (v - sv)
     */
    public static void substract(float[] v, float[] sv) {
        if (v.length != sv.length) {
            throw new IndexOutOfBoundsException("vector size mismatch");
        }
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] -= sv[i];
        }
    }

    /**
     * Substracts a double vector from vector. (v - sv)
     */
    public static void substract(double[] v, double[] sv) {
        if (v.length != sv.length) {
            throw new IndexOutOfBoundsException("vector size mismatch");
        }
        for (int i = v.length - 1; i >= 0; i--) {
            v[i] -= sv[i];
        }
    }

    /**
     * Sums a float vector. May need checks for overflow.
     */
    public static float sum(float[] v) {
        // Elements are added from last to first. Float rounding can make the result differ
        // slightly from a forward sum, and a sum beyond the float range becomes infinity.
        float f = 0.0f;
        for (int i = v.length - 1; i >= 0; i--) {
            f += v[i];
        }
        return f;
    }

    /**
     * Sums a double vector. May need checks for overflow.
     */
    public static double sum(double[] v) {
        double f = 0.0f;
        for (int i = v.length - 1; i >= 0; i--) {
            f += v[i];
        }
        return f;
    }

    /**
     * Sums a vector. May need checks for overflow.
     */
    public static double sum(Vector v) {
        double d = 0.0d;
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            d += ((Number) e.nextElement()).doubleValue();
        }
        return d;
    }

    /**
     * Sums a collection. May need checks for overflow.
     */
    public static double sum(Collection c) {
        // Every element must be a Number. An empty collection sums to 0.
        double d = 0.0d;
        Iterator i = c.iterator();
        while (i.hasNext()) {
            d += ((Number) i.next()).doubleValue();
        }
        return d;
    }
}
