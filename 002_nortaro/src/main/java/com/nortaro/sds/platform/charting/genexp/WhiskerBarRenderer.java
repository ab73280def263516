/*
 * drawItem builds the bar rectangle itself through barArea, not through BarRenderer's own drawing.
 * It fills and outlines the bar, adds the whisker and the item label, and then always records a
 * GexCategoryEntity in mCurrentEntity and in the entity collection. getItemPaint finds this
 * renderer's dataset in its plot and colours each row by its key in the data source. drawWhisker
 * uses one outline paint and stroke for every item.
 */
package com.nortaro.sds.platform.charting.genexp;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;
import org.jfree.ui.RectangleEdge;

/**
 * Draws each value as a bar in its row's colour (taken from the data source) and, for a
 * HighLowValue, a whisker from its low to its high limit. Every bar, even an empty one, gets an
 * entity, so the sortable plot can place a dropped bar between its neighbours.
 */
public class WhiskerBarRenderer extends BarRenderer implements ISortableRenderer {
    private static final long serialVersionUID = 1L;

    private final HighLowBarChartDataSource mDataSource;
    private transient GexCategoryEntity mCurrentEntity;

    public WhiskerBarRenderer(HighLowBarChartDataSource dataSource) {
        mDataSource = dataSource;
    }

    public GexCategoryEntity getCurrentDrawnEntity() {
        return mCurrentEntity;
    }

    /**
     * One pass, so each item's bar, whisker and entity are made once.
     */
    public int getPassCount() {
        return 1;
    }

    public Paint getItemPaint(int row, int column) {
        CategoryPlot plot = getPlot();
        // The plot may hold several datasets; this renderer's index picks the one it draws, and a
        // renderer not yet in a plot gets the default paint.
        CategoryDataset dataset = plot == null ? null : plot.getDataset(plot.getIndexOf(this));
        // A row beyond the dataset, or a row key with no colour in the data source, falls back to
        // the base renderer's paint.
        if (dataset != null && row < dataset.getRowCount()) {
            Paint p = mDataSource.getColor(dataset.getRowKey(row).toString());
            if (p != null) {
                return p;
            }
        }
        return super.getItemPaint(row, column);
    }

    public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
            CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
        Number value = dataset.getValue(row, column);
        PlotOrientation orientation = plot.getOrientation();
        // The rectangle is computed even for a missing value so the entity below still has a
        // shape.
        Rectangle2D.Double bar = barArea(state, dataArea, plot, domainAxis, rangeAxis, row, column, value);
        Paint paint = getItemPaint(row, column);

        if (value != null) {
            g2.setPaint(paint);
            g2.fill(bar);
            if (isDrawBarOutline() && state.getBarWidth() > BAR_OUTLINE_WIDTH_THRESHOLD) {
                g2.setStroke(getItemOutlineStroke(row, column));
                g2.setPaint(getItemOutlinePaint(row, column));
                g2.draw(bar);
            }
            if (value instanceof HighLowValue) {
                drawWhisker(g2, bar, orientation, dataArea, plot, rangeAxis, (HighLowValue) value);
            }
            CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
            if (generator != null && isItemLabelVisible(row, column)) {
                // The last argument marks a negative value, so the label is placed for a bar that
                // runs below the base.
                drawItemLabel(g2, dataset, row, column, plot, generator, bar, value.doubleValue() < 0.0);
            }
        }

        String tip = null;
        CategoryToolTipGenerator tipGenerator = getToolTipGenerator(row, column);
        // A missing value gets no tooltip, but its entity is still added with a null tip.
        if (tipGenerator != null && value != null) {
            tip = tipGenerator.generateToolTip(dataset, row, column);
        }
        // Added with no value check so every category, even an empty one, has a hit area; also
        // kept for getCurrentDrawnEntity.
        mCurrentEntity = new GexCategoryEntity(bar, tip, null, dataset, dataset.getRowKey(row), dataset.getColumnKey(column), paint);
        EntityCollection entities = state.getEntityCollection();
        if (entities != null) {
            entities.add(mCurrentEntity);
        }
    }

    /**
     * The bar of an item, as BarRenderer places it; a missing value gives a bar of no length at
     * the base.
     */
    private Rectangle2D.Double barArea(CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
            CategoryAxis domainAxis, ValueAxis rangeAxis, int row, int column, Number value) {
        PlotOrientation orientation = plot.getOrientation();
        double barW0 = calculateBarW0(plot, orientation, dataArea, domainAxis, state, row, column);
        // A missing value is drawn as the base itself, so both ends of the bar fall on the base.
        double[] barL0L1 = calculateBarL0L1(value == null ? getBase() : value.doubleValue());
        // When calculateBarL0L1 gives null, the bar becomes zero length at the base instead of
        // failing below.
        if (barL0L1 == null) {
            barL0L1 = new double[] { getBase(), getBase() };
        }
        RectangleEdge edge = plot.getRangeAxisEdge();
        double transL0 = rangeAxis.valueToJava2D(barL0L1[0], dataArea, edge);
        double transL1 = rangeAxis.valueToJava2D(barL0L1[1], dataArea, edge);
        // Screen coordinates can run against the values, as on a vertical axis where y grows
        // downward, so the smaller end and the absolute difference are used, e.g. base at y 300
        // and value at y 100 give a bar starting at 100 with length 200.
        double barL0 = Math.min(transL0, transL1);
        double barLength = Math.abs(transL1 - transL0);
        if (orientation == PlotOrientation.HORIZONTAL) {
            return new Rectangle2D.Double(barL0, barW0, barLength, state.getBarWidth());
        }
        return new Rectangle2D.Double(barW0, barL0, state.getBarWidth(), barLength);
    }

    private void drawWhisker(Graphics2D g2, Rectangle2D bar, PlotOrientation orientation, Rectangle2D dataArea,
            CategoryPlot plot, ValueAxis rangeAxis, HighLowValue value) {
        RectangleEdge edge = plot.getRangeAxisEdge();
        // Low and high are placed on the same range axis and data area as the bar, so the whisker
        // lines up with the bar's end.
        double low = rangeAxis.valueToJava2D(value.getLow(), dataArea, edge);
        double high = rangeAxis.valueToJava2D(value.getHigh(), dataArea, edge);
        // Every whisker uses the outline paint and stroke of row 0, column 0, whatever item it
        // belongs to.
        g2.setPaint(getItemOutlinePaint(0, 0));
        g2.setStroke(getItemOutlineStroke(0, 0));
        if (orientation == PlotOrientation.HORIZONTAL) {
            double mid = bar.getCenterY();
            // The caps span half the bar's thickness, e.g. a bar 20 pixels high gives caps
            // reaching 5 pixels above and 5 below the centre line.
            double cap = bar.getHeight() / 4;
            g2.draw(new Line2D.Double(low, mid, high, mid));
            g2.draw(new Line2D.Double(low, mid - cap, low, mid + cap));
            g2.draw(new Line2D.Double(high, mid - cap, high, mid + cap));
        } else {
            // In a vertical plot the whisker runs up the bar's centre from low to high, with caps
            // across it at both ends.
            double mid = bar.getCenterX();
            double cap = bar.getWidth() / 4;
            g2.draw(new Line2D.Double(mid, low, mid, high));
            g2.draw(new Line2D.Double(mid - cap, low, mid + cap, low));
            g2.draw(new Line2D.Double(mid - cap, high, mid + cap, high));
        }
    }
}
