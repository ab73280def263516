/*
 * A mutable holder for the two gene-expression plot display options. The orientation and scale
 * actions write to it, and GexPlotOptionView.updateView reads from it. It starts as horizontal
 * with a linear scale.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.sds.platform.charting.genexp.HighLowBarChartDataSource;

public class GexPlotConfiguration
{
    private int plotScale = HighLowBarChartDataSource.PLOT_LINEAR;
    private boolean horizontalOriented = true;

    public GexPlotConfiguration()
    {}

    public boolean isHorizontalOriented()
    {
        return horizontalOriented;
    }

    public void setHorizontalOriented(boolean horizontalOriented)
    {
        this.horizontalOriented = horizontalOriented;
    }

    public int getPlotScale()
    {
        return plotScale;
    }

    /**
     * The value is not checked. A value other than the four known scale constants leaves the scale
     * buttons unchanged in updateView.
     */
    public void setPlotScale(int plotScale)
    {
        this.plotScale = plotScale;
    }

}
