/*
 * Builds and maintains a JFreeChart XY plot of amplification curves, and moves threshold,
 * baseline, selection and zoom state between an AbstractAmpPlotDataSource, an AmpXYItemRenderer
 * and an AmpBaselineChartPanel. createChart builds the plot once and only swaps the axes on later
 * calls. configureChart then sets the axis ranges, and configureChartPanel pushes per-probe
 * threshold and baseline arrays into the panel. The renderer owns a map of BaselineInfo keyed by
 * series index, which both handleBaselineModified overloads edit in place before firing a chart
 * change. selectedProbe is shared by selectThreshold and setSeriesColors, so a color refresh keeps
 * unmatched series greyed out.
 */
package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.common.BaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.ChartImageIconPanel;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.ChartZoomEvent;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.SeriesSelectionEvent;
import com.nortaro.sds.platform.charting.common.TargetBaselineModifiedEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Base class for XY amplification charts.
 */
public class AmpXYChart extends ColoredXYChart implements IChartEventListener {

    /**
     * Light grey with alpha 50 out of 255, so disabled series draw mostly transparent behind the
     * series of the selected probe.
     */
    public static Color DISABLED_COLOR = new Color(Color.lightGray.getRed(), Color.lightGray.getGreen(), Color.lightGray.getBlue(), 50);
    public static Color SELECTION_COLOR = Color.blue.darker();

    /**
     * Created lazily by getChartPanel. setShowBaseline, setShowThreshold, updateThresholdValue and
     * the baseline handlers use it directly, so getChartPanel or getMainPanel must have run first.
     */
    protected AmpBaselineChartPanel mChartPanel;
    private static final Logger     LOGGER     = Logger.getLogger(AmpXYChart.class);


    /**
     * Kept here so each reconfiguration can reapply it to the panel. setShowThreshold changes it
     * and getShowThreshold reads it.
     */
    protected boolean mDrawThreshold = false;

    /**
     * Reapplied to both the panel and the renderer whenever they are reconfigured.
     */
    protected boolean mDrawBaseline = false;
    /**
     * Null means no probe is selected and all series use their normal paint. A non-null name is
     * matched as a substring of each series key.
     */
    protected String  selectedProbe = null;

    private ChartImageIconPanel imagePanel;

    /**
     * A data source of another type is only logged, not rejected. configureChartPanel and
     * createRenderer later catch the failed cast and log the same message.
     */
    public AmpXYChart(IXYChartDataSource ds, boolean isLog) {
        super(ds, isLog);

        if (!(ds instanceof AbstractAmpPlotDataSource)) {
            String errMsg = "Expecting AbstractAmpPlotDataSource type data source for amp plot specific behavior.";
            System.err.println(errMsg);
            LOGGER.error(errMsg);
        }
    }


    @Override
    public void createChart() {
        // The first call builds the plot. Later calls, such as the one from setLogYDisplay, keep
        // the chart and only install fresh axes that carry the current labels.
        if (mChart == null) {
            final XYSeriesCollection data = (XYSeriesCollection) mDataSource.getDataset();
            final PlotOrientation po = PlotOrientation.VERTICAL;

            XYPlot plot = new XYPlot();
            setupPlotAxes(plot);

            plot.setDataset(data);
            plot.setOrientation(po);
            // The final false argument builds the chart without a legend.
            mChart = new JFreeChart(mDataSource.getPlotProperties().getTitle(), JFreeChart.DEFAULT_TITLE_FONT, plot, false);


            // set a few custom plot features
            mChart.getXYPlot().setDomainGridlinePaint(Color.LIGHT_GRAY);
            mChart.getXYPlot().setDomainGridlinesVisible(true);
            mChart.getXYPlot().setRangeGridlinePaint(Color.LIGHT_GRAY);
            mChart.setBackgroundPaint(Color.white);

        } else {
            setupPlotAxes(mChart.getXYPlot());
        }

        // configureChart runs before the panel is fetched. On the first call mChartPanel is still
        // null here, so setCustomYRange skips its threshold adjustments.
        configureChart();

        // getChartPanel creates the panel on first use. The chart is installed only when the panel
        // shows a different chart object.
        final ChartPanel chartPanel = getChartPanel();
        if (chartPanel.getChart() != mChart) {
            chartPanel.setChart(mChart);
        }

        configureChartPanel();
    }

