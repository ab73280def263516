/*
 * Draws a one-colour outline with rounded top corners and square bottom corners. paintBorder draws
 * a rounded rectangle clipped to a strip at the top, then restores the clip and adds straight side
 * and bottom lines. getBorderInsets derives its padding from the arc size, and each constructor
 * sets the arc size or colour before calling the empty initialize hook.
 */
package com.nortaro.sds.platform.swing.border;

import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.border.Border;

/**
 * A class that implements a rounded top border, i.e. extra rounded corners at
 * the top-right and top-left, but flat at the bottom.
 */
public class RoundedTopBorder implements Border {

    private static final int DEFAULT_ARC_SIZE = 24;

    private static final Color DEFAULT_COLOUR = UIConstants.BORDER_COLOUR;

    private int mArcSize = DEFAULT_ARC_SIZE;

    private Color mColour = DEFAULT_COLOUR;

    public RoundedTopBorder() {
        super();
        initialize();
    }

    public RoundedTopBorder(int arcSize) {

        mArcSize = arcSize;
        initialize();
    }

    public RoundedTopBorder(Color colour) {

        mColour = colour;
        initialize();
    }

    public RoundedTopBorder(int arcSize, Color colour) {

        mArcSize = arcSize;
        mColour = colour;
        initialize();
    }

    protected void initialize() {

    }

    /**
     * {@inheritDoc}
     */
    public Insets getBorderInsets(Component c) {

        double theta = Math.PI / 4;
        // With theta at 45 degrees the cosine is about 0.7071, so the default arc of 24 gives 24 *
        // 0.7071 / 4, about 4.24, which ceil turns into 5 for top, left and right; the bottom
        // needs only 1 for its single line.
        double insetFromFillet = mArcSize * Math.cos(theta) / 4;

        int inset = (int) Math.ceil(insetFromFillet);

        Insets insets = new Insets(inset, inset, 1, inset);

        return insets;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isBorderOpaque() {

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {

        Graphics2D g2D = (Graphics2D) g;

        Shape originalClip = g2D.getClip();

        RenderingHints originalHints = g2D.getRenderingHints();

        /*
         * set up high quality rendering hints.
         */
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        // Clamping keeps the arc within the border, so a height of 10 with arc 24 uses an arc
        // height of 10.
        int arcWidth = Math.min(mArcSize, width);
        int arcHeight = Math.min(mArcSize, height);

        // Adding 1 rounds the half up, giving 12 for an arc of 24 and 5 for an arc of 9.
        int clipHeight = (arcHeight + 1) / 2;

        g2D.setColor(mColour);

        // The clip keeps only the top strip of the rounded rectangle, so its rounded bottom
        // corners never appear.
        g2D.setClip(x, y, width, clipHeight);
        g2D.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);

        g2D.setClip(originalClip);

        // Side lines start on the last row of the clipped strip, so they meet the arcs without a
        // gap.
        g2D.drawLine(x, y + clipHeight - 1, x, y + height - 1);
        g2D.drawLine(x + width - 1, y + clipHeight - 1, x + width - 1, y
                + height - 1);
        g2D.drawLine(x, y + height - 1, x + width - 1, y + height - 1);

        g2D.setRenderingHints(originalHints);
    }
}
