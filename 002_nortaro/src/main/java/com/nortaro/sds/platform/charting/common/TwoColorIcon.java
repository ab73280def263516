package com.nortaro.sds.platform.charting.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

public class TwoColorIcon implements Icon {

	public static int DEFAULT_WIDTH = 16;
	public static int DEFAULT_HEIGHT = 12;

	protected Color c1;
	protected Color c2;
	protected int width;
	protected int height;
	protected Paint gradient = null;

	public TwoColorIcon(Color c1, Color c2, int width, int height) {
		this.c1 = c1;
		this.c2 = c2;
		this.width = width;
		this.height = height;
	}

	public TwoColorIcon(Color c1, Color c2) {
		this(c1, c2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * With Graphics2D the icon is a horizontal gradient from c1 to c2. Otherwise it is drawn as
	 * two solid halves.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			g2.translate(x, y);
			g2.setPaint(getGradient());
			g2.fillRect(0, 0, width, height);
			g2.translate(-x, -y);
		}
        else {
			// Integer division: a width of 15 gives halves of 7, so the two fills cover 14
			// columns.
			int halfWidth = width/2;
            g.setColor(c1);
            g.fillRect(x, y, halfWidth, height);
            g.setColor(c2);
            g.fillRect(x+halfWidth, y, halfWidth, height);
        }

    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
    	return height;
    }

    /**
     * Built once and cached, so later changes to the colors or size are not picked up. The
     * gradient runs from x 0 to width relative to the icon origin, which paintIcon translates to.
     */
    protected Paint getGradient() {
		if (gradient == null) {
			float halfY = 0.5f * height;
			gradient = new GradientPaint(
				0f, halfY, c1,
				width, halfY, c2);
		}

		return gradient;
    }
}
