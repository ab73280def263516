package com.nortaro.sds.experiment.genotyping.workflow.analysis;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A square icon showing an allele call as the allele-discrimination plot draws it: the call's
 * shape in the call's default colour.
 */
public class ADCallIcon implements Icon
{
	private final int mCall;
	private final int mSize;

	public ADCallIcon(int call, int size)
	{
		mCall = call;
		mSize = size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		Graphics g2 = g.create();
		g2.setColor(ADUtilities.getDefaultADPlotColor(mCall));
		// the shape is drawn one pixel in from each side, so strokes that stick out stay inside
		ADUtilities.drawDesiredShape(mCall, g2, x + 1, y + 1, mSize - 3, mSize - 3);
		g2.dispose();
	}

	public int getIconWidth()
	{
		return mSize;
	}

	public int getIconHeight()
	{
		return mSize;
	}
}
