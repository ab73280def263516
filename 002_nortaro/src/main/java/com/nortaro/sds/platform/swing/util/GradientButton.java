/*
 * Paints a button's background as a rounded shape in place of the look-and-feel fill, with the
 * color taken from the wizard theme for the current display mode. setDisplayMode stores the mode
 * and sets the background. paintComponent reads both, draws the shape and restores the graphics
 * settings, then lets JButton paint the text and icon on top.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Button painted with a rounded gradient background that depends on its display mode.
 *
 */
public class GradientButton extends JButton {

    /**
     * Semi-transparent white (alpha 150 of 255) that the non-hovered gradient fades to at the top
     * edge.
     */
    public static final Color FADE_TO_COLOR = new Color(255, 255, 255, 150);
    public static final Color BORDER_COLOR = new Color(255, 255, 255, 195);

    public enum DisplayMode {
        NORMAL, PRESSED, HOVERED
    }

    /**
     * Changed only through setDisplayMode, which keeps the background color in step with it.
     */
    private DisplayMode displayMode;

    public GradientButton() {
        initialize();
    }

    public GradientButton(Icon icon) {
        super(icon);
        initialize();
    }

    public GradientButton(String text) {
        super(text);
        initialize();
    }

    public GradientButton(Action a) {
        super(a);
        initialize();
    }

    public GradientButton(String text, Icon icon) {
        super(text, icon);
        initialize();
    }

    /**
     * Turning off opacity and content-area filling stops Swing painting a rectangle behind the
     * rounded shape. A new button starts in PRESSED mode.
     */
    private void initialize() {
        setOpaque(false);
        setContentAreaFilled(false);
        setDisplayMode(DisplayMode.PRESSED);


        getModel().addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                System.out.println("State Changed: "+e.toString());
            }
        });
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * The field is set before the switch, so a null mode is stored first and then throws
     * NullPointerException at the switch.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;

        switch (this.displayMode) {

            case PRESSED:
                setBackground(UIConstants.WIZARD_THEME.getHighlightedTabBackground());
                break;
            case HOVERED:
                setBackground(UIConstants.WIZARD_THEME.getHoveredTabBackground());
                break;
            case NORMAL:
            default:
                setBackground(UIConstants.WIZARD_THEME.getNormalTabBackground());
                break;
        }
    }

    @Override
    public Insets getInsets() {
        Insets i = super.getInsets();
        i.left += 8;
        i.right += 11;
        i.top += 4;
        i.bottom += 4;
        return i;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Paint fill;

        Graphics2D g2D = (Graphics2D) g;

        Color oldColor = g2D.getColor();
        RenderingHints oldHints = g2D.getRenderingHints();

        // enable antialiasing
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);


        // GradientPaint runs from the background at half height up to the faded white at y=0.
        // Being acyclic, it keeps the plain background below half height. The fill stops 3 pixels
        // short of the right edge and the outline stops 4 short.
        if (getDisplayMode() != DisplayMode.HOVERED) {
            fill = new GradientPaint(0, getHeight() / 2, getBackground(), 0, 0, FADE_TO_COLOR);
            g2D.setPaint(fill);
            g2D.fillRoundRect(0, 0, getWidth() - 3, getHeight(), getArcHeight(), getArcHeight());

            g2D.setColor(BORDER_COLOR);
            g2D.drawRoundRect(0, 0, getWidth() - 4, getHeight() - 2, getArcHeight(), getArcHeight());

        } else {

            Shape initialClip, operatingClip;
            Area clipArea;

            initialClip = g2D.getClip();
            clipArea = new Area(initialClip);

            fill = getBackground();
            g2D.setPaint(fill);
            // The hovered shape splits at the width minus the right inset. For width 100 and right
            // inset 13, the left part covers x 0 to 87 and the strip covers 87 to 100. Each clip
            // is intersected with the incoming clip, so painting stays inside the area Swing asked
            // for.
            int rightInset = getInsets().right;

            // fill the left part of the button
            operatingClip = new Rectangle2D.Double(0, 1, getWidth() - rightInset, getHeight() - 2);
            clipArea = new Area(operatingClip);
            clipArea.intersect(new Area(initialClip));

            g2D.setClip(clipArea);
            // The round rectangle spans the full width but is clipped at the split, so only its
            // left corners show rounded.
            g2D.fillRoundRect(0,0,getWidth(), getHeight(), getArcHeight(), getArcHeight());

            g2D.setPaint(BORDER_COLOR);
            g2D.drawRoundRect(0,1, getWidth(), getHeight()-4, getArcHeight(), getArcHeight());

            // paint the right side of the button
            operatingClip = new Rectangle2D.Double(getWidth() - rightInset, 1, getWidth(), getHeight() - 2);
            clipArea = new Area(operatingClip);
            clipArea.intersect(new Area(initialClip));

            g2D.setClip(clipArea);

            g2D.setPaint(fill);
            g2D.fillRect(getWidth() - rightInset, 0, getWidth(), getHeight());

            // draw the border of the right side
            g2D.setPaint(BORDER_COLOR);
            g2D.setClip(getWidth() - rightInset, 1, rightInset-1, getHeight()-2);
            g2D.drawRect(getWidth() - rightInset-1, 1, getWidth(), getHeight() - 4);

            // reset the initial clip
            g2D.setClip(initialClip);

            // After the clip is restored, the three rightmost pixel columns are painted in the
            // background color, covering any border drawn there.
            g2D.setPaint(fill);
            g2D.drawLine(getWidth()-3, 0, getWidth()-3, getHeight());
            g2D.drawLine(getWidth()-2, 0, getWidth()-2, getHeight());
            g2D.drawLine(getWidth()-1, 0, getWidth()-1, getHeight());
        }
        // setColor also replaces the paint, so the gradient is dropped here. Both settings are
        // restored before JButton paints the label over the shape.
        g2D.setRenderingHints(oldHints);
        g2D.setColor(oldColor);
        super.paintComponent(g);
    }

    private int getArcHeight() {
        return 8;
    }
}