    @Override
    protected void configureChartPanel() {
        super.configureChartPanel();

        // The CT_PLOT check also needs the amp data source. Any other type ends in the catch
        // block, leaving the panel as the superclass configured it.
        try {
            final AbstractAmpPlotDataSource ds = (AbstractAmpPlotDataSource) mDataSource;

            // For CT plots both overlays are off, whatever mDrawBaseline and mDrawThreshold say.
            if (ds.getPlotType() == AbstractAmpPlotDataSource.CT_PLOT) {
                // no baseline or threshold for this plot type
                mChartPanel.setDrawBaseline(false);
                mChartPanel.setDrawThreshold(false);
            } else {
                mChartPanel.setDrawThreshold(mDrawThreshold);
                // The threshold properties are pushed before setCustomYRange, which reads the
                // panel's maximum and minimum thresholds when auto-adjusting.
                mChartPanel.setThresholdProperties(ds.getThresholds(), ds.getThresholdColors(), ds.getProbeNames(), ds.getIsAutoThresholds());

                setCustomYRange();

                // Builds three parallel arrays in getProbeNames order, so index i of each refers
                // to the same probe. getProbeBaselineStartStop is read as a start, stop pair.
                final String[] probes = ds.getProbeNames();
                final int      count  = probes.length;

                final int[]     blineStarts = new int[count];
                final int[]     blineStops  = new int[count];
                final boolean[] blineAutos  = new boolean[count];

                for (int i = 0; i < count; i++) {
                    int[] baselines = ds.getProbeBaselineStartStop(probes[i]);
                    blineStarts[i] = baselines[0];
                    blineStops[i] = baselines[1];

                    blineAutos[i] = ds.getIsProbeAutoBaseline(probes[i]);
                }
                mChartPanel.setProbeBaselineStarts(blineStarts);
                mChartPanel.setProbeBaselineStops(blineStops);
                mChartPanel.setProbeBaselineAutos(blineAutos);

                mChartPanel.setDrawBaseline(mDrawBaseline);
                ((AmpXYItemRenderer) renderer).setZoomIn(false);
                // Reapplies the current probe selection, so greyed-out series survive a
                // reconfiguration triggered by a data property change.
                this.selectThreshold(selectedProbe);
                mChartPanel.resetZoom();
            }

        } catch (ClassCastException e) {
            String errMsg = "Expecting AbstractAmpPlotDataSource type data source for amp plot specific behavior.";
            System.err.println(errMsg);
            LOGGER.error(errMsg);
        }
    }

    public void enableDragingBaseline(boolean enable) {
        mChartPanel.setBaselineDraggable(enable);
    }


    @Override
    public void setLogYDisplay(boolean isLog) {
        this.mLogYDisplay = isLog;

        // Save the old display properties; they are reset when the chart is recreated.
        final ChartPlotProperties oldCpp = mDataSource.getPlotProperties();
        double                    oldYMin        = oldCpp.getYMin();
        // A log axis cannot show zero, so the saved minimum is raised. For example, a saved
        // minimum of 0 is restored as 0.000001.
        if (mLogYDisplay) {
            oldYMin = Math.max(oldYMin, 0.000001);
        }
        final double yOldMax = oldCpp.getYMax();
        final boolean yOldAutoAdjust = oldCpp.isYAutoAdjust();

        ((AmpBaselineChartPanel) getChartPanel()).setLog(isLog);
        createChart();

        // Now repair the lost values on the chart and datasource (after chart creation values are reset).
        final ChartPlotProperties newCpp = mDataSource.getPlotProperties();
        newCpp.setYMin(oldYMin);
        newCpp.setYMax(yOldMax);
        newCpp.setYAutoAdjust(yOldAutoAdjust);
        mDataSource.setPlotProperties(newCpp);

    }

