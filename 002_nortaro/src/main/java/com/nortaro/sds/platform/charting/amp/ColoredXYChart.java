package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.ChartImageIconPanel;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * ColoredChart is an abstract class that provides a simple framework for
 * interacting with charts. It allows for complete control of colors and different lables.
 */
public abstract class ColoredXYChart implements IDataSourceEventListener, IChartEventListener, ActionListener
{
	/**
	 * The data source for this chart.
	 */
	protected IXYChartDataSource mDataSource;

	/**
	 * The actual chart that we are interacting with.
	 */
	protected JFreeChart mChart;

    protected JPanel mainPanel;

	/**
	 * Is this a log display?
	 */
	protected boolean mLogXDisplay;
	protected boolean mLogYDisplay;

    protected XYLineAndShapeRenderer renderer;

	protected double mXTickUnitSize;
	protected double mYTickUnitSize;

	private boolean mIsCenterPlot;

    protected ChartImageIconPanel imagePanel;


    /**
     * Stores the source before createChart, which reads it. createChart also calls the abstract
     * getChartPanel while this constructor is still running, so a subclass's getChartPanel must
     * work before the subclass's own constructor body and field initializers have run.
     */
    public ColoredXYChart(IXYChartDataSource ds, boolean logX, boolean logY)
    {
    	mDataSource = ds;
    	mLogXDisplay = logX;
    	mLogYDisplay = logY;
    	// Registered before the chart exists. This is safe because DataSourceModified only queues
    	// its work with invokeLater, so that work runs after construction.
    	ds.addDatasourceListener(this);
        createChart();
    }

    /**
     * Create a ColoredChart.  Passed in is the underlying datasource.
     * @param ds - an IXYChartDataSource for this chart.
     * @param isLog - is the plot in log mode?
     */
    public ColoredXYChart(IXYChartDataSource ds, boolean isLog)
    {
    	// The flag applies to the Y axis only; X stays linear.
    	this(ds, false, isLog);
    }

    /**
     * Create a ColoredChart.  Passed in is the underlying datasource.
     *
     * @param ds - an IXYChartDataSource for this chart.
     */
    public ColoredXYChart(IXYChartDataSource ds)
    {
    	this(ds, false, false);
    }

    public void addChartMouseListener(IChartEventListener listener)
    {
		getChartPanel().addChartMouseListener(listener);
    }

	/**
     * Set the size of the tick unit on the X axis
     * @param xTickUnitSize - the size of the tick unit
     */
    protected void setXTickUnitSize(double xTickUnitSize)
    {
    	// The size is stored even when the chart is not built yet or the size is 0, so
    	// configureChart can apply it later. A size of 0 means the axis keeps automatic ticks.
    	mXTickUnitSize = xTickUnitSize;
    	if (mChart != null && mXTickUnitSize != 0)
    	{
    		NumberAxis axis = (NumberAxis)mChart.getXYPlot().getDomainAxis();
    		// X tick labels get the "#" pattern and show no fraction digits. Y ticks keep the
    		// default number format.
    		axis.setTickUnit(new NumberTickUnit(mXTickUnitSize, new DecimalFormat("#")));
    	}
    }

    /**
     * Set the size of the tick unit on the Y axis
     * @param yTickUnitSize - the size of the tick unit
     */
    protected void setYTickUnitSize(double yTickUnitSize)
    {

    	mYTickUnitSize = yTickUnitSize;
    	if (mChart != null && mYTickUnitSize != 0)
    	{
    		NumberAxis axis = (NumberAxis)mChart.getXYPlot().getRangeAxis();
    		axis.setTickUnit(new NumberTickUnit(mYTickUnitSize));
    	}
    }

