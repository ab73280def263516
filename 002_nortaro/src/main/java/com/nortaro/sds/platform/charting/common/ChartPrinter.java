/*
 * Draws a chart panel with an optional legend component beneath it, onto a single printed page or
 * into an RGB image. On a page the legend takes a strip at the bottom of the imageable area and
 * the chart gets the rest; in an image the legend's preferred height is added below the chart.
 * Both components are resized to their target area only while drawn, then given back their old
 * size.
 */
package com.nortaro.sds.platform.charting.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class ChartPrinter implements Printable
{
	private ChartPanel chartPanel;
	private Component legend;
	/**
	 * Legend strip height used when the legend's preferred height is zero or not smaller than the
	 * page's imageable height.
	 */
	private int DEFAULT_LEGEND_HEIGHT = 50;

	public ChartPrinter(ChartPanel chartPanel, Component legend)
	{
		this.chartPanel = chartPanel;
		this.legend = legend;
	}

	public int print(Graphics graphics, PageFormat pf, int pageIndex)
	{
		// Everything fits on one page, so any index past 0 reports no page.
		if (pageIndex != 0)
		{
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) graphics;

		if (chartPanel != null)
		{
			Rectangle rect = calcChartArea(pf);
			Dimension oldSize = chartPanel.getSize();
			chartPanel.setSize(rect.width, rect.height);
			// The sub-graphics is translated and clipped to the area, so the panel paints from its
			// own origin.
			Graphics cg = g2.create(rect.x, rect.y, rect.width, rect.height);
			chartPanel.print(cg);
			cg.dispose();
			chartPanel.setSize(oldSize);
		}
		if (legend != null)
		{
			Rectangle rect = calcLegendArea(pf);

			Dimension oldSize = legend.getSize();
			legend.setSize(rect.width, rect.height);
			// Revalidating lays the legend's children out at the new size before it prints.
			legend.invalidate();
			legend.validate();
			Graphics lg = g2.create(rect.x, rect.y, rect.width, rect.height);
			legend.print(lg);
			lg.dispose();
			legend.setSize(oldSize);
		}

		return PAGE_EXISTS;
	}

	/**
	 * 
	 * @param width
	 *            requiered output image width
	 * @param height
	 *            requiered output image height
	 * @return the image of the chart with the legend below it, if visible
	 */
	public BufferedImage createBufferedImage(int width, int height)
	{
		// calculate the image size
		if (width == 0 || height == 0)
		{
			// A zero width or height means use the panel's current size, at least 1 pixel each,
			// e.g. a 0x0 panel gives a 1x1 chart area.
			width = Math.max(1, chartPanel.getWidth());
			height = Math.max(1, chartPanel.getHeight());
		}
		int actualHeight = height;
		if (legend != null && legend.isVisible())
		{
			actualHeight = height + legend.getPreferredSize().height;
		}

		// draw the image
		BufferedImage image = new BufferedImage(width, actualHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();

		// chart area
		if (chartPanel != null)
		{
			// The panel is resized to the requested width and height only while it is drawn and
			// then restored.
			Dimension oldSize = chartPanel.getSize();
			chartPanel.setSize(width, height);
			chartPanel.print(g2);
			chartPanel.setSize(oldSize);
		}

		if (legend != null && legend.isVisible())
		{
			Rectangle rect = new Rectangle(0, height, width, actualHeight - height);
			Dimension oldSize = legend.getSize();
			legend.setSize(rect.width, rect.height);
			legend.invalidate();
			legend.validate();
			Graphics lg = g2.create(rect.x, rect.y, rect.width, rect.height);
			legend.print(lg);
			lg.dispose();
			legend.setSize(oldSize);
		}

		g2.dispose();
		return image;
	}

	private Rectangle calcChartArea(PageFormat pf)
	{
		int x = (int) pf.getImageableX();
		int y = (int) pf.getImageableY();
		int w = (int) pf.getImageableWidth();
		// Example: an imageable area at (72, 72) sized 468x648 with a 40-pixel legend gives a
		// chart rectangle (72, 72, 468, 608) and a legend rectangle (72, 680, 468, 40).
		int h = (int) pf.getImageableHeight() - calcLegendHeight(pf);
		return new Rectangle(x, y, w, h);
	}

	private Rectangle calcLegendArea(PageFormat pf)
	{
		int w = (int) pf.getImageableWidth();
		int h = calcLegendHeight(pf);
		int x = (int) pf.getImageableX();
		int y = (int) (pf.getImageableY() + pf.getImageableHeight() - h);
		return new Rectangle(x, y, w, h);
	}

	private int calcLegendHeight(PageFormat pf)
	{
		int h = 0;
		if (legend != null)
		{
			int preferredHeight = legend.getPreferredSize().height;
			if (preferredHeight > 0 && preferredHeight < pf.getImageableHeight())
			{
				h = preferredHeight; // let's use preferred if available.
			}
			else
			{
				h = DEFAULT_LEGEND_HEIGHT; // use default
			}
		}
		return h;
	}

	public JFreeChart getChart()
	{
		return chartPanel.getChart();
	}
}
