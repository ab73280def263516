package com.nortaro.watt.report;

/**
 * One flagged well row of the study report's QC section: the well (its Ct columns unused) and the
 * flag's acronym.
 */
public class StudyReportBean_FlagResults extends StudyReportBean_WellResults
{
    private String mFlag;

    public String getFlag()
    {
        return mFlag;
    }

    public void setFlag(String value)
    {
        mFlag = value;
    }
}
