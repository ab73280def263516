/*
 * Plot properties specialization that adds constructors taking a title and axis labels, and a
 * converter from any PlotProperties.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.swing.plot.PlotProperties;

import org.apache.commons.beanutils.BeanUtils;

public class ChartPlotProperties extends PlotProperties
{
	/**
	 * Constructor
	 */
	public ChartPlotProperties()
	{
		super();

	}

	/**
	 * Constructor
	 * 
	 * @param title
	 *            - Plot title
	 * @param xLabel
	 *            - X axis label
	 * @param yLabel
	 *            - Y axis label
	 */
	public ChartPlotProperties(String title, String xLabel, String yLabel)
	{
		super();
		this.setTitle(title);
		this.setXLabel(xLabel);
		this.setYLabel(yLabel);

	}

	/**
	 * The copy takes only the title and the two axis labels; other settings keep their defaults.
	 */
	public ChartPlotProperties(ChartPlotProperties cpp)
	{
		super();
		this.setTitle(cpp.getTitle());
		this.setXLabel(cpp.getXLabel());
		this.setYLabel(cpp.getYLabel());
	}

	public static ChartPlotProperties getChartPlotProperties(PlotProperties plotProperties)
	{
		ChartPlotProperties retVal = null;

		// An instance of this type is returned itself, not copied; null yields null; others get
		// their bean properties copied, and a failed copy is ignored, returning what was set.
		if (plotProperties instanceof ChartPlotProperties)
		{
			retVal = (ChartPlotProperties) plotProperties;
		}
		else if (plotProperties != null)
		{
			retVal = new ChartPlotProperties();
			try
			{
				BeanUtils.copyProperties(retVal, plotProperties);
			}
			catch (Exception ignore)
			{
				// ignore
			}
		}

		return retVal;
	}

	@Override
	public Object clone()
	{
		return super.clone();
	}
}
