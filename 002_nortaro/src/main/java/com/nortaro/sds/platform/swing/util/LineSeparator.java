package com.nortaro.sds.platform.swing.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class LineSeparator extends JComponent
{
	protected Paint mPaint = null;
	protected float mThickness = 3;

	public LineSeparator()
	{
		// A thickness of -1 selects the default of 3.
		this(null, -1f);
	}

	public LineSeparator(float lineThickness)
	{
		this(null, lineThickness);
	}

	public LineSeparator(Paint linePaint)
	{
		this(linePaint, -1f);
	}

	public LineSeparator(Paint linePaint, float lineThickness)
	{
		/*
		 * Set the option line paint, or default to the foreground
		 */
		if (linePaint != null)
		{
			mPaint = linePaint;
		}
		else
		{
			// The foreground is read once here, before the component has a parent; later
			// foreground changes do not alter the line.
			mPaint = getForeground();
		}

		/*
		 * Set the optional line thickness, or default to 3px thick.
		 */
		if (lineThickness >= 0)
		{
			mThickness = lineThickness;
		}
		else
		{
			mThickness = 3;
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		if (g != null)
		{
			/*
			 * We use the Graphics2D object so that we can set the "stroke",
			 * thickness, of the lines we're going to draw.
			 */
			Graphics2D g2d = (Graphics2D) g;

			/*
			 * Honor the component's "insets", or the border area that it is
			 * (supposed) to maintain. If this is ignored, the line will be
			 * painted right up to the edges of the component, which may look
			 * odd.
			 */
			Insets insets = getInsets();
			int x1 = insets.left;
			int w = getWidth() - insets.left - insets.right;
			// With no insets and a height of 10, the line is drawn at y 5 across the full width.
			int h = getHeight() - insets.top - insets.bottom;

			/*
			 * Get the current paint (if changed, we'll have to reset it after)
			 */
			Paint oldColor = g2d.getPaint();

			/*
			 * Set our desired paint, set it, and draw the line.
			 */
			g2d.setPaint(mPaint);
			// The stroke is replaced and not restored afterwards; only the paint is put back.
			g2d.setStroke(new BasicStroke(mThickness));
			g2d.drawLine(x1, insets.top + h/2, x1+w, insets.top + h/2);

			/*
			 * Return to the old color scheme, so that anything rendered after
			 * will look right.
			 */
			g2d.setPaint(oldColor);
		}
	}

	public Paint getLinePaint()
	{
		return mPaint;
	}

	/**
	 * Neither setter repaints, so a change shows on the next paint.
	 */
	public void setLinePaint(Paint paint)
	{
		mPaint = paint;
	}

	public float getLineThickness()
	{
		return mThickness;
	}

	public void setLineThickness(float thickness)
	{
		mThickness = thickness;
	}

	public static void main(String[] args)
	{
        JFrame window = new JFrame();
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setSize(400, 400);
        window.getContentPane().setLayout(new BoxLayout(window.getContentPane(), BoxLayout.PAGE_AXIS));

		// This is a demo: one red 2-pixel line and two lines with the default paint and thickness.
		LineSeparator lineSeparatorRed = new LineSeparator(Color.RED, 2);
		window.getContentPane().add(lineSeparatorRed);

		LineSeparator lineSeparator = new LineSeparator();
		window.getContentPane().add(lineSeparator);

		LineSeparator lineSeparator3 = new LineSeparator();
		window.getContentPane().add(lineSeparator3);

		window.setVisible(true);
	}

}
