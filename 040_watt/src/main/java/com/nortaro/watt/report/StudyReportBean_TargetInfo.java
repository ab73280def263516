/*
 * Immutable row holding one target's threshold, baseline and efficiency settings for the study
 * report, set once through the constructor and read through getters.
 */
package com.nortaro.watt.report;

/**
 * One target row of the study report: its threshold, baseline and efficiency settings.
 */
public class StudyReportBean_TargetInfo
{
    /**
     * The auto flags are stored beside the explicit threshold and baseline strings, and the bean
     * keeps both whatever the flags say.
     */
    private final boolean mAutoBaseline;
    private final boolean mAutoThreshold;
    private final String mBaselineStart;
    private final String mBaselineEnd;
    private final String mTarget;
    private final String mThreshold;
    private final String mEfficiency;

    /**
     * Arguments come in this order: auto baseline, auto threshold, baseline start, baseline end,
     * target, threshold, efficiency. The target name is fifth, not first, and the numeric settings
     * arrive as already formatted strings.
     */
    public StudyReportBean_TargetInfo(boolean autoBaseline, boolean autoThreshold, String baselineStart,
            String baselineEnd, String target, String threshold, String efficiency)
    {
        mAutoBaseline = autoBaseline;
        mAutoThreshold = autoThreshold;
        mBaselineStart = baselineStart;
        mBaselineEnd = baselineEnd;
        mTarget = target;
        mThreshold = threshold;
        mEfficiency = efficiency;
    }

    public boolean isAutoBaseline()
    {
        return mAutoBaseline;
    }

    public boolean isAutoThreshold()
    {
        return mAutoThreshold;
    }

    public String getBaselineStart()
    {
        return mBaselineStart;
    }

    public String getBaselineEnd()
    {
        return mBaselineEnd;
    }

    public String getTarget()
    {
        return mTarget;
    }

    public String getThreshold()
    {
        return mThreshold;
    }

    public String getEfficiency()
    {
        return mEfficiency;
    }
}
