/*
 * Places each visible child in a rectangle worked out from fractions of the parent's inner size
 * plus pixel offsets, taken from the ProportionalLayoutConstraints given when the child is added.
 * The pairs of children and constraints are kept in a list in the order they were added.
 * layoutContainer walks that list and sets each child's bounds, and removeLayoutComponent drops a
 * child's entries. Preferred and minimum sizes are reported as zero, so the parent's size must
 * come from elsewhere.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Vector;

public class ProportionalLayout implements LayoutManager2, Serializable
{

	private static final long serialVersionUID = 3544391392152336433L;
	/**
	 * Pairs in the order they were added; a component added twice gets two entries, and the later
	 * entry sets its final bounds.
	 */
	private Vector components = new Vector();


	public ProportionalLayout()
	{}


	public float getLayoutAlignmentX(Container parent)
	{
		return 0.5f;
	}


	public float getLayoutAlignmentY(Container parent)
	{
		return 0.5f;
	}


	public void addLayoutComponent(Component comp, Object constraints)
	{
		synchronized (comp.getTreeLock())
		{
			// Only ProportionalLayoutConstraints are accepted; null and other types throw, so a
			// child added without constraints fails here.
			if (!(constraints instanceof ProportionalLayoutConstraints))
			{
				throw new IllegalArgumentException(I18nHelper.getMessage(ProportionalLayout.class,
						"ProportionalLayout.ILLEGAL_ARGUMENT"));
			}
			add(new ComponentConstraints(comp, (ProportionalLayoutConstraints) constraints));
		}
	}


	public void addLayoutComponent(String name, Component comp)
	{
		throw new UnsupportedOperationException(I18nHelper.getMessage(ProportionalLayout.class,
				"ProportionalLayout.UNSUPPORTED"));
	}


	public void invalidateLayout(Container target)
	{
		// Nothing is cached, so there is nothing to clear.
		return;
	}


	public void layoutContainer(Container target)
	{
		synchronized (target.getTreeLock())
		{
			Insets insets = target.getInsets();

			// Inner size after insets; all fractions scale these values.
			int width = target.getWidth() - (insets.left + insets.right);
			int height = target.getHeight() - (insets.top + insets.bottom);

			for (int i = 0; i < components.size(); i++)
			{
				ComponentConstraints componentConstraints = (ComponentConstraints) components
						.get(i);
				Component component = componentConstraints.component;
				ProportionalLayoutConstraints constraints = componentConstraints.constraints;

				if ((constraints == null) || !component.isVisible())
				{
					continue;
				}

				// Example: inner width 200, left inset 5, x1Proportion 0.25 and x1PixelOffset 4
				// give startX 50+4+5 = 59; widthProportion 0.75 and x2PixelOffset -4 give endX
				// 150-4+5 = 151, so the width is 92. The width fraction marks the right edge, not
				// a size.
				int startX = (int) ((constraints.x1Proportion * width) + constraints.x1PixelOffset + insets.left);
				int endX = (int) ((constraints.widthProportion * width) + constraints.x2PixelOffset + insets.left);

				int startY = (int) ((constraints.y1Proportion * height) + constraints.y1PixelOffset + insets.top);
				int endY = (int) ((constraints.heightProportion * height)
						+ constraints.y2PixelOffset + insets.top);

				// Math.abs keeps sizes non-negative when an end lies before its start, but the
				// origin stays at the start value.
				component.setBounds(startX, startY, Math.abs(endX - startX), Math.abs(endY - startY));
			}
		}
	}


	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}


	public Dimension minimumLayoutSize(Container target)
	{
		synchronized (target.getTreeLock())
		{
			return new Dimension(0, 0);
		}
	}


	/**
	 * A zero preferred size gives the container no room under pack() or its parent's layout unless
	 * its size is set some other way.
	 */
	public Dimension preferredLayoutSize(Container target)
	{
		synchronized (target.getTreeLock())
		{
			return new Dimension(0, 0);
		}
	}


	public void removeLayoutComponent(Component comp)
	{
		synchronized (comp.getTreeLock())
		{
			for (int i = 0; i < components.size(); i++)
			{
				if (((ComponentConstraints) components.get(i)).component == comp)
				{
					components.remove(i);
				}
			}
		}
	}


	public String toString()
	{
		return getClass().getName() + "[]";
	}


	private void add(ComponentConstraints componentConstraints)
	{
		components.add(componentConstraints);
	}

	/**
	 * Pairs a child with its constraints; the fields are set in the constructor and read by
	 * layoutContainer.
	 */
	private static class ComponentConstraints
	{

		/**
		 * @param component2
		 * @param constraints2
		 */
		public ComponentConstraints(Component component2,
									ProportionalLayoutConstraints constraints2)
		{
			component = component2;
			constraints = constraints2;
		}


		public Component component;
		public ProportionalLayoutConstraints constraints;
	}
}
