/*
 * Melt-curve chart that, each time it is configured, draws a dashed green vertical marker at the
 * highest Tm found by its MCDataSource. The marker is labelled with the localized Tm text followed
 * by the value. The chart panel is created once from the chart built by the base class.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.DefaultChartPanel;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.text.DecimalFormat;

import org.jfree.chart.plot.ValueMarker;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

/**
 * The MC XYChart for a melt curve experiment
 *
 */
public class MCXYChart extends ColoredXYChart {

    /**
     * The pattern prints at most two fraction digits; for example, 84.567 is shown as 84.57.
     */
    public final static DecimalFormat NUMBER_FORMAT = new DecimalFormat("###.##");
    private static final String TM = "DissociationCurvePlotPanel.LABEL_TM"; //$NON-NLS-1$
    // JFreeChart panel used by this chart
    private SelectionChartPanel mChartPanel;

    public MCXYChart(IXYChartDataSource ds) {
        super(ds);
    }

    @Override
    public SelectionChartPanel getChartPanel() {
        if (mChartPanel == null) {
            mChartPanel = new DefaultChartPanel(getChart());
        }

        return mChartPanel;
    }

    @Override
    protected void configureChart() {
        super.configureChart();
        // The cast requires the data source to be an MCDataSource. getTm returns NaN when no
        // result was found while the dataset was built, and in that case no marker is drawn.
        float tm = ((MCDataSource) getDataSource()).getTm();
        I18nHelper i18nHelper = new I18nHelper(getClass());
        // set up Tm
        if (!Float.isNaN(tm)) {
            ValueMarker marker = new ValueMarker(tm);
            marker.setPaint(Color.GREEN);
            // This stroke is 1 pixel wide, with dashes 5 units long and gaps 5 units long.
            marker.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[] { 5.0f }, 0.0f));
            marker.setLabel(i18nHelper.getMessage(TM) + " " + NUMBER_FORMAT.format(tm));
            marker.setLabelPaint(Color.GREEN);
            // Both anchors are bottom-right, so the label sits at the lower right of the marker
            // line.
            marker.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
            marker.setLabelTextAnchor(TextAnchor.BOTTOM_RIGHT);
            getChart().getXYPlot().addDomainMarker(marker);
        }
    }
}
