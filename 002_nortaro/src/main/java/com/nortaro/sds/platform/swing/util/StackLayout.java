/*
 * Layout manager that gives every child the container's full inner area and keeps the children
 * stacked, the most recently added on top. addLayoutComponent records the order of addition in
 * mComponents. layoutContainer turns that order into z-order and then gives each child identical
 * bounds. The preferred and minimum sizes are the largest child size plus the insets.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives every component of the container the same bounds (the container less its insets), one
 * stacked over the other: the component added last is drawn on top.
 */
public class StackLayout implements LayoutManager2
{
	/**
	 * Children in the order they were last added; the final entry is the top of the stack.
	 */
	private final List<Component> mComponents = new ArrayList<Component>();

	public void addLayoutComponent(Component comp, Object constraints)
	{
		synchronized (comp.getTreeLock())
		{
			// Removing first means a child added again moves to the top instead of being listed
			// twice.
			mComponents.remove(comp);
			mComponents.add(comp);
		}
	}

	public void addLayoutComponent(String name, Component comp)
	{
		// The name is passed on as the constraint, which the other overload ignores.
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp)
	{
		synchronized (comp.getTreeLock())
		{
			mComponents.remove(comp);
		}
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		return size(parent, 0);
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return size(parent, 1);
	}

	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * kind 0 uses preferred sizes and any other value uses minimum sizes. Example: children of
	 * 100x40 and 60x80 inside 5-pixel insets all round give 110x90.
	 */
	private Dimension size(Container parent, int kind)
	{
		synchronized (parent.getTreeLock())
		{
			int w = 0;
			int h = 0;
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component c = parent.getComponent(i);
				Dimension d = kind == 0 ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}
			Insets insets = parent.getInsets();
			return new Dimension(w + insets.left + insets.right, h + insets.top + insets.bottom);
		}
	}

	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets insets = parent.getInsets();
			int w = parent.getWidth() - insets.left - insets.right;
			int h = parent.getHeight() - insets.top - insets.bottom;
			// Swing draws the component at z-order 0 last, so the last added goes to 0.
			int z = 0;
			for (int i = mComponents.size() - 1; i >= 0; i--)
			{
				Component c = mComponents.get(i);
				// Entries that are not children of this container are skipped, so z counts only
				// real children.
				if (c.getParent() != parent)
					continue;
				if (parent.getComponentZOrder(c) != z)
					parent.setComponentZOrder(c, z);
				z++;
			}
			// Every child gets the same bounds, including any child not tracked in mComponents.
			for (int i = 0; i < parent.getComponentCount(); i++)
				parent.getComponent(i).setBounds(insets.left, insets.top, w, h);
		}
	}

	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}

	public void invalidateLayout(Container target)
	{
	}
}
