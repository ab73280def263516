/*
 * Holds the on and off switches for the sections and plots of a ΔΔCt report, plus one
 * GexPlotConfiguration for each expression plot. Every switch defaults to true, so a new
 * configuration shows everything until a caller turns parts off. The four plot configurations are
 * created in the constructor and have getters but no setters, so callers change them through the
 * returned objects. The hasAmpData flag is only passed to the superclass.
 */
package com.nortaro.sds.experiment.gex.report.ddct;

import com.nortaro.sds.experiment.gex.report.GexPlotConfiguration;
import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;

/**
 Provides a mechanism to configure various options of the Report.
 */
public class DDCtReportConfiguration extends ReportConfigurationWithAmpPlot
{
	/**
	 * All section flags start true, so a freshly built configuration includes every section.
	 */
	private boolean showExperimentSummary = true;
	private boolean showQCSummary         = true;
	private boolean showPlateGrid         = true;

	/**
	 * The results table, both replicate result sets and both melt curve views start enabled.
	 */
	private boolean showResultsTable      = true;
    private boolean showBioReplicateResults = true;
    private boolean showTechnicalReplicateResults = true;
    /**
     * The melt curve flag and the raw melt curve flag are separate fields, each read and set
     * through its own methods.
     */
    private boolean mShowMeltCurve        = true;
    private boolean mShowRawMeltCurve     = true;
	private boolean showGexPlot_Target    = true;
	private boolean showGexPlot_Sample    = true;

	private int     gexPlotScale_Target   = 0;
	private int     gexPlotScale_Sample   = 0;

	private boolean gexPlotIsHorizontal_Target = true;
	private boolean gexPlotIsHorizontal_Sample = true;
	
	/**
	 * Built in the constructor and never replaced, so the matching getter never returns null.
	 */
	private GexPlotConfiguration gexPlotConfig_Target;
	private GexPlotConfiguration gexPlotConfig_Sample;

     // ////////////////////////////////////////////////////////////////////////
	 // Attributes to support the biological replicate results table and its plots.
     // ////////////////////////////////////////////////////////////////////////
	
	private boolean showGexPlot_BioReplicate_Target = true;
	/**
	 * The biological replicate plot switches default to true like the other switches.
	 */
	private boolean showGexPlot_BioReplicate_Biogroup = true;
	
	/**
	 * Shares the rule above: created once in the constructor and changed only through the returned
	 * object.
	 */
	private GexPlotConfiguration gexPlotConfig_BioReplicate_Target;
	private GexPlotConfiguration gexPlotConfig_BioReplicate_Biogroup;

	/**
	 * hasAmpData is forwarded to the superclass and not stored by this class.
	 */
	public DDCtReportConfiguration(final boolean hasAmpData)
	{
		super(hasAmpData);
        
        // The four plot configurations are created here, so none of their getters can return null.
        gexPlotConfig_Target = new GexPlotConfiguration();
        gexPlotConfig_Sample = new GexPlotConfiguration();
        gexPlotConfig_BioReplicate_Target = new GexPlotConfiguration();
        gexPlotConfig_BioReplicate_Biogroup = new GexPlotConfiguration();
	}
	
	public boolean isShowExperimentSummary()
	{
	    return showExperimentSummary;
	}

	public void setShowExperimentSummary(final boolean showExperimentSummary)
	{
	    this.showExperimentSummary = showExperimentSummary;
	}


	public boolean isShowPlateGrid()
	{ return showPlateGrid; }

	public void setShowPlateGrid(final boolean b)
	{ showPlateGrid = b; }

	public boolean isShowQCSummary()
	{
	  return showQCSummary;
	}

	public void setShowQCSummary(final boolean showQCSummary)
	{
	  this.showQCSummary = showQCSummary;
	}

	public boolean isShowResultsTable()
	{
	    return showResultsTable;
	}

	public void setShowResultsTable(final boolean showResultsTable)
	{
	    this.showResultsTable = showResultsTable;
	}
	
	public boolean isShowMeltCurve()
	{
		return mShowMeltCurve;
	}
	
	public void setShowMeltCurve(final boolean theFlag)
	{
		mShowMeltCurve = theFlag;
	}
	
	public boolean isShowRawMeltCurve()
	{
		return mShowRawMeltCurve;
	}
	
	public void setShowRawMeltCurve(final boolean theFlag)
	{
		mShowRawMeltCurve = theFlag;
	}
	
	public void setShowGexPlot_Target(final boolean showPlot)
	{
		showGexPlot_Target = showPlot;
	}

	public boolean isShowGexPlot_Target()
	{
		return showGexPlot_Target;
	}

	public void setShowGexPlot_Sample(final boolean showPlot)
	{
		showGexPlot_Sample = showPlot;
	}

	public boolean isShowGexPlot_Sample()
	{
		return showGexPlot_Sample;
	}


	/**
	 * Returns the stored object itself, so changes made by the caller apply to this configuration.
	 */
	public GexPlotConfiguration getGexPlotConfig_Sample()
	{
		return gexPlotConfig_Sample;
	}


	public GexPlotConfiguration getGexPlotConfig_Target()
	{
		return gexPlotConfig_Target;
	}
	
    public boolean isShowTechnicalReplicateResults()
    {
        return showTechnicalReplicateResults;
    }

    public void setShowTechnicalReplicateResults(final boolean theFlag)
    {
        this.showTechnicalReplicateResults = theFlag;
    }

    public boolean isShowBioReplicateResults()
    {
        return showBioReplicateResults;
    }

    public void setShowBioReplicateResults(final boolean theFlag)
    {
        this.showBioReplicateResults = theFlag;
    }
	
	/**
	 * Like the other plot configuration getters, this returns the stored object for the caller to
	 * change in place.
	 */
	public GexPlotConfiguration getGexPlotConfig_BioReplicate_Biogroup()
	{
		return gexPlotConfig_BioReplicate_Biogroup;
	}

	public GexPlotConfiguration getGexPlotConfig_BioReplicate_Target()
	{
		return gexPlotConfig_BioReplicate_Target;
	}

	public void setShowGexPlot_BioReplicate_Target(final boolean showPlot)
	{
		showGexPlot_BioReplicate_Target = showPlot;
	}

	public boolean isShowGexPlot_BioReplicate_Target()
	{
		return showGexPlot_BioReplicate_Target;
	}

	public void setShowGexPlot_BioReplicate_Biogroup(final boolean showPlot)
	{
		showGexPlot_BioReplicate_Biogroup = showPlot;
	}

	public boolean isShowGexPlot_BioReplicate_Biogroup()
	{
		return showGexPlot_BioReplicate_Biogroup;
	}
    
	
}