    /**
     * Which series are visible in this chart
     *
     * @param displayedSeriesKeys - the keys that match displayed series.
     */
    @SuppressWarnings("unchecked")
	public void setSeriesVisibility(Set<Comparable> displayedSeriesKeys)
    {
    	XYDataset dataset = getChart().getXYPlot().getDataset();

        // Holds the dataset's monitor for the whole pass, so other code locking the same dataset
        // cannot change the series count mid-loop.
        synchronized(dataset)
        {
	    	//get the chart's current renderer
	        XYItemRenderer renderer = getChart().getXYPlot().getRenderer();

	        //set each series to be visible or not
	        int numSeries = dataset.getSeriesCount();

	        //if nothing is in the display series keys collection, no tabs
	        // were clicked so hide all the series
	        if(displayedSeriesKeys.size() == 0)
	        {
	        	for (int i = 0; i < numSeries; i++)
	        	{
	                renderer.setSeriesVisible(i, false);
	            }
	            return;
	        }

	        for (int i = 0; i < numSeries; i++)
	        {
	        	// Matching is by prefix. A selected key "A1" also shows series "A10" and "A12".
	        	// Elements of the set must be Strings, or the cast below throws.
	        	String seriesKey = dataset.getSeriesKey(i).toString();

	        	boolean found = false;
	        	Iterator iterator = displayedSeriesKeys.iterator();
	        	while(!found && iterator.hasNext())
	        	{
	        		String selectedKey = (String)iterator.next();
	        		if(seriesKey != null && selectedKey != null && seriesKey.startsWith(selectedKey))
	        			found = true;
	        	}

	            // Every series not matched by a key is hidden.
	            renderer.setSeriesVisible(i, found);
	        }
        }
    }

    /**
     * Set whether the plot is autocentered
     *
     * @param isCenterPlot - whether it should auto-center.
     */
    protected void setCenterPlot(boolean isCenterPlot)
    {
		// Passing false does nothing to the current axes. It does not bring zero back into their
		// auto range.
		mIsCenterPlot = isCenterPlot;
		centerPlot();
    }

    /**
     * Get the data source for this chart.
     */
    public IXYChartDataSource getDataSource()
    {
        return mDataSource;
    }

    /**
     * Get the chart panel that will encapsulate this chart.
     * @return the chart panel for this chart.
     */
    public abstract SelectionChartPanel getChartPanel();

    public JPanel getMainPanel()
    {
    	if (mainPanel == null)
    	{
    		mainPanel = new JPanel(new BorderLayout());
    		mainPanel.setName("mainPanel");
    		mainPanel.setOpaque(false);
            // Going through getImageIconPanel creates imagePanel. The listener wiring below uses
            // the field directly and relies on this.
            mainPanel.add(getImageIconPanel(), BorderLayout.NORTH);
    		mainPanel.add(getChartPanel(), BorderLayout.CENTER);

            // special code to pass actionlisteners to UI components that belong to getChartPanel
            imagePanel.setPrintActionListener(getChartPanel());
            imagePanel.setSaveAsActionListener(getChartPanel());
            imagePanel.setPlotPropertyActionListener(this);
    	}

    	return mainPanel;
    }

    public ChartImageIconPanel getImageIconPanel() {
        if (imagePanel == null) {
            imagePanel = new ChartImageIconPanel();
            imagePanel.setName("imagePanel");
    	}
        return imagePanel;
    }

    /**
     * The JFreeChart is built only on the first call. Later calls keep the same chart and replace
     * its dataset, axes, renderer settings and colors. getPlotProperties must not return null, and
     * getDataset must return an XYSeriesCollection.
     */
    public void createChart()
    {
    	//note: the mDataSource property must be set before we do any functions that
    	//make calls to mDataSource.

    	ChartPlotProperties plotProperties = mDataSource.getPlotProperties();

    	if (mChart == null)
    	{
    		XYSeriesCollection data = (XYSeriesCollection) mDataSource.getDataset();

    		PlotOrientation po = PlotOrientation.VERTICAL;

    		mChart = ChartFactory
    			.createXYLineChart(
                        plotProperties.getTitle(),        // chart title
                        plotProperties.getXLabel(),       // domain axis label
                        plotProperties.getYLabel(),       // range axis label
                        data,                             // data
                        po,                               // orientation
                        false,                            // include legend
                        true,                             // tooltips
                        false                             // URLs
            );

    		mChart.getXYPlot().setDomainGridlinePaint(Color.LIGHT_GRAY);
    		mChart.getXYPlot().setDomainGridlinesVisible(true);
    		mChart.getXYPlot().setRangeGridlinePaint(Color.LIGHT_GRAY);

    		mChart.setBackgroundPaint(Color.white);
    		// This acts on the factory's default axes. configureChart replaces those axes and
    		// calls centerPlot again.
    		centerPlot();
    	}

    	configureChart();

    	ChartPanel chartPanel = getChartPanel();

     	// Skips re-attaching the chart the panel already shows.
     	if (chartPanel.getChart() != mChart)
        {
        	chartPanel.setChart(mChart);
        }

     	configureChartPanel();
    }

    protected void configureChartPanel() {
        getChartPanel().addChartMouseListener(this);
    }

