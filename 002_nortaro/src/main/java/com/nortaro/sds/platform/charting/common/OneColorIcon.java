/*
 * Icon that fills a solid rectangle of one color at the given position, and also serves as an
 * IColorable so its color and name can feed a legend. Its size comes from the default values, from
 * the multi-plot values or from explicit arguments, chosen at construction.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.IColorable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * This icon paints on single color with a rectangular box.  A simplified version of
 * <code>TwoColorIcon</code>.
 */
public class OneColorIcon
	implements Icon, IColorable {

	/**
	 * Public and writable; constructors copy these values, so changes affect only icons built
	 * afterwards.
	 */
	public static int DEFAULT_WIDTH = 12;
	public static int DEFAULT_HEIGHT = 8;
	public static int MULTIPLOT_WIDTH = 8;
	public static int MULTIPLOT_HEIGHT = 6;

	protected Color mColor;

	protected int mWidth;
	protected int mHeight;
	protected String mName;

	public OneColorIcon( Color color, String name ) {
		mColor = color;
		mName = name;
		mWidth = DEFAULT_WIDTH;
		mHeight = DEFAULT_HEIGHT;
	}

	public OneColorIcon( Color color, String name, boolean isMultiPlotsView ) {
		if( isMultiPlotsView ) {
			mColor = color;
			mName = name;
			mWidth = MULTIPLOT_WIDTH;
			mHeight = MULTIPLOT_HEIGHT;
	
		} 
		else {
			mColor = color;
			mName = name;
			mWidth = DEFAULT_WIDTH;
			mHeight = DEFAULT_HEIGHT;
		}
	}

	public OneColorIcon( Color color, String name, int width, int height ) {
		mColor = color;
		mName = name;
		mWidth = width;
		mHeight = height;
	}

	public int getIconHeight() {
		return mHeight;
	}

	public int getIconWidth() {
		return mWidth;
	}

	public Color getColor() {
		return mColor;
	}

	public String getName() {
		return mName;
	}

	/**
	 * Uses setPaint on Graphics2D and setColor otherwise; both fill the full width and height with
	 * no outline.
	 */
	public void paintIcon(Component component, Graphics graphics, int x, int y) {
		if( graphics instanceof Graphics2D ) {
			Graphics2D g2 = (Graphics2D)graphics;
			g2.setPaint( getColor() );
			g2.fillRect( x, y, getIconWidth(), getIconHeight() );
		}
		else {
			graphics.setColor( getColor() );
			graphics.fillRect( x, y, getIconWidth(), getIconHeight() );
		}
	}
}
