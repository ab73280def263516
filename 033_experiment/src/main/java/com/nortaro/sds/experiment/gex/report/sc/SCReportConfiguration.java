/*
 * Holds the on/off choices for each section of the report, adding melt-curve, results-summary and
 * other section flags to the amplification-plot options of the base configuration. Every flag
 * starts true, so a fresh configuration prints all sections until a setter turns one off. The
 * configuration view reads these flags to initialise its checkboxes and writes them back when a
 * box is toggled.
 */
package com.nortaro.sds.experiment.gex.report.sc;

import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;

public class SCReportConfiguration
        extends ReportConfigurationWithAmpPlot
{
    /**
     * Defaults to true, like every other section flag, so sections are included unless explicitly
     * switched off.
     */
    private boolean mShowExperimentSummary = true;
    private boolean mShowStandardPlot = true;
    private boolean mShowPlateGrid = true;
    private boolean mShowQCSummary = true;
    private boolean mShowResultsTable = true;
    private boolean mShowMeltCurve = true;
    private boolean mShowRawMeltCurve = true;
    private boolean mShowResultsSummary = true;

    /**
     * hasAmpData is only passed to the base configuration; the section flags here do not depend on
     * it.
     */
    public SCReportConfiguration(
            boolean hasAmpData )
    {
        super(hasAmpData);
    }

    /**
     * Pair of getters for the melt-curve flags, which the view forces to false when the protocol
     * has no dissociation stage.
     */
    public boolean isShowRawMeltCurve()
    {
        return mShowRawMeltCurve;
    }

    public boolean isShowMeltCurve()
    {
        return mShowMeltCurve;
    }

    public boolean isShowExperimentSummary()
    {
        return mShowExperimentSummary;
    }

    public void setShowExperimentSummary( boolean showExperimentSummary )
    {
        mShowExperimentSummary = showExperimentSummary;
    }

    public boolean isShowPlateGrid()
    {
        return mShowPlateGrid;
    }

    public void setShowPlateGrid( boolean showPlateGrid )
    {
        mShowPlateGrid = showPlateGrid;
    }

    public boolean isShowQCSummary()
    {
        return mShowQCSummary;
    }

    public void setShowQCSummary( boolean showQCSummary )
    {
        mShowQCSummary = showQCSummary;
    }

    public boolean isShowStandardPlot()
    {
        return mShowStandardPlot;
    }

    public void setShowStandardPlot( boolean showStandardPlot )
    {
        mShowStandardPlot = showStandardPlot;
    }

    public boolean isShowResultsTable()
    {
        return mShowResultsTable;
    }

    public void setShowResultsTable( boolean showResultsTable )
    {
        mShowResultsTable = showResultsTable;
    }

    /**
     * Also called by the view during layout to switch melt curves off for runs without a
     * dissociation stage.
     */
    public void setShowMeltCurve( boolean showMeltCurve )
    {
        mShowMeltCurve = showMeltCurve;
    }

    public void setShowRawMeltCurve( boolean showRawMeltCurve )
    {
        mShowRawMeltCurve = showRawMeltCurve;
    }

    public boolean isShowResultsSummary()
    {
        return mShowResultsSummary;
    }

    public void setShowResultsSummary( boolean showResultsSummary )
    {
        mShowResultsSummary = showResultsSummary;
    }
}
