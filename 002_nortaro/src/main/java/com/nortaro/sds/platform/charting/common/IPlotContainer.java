package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.swing.GridSelectionModel;

import org.jfree.chart.ChartPanel;

/**
 * This interface defines how to get the active plot in a chart 
 * container such as a multi-plot view.
 */
public interface IPlotContainer
{
	/** Subclasses must return the GridSelectionModel for the plot container */
	public GridSelectionModel  getGridSelectionModel();

	/**
	 * After calling updateControls, numerous controls need to get an opportunity
	 * to update themselves.
	 */
	public void updateControls();
	
	/**
	 * Returns the chart panel currently active among the container's plots.
	 */
	public ChartPanel getActiveChartPanel();
	
	/**
	 * Returns the legend panel shown for this container.
	 */
	public LegendPanel getLegend();
	
}
