package com.nortaro.sds.platform.charting.amp;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * The plot of long x-sorted series (e.g. temperature against time), drawn with
 * XYLineAndShapeRendererFastXVersusY. XYPlot renders only the items of the visible x range of
 * such series.
 */
public class FastXYPlot extends XYPlot {
    private static final long serialVersionUID = 1L;

    public FastXYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        super(dataset, domainAxis, rangeAxis, renderer);
    }
}
