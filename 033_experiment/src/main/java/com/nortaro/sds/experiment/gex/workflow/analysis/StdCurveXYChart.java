package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.DefaultChartPanel;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Set;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Chart for standard curves. Standard curve series are drawn as lines only and all other series as
 * point shapes only. The X axis is shown on a log scale.
 */
public class StdCurveXYChart extends ColoredXYChart {
	
	/** A plot panel which allows for clicking on a data point to select it */
	private SelectionChartPanel mChartPanel;
	
	public StdCurveXYChart(IXYChartDataSource ds) {
		super(ds);
		setCenterPlot(true);
		setLogXDisplay(true);
	}

	@Override
	public SelectionChartPanel getChartPanel() {
		if (mChartPanel == null) {
			mChartPanel = new DefaultChartPanel(getChart());
        }
		return mChartPanel;
	}
	
	protected void createRenderer() {
		if (renderer == null) {
			renderer = new StandardCurveLineAndShapeRenderer();
			mChart.getXYPlot().setRenderer(renderer);
			// Each point is an 8x8 square centred on the data point: it runs from -4 to +4 on both
			// axes.
			Rectangle2D rect = new Rectangle2D.Double(-4,-4,8,8);
			renderer.setShape(rect);

			
			IXYChartDataSource dataSource = getDataSource();
			// Tooltips are set only when the data source implements XYToolTipGenerator. Otherwise
			// points have no tooltip.
			if (dataSource instanceof XYToolTipGenerator) {
				renderer.setToolTipGenerator((XYToolTipGenerator)dataSource);	
			}
		}					
	}
	
	/** Show only the series indicated by the passed in list of captions */
	public void setSeriesVisibility(Set<Comparable> displayedSeriesKeys) {
		XYItemRenderer renderer = getChart().getXYPlot().getRenderer();
		int numSeries = getChart().getXYPlot().getDataset().getSeriesCount();
		
		// hide all series if selection is 0 
		if (displayedSeriesKeys == null || displayedSeriesKeys.size() == 0) {
			// A null or empty set hides every series, the standard curve series included.
			for (int i = 0; i < numSeries; ++i) {
				renderer.setSeriesVisible(i, false);
			}
		} else {
			for (int i = 0; i < numSeries; ++i) {
				// Every series key must be a StdCurveSeriesKey and the data source a
				// StdCurveDataSource, or these casts throw ClassCastException.
				StdCurveSeriesKey seriesKey = (StdCurveSeriesKey) (getChart().getXYPlot().getDataset().getSeriesKey(i));
				String str = ((StdCurveDataSource) getDataSource()).getWellIdentifier(seriesKey.getWellNumber());
				boolean found = false;
				Iterator iterator = displayedSeriesKeys.iterator();
				if (seriesKey.isStandardCurveSeries()) {
					renderer.setSeriesVisible(i, true); // always show standard curve series
				} else {
					while (!found && iterator.hasNext()) {  // non standard curve series that matches one of the display well types
						String selectedKey = (String) iterator.next();
						// Elements of the set must be Strings. A series is shown when its well
						// identifier starts with any of them, so the match is on a prefix, not on
						// equality.
						found = (seriesKey != null && selectedKey != null && str.startsWith(selectedKey));
					}
					renderer.setSeriesVisible(i, found);	
				}
			} 
		}		
	}

	/**
	 * Reads each series key to decide lines versus shapes, so it only works with datasets keyed by
	 * StdCurveSeriesKey.
	 */
	private static class StandardCurveLineAndShapeRenderer extends XYLineAndShapeRenderer {
		private static final long serialVersionUID = 8528747772677003513L;

		// hold onto the dataset the last time drawItem is called so we can be queried about
		// which series should be rendered with Lines and which series should be renderer with Shapes.
		private XYDataset mDataset;

		@Override
		public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item, CrosshairState crosshairState, int pass) {
			// mDataset is set only here. The two visibility queries below therefore rely on
			// drawItem having run at least once.
			mDataset = dataset;
			super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item, crosshairState, pass);
		}

		@Override
		public Boolean getSeriesLinesVisible(int series) {
			StdCurveSeriesKey seriesKey = (StdCurveSeriesKey) (mDataset.getSeriesKey(series));
			// Lines and shapes are exclusive: a series gets lines exactly when it is a standard
			// curve series.
			return seriesKey.isStandardCurveSeries();
		}

		@Override
		public Boolean getSeriesShapesVisible(int series) {
			StdCurveSeriesKey seriesKey = (StdCurveSeriesKey) (mDataset.getSeriesKey(series));
			return !seriesKey.isStandardCurveSeries();
		}
	}
	
}
