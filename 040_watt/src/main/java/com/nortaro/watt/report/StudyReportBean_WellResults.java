/*
 * Mutable bean for one well result row of the study report. Plate, well, sample, target, Ct and
 * ΔCt are all strings set by the caller.
 */
package com.nortaro.watt.report;

/**
 * One well result row of the study report.
 */
public class StudyReportBean_WellResults
{
    private String mPlate;
    private String mWell;
    private String mSample;
    private String mProbe;
    /**
     * Ct and ΔCt are text, so a caller may store a formatted number or a word in them; nothing
     * here parses or checks them. Any field that is never set reads as null.
     */
    private String mCt;
    private String mDct;

    public String getPlate()
    {
        return mPlate;
    }

    public void setPlate(String value)
    {
        mPlate = value;
    }

    public String getWell()
    {
        return mWell;
    }

    public void setWell(String value)
    {
        mWell = value;
    }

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

    public String getCt()
    {
        return mCt;
    }

    public void setCt(String value)
    {
        mCt = value;
    }

    public String getDct()
    {
        return mDct;
    }

    public void setDct(String value)
    {
        mDct = value;
    }
}
