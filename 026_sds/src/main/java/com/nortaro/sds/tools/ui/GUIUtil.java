/*
 * Centers containers on the screen or over a parent window, and gives a group of components one
 * shared fixed width. Each method reads sizes already set on the components, so it should run
 * after they are sized.
 */
package com.nortaro.sds.tools.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * Utility methods focused on adjusting GUI component configurations.
 */
public class GUIUtil
{
   
	public static void centerInScreen(Container child) 
	{
		// Origin is zero so the whole screen acts as the parent; a 400-wide child on a 1920-wide
		// screen gets x = 760.
		Point parLoc = new Point(0, 0);
		int parWd = Toolkit.getDefaultToolkit().getScreenSize().width;
		int parHt = Toolkit.getDefaultToolkit().getScreenSize().height;
		int x = parLoc.x  + (parWd - child.getSize().width) / 2;
		int y = parLoc.y  + (parHt - child.getSize().height) / 2;
		child.setLocation(x, y);
	}

	public static void centerInScreen(Container parent, Container child) 
	{
		if(null == parent)
		{
			centerInScreen(child);
		}
		else
		{
			Point parLoc = parent.getLocation();
      
			int parWd = parent.getSize().width;
			int parHt = parent.getSize().height;
			int x = parLoc.x  + (parWd - child.getSize().width) / 2;
			int y = parLoc.y  + (parHt - child.getSize().height) / 2;
      
			if (y < 0)
				y = 0;
			int screenHt = Toolkit.getDefaultToolkit().getScreenSize().height;
			// The top is clamped first, so a child taller than the screen can still end with a
			// negative y once the extra 30-pixel margin is taken off.
			if (y + child.getSize().height > screenHt)
				y = screenHt - child.getSize().height - 30;
      
			if (x < 0)
				x = 0;
			int screenWt = Toolkit.getDefaultToolkit().getScreenSize().width;
			if (x + child.getSize().width > screenWt)
				x = screenWt - child.getSize().width;
      
			child.setLocation(x, y);
		}
	}
      
 
	public static void alignToMaxWidth(JComponent[] components)
	{
		// find maximum width
		double maxWidth = 0;
		// First pass finds the widest preferred width; an empty array leaves it at 0 and the
		// second pass does nothing.
		for(int i = 0, count = components.length; i < count; i++)
		{
			if(maxWidth < components[i].getPreferredSize().getWidth())
				maxWidth = components[i].getPreferredSize().getWidth();
		}
		
		for(int i = 0, count = components.length; i < count; i++)
		{
			double height = components[i].getPreferredSize().getHeight();
			// Each component keeps its own preferred height, and setting preferred, minimum and
			// maximum to one size stops layouts from stretching or shrinking it.
			Dimension dim = new Dimension((int) maxWidth, (int) height);
			components[i].setPreferredSize(dim);
			components[i].setMaximumSize(dim);
			components[i].setMinimumSize(dim);
		}
	}
 
}
