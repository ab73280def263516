package com.nortaro.watt.report;

/**
 * One biological group/target row of the study report (the sample column holds nothing).
 */
public class StudyReportBean_BiologicalReplicates extends StudyReportBean_ResultsSummary
{
    private String mName;
    private int mNumTechReplicates;

    public String getName()
    {
        return mName;
    }

    public void setName(String value)
    {
        mName = value;
    }

    public int getNumTechReplicates()
    {
        return mNumTechReplicates;
    }

    public void setNumTechReplicates(int value)
    {
        mNumTechReplicates = value;
    }
}
