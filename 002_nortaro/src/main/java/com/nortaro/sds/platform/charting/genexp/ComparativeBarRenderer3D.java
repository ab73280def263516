/*
 * BarRenderer3D draws each bar. drawItem then overlays the comparison line, using the bar shape
 * that addItemEntity captured while the base class was drawing. Colours are looked up by row key
 * in each data source, falling back to the renderer's own paint or outline paint. mCurrentEntity
 * holds the entity of the last bar drawn, for the sortable chart.
 */
package com.nortaro.sds.platform.charting.genexp;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.RectangleEdge;

/**
 * Draws the first data source's values as 3D bars in their rows' colours, and across each bar a
 * line at the second data source's value for the same row and column, in the second source's
 * colour for that row, so the two can be compared.
 */
public class ComparativeBarRenderer3D extends BarRenderer3D implements ISortableRenderer {
    private static final long serialVersionUID = 1L;

    private static final BasicStroke COMPARISON_STROKE = new BasicStroke(2.0f);

    private final HighLowBarChartDataSource mDataSource;
    private final HighLowBarChartDataSource mDataSource2;
    /**
     * Both are set during drawing and describe only the item drawn last.
     */
    private transient GexCategoryEntity mCurrentEntity;
    private transient Shape mCurrentBar;

    public ComparativeBarRenderer3D(HighLowBarChartDataSource dataSource, HighLowBarChartDataSource dataSource2) {
        mDataSource = dataSource;
        mDataSource2 = dataSource2;
    }

    public GexCategoryEntity getCurrentDrawnEntity() {
        return mCurrentEntity;
    }

    /**
     * A single pass, so drawItem, and with it the comparison line, runs once per item.
     */
    public int getPassCount() {
        return 1;
    }

    public Paint getItemPaint(int row, int column) {
        Paint p = colorOf(mDataSource, row);
        return p != null ? p : super.getItemPaint(row, column);
    }

    public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
            CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
        // Cleared first so that a bar captured for an earlier item is not reused; if the base
        // class records no entity for this item, no line is drawn.
        mCurrentBar = null;
        super.drawItem(g2, state, dataArea, plot, domainAxis, rangeAxis, dataset, row, column, pass);
        // A missing second value means no comparison line for this row and column.
        Number other = mDataSource2.getDatasetValue(row, column);
        if (mCurrentBar == null || other == null) {
            return;
        }
        // The bars were drawn in the data area less the 3D offsets; the line uses the same area.
        Rectangle2D adjusted = new Rectangle2D.Double(dataArea.getX(), dataArea.getY() + getYOffset(),
                dataArea.getWidth() - getXOffset(), dataArea.getHeight() - getYOffset());
        RectangleEdge edge = plot.getRangeAxisEdge();
        // Where the second value falls along the range axis, e.g. in a vertical plot the y at
        // which the line crosses the bar.
        double v = rangeAxis.valueToJava2D(other.doubleValue(), adjusted, edge);
        Rectangle2D bar = mCurrentBar.getBounds2D();
        Paint paint = colorOf(mDataSource2, row);
        g2.setPaint(paint != null ? paint : getItemOutlinePaint(row, column));
        g2.setStroke(COMPARISON_STROKE);
        // In a horizontal plot the bars run left to right, so the line is vertical and spans the
        // bar's height; otherwise it is horizontal across the bar's width.
        if (plot.getOrientation() == PlotOrientation.HORIZONTAL) {
            g2.draw(new Line2D.Double(v, bar.getMinY(), v, bar.getMaxY()));
        } else {
            g2.draw(new Line2D.Double(bar.getMinX(), v, bar.getMaxX(), v));
        }
    }

    /**
     * Records each drawn bar as a GexCategoryEntity in the bar's colour.
     */
    protected void addItemEntity(EntityCollection entities, CategoryDataset dataset, int row, int column, Shape hotspot) {
        // Kept for drawItem, which uses its bounds to size the comparison line.
        mCurrentBar = hotspot;
        String tip = null;
        CategoryToolTipGenerator generator = getToolTipGenerator(row, column);
        if (generator != null) {
            tip = generator.generateToolTip(dataset, row, column);
        }
        // The entity carries the bar's paint, as chosen by getItemPaint, so a hit on the chart can
        // report the drawn colour.
        mCurrentEntity = new GexCategoryEntity(hotspot, tip, null, dataset, dataset.getRowKey(row), dataset.getColumnKey(column),
                getItemPaint(row, column));
        if (entities != null) {
            entities.add(mCurrentEntity);
        }
    }

    private static Paint colorOf(HighLowBarChartDataSource ds, int row) {
        // A missing dataset or a row beyond its rows gives null, and the callers then fall back to
        // their default paints.
        if (ds.getDataset() == null || row >= ds.getDataset().getRowCount()) {
            return null;
        }
        return ds.getColor(ds.getDataset().getRowKey(row).toString());
    }
}
