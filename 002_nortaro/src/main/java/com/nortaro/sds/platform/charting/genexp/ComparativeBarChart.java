/*
 * Draws two high/low bar data sources side by side in one chart. Each data source is registered as
 * a mouse listener of the chart panel, and the chart is registered as a listener of the second
 * source. createRenderer does nothing while mDataSource2 is null, so the two-source constructor
 * calls it again once the second source is set. setSecondDataSource only does the listener wiring
 * and does not build a renderer.
 */
package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.sds.platform.charting.common.ChartPrinter;

import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.ui.TextAnchor;

public class ComparativeBarChart extends HighLowBarChart {
    protected HighLowBarChartDataSource mDataSource2; // second data source

    public ComparativeBarChart(HighLowBarChartDataSource ds, String chartTitle, String xAxisTitle, String yAxisTitle) {
        super(ds, chartTitle, xAxisTitle, yAxisTitle);
    }

    public ComparativeBarChart(HighLowBarChartDataSource ds1, HighLowBarChartDataSource ds2, String chartTitle, String xAxisTitle,
            String yAxisTitle) {
        super(ds1, chartTitle, xAxisTitle, yAxisTitle);
        mDataSource2 = ds2;
        // Add the second data source as a chart mouse listener
        ((GexChartPanel) mChartPanel).addChartMouseListener(mDataSource2);
        // Register this chart as a listener of the second data source
        mDataSource2.addDatasourceListener(this);
        // This is the point where the comparative renderer is actually created, because
        // mDataSource2 is now non-null.
        createRenderer();
        ((GexChartPanel) mChartPanel).setChartPrinter(new ChartPrinter(mChartPanel, null));
    }

    public void setSecondDataSource(HighLowBarChartDataSource ds2) {
        mDataSource2 = ds2;
        // Add the second data source as a chart mouse listener
        ((GexChartPanel) mChartPanel).addChartMouseListener(mDataSource2);
        // Register this chart as a listener of the second data source
        mDataSource2.addDatasourceListener(this);
    }

    @Override
    protected void createRenderer() {
        // Orientation comes from the first data source only.
        if (mDataSource2 != null) {
            boolean isHorizontal = mDataSource.getIsHorzontal();
            PlotOrientation orientation = isHorizontal ? PlotOrientation.HORIZONTAL : PlotOrientation.VERTICAL;

            // The renderer is built once and reused, so later calls only update label positions
            // and tooltips.
            if (mRenderer == null) {
                mRenderer = new ComparativeBarRenderer3D(mDataSource, mDataSource2);
                // JFreeChart reads this as a fraction of the axis length, so one bar takes at most
                // 5% of the axis.
                mRenderer.setMaximumBarWidth(0.05);
                mChart.getCategoryPlot().setRenderer(mRenderer);
            }

            // In horizontal plots, labels for positive bars go to the right of the bar end and
            // labels for negative bars go to the left. In vertical plots they go above and below.
            if (orientation == PlotOrientation.HORIZONTAL) {
                ItemLabelPosition position1 = new ItemLabelPosition(
                        ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT);
                mRenderer.setPositiveItemLabelPosition(position1);
                ItemLabelPosition position2 = new ItemLabelPosition(
                        ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT);
                mRenderer.setNegativeItemLabelPosition(position2);
            } else if (orientation == PlotOrientation.VERTICAL) {
                ItemLabelPosition position1 = new ItemLabelPosition(
                        ItemLabelAnchor.OUTSIDE12, TextAnchor.BOTTOM_CENTER);
                mRenderer.setPositiveItemLabelPosition(position1);
                ItemLabelPosition position2 = new ItemLabelPosition(
                        ItemLabelAnchor.OUTSIDE6, TextAnchor.TOP_CENTER);
                mRenderer.setNegativeItemLabelPosition(position2);
            }
            mRenderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
        }
    }
}
