/*
 * Draws the raw-data chart: one line per well over the bin numbers of the selected cycle, with
 * axis types and bounds taken from the chart settings and the data source. configureChart defers
 * work to the Swing event thread. There, configureRDChart first copies the data source's series
 * into the plot and installs fresh axes, and then updatePlotProperties sets fixed axis ranges.
 * That order is required because installing new axes afterwards would discard the ranges just set.
 * The plot-properties dialog is seeded from the chart as currently drawn, and its result is stored
 * back on the data source.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.DefaultChartPanel;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.LogarithmicAxisCustomized;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.charting.experiment.ExperimentDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeriesCollection;

public class RDXYChart extends ColoredXYChart
	{
	private DefaultChartPanel mChartPanel;

	public RDXYChart(IXYChartDataSource ds)
		{
		super(ds);
		// A tick unit of 1 gives one x-axis tick per bin.
		super.setXTickUnitSize(1.0);
		}

	// Override to return a DefaultChartPanel as the chart panel.
	@Override
	public SelectionChartPanel getChartPanel()
		{
		// Created once and reused, wrapping the chart returned by getChart.
		if (mChartPanel == null)
			{
			mChartPanel = new DefaultChartPanel(getChart());
			mChartPanel.setName("RDXYChart.DefaultChartPanel");
			}
		return mChartPanel;
		}
	// Delegates to configureChart
	@Override
	public void reconfigure()
		{
		configureChart();
		}
	// Override to do configuration on the AWT event thread
	@Override
	protected void configureChart()
		{
		// The work runs later on the event thread, so the chart is not yet updated when
		// configureChart returns.
		SwingUtil.invokeLater(new Runnable()
			{
			public void run()
				{
				configureRDChart();
				updatePlotProperties();
				}
			});
		}

	// Override to set specific amp plot properties
	@Override
	protected void updatePlotProperties()
		{
		super.updatePlotProperties();

		XYPlot plot = (mChart != null) ? mChart.getXYPlot() : null;
		ChartPlotProperties plotProperties = (mDataSource != null) ? mDataSource.getPlotProperties() : null;
		RDDataSource ampDataSource = (RDDataSource)mDataSource;

		// vertical bounds
		NumberAxis range = (plot != null) ? (NumberAxis)plot.getRangeAxis() : null;
		// Saved y limits are used unless they hold the unset values Double.MIN_VALUE and
		// Double.MAX_VALUE or auto-adjust is on. In those cases the data source's amplitude range,
		// widened by 5%, is used.
		if (range != null)
			{
			range.setAutoRange(false);
			double yLower = plotProperties.getYMin();
			if (yLower == Double.MIN_VALUE || plotProperties.isYAutoAdjust())
				{
				yLower = ampDataSource.getMinAmplitude() * 0.95; // 5% below min value
				}
			double yUpper = plotProperties.getYMax();
			if (yUpper == Double.MAX_VALUE || plotProperties.isYAutoAdjust())
				{
				yUpper = ampDataSource.getMaxAmplitude() * 1.05; // 5% greater than max value
				}

			// keep the lower bound no greater than the upper bound
			yLower = (yLower > yUpper) ? yUpper : yLower;

			// auto-adjust upper and lower if necessary
			if (plotProperties.isYAutoAdjust())
				{
				// Auto-adjust adds another 5% of the span on each side, except that a lower bound
				// of 0 stays 0 and an upper bound of 0 becomes 1. For amplitudes 100 to 1000 this
				// gives 95 and 1050, a span of 955, then 47.25 to 1097.75; all-zero data gives 0
				// to 1.
				double delta = (yUpper - yLower);
				yUpper = (yUpper == 0) ? 1 : yUpper + (delta * .05);
				yLower = (yLower == 0) ? 0 : yLower - (delta * .05);
				}

			plot.getRangeAxis().setRange(yLower, yUpper);
			}

		// horizontal bounds
		NumberAxis domain = (plot != null) ? (NumberAxis)plot.getDomainAxis() : null;
		if (domain != null)
			{
			domain.setAutoRange(false);
			// Saved x limits are truncated to whole bins, so 1.7 becomes 1.
			int xLower = (int)plotProperties.getXMin();
			if (plotProperties.getXMin() == Double.MIN_VALUE || plotProperties.isXAutoAdjust())
				{
				xLower = 1;
				}
			int xUpper = (int)plotProperties.getXMax();
			if (plotProperties.getXMax() == Double.MAX_VALUE || plotProperties.isXAutoAdjust())
				{
				// Auto-adjusted x runs from bin 1 to the number of filters, or to 3 when the data
				// source finds none.
				xUpper = (ampDataSource.getNumberOfFilters() == 0) ? 3 : ampDataSource.getNumberOfFilters();
				}

			// Clamping keeps the lower bound from passing the upper, so setRange always receives
			// an ordered pair.
			if (xLower > xUpper)
				{
				xLower = xUpper;
				}

			plot.getDomainAxis().setRange(xLower, xUpper);
			}
		}

	// Display the plot properties dialog
	@Override
	protected void doShowPlotProperties()
		{
		// Seeds the dialog with what the chart currently shows: the title's text, font and colour,
		// the gridlines, and each axis's label, font, colour, tick marks and present range. The
		// saved properties therefore match the display even after auto-adjust.
		ChartPlotProperties pp = getDataSource().getPlotProperties();
		if (pp == null)
			{
			pp = new ChartPlotProperties();
			}

		JFreeChart chart = getChart();
		TextTitle title = (chart != null) ? chart.getTitle() : null;
		if (title != null)
			{
			String titleText = (title != null) ? title.getText() : "";
			pp.setTitle(titleText);
			pp.setTitleFont((title != null) ? FontUtil.getFont(titleText, title.getFont()) : FontUtil.getFont(titleText, PlotPropertiesDialog.DEFAULT_TITLE_FONT));
			// The title colour is copied only when the title is set to be shown.
			if (pp.isShowTitle())
				{
				pp.setTitleColor((title != null) ? (Color)title.getPaint() : Color.WHITE);
				}
			}

		XYPlot plot = (chart != null) ? chart.getXYPlot() : null;
		if (plot != null)
			{
			pp.setYShowMajorTickLines(plot.isRangeGridlinesVisible());
			pp.setXShowMajorTickLines(plot.isDomainGridlinesVisible());
			}

		ValueAxis rAxis = (plot != null) ? plot.getRangeAxis() : null;
		if (rAxis != null)
			{
			pp.setYLabel(rAxis.getLabel());
			pp.setYFont(rAxis.getLabelFont());
			pp.setYColor((Color)rAxis.getLabelPaint());
			pp.setYShowMajorTicks(rAxis.isTickMarksVisible());
			pp.setYMin(rAxis.getRange().getLowerBound());
			pp.setYMax(rAxis.getRange().getUpperBound());
			}

		ValueAxis dAxis = (plot != null) ? plot.getDomainAxis() : null;
		if (dAxis != null)
			{
			pp.setXLabel(dAxis.getLabel());
			pp.setXFont(dAxis.getLabelFont());
			pp.setXColor((Color)dAxis.getLabelPaint());
			pp.setXShowMajorTicks(dAxis.isTickMarksVisible());
			pp.setXMin(dAxis.getRange().getLowerBound());
			pp.setXMax(dAxis.getRange().getUpperBound());
			}

		Frame frame = null;
		// Any failure while looking up the desktop frame leaves the dialog with a null parent
		// instead of aborting.
		try
			{
			frame = Application.getInstance().getActiveDesktop().getRootFrame();
			}
		catch (Throwable t)
			{
			frame = null;
			}
		pp = PlotPropertiesDialog.showDialog(frame, getMainPanel(), pp, 0);
		// Only a non-null dialog result replaces the data source's properties.
		if (pp != null)
			{
			getDataSource().setPlotProperties(pp);
			}
		}
		
	/**
	 * @see ColoredXYChart#configureDataSet
	 * - replaces the plot's series with those of the data source's dataset
	 */
	@Override
	protected void configureDataSet()
		{
		XYSeriesCollection data = (XYSeriesCollection)mDataSource.getDataset();
		XYSeriesCollection plotDataSet = (XYSeriesCollection)mChart.getXYPlot().getDataset();

		// The plot keeps its own dataset object; its series are swapped in place rather than the
		// dataset being replaced.
		plotDataSet.removeAllSeries();
		for (int index = 0; index < data.getSeriesCount(); index++)
			{
			plotDataSet.addSeries(data.getSeries(index));
			}
		}

	/**
	 * @see ColoredXYChart#configureChart
	 */
	protected void configureRDChart()
		{
		configureDataSet();
		// The x axis is logarithmic when mLogXDisplay is set. Otherwise it is a symbol axis naming
		// the instrument's filters when names are saved for its type, or else a plain number axis.
		if (mLogXDisplay)
			{
			LogarithmicAxisCustomized rangeAxis = new LogarithmicAxisCustomized(mDataSource.getPlotProperties().getXLabel());
			rangeAxis.setAutoRangeNextLogFlag(true);
			rangeAxis.setAutoRange(true);
			rangeAxis.setInverted(false);
			rangeAxis.setAllowNegativesFlag(false);
			rangeAxis.setExpTickLabelsFlag(false);
			mChart.getXYPlot().setDomainAxis(rangeAxis);
			}
		else
			{
			NumberAxis numberAxis = null;
			String[] expertModeFilters = null;
			IExperiment exp = ((ExperimentDataSource)mDataSource).getExperiment();
			if (exp != null)
				{
				String instrumentType = exp.getInstrumentTypeId();
				expertModeFilters = InstrumentHelper.loadFilterNamesFromSystemPreference(instrumentType);
				}
			if (expertModeFilters != null)
				{
				// Need to add one empty name to the beginning of the list.
				// SymbolAxis just offsets by one.
				String[] plotXNames = new String[expertModeFilters.length + 1];
				// With filters {a, b} the names become {"", a, b}, so bin 1 is labelled a and bin
				// 2 is labelled b, matching the 1-based x values.
				plotXNames[0] = "";
				for (int i = 0; i < expertModeFilters.length; i++)
					plotXNames[i + 1] = expertModeFilters[i];
				numberAxis = new SymbolAxis(mDataSource.getPlotProperties().getXLabel(), plotXNames);
				}
			else
				{
				numberAxis = new NumberAxis(mDataSource.getPlotProperties().getXLabel());
				}

			if (mXTickUnitSize != 0.0)
				{
				numberAxis.setTickUnit(new NumberTickUnit(mXTickUnitSize));
				}

			mChart.getXYPlot().setDomainAxis(numberAxis);
			}

		// The y axis makes the same choice between logarithmic and linear, but never uses symbols.
		if (mLogYDisplay)
			{
			LogarithmicAxisCustomized rangeAxis = new LogarithmicAxisCustomized(mDataSource.getPlotProperties().getYLabel());
			rangeAxis.setAutoRangeNextLogFlag(true);
			rangeAxis.setAutoRange(true);
			rangeAxis.setInverted(false);
			rangeAxis.setAllowNegativesFlag(false);
			rangeAxis.setExpTickLabelsFlag(false);
			mChart.getXYPlot().setRangeAxis(rangeAxis);
			}
		else
			{
			NumberAxis numberAxis = new NumberAxis(mDataSource.getPlotProperties().getYLabel());
			if (mYTickUnitSize != 0.0)
				{
				numberAxis.setTickUnit(new NumberTickUnit(mYTickUnitSize));
				}
			mChart.getXYPlot().setRangeAxis(numberAxis);
			}

		// override the tick-mark interval if one was provided
		NumberAxis dAxis = (NumberAxis)mChart.getXYPlot().getDomainAxis();
		if (mXTickUnitSize != 0.0)
			{
			dAxis.setTickUnit(new NumberTickUnit(mXTickUnitSize));
			}
		// override the tick-label font at least for horizontal axis
		Font font = dAxis.getLabelFont();
		String fontName = font.getName();
		// X-axis tick labels use the label font's family at a plain 8 points, so that filter names
		// stay small.
		Font newFont = new Font(fontName, Font.PLAIN, 8);
		dAxis.setTickLabelFont(newFont);

		centerPlot();

		// After data has been obtained
		createRenderer();
		setSeriesColors();
		}

	}
