/*
 * Mutable flags for which melt-curve slides to export. Every flag starts true. The enable flag
 * controls whether the view lets the user change the plot choice.
 */
package com.nortaro.sds.experiment.meltingcurve.powerpoint;

import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;

public class MCPowerPointConfiguration implements PowerPointConfiguration
{
	/**
	 * Backs the plate grid getter and setter, despite its different name.
	 */
	private boolean showPlateSetup = true;
	private boolean showMeltCurvePlot = true;
	private boolean enableMeltCurvePlot = true;

    public void setShowPlateGrid(boolean show)
    {
        this.showPlateSetup = show;
    }

    public boolean isShowPlateGrid()
    {
        return showPlateSetup;
    }
	
	public boolean isShowMeltCurvePlot()
	{
	    return showMeltCurvePlot;
	}
	
	public void setShowMeltCurvePlot(boolean showLogLinearPlot)
	{
	    this.showMeltCurvePlot = showLogLinearPlot;
	}
	
	public boolean isEnableMeltCurvePlot()
	{
	    return enableMeltCurvePlot;
	}
	
	public void setEnableMeltCurvePlot(boolean enableLogLinearPlot)
	{
	    this.enableMeltCurvePlot = enableLogLinearPlot;
	}
}