    @Override
    /** Handles change in data properties such as showing/hiding series and display range. */
    protected void handleDataPropertyModifiedEvent() {
        // Rereads thresholds, baselines and the y range from the data source, and reapplies the
        // probe selection.
        configureChartPanel();
    }

    @Override
    protected void configureChart() {
        super.configureChart();
        setCustomXRange();
        setCustomYRange();
    }

    /**
     * Builds new axes on every call, so the labels follow the current plot properties. Only the x
     * axis is told not to stretch its auto range down to zero.
     */
    protected void setupPlotAxes(XYPlot plot) {
        NumberAxis xAxis = new NumberAxis(mDataSource.getPlotProperties().getXLabel());
        xAxis.setAutoRangeIncludesZero(false);

        NumberAxis yAxis = new NumberAxis(mDataSource.getPlotProperties().getYLabel());

        plot.setDomainAxis(xAxis);
        plot.setRangeAxis(yAxis);
    }

    /** Sets the x axis range from the data source and picks a tick unit size for it. */
    private void setCustomXRange() {
        final NumberAxis               xAxis = (NumberAxis) this.getChart().getXYPlot().getDomainAxis();
        final AbstractAmpPlotDataSource ds    = (AbstractAmpPlotDataSource) this.getDataSource();
        // A null range leaves the x axis and its tick size as they were.
        final Range xrange = ds.getXRange(ds.getPlotType());
        if (xrange == null) {
            return;
        }

        xAxis.setAutoRange(false);
        xAxis.setRange(xrange);

        // The tick spacing depends on the upper bound. A range ending at 40 gets ticks every 2 and
        // one ending at 60 every 5. A range ending at exactly 50 still uses 2.
        if (xrange.getUpperBound() > 50) {
            this.setXTickUnitSize(5);
        } else {
            this.setXTickUnitSize(2);
        }
    }

    /**
     * Gets the axis range for display if specified otherwise sets an optimal display range based on the thresholds. Y-min of log display
     * if set to a safe minimum of 1E-6.
     *
     * @see com.nortaro.sds.platform.charting.common.ChartPlotProperties#getYMin()
     * @see com.nortaro.sds.platform.charting.common.ChartPlotProperties#getYMax()
     */
    private void setCustomYRange() {
        final ChartPlotProperties cpp   = this.mDataSource.getPlotProperties();
        final NumberAxis          yAxis = (NumberAxis) this.getChart().getXYPlot().getRangeAxis();
        if (yAxis == null) {
            return;
        }

        // When auto-adjust is off, the stored YMin and YMax are applied exactly as they are.
        boolean autoAdjust = cpp.isYAutoAdjust();
        yAxis.setAutoRange(autoAdjust);

        // set upper bound
        double upperBound = autoAdjust ? yAxis.getUpperBound() : cpp.getYMax();
        // With auto-adjust on, the upper bound is widened to reach the highest threshold, and NaN
        // counts as 1.0. For example, an auto upper bound of 0.8 with no thresholds becomes
        // max(0.8, 1.0) = 1.0.
        if (autoAdjust && (this.mChartPanel != null)) {
            double maxThreshold = mChartPanel.getMaximumThreshold();
            if (Double.isNaN(maxThreshold)) {
                maxThreshold = 1.0;
            }
            upperBound = Math.max(upperBound, maxThreshold);
        }
        yAxis.setUpperBound(upperBound);

        // set lower bound
        double lowerBound = autoAdjust ? yAxis.getLowerBound() : cpp.getYMin();

        // With auto-adjust on, a log axis gets a floor of 1E-6. A linear axis is lowered to
        // include the minimum threshold: an auto lower bound of 0.2 with a minimum threshold of
        // 0.1 becomes 0.1.
        if (autoAdjust && (this.mChartPanel != null)) {

            if (this.mLogYDisplay) {
                lowerBound = Math.max(lowerBound, 0.000001);
            } else {
                final double minThreshold = mChartPanel.getMinimumThreshold();
                if (!Double.isNaN(minThreshold)) {
                    lowerBound = Math.min(lowerBound, minThreshold);
                }
            }
        }

        yAxis.setLowerBound(lowerBound);
    }