    public JFreeChart getChart()
    {
    	return mChart;
    }

    /**
     * Create the renderer.
     */
    protected void createRenderer()
    {
    	// The renderer is created once and then kept. Later calls only refresh its flags and
    	// tooltip generator.
    	if (renderer == null)
    	{
	    	renderer = new XYLineAndShapeRenderer();
	        mChart.getXYPlot().setRenderer(renderer);
		}

    	//determine if lines and shapes will be visible
        renderer.setShapesVisible(mDataSource.getShapesVisible());
        renderer.setLinesVisible(mDataSource.getLinesVisible());
        // Three-pixel hit area around each point for tooltips and mouse entities.
        renderer.setDefaultEntityRadius(3);

        if(mDataSource instanceof XYToolTipGenerator)
        	renderer.setToolTipGenerator((XYToolTipGenerator) mDataSource);
    }

    /**
     * Order matters. The dataset goes in first. New axes then replace the old ones, which drops
     * any range or font set on the old axes. centerPlot must follow the axis swap to act on the
     * new axes. createRenderer must precede setSeriesColors, which reads the plot's renderer.
     */
    protected void configureChart()
    {
    	//put the data source's data set into the plot
    	configureDataSet();

    	if(mLogXDisplay)
		{
    		LogarithmicAxisCustomized xAxis = new LogarithmicAxisCustomized(mDataSource.getPlotProperties().getXLabel());
    		xAxis.setAutoRangeNextLogFlag(true);
    		xAxis.setAutoRange(true);
			xAxis.setInverted(false);
			xAxis.setAllowNegativesFlag(false);
			xAxis.setExpTickLabelsFlag(false);
			mChart.getXYPlot().setDomainAxis(xAxis);
		}
		else
		{
			NumberAxis xAxis = new NumberAxis(mDataSource.getPlotProperties().getXLabel());
    		// A size of 0 leaves tick selection automatic.
    		if (mXTickUnitSize != 0)
    		{
    			 xAxis.setTickUnit(new NumberTickUnit(mXTickUnitSize));
    		}

			mChart.getXYPlot().setDomainAxis(xAxis);
		}

    	if (mLogYDisplay)
		{
    		LogarithmicAxisCustomized yAxis = new LogarithmicAxisCustomized(mDataSource.getPlotProperties().getYLabel());
    		yAxis.setAutoRangeNextLogFlag(true);
    		yAxis.setAutoRange(true);
			yAxis.setInverted(false);
			yAxis.setAllowNegativesFlag(false);
			yAxis.setExpTickLabelsFlag(false);
			mChart.getXYPlot().setRangeAxis(yAxis);
		}
		else
		{
			NumberAxis yAxis = new NumberAxis(mDataSource.getPlotProperties().getYLabel());
     		if (mYTickUnitSize != 0)
    		{
    			 yAxis.setTickUnit(new NumberTickUnit(mYTickUnitSize));
    		}

			mChart.getXYPlot().setRangeAxis(yAxis);
		}

    	//set the XTickUnit so that ALL user tick marks show
    	NumberAxis domainAxis = (NumberAxis) mChart.getXYPlot().getDomainAxis();
    	if (mXTickUnitSize != 0 )
    	 	domainAxis.setTickUnit(new NumberTickUnit(mXTickUnitSize));

		//set the default chart tick font
		Font font = domainAxis.getLabelFont();
		String fontName = font.getName();
		// The tick label font is the X label's family at plain 8 points. It is applied to the X
		// axis only.
		Font newFont  = new Font(fontName, Font.PLAIN, 8);
		domainAxis.setTickLabelFont(newFont);

   		centerPlot();

		createRenderer();

		//set the colors of all the series in the graph
		setSeriesColors();
    }

    protected void configureDataSet()
    {
    	XYSeriesCollection data = (XYSeriesCollection) mDataSource.getDataset();
    	mChart.getXYPlot().setDataset(data);
    }

    /**
	 * Setup the chart to use the series colors from the data source
	 */
	protected void setSeriesColors()
    {
		// Colors are set by index, so the data source's series order must match the dataset's.
		int numSeries = mDataSource.getSeriesCount();

		XYItemRenderer renderer = mChart.getXYPlot().getRenderer();

		for (int i = 0; i < numSeries; i++)
        {
			renderer.setSeriesPaint(i, mDataSource.getSeriesPaint(i));
            Stroke st = mDataSource.getSeriesStroke(i);
            // A null stroke leaves the renderer's current stroke for that series.
            if (st != null)
                renderer.setSeriesStroke(i, st);
		}
    }

