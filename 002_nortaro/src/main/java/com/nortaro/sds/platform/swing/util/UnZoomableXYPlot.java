package com.nortaro.sds.platform.swing.util;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * A simple and elegant solution to disabling zooming/panning.
 */
public class UnZoomableXYPlot extends XYPlot {

    /**
     * Default constructor.
     */
    public UnZoomableXYPlot() {
        super();
    }


    /**
     * Constructs a new plot.
     *
      * @param dataset	the dataset (<code>null</code> permitted).
      * @param domainAxis	the domain axis (<code>null</code> permitted).
      * @param rangeAxis	the range axis (<code>null</code> permitted).
      * @param renderer	the renderer (<code>null</code> permitted).
     */
    public UnZoomableXYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        super(dataset, domainAxis, rangeAxis, renderer);
    }


    /**
     * Returns flag that disables domain axis zooming/panning.
     *
	 * @return <b>false</b>.
     */
    @Override
    public boolean isDomainZoomable() {
        // ChartPanel checks this before a domain zoom, so drag and wheel zooms along the domain
        // axis are ignored even when the panel has zooming enabled.
        return false;
    }


    /**
     * Returns flag that disables range axis zooming/panning.
     *
     * @return <b>false</b>.
     */
    @Override
    public boolean isRangeZoomable() {
        // Same check for the range axis, so range zooms are ignored too.
        return false;
    }
}
