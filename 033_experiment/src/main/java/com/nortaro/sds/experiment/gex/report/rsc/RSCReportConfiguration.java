/*
 * Records which sections a generated report includes, on top of the settings held by its
 * amplification-plot parent. Every section flag starts true, so a section appears until its setter
 * turns it off. The target and sample expression plots each have a show flag and their own
 * GexPlotConfiguration. Both configurations are created in the constructor, so their getters never
 * return null.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

import com.nortaro.sds.experiment.gex.report.GexPlotConfiguration;
import com.nortaro.sds.platform.report.ReportConfigurationWithAmpPlot;

public class RSCReportConfiguration extends ReportConfigurationWithAmpPlot
{
	private boolean					mShowExperimentSummary		= true;
	private boolean					mShowQCSummary				= true;
	
	/**
	 * These show flags are separate from the plot configurations, so hiding a plot leaves its
	 * GexPlotConfiguration unchanged.
	 */
	private boolean showGexPlot_Target = true;
	private boolean showGexPlot_Sample = true;
		
	private GexPlotConfiguration gexPlotConfig_Target;
	private GexPlotConfiguration gexPlotConfig_Sample;

	private boolean					mShowPlateLayout			= true;
	private boolean					mShowResultsTable			= true;
	private boolean					mShowResultsSummary			= true;
	private boolean					mShowStandardPlot			= true;

	private boolean					mShowMeltCurve				= true;
	private boolean					mShowRawMeltCurve			= true;

	public RSCReportConfiguration( boolean hasAmpData )
	{
		super( hasAmpData );
		// Built here once, and the getters hand back these same instances on every call.
		gexPlotConfig_Target = new GexPlotConfiguration();
		gexPlotConfig_Sample = new GexPlotConfiguration();
	}

	public boolean isShowExperimentSummary()
	{
		return mShowExperimentSummary;
	}

	public void setShowExperimentSummary( boolean showExperimentSummary )
	{
		mShowExperimentSummary = showExperimentSummary;
	}

	public boolean isShowPlateLayout()
	{
		return mShowPlateLayout;
	}

	public void setShowPlateLayout( boolean showPlateLayout )
	{
		this.mShowPlateLayout = showPlateLayout;
	}

	public boolean isShowQCSummary()
	{
		return mShowQCSummary;
	}

	public void setShowQCSummary( boolean showQCSummary )
	{
		mShowQCSummary = showQCSummary;
	}

	public boolean isShowResultsTable()
	{
		return mShowResultsTable;
	}

	public void setShowResultsTable( boolean showResultsTable )
	{
		this.mShowResultsTable = showResultsTable;
	}

	public boolean isShowResultsSummary()
	{
		return mShowResultsSummary;
	}

	public void setShowResultsSummary( boolean showResultsSummary )
	{
		this.mShowResultsSummary = showResultsSummary;
	}

	public boolean isShowStandardPlot()
	{
		return mShowStandardPlot;
	}

	/**
	 * Writes the flag read by isShowStandardPlot, but the plural name makes it a different
	 * property under JavaBeans naming, so tools that match getters with setters by name will not
	 * pair the two.
	 */
	public void setShowStandardPlots( boolean showStandardPlots )
	{
		this.mShowStandardPlot = showStandardPlots;
	}

	public void setShowMeltCurve(boolean showMeltCurve)
	{
		this.mShowMeltCurve = showMeltCurve;
	}

	public boolean isShowMeltCurve()
	{
		return mShowMeltCurve;
	}

	/**
	 * The raw melt curve has its own flag, so it can be shown or hidden independently of the melt
	 * curve.
	 */
	public boolean isShowRawMeltCurve()
	{
		return mShowRawMeltCurve;
	}

	public void setShowRawMeltCurve( boolean showRawMeltCurve )
	{
		this.mShowRawMeltCurve = showRawMeltCurve;
	}

	public void setShowGexPlot_Target( boolean selected ) 
	{
		showGexPlot_Target = selected;
	}

	public void setShowGexPlot_Sample( boolean selected ) 
	{
		showGexPlot_Sample = selected;		
	}
	
	public boolean isShowGexPlot_Target()
	{
		return showGexPlot_Target;
	}

	public boolean isShowGexPlot_Sample()
	{
		return showGexPlot_Sample;		
	}
	
	/**
	 * Returns the stored instance rather than a copy, so whatever a caller does to it also affects
	 * this configuration.
	 */
	public GexPlotConfiguration getGexPlotConfig_Target()
	{
		return gexPlotConfig_Target;
	}
	
	public GexPlotConfiguration getGexPlotConfig_Sample()
	{
		return gexPlotConfig_Sample;
	}
}
