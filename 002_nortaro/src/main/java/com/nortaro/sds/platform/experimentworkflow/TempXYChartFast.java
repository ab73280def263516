/*
 * A TempXYChart variant that builds its chart on FastXYPlot with
 * XYLineAndShapeRendererFastXVersusY and shows no tooltips. createChart builds the plot only when
 * none exists. On every call it then reruns configureChart and hands mChart to the chart panel if
 * the panel holds a different chart.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.FastXYPlot;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.XYLineAndShapeRendererFastXVersusY;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;

public class TempXYChartFast extends TempXYChart
{
 
	public TempXYChartFast(IXYChartDataSource source, boolean recreateDataSet)
	{
		super(source, recreateDataSet);
	}

	@Override
	public void createChart()
	{
		ChartPlotProperties plotProperties = mDataSource.getPlotProperties();
		
		// The x axis does not force zero into its range. Gridlines are light gray on a white
		// background, and there is no legend.
		if (mChart == null) {
			XYSeriesCollection data = (XYSeriesCollection) mDataSource.getDataset(); 
			
			PlotOrientation po = PlotOrientation.VERTICAL;
			NumberAxis xAxis = new NumberAxis(plotProperties.getXLabel());
			xAxis.setAutoRangeIncludesZero(false);
			NumberAxis yAxis = new NumberAxis(plotProperties.getYLabel());			
			
			XYItemRenderer renderer = new XYLineAndShapeRendererFastXVersusY(true, false);
			XYPlot plot = new FastXYPlot(data, xAxis, yAxis, renderer);
			plot.setOrientation(po);
			mChart = new JFreeChart(
					plotProperties.getTitle(), 
					JFreeChart.DEFAULT_TITLE_FONT, 
					plot, 
					false); //no legend	
		
			mChart.getXYPlot().setDomainGridlinePaint(Color.LIGHT_GRAY);
			mChart.getXYPlot().setDomainGridlinesVisible(true);
			mChart.getXYPlot().setRangeGridlinePaint(Color.LIGHT_GRAY);
			
	 		mChart.setBackgroundPaint(Color.white);
	 		
			centerPlot();
		}
		
		configureChart();
		ChartPanel chartPanel = getChartPanel();
		// getChartPanel keeps the chart it got on its first call, so this swap keeps the panel in
		// step with mChart.
		if (chartPanel.getChart() != mChart)
			chartPanel.setChart(mChart);
		configureChartPanel();
	}
	
	protected void createRenderer()
	{
		if(renderer == null)
		{
			renderer = new XYLineAndShapeRendererFastXVersusY(true, false);
			
			mChart.getXYPlot().setRenderer(renderer);
		}
		
		renderer.setDrawSeriesLineAsPath(true);

		// Tooltips stay off even when the data source could supply them.
		renderer.setToolTipGenerator(null);
	}	
}
