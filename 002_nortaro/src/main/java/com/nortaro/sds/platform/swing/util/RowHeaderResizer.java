/*
 * Lets the user resize a scroll pane's row header by dragging the right edge of its upper-left
 * corner. setEnabled adds or removes this adapter as mouse and motion listener on that corner.
 * mouseMoved shows a resize cursor over the edge, and mousePressed starts a drag only there.
 * mouseDragged gives the row header and the corner the mouse's x as their width, then lays the
 * pane out again.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.MouseInputAdapter;

/**
 * Lets the user drag the right edge of a scroll pane's upper-left corner to change the width of
 * its row header.
 */
public class RowHeaderResizer extends MouseInputAdapter
{
	/**
	 * Width of the grip band at the corner's right edge: on a 100-pixel corner, x from 97 up
	 * starts a drag.
	 */
	private static final int GRIP = 3;
	private static final int MIN_WIDTH = 10;

	private final JScrollPane mPane;
	private boolean mEnabled;
	private boolean mDragging;
	private Cursor mOldCursor;

	public RowHeaderResizer(JScrollPane pane)
	{
		mPane = pane;
	}

	public void setEnabled(boolean enabled)
	{
		Component corner = mPane.getCorner(JScrollPane.UPPER_LEFT_CORNER);
		// With no corner there is nothing to listen to; repeating the current state returns early,
		// so listeners are never added twice.
		if (corner == null || enabled == mEnabled)
			return;
		mEnabled = enabled;
		if (enabled)
		{
			corner.addMouseListener(this);
			corner.addMouseMotionListener(this);
		}
		else
		{
			corner.removeMouseListener(this);
			corner.removeMouseMotionListener(this);
		}
	}

	private boolean onGrip(MouseEvent e)
	{
		return e.getX() >= e.getComponent().getWidth() - GRIP;
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		Component c = e.getComponent();
		if (onGrip(e))
		{
			if (mOldCursor == null)
				mOldCursor = c.getCursor();
			c.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		}
		else if (mOldCursor != null)
		{
			c.setCursor(mOldCursor);
			mOldCursor = null;
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		mDragging = onGrip(e);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		mDragging = false;
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		JViewport rowHeader = mPane.getRowHeader();
		if (!mDragging || rowHeader == null || rowHeader.getView() == null)
			return;
		// x is relative to the corner, so it is the new width; dragging past the corner's left
		// edge gives a negative x, which is raised to MIN_WIDTH.
		int width = Math.max(MIN_WIDTH, e.getX());
		rowHeader.setPreferredSize(new Dimension(width, rowHeader.getPreferredSize().height));
		Component corner = e.getComponent();
		corner.setPreferredSize(new Dimension(width, corner.getPreferredSize().height));
		mPane.revalidate();
	}
}