    /**
     * Forwards to the panel, which must already exist.
     */
    public void updateThresholdValue(double threshold, String probeName) {
        mChartPanel.updateThresholdValue(threshold, probeName);
    }

    /**
     * Applies the value to every series' start or stop, rather than only the selected ones.
     */
    public void updateBaselineValue(int value, boolean isBaselineStart) {
        this.handleBaselineModified(value, isBaselineStart);
    }

    @Override
    protected void createRenderer() {
        // The renderer is created and attached once. Every call then refreshes its display options
        // and baseline map from the data source.
        if (renderer == null) {
            renderer = new AmpXYItemRenderer();
            mChart.getXYPlot().setRenderer(renderer);
        }

        final AmpXYItemRenderer mrenderer = (AmpXYItemRenderer) this.renderer;
        mrenderer.setShapesVisible(mDataSource.getShapesVisible());
        mrenderer.setLinesVisible(mDataSource.getLinesVisible());
        mrenderer.setDisabledColor(DISABLED_COLOR);
        mrenderer.setDrawBaseline(mDrawBaseline);

        // Sets the radius used for item entity hit areas around each plotted point.
        mrenderer.setDefaultEntityRadius(4);

        // The data source serves as the tooltip generator only if it implements
        // XYToolTipGenerator.
        if (mDataSource instanceof XYToolTipGenerator) {
            mrenderer.setToolTipGenerator((XYToolTipGenerator) this.mDataSource);
        }
        try {
            final AbstractAmpPlotDataSource ds = (AbstractAmpPlotDataSource) this.mDataSource;
            // The renderer keeps this map, and both handleBaselineModified overloads edit its
            // BaselineInfo entries in place.
            mrenderer.setBaselineInfos(ds.getBaselineInfo());


        } catch (ClassCastException e) {
            String errMsg = "Expecting AbstractAmpPlotDataSource type data source for amp plot specific behavior.";
            System.err.println(errMsg);
            LOGGER.error(errMsg);
        }
    }

    /**
     * Null clears the selection and restores normal colors through setSeriesColors. A name
     * disables every series whose key does not contain it, and since the match is by substring,
     * selecting P1 also keeps a series keyed P10 colored.
     */
    public void selectThreshold(String ProbeName) {
        mChartPanel.setThresholdSelected(ProbeName);

        final Set<Integer>      disabledSeries = new HashSet<Integer>();
        final AmpXYItemRenderer renderer       = (AmpXYItemRenderer) this.mChart.getXYPlot().getRenderer();

        if (ProbeName == null) {
            this.selectedProbe = null;
            this.setSeriesColors();

        } else {
            this.selectedProbe = ProbeName;
            final XYSeriesCollection xySeries = (XYSeriesCollection) this.mDataSource.getDataset();
            for (int i = 0; i < xySeries.getSeriesCount(); i++) {
                // Series keys are cast to String, so the dataset must use String keys.
                final String key = (String) xySeries.getSeriesKey(i);

                if (!key.contains(ProbeName)) {
                    disabledSeries.add(i);
                    renderer.setSeriesPaint(i, DISABLED_COLOR);
                } else {
                    renderer.setSeriesPaint(i, this.mDataSource.getSeriesPaint(i));
                }
            }
        }

        // The renderer and the panel get the same set, which is empty when no probe is selected.
        renderer.setDisabledSeries(disabledSeries);
        ((AmpBaselineChartPanel) this.getChartPanel()).setDisabledSeries(disabledSeries);
        mChartPanel.getChart().fireChartChanged();
    }

