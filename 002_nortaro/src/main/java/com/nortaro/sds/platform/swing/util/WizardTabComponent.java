package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Paints a rounded tab with a left-to-right gradient behind its children. The display mode picks
 * the colors. The highlighted mode also adds a flat strip on the right edge.
 */
public class WizardTabComponent extends JPanel
{
    public static final Color NORMAL_LEFT = UIConstants.WIZARD_THEME.getNormalTabBackgroundLeft();

    public static final Color NORMAL_RIGHT = UIConstants.WIZARD_THEME.getNormalTabBackgroundRight();

    public static final Color HIGHLIGHTED_LEFT = UIConstants.WIZARD_THEME.getHighlightedTabBackgroundLeft();

    public static final Color HIGHLIGHTED_RIGHT = UIConstants.WIZARD_THEME.getHighlightedTabBackgroundRight();

    public static final Color HOVERED_LEFT = UIConstants.WIZARD_THEME.getHoveredTabBackgroundLeft();

    public static final Color HOVERED_RIGHT = UIConstants.WIZARD_THEME.getHoveredTabBackgroundRight();

    public static final Color BORDER_COLOR = new Color(255, 255, 255, 255);

    private JPanel mTabPanel;

    /**
     * Enumeration defining possible display modes for this tab
     */
    public static enum DisplayMode
    {
        NORMAL, HIGHLIGHTED, HOVERED
    };

    private DisplayMode displayMode;

    /**
     * Initializes a NORMAL display mode tab
     * 
     * @param layout LayoutManager
     */
    public WizardTabComponent(LayoutManager layout)
    {
        this(layout, DisplayMode.NORMAL);
    }

    /**
     * Initializes a tab with the specified display mode
     * 
     * @param layout LayoutManager
     * @param displayMode DisplayMode
     */
    public WizardTabComponent(LayoutManager layout, DisplayMode displayMode)
    {
        super(layout);
        // Not opaque, so the parent shows through outside the rounded corners. The UI delegate
        // then also skips filling the background over the painted tab.
        setOpaque(false);
        setDisplayMode(displayMode);
    }

    public void add(JPanel panel)
    {
        super.add(panel);
        mTabPanel = panel;
    }

    public JPanel getTabPanel()
    {
        return mTabPanel;
    }

    public DisplayMode getDisplayMode()
    {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode mode)
    {
        // Mode must not be null, because the switch throws NullPointerException on null. The
        // background holds the left gradient color, and paintComponent reads it back through
        // getBackground.
        displayMode = mode;
        switch(displayMode)
        {
        case HIGHLIGHTED:
            setBackground(HIGHLIGHTED_LEFT);
            break;
        case HOVERED:
            setBackground(HOVERED_LEFT);
            break;
        default:
            setBackground(NORMAL_LEFT);
            break;
        }
    }

    /**
     * Used as both arc width and arc height, so the corners are circular.
     */
    private int getArcHeight()
    {
        return 8;
    }

    public Insets getInsets()
    {
        // The padding goes on top of any border insets. The right inset also sets the width of the
        // highlighted tab's strip.
        Insets borderInsets = super.getInsets();
        borderInsets.left += 8;
        borderInsets.right += 11;
        borderInsets.top += 4;
        borderInsets.bottom += 4;
        return borderInsets;
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2D = (Graphics2D)g;

        // Save the original colors and rendering hints so we don't foil any clients
        Color oldColor = g2D.getColor();
        RenderingHints originalHints = g2D.getRenderingHints();

        // Configure the proper rendering hints
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        Paint fillPaint;
        Color left = getBackground();

        if(getDisplayMode() != DisplayMode.HIGHLIGHTED)
        {
            Color right = getDisplayMode() == DisplayMode.NORMAL ? NORMAL_RIGHT : HOVERED_RIGHT;
            // The gradient spans the full width, but the fill stops 3 px short and the outline 4
            // px short. For a width of 100, both end at column 96, and columns 97 to 99 stay
            // unpainted.
            fillPaint = new GradientPaint(0, 0, left, getWidth(), 0, right);
            g2D.setPaint(fillPaint);

            // Offset the width by an extra 3 pixels
            g2D.fillRoundRect(0, 0, getWidth() - 3, getHeight(), getArcHeight(), getArcHeight());
            g2D.setColor(BORDER_COLOR);
            g2D.drawRoundRect(0, 0, getWidth() - 4, getHeight() - 2, getArcHeight(), getArcHeight());
        }
        else
        {
            // First, we need to chop off the right-hand side of the flag
            Shape clip = g2D.getClip();
            // Each region clip is intersected with the caller's clip, so painting never leaves the
            // area being repainted.
            Area area = new Area(clip);

            // Draw the first part of the flag (the round rectangular part)
            Color right = HIGHLIGHTED_RIGHT;
            fillPaint = new GradientPaint(0, 0, left, getWidth(), 0, right);
            g2D.setPaint(fillPaint);
            int rightInsets = getInsets().right;
            // With no border, the right inset is 11. For a width of 100, the rounded body is
            // clipped to x < 89 and the strip starts at 89.
            Shape neededClip = new Rectangle2D.Double(0, 1, getWidth() - rightInsets, getHeight() - 2);

            Area operatingArea = new Area(neededClip);
            operatingArea.intersect(area);
            g2D.setClip(operatingArea);

            // Drawn at full width but clipped on the right, so only the left corners appear
            // rounded.
            g2D.fillRoundRect(0, 0, getWidth(), getHeight(), getArcHeight(), getArcHeight());
            g2D.setPaint(BORDER_COLOR);
            g2D.drawRoundRect(0, 1, getWidth(), getHeight() - 4, getArcHeight(), getArcHeight());

            // Draw the second part of the flag (the small rectangle)
            neededClip = new Rectangle2D.Double(getWidth() - rightInsets, 1, getWidth(), getHeight() - 2);
            operatingArea = new Area(neededClip);
            operatingArea.intersect(area);
            g2D.setClip(operatingArea);
            fillPaint = right;
            g2D.setPaint(fillPaint);
            g2D.fillRect(getWidth() - rightInsets, 0, getWidth(), getHeight());
            g2D.setPaint(BORDER_COLOR);
            // The clip covers only the inside of the strip. Of this drawRect, only the top and
            // bottom lines show: its left edge is at one column left of the clip, and its right
            // edge is beyond the component.
            g2D.setClip(getWidth() - rightInsets, 1, rightInsets - 1, getHeight() - 2);

            // Draw the border of the small rectangle
            g2D.drawRect(getWidth() - rightInsets - 1, 1, getWidth(), getHeight() - 4);
            // The caller's clip comes back before the last three columns are drawn.
            g2D.setClip(clip);

            // Finally, paint the rightmost 3 pixel columns in the right-hand color
            g2D.setPaint(fillPaint);
            // fillPaint is now the plain right-hand color. These lines fill the three columns the
            // other modes leave empty.
            g2D.drawLine(getWidth() - 3, 0, getWidth() - 3, getHeight());
            g2D.drawLine(getWidth() - 2, 0, getWidth() - 2, getHeight());
            g2D.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
        }

        // Restore the original colors and rendering hints so we don't foil any clients
        g2D.setRenderingHints(originalHints);
        g2D.setColor(oldColor);

        // Called last; since the panel is not opaque, this does not paint over the tab.
        super.paintComponent(g);
    }
}
