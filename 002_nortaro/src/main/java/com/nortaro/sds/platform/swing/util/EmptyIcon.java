/*
 * Paints a fixed-size icon, either as a solid square of one paint or as a circle; the circle is a
 * single fill or a pie with an equal wedge per paint. With no paints set, painting does nothing,
 * so the shared SIZE16, SIZE24 and SIZE32 instances are blank icons that still take up their width
 * and height. On a Graphics2D, quality rendering hints are switched on while drawing and the
 * previous hints are put back afterwards. The graphics color is restored on every path past the
 * empty check.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * This Icon takes either an array of colors for which to draw a pie chart (with 1 color being
 * a solid circle) for the color, or a single Paint and only fills the icon with
 * that color.
 */
public class EmptyIcon implements Icon {
    public static final EmptyIcon SIZE16 = new EmptyIcon(16);
    public static final EmptyIcon SIZE24 = new EmptyIcon(24);
    public static final EmptyIcon SIZE32 = new EmptyIcon(32);
    /**
     * Shape codes compared in paintIcon; any other value draws nothing but still takes up size by
     * size pixels.
     */
    public static final int SQUARE = 1;
    public static final int CIRCLE = 2;

    private Paint[] paints;
    private int shape = SQUARE;
    private int size = 16;

    public EmptyIcon(int size) {
        this.size = size;
    }

    public EmptyIcon(int size, Paint paint) {
        this.size = size;
        this.paints = new Paint[]{paint};
    }

    public EmptyIcon(int size, Paint paint, int shape) {
        this.size = size;
        this.paints = new Paint[]{paint};
        this.shape = shape;
    }

    public void setColor(Paint paint) {
        this.paints = new Paint[]{paint};
    }

    public void setColors(Paint[] paints) {
        // The array is stored as given, so later changes to its elements show on the next repaint.
        this.paints = paints;
    }

    public int getIconHeight() {
        return size;
    }

    public int getIconWidth() {
        return size;
    }

    public void paintIcon(Component component, Graphics g, int x, int y) {
        if (paints == null || paints.length == 0) {
            return;
        }
        Color oldColor = g.getColor();
        if (g instanceof Graphics2D) {
            Graphics2D g2D = (Graphics2D) g;
            RenderingHints renderingHints = g2D.getRenderingHints();

            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            if (shape == SQUARE) {
                g2D.setPaint(paints[0]);
                g2D.fillRect(x, y, size, size);
            } else if (shape == CIRCLE) {
                g2D.setPaint(Color.GRAY);
                // The gray outline sits one pixel in; at size 16 it is a 14-pixel circle, and the
                // fill below starts one pixel further in with diameter 13.
                g2D.drawOval(x + 1, y + 1, size - 2, size - 2);
                if (paints.length == 1) {
                    g2D.setPaint(paints[0]);
                    g2D.fillOval(x + 2, y + 2, size - 3, size - 3);
                } else {
                    // Integer wedges of equal size: three paints give 120 degrees each, drawn from
                    // 0, 120 and 240 degrees.
                    int angle = 360 / paints.length;
                    int start = 0;
                    for (int i = 0; i < paints.length; i++) {
                        g2D.setPaint(paints[i]);
                        g2D.fillArc(x + 2, y + 2, size - 3, size - 3, start, angle);
                        start += angle;
                    }
                }
            }
            g2D.setRenderingHints(renderingHints);
        } else {
            // Without Graphics2D, no hints or outline are used and only the first paint is drawn,
            // cast to Color.
            if (shape == SQUARE) {
                g.setColor((Color) paints[0]);
                g.fillRect(x, y, size, size);
            } else if (shape == CIRCLE) {
                g.setColor((Color) paints[0]);
                g.fillOval(x + 2, y + 2, size - 3, size - 3);
            }
        }
        g.setColor(oldColor);
    }
}
