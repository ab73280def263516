/*
 * Holds one experiment's name, target count, sample count and barcode for the study report, fixed
 * at construction and read back through getters.
 */
package com.nortaro.watt.report;

/**
 * One experiment (plate) row of the study report's summary.
 */
public class StudyReportBean_ExperimentInfo
{
    private final String mName;
    private final int mNumTargets;
    private final int mNumSamples;
    private final String mBarcode;

    /**
     * Values are stored exactly as given; the counts and barcode are not checked.
     */
    public StudyReportBean_ExperimentInfo(String name, int numTargets, int numSamples, String barcode)
    {
        mName = name;
        mNumTargets = numTargets;
        mNumSamples = numSamples;
        mBarcode = barcode;
    }

    public String getName()
    {
        return mName;
    }

    public int getNumTargets()
    {
        return mNumTargets;
    }

    public int getNumSamples()
    {
        return mNumSamples;
    }

    public String getBarcode()
    {
        return mBarcode;
    }
}
