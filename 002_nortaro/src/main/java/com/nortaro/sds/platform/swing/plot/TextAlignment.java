/*
 * Places a string inside a rectangle by horizontal and vertical alignment codes. TOP and LEFT
 * share -1, BOTTOM and RIGHT share 1, CENTER is 0, and any other value falls through to centering.
 * The first method measures with the current font's FontMetrics; the second measures a TextLayout
 * and shrinks the font once when the text is too wide.
 */
package com.nortaro.sds.platform.swing.plot;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * This class holds some TextAlignment operations
 */
public class TextAlignment {

	public final static byte TOP = -1;
	public final static byte CENTER = 0;
	public final static byte BOTTOM = 1;
	public final static byte LEFT = -1;
	public final static byte RIGHT = 1;
	
	// Text align for drawing strings
	public static void drawString(Graphics g, String theString, 
			Rectangle bbox, byte hAlign, byte vAlign) {
		FontMetrics metrics = g.getFontMetrics();
		int stringWidth = metrics.stringWidth(theString);
		int x, y;

		switch (hAlign) {
		case LEFT:
			x = bbox.x;
			break;
		case RIGHT:
			x = bbox.x + bbox.width - stringWidth;
			break;
		default:
			// A string wider than the box gets x left of bbox.x, spilling equally on both sides:
			// width 100 and string 120 give x = bbox.x - 10.
			x = bbox.x + (bbox.width - stringWidth) / 2;
		}

		switch (vAlign) {
		case TOP:
			// The baseline sits one line height minus the descent below the box top, so the ascent
			// and leading fit inside.
			y = bbox.y + metrics.getHeight() - metrics.getDescent();
			break;
		case BOTTOM:
			y = bbox.y + bbox.height - metrics.getDescent();
			break;
		default:
			// Example: bbox.y 0, height 20, line height 14, descent 3 gives y = (20 + 14) / 2 - 3
			// = 14.
			y = bbox.y + (bbox.height + metrics.getHeight()) / 2
					- metrics.getDescent();
		}

		g.drawString(theString, x, y);
	}
	
	// Text align for drawing strings; if the string is wider than the
	// rectangle, the font is scaled down once so that it fits
	public static void drawString(Graphics graphics, Font font, String s, 
			Rectangle rect, byte hAlign, byte vAlign) {
		// The cast throws ClassCastException when the Graphics is not a Graphics2D.
		Graphics2D g2 = (Graphics2D) graphics;
		
		// Better quality for rendering
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	    RenderingHints.VALUE_ANTIALIAS_ON);

		FontRenderContext frc = g2.getFontRenderContext();
		TextLayout tx = new TextLayout(s, font, frc);
		Rectangle2D tr = tx.getBounds();
		
		if ((int)tr.getWidth() > rect.width) {
			// Scale the font so the string width fits the width
			float scale = ((float)rect.width) / ((float)tr.getWidth());
			// Example: rect width 50 and text width 100 give scale 0.5, so a 20-point font becomes
			// 0.9 * 0.5 * 20 = 9 points; bounds are then remeasured for the alignment below.
			font = font.deriveFont((0.9f * scale) * font.getSize2D());
			tx = new TextLayout(s, font, frc);		
			tr = tx.getBounds();
		}

		int x, y;
		switch (hAlign) {
		case LEFT:
			x = rect.x;
			break;
		case RIGHT:
			x = rect.x + rect.width - (int)tr.getWidth();
			break;
		default:
			x = rect.x + (rect.width - (int)tr.getWidth()) / 2;
		}

		switch (vAlign) {
		case TOP:
			// TOP puts the baseline one bounds height below rect.y, rounded up.
			y = rect.y + (int)Math.ceil(tr.getHeight());
			break;
		case BOTTOM:
			y = rect.y + rect.height - (int)Math.ceil(tx.getDescent());
			break;
		default:
			y = rect.y + (rect.height + (int)tr.getHeight()) / 2;
		}

		tx.draw(g2, x, y);
	}
}
