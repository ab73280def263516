/*
 * Exposes study-level facts for the report's summary section. It holds only a reference to the
 * WattStudy and reads every value from it on each getter call, so the bean reflects the study's
 * state at the time it is read.
 */
package com.nortaro.watt.report;

import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.common.UiUtilities;

/**
 * The summary section of the study report: name, description, type, instruments and size of the
 * study.
 */
public class StudyReportBean_StudySummary
{
    private final WattStudy mStudy;

    public StudyReportBean_StudySummary(WattStudy study)
    {
        mStudy = study;
    }

    public String getName()
    {
        return mStudy.getName();
    }

    public String getDescription()
    {
        return mStudy.getDescription();
    }

    public String getStudyType()
    {
        return UiUtilities.getStudyType(mStudy);
    }

    public String getInstrumentType()
    {
        return mStudy.getInstrumentType();
    }

    /**
     * Each count is the size of a study collection at call time: experiments come from the meta
     * map, samples and targets from the name collections below.
     */
    public int getNumExperiments()
    {
        return mStudy.getMetaMap().size();
    }

    public int getNumSamples()
    {
        return mStudy.getSampleNames().size();
    }

    public int getNumTargets()
    {
        return mStudy.getProbeNames().size();
    }
}
