/*
 * Paints a narrow vertical scale with five tick marks at 0, 25, 50, 75 and 100 percent of the
 * current height. Each tick is labeled with the matching fraction of a maximum value. Callers set
 * the maximum and height through update and a vertical shift through adjustY. Both recompute the
 * fixed 40-pixel-wide size and repaint.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

public class ScalePanel extends JPanel {
    private static final Font FONT = new Font(null, Font.PLAIN, 10);
    private static final Color SCALE_COLOR = Color.BLACK;

    /**
     * Set by update as an int; it starts at 0, so every label reads 0 until the first update.
     */
    private Integer mMaxValue = 0;
    private int mHeight;
    /**
     * Added to every tick and label y coordinate; set by adjustY.
     */
    private int yOffset;

    public ScalePanel() {
        initUI();
    }

    private void initUI() {
        setOpaque(true);
        setBackground(Color.WHITE);
        setName("scalePanel");
    }

    private void resize() {
        // Preferred, minimum and maximum sizes are all pinned, so layouts keep the panel exactly
        // 40 px wide and mHeight tall.
        Dimension dim = new Dimension(40, mHeight);

        setPreferredSize(dim);
        setMinimumSize(dim);
        setMaximumSize(dim);

    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;

        drawScale(g2);
    }

    private final void drawScale(Graphics2D g2) {
        drawPerCent(g2, 1);
        drawPerCent(g2, .75D);
        drawPerCent(g2, .5D);
        drawPerCent(g2, .25D);
        drawPerCent(g2, 0.0);
    }

    private final void drawPerCent(Graphics2D g2, double percent) {
        // draw the bar
        drawBar(g2, (int) (118.0 + (mHeight * percent)));

        // draw the max value?
        if (mMaxValue != null) {
            // The label value truncates toward zero: with a maximum of 30 at 0.25, (int) 7.5 gives
            // 7.
            drawValue(g2, (int) (mMaxValue * percent), (int) (118.0 + (mHeight * (1.0 - percent))));
        }
    }

    private final void drawBar(Graphics2D g2, int y) {
        // determine start and end points for line..
        Point p1 = new Point(getWidth() - 12, y + yOffset);
        // Each tick is 10 px long and ends 2 px from the right edge.
        Point p2 = new Point(getWidth() - 2, y + yOffset);

        // create the line
        Line2D.Double line = new Line2D.Double();
        line.setLine(p1, p2);

        // set the color
        g2.setColor(SCALE_COLOR);

        // draw the line
        g2.draw(line);
    }

    private final void drawValue(Graphics2D g2, int value, int y) {
        // Shifts short numbers right so the labels line up roughly on the right: 5 is drawn at x
        // 17, 50 at x 11 and 150 at x 5.
        int xOffset = (value < 10) ? 12 : ((value < 100) ? 6 : 0);

        g2.setPaint(Color.BLACK);
        g2.setFont(FONT);
        g2.drawString("" + value, 5 + xOffset, y + 4 + yOffset);
    }

    /**
     * maxValue must be non-null; intValue drops any fraction.
     */
    public void update(Number maxValue, int height) {
        mMaxValue = maxValue.intValue();
        mHeight = height;

        resize();

        repaint();

    }

    public void adjustY(int y) {
        yOffset = y;

        resize();

        repaint();
    }

}
