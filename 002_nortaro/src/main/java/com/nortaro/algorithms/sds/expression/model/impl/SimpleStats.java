/*
 * Carries mean, median, standard deviation, standard error and degrees of freedom, either given
 * directly or derived from an Apache Commons Math DescriptiveStatistics in arithmetic or geometric
 * form. Fields the data cannot support stay NaN, and toString writes a form that valueOf reads
 * back.
 */
package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IStats;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

/**
 * Simple implementation of IStats.
 */
public class SimpleStats implements IStats
{
    protected double mMean = Double.NaN;
    protected double mMedian = Double.NaN;
    protected double mSD = Double.NaN;
    protected double mSE = Double.NaN;
    protected int mDOF = -1;

    /**
     * Shared placeholders: NONE marks missing stats with NaN in every field and dof -1.
     */
    public static SimpleStats NONE = new SimpleStats(Double.NaN,Double.NaN,Double.NaN,-1,Double.NaN);
    public static SimpleStats ZERO = new SimpleStats(0,0,0,-1,0);
    public static SimpleStats ONE = new SimpleStats(1,1,1,-1,0);

    public SimpleStats(double mean, double median, double sd, int dof, double stderr)
    {
        mMean = mean;
        mMedian = median;
        mSD = sd;
        mDOF = dof;
        mSE = stderr;
    }

    public SimpleStats(DescriptiveStatistics apacheDS, boolean useGeoMean)
    {
        final int N = (int)apacheDS.getN();
        mMedian = apacheDS.getPercentile(50);
        // With one value dof is 0 and with none it is -1, so SD and SE keep their NaN defaults
        // below.
        mDOF = N - 1;

        if (useGeoMean)
        {
            mMean = apacheDS.getGeometricMean();

            // geometric standard deviation is computed from the logs of the values
            final DescriptiveStatistics ls = createLogStats(apacheDS);

            final double lsd = ls.getStandardDeviation();

            if (mDOF > 0)
            {
                // Geometric SD and SE are back-transformed from log space: with N 4 and a log SD
                // of 0.2, SD is exp(0.2), about 1.22, and SE is exp(0.1), about 1.11.
                mSD = Math.exp(lsd);
                mSE = Math.exp(lsd / Math.sqrt(N));
            }
        }
        else
        {
            mMean = apacheDS.getMean();

            if (mDOF > 0)
            {
                mSD = apacheDS.getStandardDeviation();
                // Standard error of the mean, SD over root N: SD 2 with N 4 gives 1.
                mSE = mSD / Math.sqrt(N);
            }
        }
    }

    private static DescriptiveStatistics createLogStats(DescriptiveStatistics ds)
    {
        final DescriptiveStatistics ls = DescriptiveStatistics.newInstance();

        final double[] srcVals = ds.getValues();
        for (int i = 0; i < srcVals.length; i++)
        ls.addValue(Math.log(srcVals[i]));
        
        return ls;
    }

    public double getMean()
    {
        return mMean;
    }

    public double getMedian()
    {
        return mMedian;
    }

    public double getSD()
    {
        return mSD;
    }

    public int getDOF() { return mDOF; }
    public double getStdError() { return mSE; }

    public String toString()
    {
        final StringBuffer sb = new StringBuffer();
        sb.append("SimpleStats[");
        sb.append("mean=");
        sb.append(mMean);
        sb.append(",median=");
        sb.append(mMedian);
        sb.append(",sd=");
        sb.append(mSD);
        sb.append(",stderr=");
        sb.append(mSE);
        sb.append(",dof=");
        sb.append(mDOF);
        sb.append("]");
        return sb.toString();
    }

    public static SimpleStats valueOf(String string)
    {
        // Splitting a toString result on '=', ',' and ']' leaves the numbers at odd indexes: mean
        // 1, median 3, sd 5, stderr 7, dof 9. They are passed in constructor order, so index 9
        // feeds dof and index 7 feeds stderr; a NaN field round-trips as the text NaN.
        final String[] parts = string.split("[=,\\]]");
        return new SimpleStats(Double.parseDouble(parts[1]),
                               Double.parseDouble(parts[3]),
                               Double.parseDouble(parts[5]),
                               Integer.parseInt(parts[9]),
                               Double.parseDouble(parts[7])
        );
    }
}