    /**
	 * Apply the plot properties from the data source to the chart
	 */
	protected void updatePlotProperties()
    {
        // Every piece may be absent; anything missing is skipped.
        ChartPlotProperties plotProperties = (mDataSource != null) ? mDataSource.getPlotProperties() : null;
        if (plotProperties != null)
        {
            TextTitle title = (mChart != null) ? mChart.getTitle() : null;
            if (title != null)
            {
                title.setText(plotProperties.getTitle());
                title.setFont(FontUtil.getFont(plotProperties.getTitle(), plotProperties.getTitleFont()));
                // A hidden title is painted in the background color rather than removed, so it
                // keeps its space. When it is shown with no color set, the paint stays unchanged.
                if (plotProperties.isShowTitle() && plotProperties.getTitleColor() != null)
                    title.setPaint(plotProperties.getTitleColor());
                else if (!plotProperties.isShowTitle())
                    title.setPaint(mChart.getBackgroundPaint());
            }
            XYPlot plot = (mChart != null) ? mChart.getXYPlot() : null;
            if (plot != null)
            {
                plot.setDomainGridlinesVisible(plotProperties.isXShowMajorTickLines());
                plot.setRangeGridlinesVisible(plotProperties.isYShowMajorTickLines());
            }
            ValueAxis range = (plot != null) ? plot.getRangeAxis() : null;
            if (range != null)
            {
                if (plotProperties.getYLabel() != null)
                    range.setLabel(plotProperties.getYLabel());
                if (plotProperties.getYFont() != null)
                    range.setLabelFont(plotProperties.getYFont());
                if (plotProperties.getYColor() != null)
                    range.setLabelPaint(plotProperties.getYColor());
                range.setTickMarksVisible(plotProperties.isYShowMajorTicks());
                range.setAutoRange(plotProperties.isYAutoAdjust());
                if (!plotProperties.isYAutoAdjust())
                {
                    // Fixed range only when auto-adjust is off. JFreeChart rejects a minimum
                    // greater than the maximum with IllegalArgumentException.
                    range.setRange(plotProperties.getYMin(), plotProperties.getYMax());
                }
            }
            ValueAxis domain = (plot != null) ? plot.getDomainAxis() : null;
            if (domain != null)
            {
                if (plotProperties.getXLabel() != null)
                    domain.setLabel(plotProperties.getXLabel());
                if (plotProperties.getXFont() != null)
                    domain.setLabelFont(plotProperties.getXFont());
                if (plotProperties.getXColor() != null)
                    domain.setLabelPaint(plotProperties.getXColor());
                domain.setTickMarksVisible(plotProperties.isXShowMajorTicks());
                domain.setAutoRange(plotProperties.isXAutoAdjust());
                if (!plotProperties.isXAutoAdjust())
                {
                    domain.setRange(plotProperties.getXMin(), plotProperties.getXMax());
                }
            }


        }
    }

	/**
     * Set the logarithmic flag for the x axis.
     *
     * @param isLog - are we displaying X as log?
     */
    public void setLogXDisplay(boolean isLog)
    {
    	// Rebuilds only on a real change. The rebuild creates new axes, so settings applied to the
    	// old ones are not kept.
    	if (mLogXDisplay != isLog)
        {
            mLogXDisplay = isLog;
            createChart();
        }
    }

    /**
     * Set the logarithmic flag for the y axis.
     *
     * @param isLog - are we displaying Y as log?
     */
    public void setLogYDisplay(boolean isLog)
    {
    	if (mLogYDisplay != isLog)
        {
            mLogYDisplay = isLog;
            createChart();
        }
    }

    /**
     * Handle a modification of the data used in the chart
     */
    protected void handleDataPropertyModifiedEvent()
    {
    	configureChart();
    }

    /**
     * Event codes 0 to 3 are handled; any other code is ignored. Work is deferred to the Swing
     * event thread, so a source may fire from any thread.
     */
    public void DataSourceModified(final int eventType)
    {
    	SwingUtilities.invokeLater(new Runnable()
    	{
			public void run()
			{
				switch(eventType)
		    	{
		    	// With no series the rebuild is skipped and the existing chart is left as it is.
		    	case IDataSourceEventListener.DATASET_CHANGED_EVENT:
		    		//if we have zero values, we want to avoid the exception
		    		if(mDataSource.getSeriesCount() == 0)
		    			break;

		    		createChart();
		    		break;
		    	case IDataSourceEventListener.PLOT_COLOR_MODIFIED:
		    		setSeriesColors();
		    		break;
		    	case IDataSourceEventListener.PLOT_PROPERTY_MODIFIED:
		    		updatePlotProperties();
			    	break;
		    	case IDataSourceEventListener.DATA_PROPERTY_MODIFIED:
		    		handleDataPropertyModifiedEvent();
		    		break;
		    	}
			}
    	});
    }

