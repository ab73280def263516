/*
 * Draws a line chart of temperature against time, where x values are milliseconds shown as
 * hours:minutes:seconds and the x window either covers all data or shows a fixed span.
 * setWindowSize and setWindowMode hold the window state that configureChart reads in its deferred
 * refresh. In that refresh the y range always comes from the TempDataSource, while the x range
 * comes from the source (ALL), from the range the axis had before the refresh (MANUAL), or from
 * the span ending at the first series' last point (AUTO). The first refresh after construction
 * with recreateDataSet set also installs a new dataset, the time format, a small tick font and the
 * renderer. The constructor and the refresh cast the source to TempDataSource.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.DefaultChartPanel;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.awt.Font;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.Range;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class TempXYChart extends ColoredXYChart
{
	/**
	 * For formatting the time on the x-axis.
	 */
	private NumberFormat mFormat;
	
	/**
	 * Highest temperature of any step in the experiment's protocol, plus 5. It starts at 0, so a
	 * protocol with no steps, or only values at or below 0, gives 5.
	 */
	private double mHighestTemperature = 0;
	
	private TemperatureWindowSize mWindowSize = TemperatureWindowSize.ALL;
	
	private TemperatureWindowMode mWindowMode = TemperatureWindowMode.AUTO;
	
	/**
	 * When true, the next configureChart run rebuilds the dataset and axis setup, and that run
	 * clears the flag so the rebuild happens once.
	 */
	private boolean mRecreateDataSet;

	public TempXYChart(IXYChartDataSource source, boolean recreateDataSet)
	{
		super(source);
		
		mRecreateDataSet = recreateDataSet;
		
		// A null source, experiment, protocol, stage or step just skips the scan, but a non-null
		// source that is not a TempDataSource fails the cast.
		IExperiment experiment = source != null ? ( (TempDataSource)source).getExperiment() : null;
		
		TCProtocol protocol = experiment != null ? experiment.getTCProtocol() : null;
		
		int numStages = protocol != null ? protocol.getNumOfStages() : 0;
		
		for(int i = 0; i < numStages; i++)
		{
			TCStage stage = protocol.getStage(i);
			
			int numSteps = stage != null ? stage.getNumOfSteps() : 0;
			
			for(int j = 0; j < numSteps; j++)
			{
				TCStep step = stage.getStep(j);
				
				double [] temps = step != null ? step.getTemperatures() : null;
				
				int numTemps = temps != null ? temps.length : 0;
				
				for(int k = 0; k < numTemps; k++)
				{
					if(mHighestTemperature < temps[k]) mHighestTemperature = temps[k];
				}
			}
		}
		
		// The margin is added after the scan, so a top step of 95 gives 100.
		mHighestTemperature += 5;
	}
	
	private SelectionChartPanel mChartPanel;
	
	@Override
	public SelectionChartPanel getChartPanel() {
		// Built lazily and reused, so every caller gets the same panel wrapping the chart that
		// getChart returned on the first call.
		if (mChartPanel == null) {
			JFreeChart chart = getChart();
			mChartPanel = new DefaultChartPanel(chart,true) ;	
		}
		return mChartPanel;
	}	
	
	/**
	 * Sets the x-axis range to the window ending at the last data point.
	 */

	private void setRangeToDataset(NumberAxis xAxis, Dataset dataset)
	{
		// The dataset must be an XYSeriesCollection, and only its first series decides the window.
		int numSeries = dataset != null ? ( (XYSeriesCollection)dataset ).getSeriesCount() : 0;
		
		if(numSeries > 0)
		{
			XYSeries series = ( (XYSeriesCollection)dataset ).getSeries(0);
			
			if(series.getItemCount() > 0 && mWindowSize != null)
			{
				// With FIVE (300000 ms), a last x of 400000 gives 100000..400000, while a last x
				// of 120000 clamps lower to 0 and gives 0..300000.
				long lastX = series.getX( series.getItemCount() - 1 ).longValue();

				double lower = Math.max(0L, lastX - mWindowSize.getValue() );
				double upper = lower + mWindowSize.getValue();
				xAxis.setRange(lower, upper);
			}
		}
		else if(mWindowSize != null)
		{
			// With no dataset or no series the window starts at 0, while a first series with no
			// items leaves the axis unchanged.
			xAxis.setRange(0, mWindowSize.getValue());
		}
	}
	
	/**
	 * Reapplies the time format on each call. ALL hands the range back to the axis's auto-range,
	 * and any other size turns auto-range off and places the window at the end of the current
	 * data.
	 */
	public void setWindowSize(TemperatureWindowSize windowSize)
	{
		mWindowSize = windowSize;	
		
		NumberAxis xAxis = (NumberAxis)getChart().getXYPlot().getDomainAxis();
	 	xAxis.setNumberFormatOverride( getNumberFormat() );
	 	
		if(mWindowSize == TemperatureWindowSize.ALL)
		{
			xAxis.setAutoRange(true);
		}
		else
		{
			xAxis.setAutoRange(false);
			
			Dataset dataset = this.getDataSource().getDataset();

			setRangeToDataset(xAxis, dataset);
		}
	}
	
	@Override
	protected void configureChart()
	{
		NumberAxis xAxis = (NumberAxis)getChart().getXYPlot().getDomainAxis();
		NumberAxis yAxis = (NumberAxis)getChart().getXYPlot().getRangeAxis();
		
		// Read now, before the deferred task runs, so MANUAL mode can restore the range the axis
		// had when configureChart was called.
		final Range oldRange = xAxis.getRange();
		
		// The refresh is queued through SwingUtil.invokeLater, so the window size and mode are
		// read when the task runs, not at the call.
		SwingUtil.invokeLater( new Runnable() 
		{
			public void run()
			{
				if (mRecreateDataSet)
				{
					XYSeriesCollection dataSet = ((TempDataSource)mDataSource).createDataset();
					mChart.getXYPlot().setDataset(dataSet);

					xAxis.setNumberFormatOverride( getNumberFormat() );
			
					Font font = xAxis.getLabelFont();
					String name = font.getName();
					// Tick labels use the label font's family at plain 8 point.
					Font newFont = new Font(name, Font.PLAIN, 8);
					xAxis.setTickLabelFont(newFont);
					
					centerPlot();
					createRenderer();
					mRecreateDataSet = false;
				}
				
				// This dataset is used only to place the AUTO window below; the plot keeps the
				// dataset it already has.
				XYSeriesCollection dataSet = ((TempDataSource)mDataSource).createDataset();
				TempDataSource temperatureDataSource = (TempDataSource) mDataSource;		
				// updateDataset runs before either axis range is read from the source.
				temperatureDataSource.updateDataset();
				yAxis.setRange(temperatureDataSource.getYAxisRange());
				
				if (mWindowSize == TemperatureWindowSize.ALL) 
					xAxis.setRange(temperatureDataSource.getXAxisRange());
				else
				{	
					// Auto-range is switched off so that a change in the dataset does not replace
					// the fixed window.
					xAxis.setAutoRange(false);
					
					if (mWindowMode == TemperatureWindowMode.MANUAL)
						xAxis.setRange(oldRange);
					else
						setRangeToDataset(xAxis, dataSet);
				}
					
				setSeriesColors();	
			}
		});
	}
	
	@Override
	protected void createRenderer()
	{
		// Created once and reused; later calls only reset path drawing and the tooltip source.
		// Lines are drawn, but item shapes are not.
		if(renderer == null)
		{
			renderer = new XYLineAndShapeRenderer(true, false);
			
			mChart.getXYPlot().setRenderer(renderer);
		}
		
		renderer.setDrawSeriesLineAsPath(true);

		// Tooltips come from the data source only when it implements XYToolTipGenerator.
		if(mDataSource instanceof XYToolTipGenerator)
			renderer.setToolTipGenerator( (XYToolTipGenerator)mDataSource );
	}
	
	/**
	 * Maps a fraction of the first series to an item's x value: with 101 items, position 0.5 gives
	 * index (int)(0.5 × 100) = 50, and 0.999 truncates to 99. Returns -1 when there is no dataset
	 * or series. Position should lie in 0..1, and the series needs items for the index to exist.
	 */
	public double getStartForPosition(double position)
	{
		double value = -1;
		
		XYSeriesCollection dataSet = (XYSeriesCollection)getDataSource().getDataset();
		
		if(dataSet != null && dataSet.getSeriesCount() > 0)
		{
			XYSeries series = dataSet.getSeries(0);
			
			int index = (int)(position * (series.getItemCount() - 1));
			
			value = series.getX(index).doubleValue();
		}
		
		return value;
	}
	
	public void setWindowMode(TemperatureWindowMode windowMode)
	{
		mWindowMode = windowMode;
	}
	
	/**
	 * Created once and then shared. Both format overloads turn milliseconds into zero-padded
	 * hours:minutes:seconds, e.g. 3725000 ms gives 3725 s, then 5 s and 62 min, so "01:02:05".
	 * Fractions of a second are dropped, and hours do not wrap at 24.
	 */
	private NumberFormat getNumberFormat()
	{
		if(mFormat == null)
		{
			mFormat = new NumberFormat()
			{
				public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
				{
					number = number/1000;
					int seconds = (int)number % 60;
					// Subtracting the leftover seconds leaves a whole number of minutes for the
					// divide.
					number = number - seconds;
					int minutes = (int)number / 60;
					int hours = minutes / 60;
					minutes = minutes % 60;
					
					if(hours < 10) toAppendTo.append('0');					
					toAppendTo.append(hours);					
					toAppendTo.append(':');
					
					if(minutes < 10) toAppendTo.append('0');					
					toAppendTo.append(minutes);					
					toAppendTo.append(':');
					
					if(seconds < 10) toAppendTo.append('0');					
					toAppendTo.append(seconds);
					
					return toAppendTo;
				}
				
				public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
				{
					number = number/1000;
					int seconds = (int)number % 60;
					number = number - seconds;
					int minutes = (int)number / 60;
					int hours = minutes / 60;
					minutes = minutes % 60;
					
					if(hours < 10) toAppendTo.append('0');					
					toAppendTo.append(hours);					
					toAppendTo.append(':');
					
					if(minutes < 10) toAppendTo.append('0');					
					toAppendTo.append(minutes);					
					toAppendTo.append(':');
					
					if(seconds < 10) toAppendTo.append('0');					
					toAppendTo.append(seconds);
					
					return toAppendTo;
				}

				public Number parse(String source, ParsePosition parsePosition)
				{
					return Double.parseDouble(source);
				}};
		}
		
		return mFormat;
	}
}
