/*
 * Holds the eight numbers ProportionalLayout uses to place one child: four fractions of the
 * parent's inner width or height and four pixel offsets added to them. The two short constructors
 * fill either the fractions or the offsets, set the rest to zero and delegate to the full
 * constructor, which rejects any fraction outside 0 to 1.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * This class allows one to position components proportionally to the parent's size
 * 
 */
public class ProportionalLayoutConstraints
{

	/**
	 * Fractions only; e.g. 0.5, 0, 1, 1 covers the right half of the parent.
	 */
	public ProportionalLayoutConstraints(double x1Proportion2, double y1Proportion2,
			double widthProportion2, double heightProportion2)
	{
		this(x1Proportion2, 0, y1Proportion2, 0, widthProportion2, 0, heightProportion2, 0);
	}

	/**
	 * Offsets only, measured from the inner top-left corner; e.g. 10, 10, 110, 60 gives a 100 by
	 * 50 box at (10, 10).
	 */
	public ProportionalLayoutConstraints(int x1PixelOffset2, int y1PixelOffset2,
			int x2PixelOffset2, int y2PixelOffset2)
	{
	    this(0, x1PixelOffset2, 0, y1PixelOffset2, 0, x2PixelOffset2, 0, y2PixelOffset2);
	}
	
	public ProportionalLayoutConstraints(double x1Proportion2, int x1PixelOffset2, double y1Proportion2, int y1PixelOffset2,
										 double widthProportion2, int x2PixelOffset2, double heightProportion2, int y2PixelOffset2)
	{
		// Offsets are not checked and may be negative.
		if ((x1Proportion2 < 0.0) || (x1Proportion2 > 1.0) || (y1Proportion2 < 0.0)
				|| (y1Proportion2 > 1.0) || (widthProportion2 < 0.0) || (widthProportion2 > 1.0)
				|| (heightProportion2 < 0.0) || (heightProportion2 > 1.0))
		{
			throw new IllegalArgumentException(I18nHelper.getMessage(	ProportionalLayoutConstraints.class,
					"ProportionalLayoutConstraints.ILLEGAL_ARGUMENT"));
		}

		y1Proportion = y1Proportion2;
		x1Proportion = x1Proportion2;
		heightProportion = heightProportion2;
		widthProportion = widthProportion2;

		y1PixelOffset = y1PixelOffset2;
		x1PixelOffset = x1PixelOffset2;
		y2PixelOffset = y2PixelOffset2;
		x2PixelOffset = x2PixelOffset2;
	}


	public String toString()
	{
		return "x1Proportion = " + x1Proportion + "; " + "x1PixelOffset = " + x1PixelOffset + "; "
				+ "y1Proportion = " + y1Proportion + "; " + "y1PixelOffset = " + y1PixelOffset
				+ "; " + "widthProportion = " + widthProportion + "; " + "x2PixelOffset = "
				+ x2PixelOffset + "; " + "heightProportion = " + heightProportion + "; "
				+ "y2PixelOffset = " + y2PixelOffset;
	}


	public double x1Proportion;
	public double y1Proportion;
	/**
	 * widthProportion and heightProportion give the right and bottom edges as fractions, not
	 * sizes.
	 */
	public double widthProportion;
	public double heightProportion;


	public int x1PixelOffset;
	public int y1PixelOffset;
	public int x2PixelOffset;
	public int y2PixelOffset;
}