    @Override
    public synchronized void onEvent(final ChartEvent event) {
        final AmpXYItemRenderer renderer;
        // Zooming out restores the configured x and y ranges. Zooming in only flags the renderer.
        if (event instanceof ChartZoomEvent) {
            renderer = (AmpXYItemRenderer) this.mChart.getXYPlot().getRenderer();
            final boolean zoomin = (event.getEventType() == ChartZoomEvent.ZOOM_IN);
            renderer.setZoomIn(zoomin);

            if (!zoomin) {
                setCustomXRange();
                setCustomYRange();
            }
        } else if (event instanceof SeriesSelectionEvent) {
            final SeriesSelectionEvent sse = (SeriesSelectionEvent) event;
            Set<Integer>               ids = null;
            // Any type other than SELECTED_EVENT leaves ids null, which is passed on to clear the
            // renderer's selection.
            if (sse.getEventType() == SeriesSelectionEvent.SELECTED_EVENT) {
                ids = sse.getSeriesInices();
            }
            ((AmpXYItemRenderer) this.renderer).setSelectedSeries(ids);
            mChartPanel.getChart().fireChartChanged();
        } else if (event instanceof TargetBaselineModifiedEvent) {
            // target baseline events are not handled here
        } else if (event instanceof BaselineModifiedEvent) {
            this.handleBaselineModified((BaselineModifiedEvent) event);
        }
    }


    /**
     * Applies one event to the BaselineInfo of each listed series, and each listed index must have
     * an entry in the renderer's map. Start and stop edits detach the series from its probe
     * settings and mark that end dirty. PROBE_BASELINE sets the flag from the event's boolean,
     * then handles auto and custom probes differently. Other event types change nothing but still
     * trigger a redraw.
     */
    protected void handleBaselineModified(BaselineModifiedEvent evt) {
        final AmpXYItemRenderer              renderer = (AmpXYItemRenderer) mChart.getXYPlot().getRenderer();
        final HashMap<Integer, BaselineInfo> map      = renderer.getBaselineInfos();

        final List<Integer> seriesIndexes = evt.getSeriesIndex();
        BaselineInfo        binfo;

        for (int i = 0; i < seriesIndexes.size(); i++) {
            binfo = map.get(seriesIndexes.get(i));
            switch (evt.getEventType()) {
            case BaselineModifiedEvent.BASELINE_BEGIN_MODIFIED:
                // baseline start modified
                binfo.setToProbeSettings(false);
                binfo.setStartDirty(true);
                binfo.setStart(evt.getNewIntegerValue());
                break;
            case BaselineModifiedEvent.BASELINE_END_MODIFIED:
                // baseline stop modified
                binfo.setToProbeSettings(false);
                binfo.setStopDirty(true);
                binfo.setStop(evt.getNewIntegerValue());
                break;

            case BaselineModifiedEvent.PROBE_BASELINE:
                binfo.setToProbeSettings(evt.getNewBoolValue());

                if (binfo.isProbeAutoBaseline()) {
                    // if probe default baseline is auto just mark value to be saved with values as set
                    binfo.setStartDirty(true);
                    binfo.setStopDirty(true);
                } else {
                    // if probe default baseline is  custom save the custom value
                    if (binfo.getStart() != binfo.getProbeStart()) {
                        binfo.setStartDirty(true);
                    }
                    if (binfo.getStop() != binfo.getProbeStop()) {
                        binfo.setStopDirty(true);
                    }
                    binfo.setStart(binfo.getProbeStart());
                    binfo.setStop(binfo.getProbeStop());
                }
                break;
            }
        }
        // fire the ui update.
        mChartPanel.getChart().fireChartChanged();

    }