	/**
	 * Chart mouse events are ignored here. Subclasses override this to react.
	 */
	public void onEvent(ChartEvent event)
	{
	}

	protected void centerPlot()
	{
		if (mIsCenterPlot)
		{
			// Both casts require NumberAxis axes. With the flag on, auto range fits the data
			// without forcing zero in.
			NumberAxis axis = ((NumberAxis)mChart.getXYPlot().getDomainAxis());
			axis.setAutoRangeIncludesZero(false);

			axis = ((NumberAxis)mChart.getXYPlot().getRangeAxis());
			axis.setAutoRangeIncludesZero(false);
		}
	}

    protected void reconfigure() {};

    /**
     * Only "PROPERTIES" is handled here. Print and save are wired to the chart panel.
     */
    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        if (command.equals("PROPERTIES"))
            doShowPlotProperties();
    }

    protected void doShowPlotProperties()
    {
        // Fields are overwritten from the live chart, so the dialog opens on what is actually
        // drawn.
        ChartPlotProperties plotProperties = getDataSource().getPlotProperties();
        if (plotProperties == null)
            plotProperties = new ChartPlotProperties();

        JFreeChart chart = getChart();
        TextTitle title = (chart != null) ? chart.getTitle() : null;
        if (title != null)
        {
            String titleText = (title != null) ? title.getText() : "";
            plotProperties.setTitle(titleText);
            plotProperties.setTitleFont((title != null) ? FontUtil.getFont(titleText, title.getFont()) : FontUtil.getFont(titleText, PlotPropertiesDialog.DEFAULT_TITLE_FONT));
            // Color is read only for a shown title, because a hidden title carries the background
            // color. The cast requires the title paint to be a Color.
            if (plotProperties.isShowTitle())
                plotProperties.setTitleColor((title != null) ? (Color)title.getPaint() : Color.WHITE);
        }
        XYPlot plot = (chart != null) ? chart.getXYPlot() : null;
        if (plot != null)
        {
            plotProperties.setYShowMajorTickLines(plot.isRangeGridlinesVisible());
            plotProperties.setXShowMajorTickLines(plot.isDomainGridlinesVisible());
        }
        ValueAxis range = (plot != null) ? plot.getRangeAxis() : null;
        if (range != null)
        {
            plotProperties.setYLabel(range.getLabel());
            plotProperties.setYFont(range.getLabelFont());
            plotProperties.setYColor((Color)range.getLabelPaint());
            plotProperties.setYShowMajorTicks(range.isTickMarksVisible());
            plotProperties.setYAutoAdjust(range.isAutoRange());
            plotProperties.setYMin(range.getRange().getLowerBound());
            plotProperties.setYMax(range.getRange().getUpperBound());
            // The single log flag reflects the Y axis only.
            plotProperties.setLog(mLogYDisplay);
        }
        ValueAxis domain = (plot != null) ? plot.getDomainAxis() : null;
        if (domain != null)
        {
            plotProperties.setXLabel(domain.getLabel());
            plotProperties.setXFont(domain.getLabelFont());
            plotProperties.setXColor((Color)domain.getLabelPaint());
            plotProperties.setXShowMajorTicks(domain.isTickMarksVisible());
            plotProperties.setXAutoAdjust(domain.isAutoRange());
            plotProperties.setXMin(domain.getRange().getLowerBound());
            plotProperties.setXMax(domain.getRange().getUpperBound());
        }

        Frame frame = null;
        try
        {
			// If no desktop frame can be found, the dialog opens with no owner frame.
			frame = Application.getInstance().getActiveDesktop().getRootFrame();
        }
        catch (Throwable ignore)
        {
        	frame = null;
        }
        plotProperties = PlotPropertiesDialog.showDialog(frame, getMainPanel(), plotProperties, 0);
        // A null result leaves the data source untouched.
        if (plotProperties != null)
        {
            getDataSource().setPlotProperties(plotProperties);
        }
    }

}
