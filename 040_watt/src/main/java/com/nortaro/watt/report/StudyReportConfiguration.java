/*
 * Holds an on/off switch for each section of the study report, plus four gene expression plot
 * configurations. It extends the platform configuration that carries the amplification plot
 * options. Every section starts switched on, and callers turn sections off through the setters.
 * isConfigValid checks that at least one section is still on, counting the three inherited
 * amplification plots. The plot configurations are created once per report configuration and
 * handed out as the same instances, so changes made to them are kept.
 */
package com.nortaro.watt.report;

import com.nortaro.sds.experiment.gex.report.GexPlotConfiguration;
import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;

/**
 * Which sections the study report prints, and the options of its gene expression plots.
 */
public class StudyReportConfiguration extends ReportConfigurationWithAmpPlot
{
    /**
     * All twelve section flags default to true, so a fresh configuration prints every section.
     */
    private boolean mShowSummary = true;
    private boolean mShowTargetInfo = true;
    private boolean mShowGexPlotTarget = true;
    private boolean mShowGexPlotSample = true;
    private boolean mShowBiorepPlotTarget = true;
    private boolean mShowBiorepPlotBio = true;
    private boolean mShowMulticompPlot = true;
    private boolean mShowQCSummary = true;
    private boolean mShowGEXSummary = true;
    private boolean mShowBiologicalReplicates = true;
    private boolean mShowWellResults = true;
    private boolean mShowPlateGrid = true;

    /**
     * These are final and created here, and the getters return these same objects. Callers
     * therefore edit them in place; they cannot replace them.
     */
    private final GexPlotConfiguration mGexPlotTargetConfig = new GexPlotConfiguration();
    private final GexPlotConfiguration mGexPlotSampleConfig = new GexPlotConfiguration();
    private final GexPlotConfiguration mBiorepPlotTargetConfig = new GexPlotConfiguration();
    private final GexPlotConfiguration mBiorepPlotBioConfig = new GexPlotConfiguration();

    /**
     * hasAmpData is passed to the base class unchanged, and what it means for the amplification
     * plot options is decided there.
     */
    public StudyReportConfiguration(boolean hasAmpData)
    {
        super(hasAmpData);
    }

    public boolean isShowSummary()
    {
        return mShowSummary;
    }

    public void setShowSummary(boolean show)
    {
        mShowSummary = show;
    }

    public boolean isShowTargetInfo()
    {
        return mShowTargetInfo;
    }

    public void setShowTargetInfo(boolean show)
    {
        mShowTargetInfo = show;
    }

    public boolean isShowGexPlotTarget()
    {
        return mShowGexPlotTarget;
    }

    public void setShowGexPlotTarget(boolean show)
    {
        mShowGexPlotTarget = show;
    }

    public boolean isShowGexPlotSample()
    {
        return mShowGexPlotSample;
    }

    public void setShowGexPlotSample(boolean show)
    {
        mShowGexPlotSample = show;
    }

    public boolean isShowBiorepPlotTarget()
    {
        return mShowBiorepPlotTarget;
    }

    public void setShowBiorepPlotTarget(boolean show)
    {
        mShowBiorepPlotTarget = show;
    }

    public boolean isShowBiorepPlotBio()
    {
        return mShowBiorepPlotBio;
    }

    public void setShowBiorepPlotBio(boolean show)
    {
        mShowBiorepPlotBio = show;
    }

    public boolean isShowMulticompPlot()
    {
        return mShowMulticompPlot;
    }

    public void setShowMulticompPlot(boolean show)
    {
        mShowMulticompPlot = show;
    }

    public boolean isShowQCSummary()
    {
        return mShowQCSummary;
    }

    public void setShowQCSummary(boolean show)
    {
        mShowQCSummary = show;
    }

    public boolean isShowGEXSummary()
    {
        return mShowGEXSummary;
    }

    public void setShowGEXSummary(boolean show)
    {
        mShowGEXSummary = show;
    }

    public boolean isShowBiologicalReplicates()
    {
        return mShowBiologicalReplicates;
    }

    public void setShowBiologicalReplicates(boolean show)
    {
        mShowBiologicalReplicates = show;
    }

    public boolean isShowWellResults()
    {
        return mShowWellResults;
    }

    public void setShowWellResults(boolean show)
    {
        mShowWellResults = show;
    }

    public boolean isShowPlateGrid()
    {
        return mShowPlateGrid;
    }

    public void setShowPlateGrid(boolean show)
    {
        mShowPlateGrid = show;
    }

    public GexPlotConfiguration getGexPlotTargetConfig()
    {
        return mGexPlotTargetConfig;
    }

    public GexPlotConfiguration getGexPlotSampleConfig()
    {
        return mGexPlotSampleConfig;
    }

    public GexPlotConfiguration getBiorepPlotTargetConfig()
    {
        return mBiorepPlotTargetConfig;
    }

    public GexPlotConfiguration getBiorepPlotBioConfig()
    {
        return mBiorepPlotBioConfig;
    }

    /**
     * A report needs at least one section.
     */
    public boolean isConfigValid()
    {
        // Returns false only when all twelve section flags here and all three inherited
        // amplification plot flags are off. For example, with every flag here turned off the
        // configuration is still valid as long as isShowAmpPlot_Ct() is true. A new section flag
        // has to be added to this expression, or a report containing only that section would be
        // rejected.
        return mShowSummary || mShowTargetInfo || mShowGexPlotTarget || mShowGexPlotSample || mShowBiorepPlotTarget
                || mShowBiorepPlotBio || mShowMulticompPlot || mShowQCSummary || mShowGEXSummary || mShowBiologicalReplicates || mShowWellResults || mShowPlateGrid || isShowAmpPlot_dRn() || isShowAmpPlot_Rn() || isShowAmpPlot_Ct();
    }
}
