/*
 * Menu bar delegate that, only when the bar is opaque, paints the JIDE Office 2003 command-bar
 * background before the regular Windows menu bar painting.
 */
package com.nortaro.sds.platform.swing.plaf;

import com.jidesoft.plaf.office2003.Office2003Painter;
import com.sun.java.swing.plaf.windows.WindowsMenuBarUI;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AztecMenuBarUI extends WindowsMenuBarUI
{

	public static ComponentUI createUI(JComponent c)
	{
		return new AztecMenuBarUI();
	}
	
	@Override
	public void update(Graphics g, JComponent c)
	{
		if (c.isOpaque())
		{
			Office2003Painter.getInstance().paintCommandBarBackground(c, g, c.getBounds(), 0, 0);
		}
		paint(g, c);
    }

}
