/*
 * Stacks a container's visible children in one column, with vgap between them and hgap/vgap
 * margins inside the insets. layoutSize sums the heights and takes the widest width, giving the
 * preferred or minimum size. layoutContainer places each child at its preferred height. hfill
 * stretches widths to the column, and vfill gives the leftover height to the last visible child.
 * Without vfill, align moves the whole column to the top, middle or bottom of the spare height.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays the visible components of a container out in one column, top to bottom, each at its
 * preferred height. With hfill every component takes the full width; with vfill the last one
 * takes the height that is left. The align value places the column when vfill is off.
 */
public class VerticalFlowLayout implements LayoutManager
{
	/**
	 * Values for align; any other value places the column as TOP does.
	 */
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;

	private int align;
	private int hgap;
	private int vgap;
	private boolean hfill;
	private boolean vfill;

	public VerticalFlowLayout()
	{
		// Top-aligned, with 5-pixel gaps, full-width children and no vertical stretch.
		this(TOP, 5, 5, true, false);
	}

	public VerticalFlowLayout(int align)
	{
		this(align, 5, 5, true, false);
	}

	public VerticalFlowLayout(int hgap, int vgap)
	{
		this(TOP, hgap, vgap, true, false);
	}

	public VerticalFlowLayout(int align, int hgap, int vgap, boolean hfill, boolean vfill)
	{
		this.align = align;
		this.hgap = hgap;
		this.vgap = vgap;
		this.hfill = hfill;
		this.vfill = vfill;
	}

	/**
	 * Children are read from the container at layout time, so nothing is recorded here.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, false);
	}

	private Dimension layoutSize(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock())
		{
			Dimension dim = new Dimension(0, 0);
			int visible = 0;
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				dim.width = Math.max(dim.width, d.width);
				dim.height += d.height;
				visible++;
			}
			// Gaps fall only between visible children: three children 20 high with vgap 5 give 60
			// + 10, then 2*vgap and the insets add the margins above and below.
			if (visible > 1)
				dim.height += (visible - 1) * vgap;
			Insets insets = parent.getInsets();
			// hgap is counted on both sides of the widest child.
			dim.width += insets.left + insets.right + 2 * hgap;
			dim.height += insets.top + insets.bottom + 2 * vgap;
			return dim;
		}
	}

	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right - 2 * hgap;
			int height = parent.getHeight() - insets.top - insets.bottom - 2 * vgap;
			int used = 0;
			int visible = 0;
			Component last = null;
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				used += c.getPreferredSize().height;
				visible++;
				last = c;
			}
			if (visible > 1)
				used += (visible - 1) * vgap;
			// Spare height is never negative, so an overfull container starts at the top whatever
			// the align, and children run past the bottom edge.
			int extra = Math.max(0, height - used);
			int y = insets.top + vgap;
			if (!vfill)
			{
				if (align == MIDDLE)
					y += extra / 2;
				else if (align == BOTTOM)
					y += extra;
			}
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				// Without hfill a child keeps its preferred width, capped at the column width.
				int w = hfill ? width : Math.min(d.width, width);
				int h = d.height;
				// Example: an inner height of 200 with children 50 and 40 and vgap 5 uses 95, so
				// the last child gets 40 + 105 = 145.
				if (vfill && c == last)
					h += extra;
				c.setBounds(insets.left + hgap, y, w, h);
				y += h + vgap;
			}
		}
	}
}
