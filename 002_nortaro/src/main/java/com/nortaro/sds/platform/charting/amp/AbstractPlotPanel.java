package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;

/**
 * The class <code>AbstractPlotPanel</code> is the base class for plot panels
 * that employ settings of the class {@link ChartPlotProperties} and {@link
 * PlotPropertiesDialog} to configure their XY plot. It manages the plot's properties dialog
 * which appears when the button returned from <code>getPlotPropertiesButton()</code>
 * is pushed. This button needs to be positioned somewhere in the control panel
 * area in the subclass. Furthermore, the method <code>getDataSource</code> that
 * the subclass must implement should return the panel's {@link IXYChartDataSource}
 * object.
 *
 */
public abstract class AbstractPlotPanel extends JPanel {
    /**
     * <code>i18nHelper</code> is a cached copy of i18n Helper for the class
     * for current locale.
     */
    protected I18nHelper i18nHelper;

    /**
     * Creates a new <code>AbstractPlotPanel</code> instance.
     */
    public AbstractPlotPanel() {
        setName("AbstractPlotPanel");
        // Messages resolve against the concrete subclass, not this base class.
        i18nHelper = new I18nHelper(getClass());
    }

    /**
     * Returns the plot's data source as an {@link IXYChartDataSource}. It has
     * to be implemented for each UI.
     */
    protected abstract IXYChartDataSource getDataSource();

    /**
     * Returns the plot's <code>ColoredXYChart</code>. This gets used to access
     * the applied settings read-only.
     */
    public abstract ColoredXYChart getXYChart();

    /**
     * Sets the visibility of the plot's user controls. Does nothing by default.
     */
    public void setUserControlsVisible(boolean b) {
    }

    /**
     * returns the plot properties button. This method attaches the button
     * listener.
     *
     * @return the plotPropertiesButton value
     */
    public JButton getPlotPropertiesButton() {
        // Each call builds a new button with its own listener, so call this once per panel.
        JButton retVal = new JButton();
        retVal.setName("plotPropertiesButton");

        retVal.setText(PlotPropertiesDialog.MAIN_TITLE + " ...");
        retVal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                // Obtain current settings.
                ChartPlotProperties plotProperties = getDataSource().getPlotProperties();
                // With no stored settings, start a fresh set named after the concrete panel class.
                if (plotProperties == null) {
                    plotProperties = new ChartPlotProperties();
                    plotProperties.setName(AbstractPlotPanel.this.getClass().getName());
                }

                // Each step below is null when the one before it is, so a panel without a chart
                // still opens the dialog.
                ColoredXYChart xyChart = getXYChart();
                JFreeChart chart = (xyChart != null) ? xyChart.getChart() : null;
                TextTitle title = (chart != null) ? chart.getTitle() : null;
                // Title text and font are copied only when the chart has a title; otherwise the
                // stored values stay.
                if (title != null) {
                    String titleText = (title != null) ? title.getText() : "";
                    plotProperties.setTitle(titleText);
                    plotProperties.setTitleFont((title != null) ? FontUtil.getFont(titleText, title.getFont()) : FontUtil.getFont(titleText, PlotPropertiesDialog.DEFAULT_TITLE_FONT));
                    if (plotProperties.isShowTitle()) {
                        // The title paint must be a Color, or the cast fails. The color is copied
                        // only while the title is shown.
                        plotProperties.setTitleColor((title != null) ?
                            (Color) title.getPaint() : Color.white);
                    }
                }
                XYPlot plot = (chart != null) ?
                              chart.getXYPlot() : null;
                if (plot != null) {
                    plotProperties.setYShowMajorTickLines(plot.isRangeGridlinesVisible());
                    plotProperties.setXShowMajorTickLines(plot.isDomainGridlinesVisible());
                }
                ValueAxis range = (plot != null) ?
                                  plot.getRangeAxis() : null;
                if (range != null) {
                    plotProperties.setYLabel((range.getLabel()));
                    plotProperties.setYFont(range.getLabelFont());
                    // Axis label paints must also be Color instances for these casts.
                    plotProperties.setYColor((Color) range.getLabelPaint());
                    plotProperties.setYShowMajorTicks(range.isTickMarksVisible());
                    // The Y auto-range flag and bounds are copied here, as for the X axis below.
                    plotProperties.setYAutoAdjust(range.isAutoRange());
                    plotProperties.setYMin(range.getRange().getLowerBound());
                    plotProperties.setYMax(range.getRange().getUpperBound());
                }
                ValueAxis domain = (plot != null) ?
                                   plot.getDomainAxis() : null;
                if (domain != null) {
                    plotProperties.setXLabel((domain.getLabel()));
                    plotProperties.setXFont(domain.getLabelFont());
                    plotProperties.setXColor((Color) domain.getLabelPaint());
                    plotProperties.setXShowMajorTicks(domain.isTickMarksVisible());

                    plotProperties.setXAutoAdjust(domain.isAutoRange());
                    plotProperties.setXMin(domain.getRange().getLowerBound());
                    plotProperties.setXMax(domain.getRange().getUpperBound());
                }

                // Any failure to reach the desktop's root frame leaves the owner null instead of
                // aborting the click.
                Frame frame = null;
                try {
                    frame = Application.getInstance().getActiveDesktop().getRootFrame();
                } catch (Throwable ignore) {
                    frame = null;
                }

                plotProperties = PlotPropertiesDialog.showDialog(frame, AbstractPlotPanel.this,
                    plotProperties,
                    0);
                // Only a non-null result is written back. A null return leaves the data source's
                // settings unchanged.
                if (plotProperties != null) {
                    getDataSource().setPlotProperties(plotProperties);
                }
            }
        });
        return retVal;
    }

    /**
     * Unlike the button listener, this requires a non-null chart.
     */
    public Image getChartImage() {
        return getXYChart().getChartPanel().getChartImage();
    }

}
