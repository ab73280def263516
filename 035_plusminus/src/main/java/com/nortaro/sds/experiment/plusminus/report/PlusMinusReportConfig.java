/*
 * Holds the on/off choice for each plus/minus report section, with amplification-plot options
 * handled by the superclass. Every section flag starts true, so a new configuration prints all
 * sections until a setter turns one off.
 */
package com.nortaro.sds.experiment.plusminus.report;

import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;

public class PlusMinusReportConfig extends ReportConfigurationWithAmpPlot
{
    /**
     * show report summary section
     */
    private boolean showExperimentSummary = true;

    /**
     * show plate setup section
     */
    private boolean showPlateSetup = true;

    /**
     * show QC Summary section
     */
    private boolean showQCSummary = true;

    /**
     * show result table section
     */
    private boolean showResultsTable = true;

    /**
     * show pm report
     */
    private boolean showPlusMinusPlot = true;
    
    /**
     * Passes hasAmpData to the superclass, which owns the amplification-plot settings.
     */
    public PlusMinusReportConfig(boolean hasAmpData) {
    	super(hasAmpData);
    }

    public void setShowExperimentSummary(boolean show)
    {
        this.showExperimentSummary = show;
    }

    public boolean isShowExperimentSummary()
    {
        return this.showExperimentSummary;
    }

    /**
     * Named for the plate grid, but this stores showPlateSetup; isShowPlateGrid reads the same
     * field.
     */
    public void setShowPlateGrid(boolean show)
    {
        this.showPlateSetup = show;
    }

    public boolean isShowPlateGrid()
    {
        return this.showPlateSetup;
    }

    public void setShowQCSummary(boolean show)
    {
        this.showQCSummary = show;
    }

    public boolean isShowResultsTable()
    {
        return this.showResultsTable;
    }

    public void setShowResultsTable(boolean show)
    {
        this.showResultsTable = show;
    }

    public boolean isShowPlusMinusPlot()
    {
        return this.showPlusMinusPlot;
    }

    public void setShowPlusMinusPlot(boolean show)
    {
        this.showPlusMinusPlot = show;
    }

    public boolean isShowQCSummary()
    {
        return this.showQCSummary;
    }
}
