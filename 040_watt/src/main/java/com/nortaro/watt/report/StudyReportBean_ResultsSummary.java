/*
 * Mutable bean for one sample and target row of the report's gene expression summary, filled
 * through setters and read through the matching getters.
 */
package com.nortaro.watt.report;

/**
 * One sample/target row of the study report's gene expression summary; deltaCtSD holds the standard error when isSD is false.
 */
public class StudyReportBean_ResultsSummary
{
    private String mSample;
    private String mProbe;
    /**
     * True means mDeltaCtSD holds a standard deviation, false a standard error. The bean stores
     * both values as given and does not link them, so whoever fills it must set this flag to match
     * the statistic it put in mDeltaCtSD.
     */
    private boolean mIsSD;
    /**
     * The numeric fields are primitive doubles, so a field never set reads as 0.0, and a NaN
     * passed in is kept as NaN.
     */
    private double mCtMean;
    private double mDeltaCtMean;
    private double mDeltaCtSD;
    private double mDeltaDeltaCt;
    private double mRq;
    private double mRqMin;
    private double mRqMax;

    public String getSample()
    {
        return mSample;
    }

    public void setSample(String value)
    {
        mSample = value;
    }

    public String getProbe()
    {
        return mProbe;
    }

    public void setProbe(String value)
    {
        mProbe = value;
    }

    /**
     * Named getIsSD rather than isSD, so JavaBeans introspection exposes it as a property named
     * isSD.
     */
    public boolean getIsSD()
    {
        return mIsSD;
    }

    public void setIsSD(boolean value)
    {
        mIsSD = value;
    }

    public double getCtMean()
    {
        return mCtMean;
    }

    public void setCtMean(double value)
    {
        mCtMean = value;
    }

    public double getDeltaCtMean()
    {
        return mDeltaCtMean;
    }

    public void setDeltaCtMean(double value)
    {
        mDeltaCtMean = value;
    }

    public double getDeltaCtSD()
    {
        return mDeltaCtSD;
    }

    public void setDeltaCtSD(double value)
    {
        mDeltaCtSD = value;
    }

    public double getDeltaDeltaCt()
    {
        return mDeltaDeltaCt;
    }

    public void setDeltaDeltaCt(double value)
    {
        mDeltaDeltaCt = value;
    }

    public double getRq()
    {
        return mRq;
    }

    public void setRq(double value)
    {
        mRq = value;
    }

    public double getRqMin()
    {
        return mRqMin;
    }

    public void setRqMin(double value)
    {
        mRqMin = value;
    }

    public double getRqMax()
    {
        return mRqMax;
    }

    public void setRqMax(double value)
    {
        mRqMax = value;
    }
}
