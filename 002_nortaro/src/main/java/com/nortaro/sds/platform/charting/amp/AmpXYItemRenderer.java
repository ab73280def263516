/*
 * Per-series paint, stroke and shape visibility come from overrides of the renderer's lookup
 * methods, so the line and shape drawing itself stays in XYLineAndShapeRenderer. The setters hold
 * the state that every redraw reads: disabled and selected series indexes, the zoom flag and the
 * baseline map keyed by series index. drawItem lets the base class draw the point first. It then
 * adds the baseline marker on top and registers it as a hit area.
 */
package com.nortaro.sds.platform.charting.amp;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Renders amplification curves. Disabled series are drawn in the disabled colour, selected
 * series with a heavier line, and while zoomed in every reading is marked. With baselines shown,
 * each curve that is not disabled gets a square at the cycles of its baseline start and stop (in
 * dirtyColor once changed and not yet saved), each with a BaselineItemEntity that lets the chart
 * panel drag it.
 */
public class AmpXYItemRenderer extends XYLineAndShapeRenderer {
    private static final long serialVersionUID = 1L;

    /** Colour of a baseline marker whose value has changed and is not yet saved. */
    public static Color dirtyColor = Color.RED;

    private Color mDisabledColor = Color.LIGHT_GRAY;
    private boolean mDrawBaseline;
    private boolean mZoomIn;
    /**
     * Never null: the setter replaces null with an empty set, so the contains calls below need no
     * null check.
     */
    private Set<Integer> mDisabledSeries = new HashSet<Integer>();
    private Set<Integer> mSelectedSeries;
    /**
     * Keyed by series index; never null, for the same reason as the disabled set.
     */
    private HashMap<Integer, BaselineInfo> mBaselineInfos = new HashMap<Integer, BaselineInfo>();

    public AmpXYItemRenderer() {
        // Lines on and shapes off; shapes appear only through getItemShapeVisible while zoomed in.
        super(true, false);
    }

    public void setDisabledColor(Color color) {
        mDisabledColor = color;
    }

    public void setDrawBaseline(boolean drawBaseline) {
        mDrawBaseline = drawBaseline;
    }

    public void setZoomIn(boolean zoomIn) {
        mZoomIn = zoomIn;
    }

    public void setDisabledSeries(Set<Integer> disabledSeries) {
        // The given set itself is kept, not copied, so later changes to it show on the next
        // redraw.
        mDisabledSeries = disabledSeries == null ? new HashSet<Integer>() : disabledSeries;
    }

    /**
     * @param selectedSeries the selected series indexes, or null when none is selected
     */
    public void setSelectedSeries(Set<Integer> selectedSeries) {
        mSelectedSeries = selectedSeries;
    }

    public void setBaselineInfos(HashMap<Integer, BaselineInfo> baselineInfos) {
        mBaselineInfos = baselineInfos == null ? new HashMap<Integer, BaselineInfo>() : baselineInfos;
    }

    public HashMap<Integer, BaselineInfo> getBaselineInfos() {
        return mBaselineInfos;
    }

    @Override
    public Paint getItemPaint(int series, int item) {
        return mDisabledSeries.contains(series) ? mDisabledColor : super.getItemPaint(series, item);
    }

    @Override
    public Stroke getItemStroke(int series, int item) {
        Stroke stroke = super.getItemStroke(series, item);
        // Only a BasicStroke can be rebuilt here; a selected series with any other stroke type
        // keeps its stroke unchanged.
        if (mSelectedSeries != null && mSelectedSeries.contains(series) && stroke instanceof BasicStroke) {
            BasicStroke b = (BasicStroke) stroke;
            // Doubles the width and keeps caps, joins, miter limit and dash pattern, e.g. a 1.5
            // line becomes 3.0.
            return new BasicStroke(b.getLineWidth() * 2, b.getEndCap(), b.getLineJoin(), b.getMiterLimit(), b.getDashArray(),
                    b.getDashPhase());
        }
        return stroke;
    }

    @Override
    public boolean getItemShapeVisible(int series, int item) {
        return mZoomIn || super.getItemShapeVisible(series, item);
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot,
            ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState,
            int pass) {
        // The base class draws first, so the marker lands on top of the curve point.
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
        // The base renderer draws in two passes; markers are added only on the item pass, so each
        // is drawn and registered once, and disabled or hidden series get none.
        if (!mDrawBaseline || !isItemPass(pass) || mDisabledSeries.contains(series) || !getItemVisible(series, item)) {
            return;
        }
        BaselineInfo binfo = mBaselineInfos.get(series);
        double x = dataset.getXValue(series, item);
        double y = dataset.getYValue(series, item);
        // Markers go only on readings whose x equals the baseline start or stop exactly, and never
        // on a NaN reading, which has no position.
        if (binfo == null || Double.isNaN(y) || (x != binfo.getStart() && x != binfo.getStop())) {
            return;
        }
        double transX = domainAxis.valueToJava2D(x, dataArea, plot.getDomainAxisEdge());
        double transY = rangeAxis.valueToJava2D(y, dataArea, plot.getRangeAxisEdge());
        // valueToJava2D gives a position along each axis; in a horizontal plot the domain runs
        // vertically, so the two values are swapped into screen x and y.
        if (plot.getOrientation() == PlotOrientation.HORIZONTAL) {
            double t = transX;
            transX = transY;
            transY = t;
        }
        int r = getDefaultEntityRadius();
        // A square with sides twice the entity radius, centred on the point, e.g. radius 3 gives 6
        // by 6 pixels; the same shape becomes the drag hotspot.
        Shape marker = new Rectangle2D.Double(transX - r, transY - r, 2 * r, 2 * r);
        // Start and stop may share one x, so either end's dirty flag at that x switches the marker
        // to dirtyColor.
        boolean dirty = (x == binfo.getStart() && binfo.getStartDirty()) || (x == binfo.getStop() && binfo.getStopDirty());
        g2.setPaint(dirty ? dirtyColor : super.getItemPaint(series, item));
        g2.fill(marker);
        // Without rendering info there is no entity collection, so the marker is drawn but cannot
        // be dragged.
        EntityCollection entities = info == null ? null : info.getOwner().getEntityCollection();
        if (entities != null) {
            entities.add(new BaselineItemEntity(marker, dataset, series, item, null, null, binfo));
        }
    }
}