    @Override
    protected void setSeriesColors() {
        // With a probe selected, this repeats the coloring from selectThreshold without touching
        // the disabled set, so a color refresh does not undo the greying.
        if (this.selectedProbe == null) {
            super.setSeriesColors();
        } else {
            final XYSeriesCollection xySeries = (XYSeriesCollection) this.mDataSource.getDataset();
            final XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) mChart.getXYPlot().getRenderer();

            for (int i = 0; i < xySeries.getSeriesCount(); i++) {
                final String key = (String) xySeries.getSeriesKey(i);
                if (!key.contains(this.selectedProbe)) {
                    renderer.setSeriesPaint(i, DISABLED_COLOR);
                } else {
                    renderer.setSeriesPaint(i, this.mDataSource.getSeriesPaint(i));
                }
            }
            mChartPanel.setThresholdSelected(selectedProbe);
        }
    }


    /**
     * Sets the same value on every series in the map and marks that end dirty. Unlike the event
     * overload, it leaves the probe-settings flag unchanged.
     */
    protected void handleBaselineModified(int value, boolean isBaselineStart) {
        final AmpXYItemRenderer              renderer = (AmpXYItemRenderer) mChart.getXYPlot().getRenderer();
        final HashMap<Integer, BaselineInfo> map      = renderer.getBaselineInfos();

        Collection<BaselineInfo> infos = map.values();

        for (Iterator<BaselineInfo> it = infos.iterator(); it.hasNext(); ) {
            BaselineInfo info = it.next();
            if (isBaselineStart) {
                info.setStartDirty(true);
                info.setStart(value);
            } else {
                info.setStopDirty(true);
                info.setStop(value);
            }
        }
        this.mChartPanel.getChart().fireChartChanged();
    }

    @Override
    public void setSeriesVisibility(Set<Comparable> displayedSeriesKeys) {
        // The superclass applies the visibility first, and then the panel's series selection is
        // cleared.
        super.setSeriesVisibility(displayedSeriesKeys);
        ((AmpBaselineChartPanel) this.getChartPanel()).resetSeriesSelection();
    }

    @Override
    public SelectionChartPanel getChartPanel() {
        // Wraps whatever mChart holds at this moment, which is null if createChart has not run.
        // createChart later installs the chart with setChart.
        if (mChartPanel == null) {
            this.mChartPanel = new AmpBaselineChartPanel(this.mChart);
            this.mChartPanel.setName("ampBaselineChartPanel");
            this.mChartPanel.setEnableUndo(true);
        }
        return this.mChartPanel;
    }

    @Override
    public JPanel getMainPanel() {
        // Built once. The icon bar sits at the top inside a scroll pane and the chart panel fills
        // the center. Print, save and zoom actions go to the chart panel, while plot-property
        // actions come back to this chart.
        if (mainPanel == null) {
            this.imagePanel = new ChartImageIconPanel(true);
            this.imagePanel.setName("AmpXYChart.chartImageIconPanel");
            this.mainPanel = new JPanel(new BorderLayout());
            this.mainPanel.setName("AmpXYChart.mainPanel");

            this.mainPanel.add(getScrollerPane(imagePanel), BorderLayout.NORTH);
            this.mainPanel.add(getChartPanel(), BorderLayout.CENTER);

            this.imagePanel.setPrintActionListener(getChartPanel());
            this.imagePanel.setSaveAsActionListener(getChartPanel());
            this.imagePanel.setPlotPropertyActionListener(this);
            this.imagePanel.setZoomInActionListener(getChartPanel());
            this.imagePanel.setZoomOutActionListener(getChartPanel());
        }
        return this.mainPanel;
    }

    @Override
    public ChartImageIconPanel getImageIconPanel() {
        return imagePanel;
    }

    public void undo() {
        this.getChartPanel().undo();
    }

    public void redo() {
        this.getChartPanel().redo();
    }

    public boolean canUndo() {
        return this.getChartPanel().canUndo();
    }

    public boolean canRedo() {
        return this.getChartPanel().canRedo();
    }


    /**
     * The flag is stored so later reconfigurations reapply it, and the panel is redrawn
     * immediately.
     */
    public void setShowBaseline(boolean isShow) {
        this.mDrawBaseline = isShow;
        mChartPanel.setDrawBaseline(mDrawBaseline);
        mChartPanel.repaint();
        mChartPanel.getChart().fireChartChanged();
    }

    public void setShowThreshold(boolean isShow) {
        this.mDrawThreshold = isShow;
        mChartPanel.setDrawThreshold(mDrawThreshold);
        mChartPanel.repaint();
    }

    public boolean getShowBaseline() {
        return this.mDrawBaseline;
    }

    public boolean getShowThreshold() {
        return this.mDrawThreshold;
    }

    /**
     * Wraps the icon bar in a transparent, borderless scroll pane that shows scroll bars only when
     * the bar does not fit.
     */
    private JScrollPane getScrollerPane(JPanel aPanel) {
        final JScrollPane jsp = new JScrollPane(aPanel);
        jsp.setOpaque(false);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        return jsp;
    }

}
