/*
 * Draws a ruler strip whose tick spacing depends on whether metric units are chosen and, in
 * metric, on the component's preferred height. Changing the unit system or the height recomputes
 * the increment through setIncrementAndUnits, and paintComponent places a fixed set of five ticks
 * labelled 100, 75, 50, 25 and 0 at that spacing.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.event.AncestorListener;

public class Rule extends JComponent {

    /**
     * Toolkit reports the screen resolution in dots per inch, so one imperial unit spans this many
     * pixels.
     */
    public static final int INCH = Toolkit.getDefaultToolkit().getScreenResolution();

    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    public static final int WIDTH = 35;

    public int orientation;

    public boolean isMetric;

    private int height = 20;

    private int increment;

    private int units;

    @SuppressWarnings("unused")
	private AncestorListener ancestorListener;

    /**
     * Initialize Rule instance
     * 
     */
    public Rule(int aOrient, boolean isMetric) {
        this.orientation = aOrient;
        this.isMetric = isMetric;
        setIncrementAndUnits();
    }

    /**
     * returns the increment
     * 
     * @return
     */
    public int getIncrement() {
        return increment;
    }

    /**
     * sets the units
     * 
     * @param isMetric
     */
    public void setIsMetric(boolean isMetric) {
        this.isMetric = isMetric;
        setIncrementAndUnits();
        repaint();
    }

    /**
     * returns whether units are metric or not
     * 
     * @return
     */
    public boolean isMetric() {
        return this.isMetric;
    }

    /**
     * sets the preferred height
     * 
     * @param ph
     */
    public void setPreferredHeight(int ph) {
        height = ph;
        // The increment is recomputed here because in metric mode it is derived from height.
        setPreferredSize(new Dimension(Rule.WIDTH, height));
        setIncrementAndUnits();
    }

    /**
     * sets the preferred width
     * 
     * @param pw
     */
    public void setPreferredWidth(int pw) {
        // Unlike setPreferredHeight, this leaves height and the increment unchanged.
        setPreferredSize(new Dimension(pw, Rule.WIDTH));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle drawHere = g.getClipBounds();

        String fontName = "SansSerif";

        // Do the ruler labels in a small font that's black.
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        g.setFont(new Font(fontName, Font.PLAIN, 10));
        g.setColor(Color.black);

        // Some vars we need.
        int end = 0;
        int start = 0;
        int tickLength = 0;
        String text = null;

        // Use clipping bounds to calculate first last and incr.
        if (orientation == HORIZONTAL) {
            // Horizontal rulers always start ticks at the origin, whatever the clip.
            start = 0;
            end = (((drawHere.x + drawHere.width) / increment) + 1) * increment;
        } else {
            // Vertical ticks start 50 pixels down; because start is not 0, no origin label is
            // drawn for this orientation.
            start = 50;
            end = this.height - 20;
        }

        // Only the horizontal ruler reaches this branch. It draws a 0 tick with a unit label, then
        // moves the first numbered tick one increment to the right.
        if (start == 0) {

            text = Integer.toString(0) + (isMetric ? I18nHelper.getMessage(Rule.class, "Rule.CENTIMETER") : I18nHelper.getMessage(Rule.class, "Rule.INCH"));

            tickLength = 10;
            if (orientation == HORIZONTAL) {
                g.drawLine(0, Rule.WIDTH - 1, 0, Rule.WIDTH - tickLength - 1);
                g.drawString(text, 2, 21);
            } else {
                g.drawLine(Rule.WIDTH - 1, 0, Rule.WIDTH - tickLength - 1, 0);
                g.drawString(text, 9, 10);
            }
            text = null;
            start = increment;

        }

        // ticks and labels
        for (int i = 0; i < 5; i++) {

            tickLength = 10;
            text = Integer.toString(100 - (i * 25));

            // For example, a vertical metric ruler with increment 21 places ticks 100, 75, 50, 25
            // and 0 at 50, 71, 92, 113 and 134 pixels.
            int start2 = start + (i * increment);

            if (tickLength != 0) {
                if (orientation == HORIZONTAL) {
                    g.drawLine(start2, Rule.WIDTH - 1, start2, Rule.WIDTH - tickLength - 1);
                    if (text != null) {
                        g.drawString(text, start2 - 3, 21);
                    }
                } else {
                    g.drawLine(Rule.WIDTH - 1, start2, Rule.WIDTH - tickLength - 1, start2);
                    if (text != null) {
                        g.drawString(text, 9, start2 + 3);
                    }
                }
            }
        }
        // The saved font and colour are restored so later painting with this Graphics is
        // unaffected.
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    /**
     * sets the increment
     */
    private void setIncrementAndUnits() {
        if (isMetric) {
            // For example, a height of 250 gives (250 - 165) / 4 = 21 pixels per tick, rounded
            // down by integer division; any height up to 170 uses 10.
            if (height > 170) {
                units = (height - 165) / 4;

            } else {
                units = 10;
            }
            increment = units;
        } else {
            units = INCH;
            // In imperial units, a tick falls every half inch; on a 96 dpi screen that is 48
            // pixels.
            increment = units / 2;
        }
    }
}
