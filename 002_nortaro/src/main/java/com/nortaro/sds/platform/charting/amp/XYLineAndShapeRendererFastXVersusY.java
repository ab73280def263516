package com.nortaro.sds.platform.charting.amp;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * A line renderer for long series sorted by x: when a series is drawn as one path, a point that
 * falls in the same pixel column as the point added before it is left out of the path (the
 * first and last points drawn are always kept), so the path has at most one point per pixel column.
 */
public class XYLineAndShapeRendererFastXVersusY extends XYLineAndShapeRenderer {
    private static final long serialVersionUID = 1L;

    private transient double mLastX = Double.NaN;

    public XYLineAndShapeRendererFastXVersusY(boolean lines, boolean shapes) {
        super(lines, shapes);
    }

    @Override
    protected void drawPrimaryLineAsPath(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset, int pass,
            int series, int item, ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea) {
        double transX = domainAxis.valueToJava2D(dataset.getXValue(series, item), dataArea, plot.getDomainAxisEdge());
        boolean last = item == state.getLastItemIndex();
        if (item == state.getFirstItemIndex() || last || Double.isNaN(mLastX) || Math.abs(transX - mLastX) >= 1.0) {
            mLastX = last ? Double.NaN : transX;
            super.drawPrimaryLineAsPath(state, g2, plot, dataset, pass, series, item, domainAxis, rangeAxis, dataArea);
        }
    }
}
