/*
 * Draws a legend for a genotyping scatter plot, one row per entry, each row a coloured symbol with
 * a text label. Entries are kept in a Vector in the order addElement was called, and they are read
 * back and edited by index. Each index accessor casts the stored object to
 * ScatterPlotLegendElement. Swing calls paintComponent, which hands off to paintThisRect; that
 * method walks the entries, draws each symbol through ADUtilities.drawDesiredShape using its
 * classification, then writes the name to its right. reset clears the entries and restores the
 * default size.
 */
package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

class ScatterPlotLegendComponent extends JComponent
{
	/**
	 * Holds one legend row: the symbol colour, the label text, and the classification that is
	 * passed to ADUtilities.drawDesiredShape when the row is drawn.
	 */
	public class ScatterPlotLegendElement
	{
		private Color mColor;
		private String mName;
		private int mClassification;

		public ScatterPlotLegendElement(Color inColor, String inName, int classification)
		{
			mColor = inColor;
			mName = inName;
			mClassification = classification;
		}

		public void setColor(Color inColor)
		{
			mColor = inColor;
		}

		public Color getColor()
		{
			return mColor;
		}

		public void setName(String inName)
		{
			mName = inName;
		}

		public String getName()
		{
			return mName;
		}
		public int getClassification()
		{
			return mClassification;
		}
		public void setClassification(int classification)
		{
			mClassification = classification;
		}

	}

	protected static final int cDefaultPanelWidth = 300; // default panel width (pixels)
	protected static final int cDefaultPanelHeight = 80; // default panel height (pixels)
	protected static final int cMargin = 8; // distance from top and left edges to first element (pixels)
	protected static final int cGap = 4; // distance between elements vertically (pixels)
	protected static final int cLegendItemSize = 7; // plotting symbol size (pixels)

	/**
	 * Holds only ScatterPlotLegendElement objects, in drawing order from top to bottom; the index
	 * methods use elementAt, so an index outside 0 to size minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected Vector mElementVector = new Vector();

	public ScatterPlotLegendComponent()
	{
		setName("ScatterPlotLegendComponent");
	}

	public void setColorAt(int index, Color inColor)
	{
		((ScatterPlotLegendElement) mElementVector.elementAt(index)).setColor(inColor);
	}

	public Color getColorAt(int index)
	{
		return (((ScatterPlotLegendElement) mElementVector.elementAt(index)).getColor());
	}

	public int getElementCount()
	{
		return mElementVector.size();
	}

	public void setLegendElementColor(int index, Color theColor)
	{
		Object theElement = mElementVector.elementAt(index); // get a handle to the element to be modified
		((ScatterPlotLegendElement) theElement).setColor(theColor);
	}

	public void setLegendElementName(int index, String theName)
	{
		Object theElement = mElementVector.elementAt(index); // get a handle to the element to be modified
		((ScatterPlotLegendElement) theElement).setName(theName);
	}

	public void setNameAt(int index, String inName)
	{
				((ScatterPlotLegendElement) mElementVector.elementAt(index)).setName(inName);
	}

	public int getClassificationAt(int index)
	{
		return (((ScatterPlotLegendElement) mElementVector.elementAt(index)).getClassification());
	}

	public String getNameAt(int index)
	{
		return (((ScatterPlotLegendElement) mElementVector.elementAt(index)).getName());
	}

	public void addElement(Color inColor, String inName, int classification)
	{
		mElementVector.addElement(new ScatterPlotLegendElement(inColor, inName, classification));
	}

	/**
	 * Insets the component bounds by cMargin on every side; for example, a 300 by 80 component
	 * becomes a 284 by 64 rectangle at (8, 8).
	 */
	public void paintComponent(Graphics g)
	{
		Rectangle r = getBounds();
		g.setPaintMode();
		r.x = cMargin;
		r.y = cMargin;
		r.width -= 2 * cMargin;
		r.height -= 2 * cMargin;
		paintThisRect(g, r);
	}

	public void paintThisRect(Graphics pg, Rectangle r)
	{
		pg.setPaintMode();

		int theElementCount = getElementCount();
		// this font is only used to compute the vertical label offset

		pg.setFont(new Font("Geneva", Font.PLAIN, 12));

		Rectangle elementRect = new Rectangle();

		FontMetrics metrics = pg.getFontMetrics();
		int textHeight = metrics.getHeight() - metrics.getDescent(); // height = ascent only
		// Half the row pitch, measured with the first font; for example, a text height of 12 gives
		// (4 + 12) / 2 = 8, so the label baseline sits 7 pixels below the top of the symbol.
		int labelSpace = (cGap + textHeight) / 2;

		pg.setFont(new Font("MS Sans Serif", Font.PLAIN, 11));
		metrics = pg.getFontMetrics();
		textHeight = metrics.getHeight() - metrics.getDescent(); // height = ascent only

		for (int item = 0; item < theElementCount; item++)
		{
			Color theColor = getColorAt(item);
			String theName = getNameAt(item);

			elementRect.x = cMargin; // set the rect's x position
			// Rows are spaced by cGap plus the second font's text height; with a height of 11, row
			// 2 starts at 2 * (4 + 11) + 1 = 31.
			elementRect.y = (item * (cGap + textHeight)) + 1; // set the rect's y position
			elementRect.width = cLegendItemSize; // set the rect's width
			elementRect.height = cLegendItemSize; // set the rect's height

			int theClassification = getClassificationAt(item);
			pg.setColor(theColor);

			ADUtilities.drawDesiredShape(theClassification, pg, elementRect.x, elementRect.y, elementRect.width, elementRect.height);

			// Label x is cMargin + cMargin + cLegendItemSize = 23, which leaves an 8-pixel gap
			// after the 7-pixel symbol.
			pg.drawString(theName, elementRect.x + cMargin + cLegendItemSize, elementRect.y + labelSpace - 1);
		}
	}

	public void reset()
	{
		mElementVector = new Vector();
		setTheSize(cDefaultPanelHeight);
	}

	/**
	 * Keeps the width at cDefaultPanelWidth and applies the given height to the minimum, preferred
	 * and current size alike.
	 */
	public void setTheSize(int height)
	{
		setMinimumSize(new Dimension(cDefaultPanelWidth, height));
		setPreferredSize(new Dimension(cDefaultPanelWidth, height));
		setSize(cDefaultPanelWidth, height);
	}

}
