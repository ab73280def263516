/*
 * Sets up a chart panel with tooltips shown, zooming off on both axes, and a popup menu limited to
 * save and print entries.
 */
package com.nortaro.sds.platform.charting.amp;

import javax.swing.JPopupMenu;

import org.jfree.chart.JFreeChart;

/**
 * Customized ChartPanel for use with most of the amplification charts.
 *
 */

public class DefaultChartPanel extends SelectionChartPanel
{
	private static final long serialVersionUID = 8881444415958021866L;

	public DefaultChartPanel(JFreeChart chart)
	{
		super(chart);
		init();
	}
	
	public DefaultChartPanel(JFreeChart chart, boolean useBuffer) {
		super(chart, useBuffer);
		init();
	}
	
	/**
	 * Both constructors call this after the superclass constructor returns.
	 */
	protected void init() {
		setName("DefaultChartPanel");
		this.setDisplayToolTips(true);
		this.setDomainZoomable(false);
		this.setRangeZoomable(false);
	}
	
	protected JPopupMenu createPopupMenu(boolean properties, boolean save,
		boolean print, boolean zoom)
	{
		// The caller's flags are ignored: properties and zoom entries are always left out, and
		// save and print are always included.
		return super.createPopupMenu(false, true, true, false);
	}
}
