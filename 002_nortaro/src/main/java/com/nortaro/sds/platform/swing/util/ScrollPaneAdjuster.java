/*
 * Keeps a scroll pane's upper-left corner and its column header at the same height, the taller of
 * the two preferred heights. The constructor registers for the pane's property changes and aligns
 * once. After that, a new column header, a new corner or an ancestor change runs adjust again.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Keeps the upper-left corner of a scroll pane as tall as its column header, so a row header's
 * own header lines up with the column headers.
 */
public class ScrollPaneAdjuster implements PropertyChangeListener
{
	private final JScrollPane mPane;

	public ScrollPaneAdjuster(JScrollPane pane)
	{
		mPane = pane;
		pane.addPropertyChangeListener(this);
		adjust();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		String name = evt.getPropertyName();
		if ("columnHeader".equals(name) || JScrollPane.UPPER_LEFT_CORNER.equals(name) || "ancestor".equals(name))
			adjust();
	}

	private void adjust()
	{
		JViewport header = mPane.getColumnHeader();
		Component corner = mPane.getCorner(JScrollPane.UPPER_LEFT_CORNER);
		// If a piece is still missing, nothing is done; a later property change tries again.
		if (header == null || header.getView() == null || corner == null)
			return;
		// Example: a header view 24 high and a corner 20 high give 24 for both, so neither is ever
		// shrunk.
		int height = Math.max(header.getView().getPreferredSize().height, corner.getPreferredSize().height);
		Dimension cornerSize = corner.getPreferredSize();
		if (cornerSize.height != height)
			corner.setPreferredSize(new Dimension(cornerSize.width, height));
		Dimension headerSize = header.getPreferredSize();
		if (headerSize.height != height)
			header.setPreferredSize(new Dimension(headerSize.width, height));
	}
}
