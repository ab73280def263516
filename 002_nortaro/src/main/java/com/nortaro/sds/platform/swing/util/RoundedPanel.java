/*
 * Paints a non-opaque panel whose background is a rounded rectangle with an optional outline,
 * which by default is two shades darker than the background. The corner arc is resolved lazily:
 * getInsets and paintComponent both call validateArcHeight, which sets the value on the first
 * call, after which it no longer changes. While rounding is on, every inset grows so that children
 * stay clear of the curved corners. While it is off, the plain insets are returned and the rounded
 * painting is skipped.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A {@link JPanel} with rounded corners and a derived or specifiable border color.
 */
public class RoundedPanel extends JPanel
{
    private static final long serialVersionUID = 3618132351427753776L;

    /**
     * These clamp bounds apply only when the arc is derived. An arc height passed to the
     * constructor is used unclamped.
     */
    public static final int MINIMUM_ARC_HEIGHT = 12;
    public static final int MAXIMUM_ARC_HEIGHT = 36;

    /**
     * Minus one means not yet resolved, and validateArcHeight replaces it on first use.
     */
    private int mArcHeight;
    private Color mBorderColor;
    private boolean mShouldDrawBorder;

    private boolean mIsRounded = true;
    /**
     * Minus one means the arc is derived from the panel height. This field is read only while
     * mArcHeight is still unresolved.
     */
    private int mPreferredArcHeight = -1;


    public RoundedPanel()
    {
        this(new FlowLayout());
    }


    public RoundedPanel(LayoutManager layout)
    {
        this(layout, true);
    }


    public RoundedPanel(boolean isDoubleBuffered)
    {
        this(new FlowLayout(), isDoubleBuffered);
    }


    public RoundedPanel(LayoutManager layout, boolean isDoubleBuffered)
    {
        this(layout, isDoubleBuffered, UIConstants.getRoundedPanelBackground(), -1);
    }


    public RoundedPanel(Color background)
    {
        this(new FlowLayout(), background);
    }


    public RoundedPanel(LayoutManager layout, Color background)
    {
        this(layout, true, background, -1);
    }


    public RoundedPanel(LayoutManager layout, Color background, int arcHeight)
    {
        this(layout, true, background, arcHeight);
    }


    public RoundedPanel(LayoutManager layout, boolean isDoubleBuffered, Color background, int arcHeight)
    {
        super(layout, isDoubleBuffered);

        // Non-opaque so that the corners outside the rounded shape show the parent instead of a
        // square fill.
        setOpaque(false);
        setBackground(background);

        mArcHeight = arcHeight;

        // A null background throws here, because darker() is called on it.
        mBorderColor = background.darker().darker();
        mShouldDrawBorder = true;
    }


    public void setBorderColor(Color color)
    {
        mBorderColor = color;
    }

    public Color getBorderColor()
    {
        return mBorderColor;
    }


    public void setDrawBorder(boolean shouldDrawBorder)
    {
        mShouldDrawBorder = shouldDrawBorder;
        repaint();
    }

    public boolean getDrawBorder()
    {
        return mShouldDrawBorder;
    }


    public void setRounded(boolean isRounded)
    {
        mIsRounded = isRounded;
        // Invalidated because getInsets depends on mIsRounded, so the layout must be redone.
        invalidate();
        repaint();
    }

    public boolean isRounded()
    {
        return mIsRounded;
    }


    public void setPreferredArcHeight(int preferredArcHeight)
    {
        mPreferredArcHeight = preferredArcHeight;
    }

    public int getPreferredArcHeight()
    {
        return mPreferredArcHeight;
    }


    /**
     * Initialize the arc height for the rounded corners.
     */
    private void validateArcHeight()
    {
        int height = getHeight();

        if (mArcHeight == -1)
        {
            if (mPreferredArcHeight == -1)
            {
                // Height 200 gives 50, clamped to 36, and height 40 gives 10, raised to 12. A
                // height of zero, before the panel has a size, also ends at 12 and then stays
                // there.
                mArcHeight = height / 4;
            }
            else
            {
                mArcHeight = mPreferredArcHeight;
            }

            if (mArcHeight < MINIMUM_ARC_HEIGHT)
            {
                mArcHeight = MINIMUM_ARC_HEIGHT;
            }
            if (mArcHeight > MAXIMUM_ARC_HEIGHT)
            {
                mArcHeight = MAXIMUM_ARC_HEIGHT;
            }
        }
    }


    @Override
    public Insets getInsets()
    {
        Insets borderInsets = super.getInsets();

        if (!mIsRounded)
        {
            return borderInsets;
        }

        validateArcHeight();

        // An arc of 36 adds 36 / 4 + 1 = 10 pixels to each side, and an arc of 12 adds 4.
        int additional = (mArcHeight / 4) + 1;
        borderInsets.left += additional;
        borderInsets.right += additional;
        borderInsets.top += additional;
        borderInsets.bottom += additional;
        return borderInsets;
    }


    /**
     * The paint method.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        if (!mIsRounded)
        {
            return;
        }

        validateArcHeight();

        int width = getWidth();
        int height = getHeight();
        // Saved and restored at the end so that later painting with the same Graphics keeps its
        // colour.
        Color oldColor = g.getColor();

        if (g instanceof Graphics2D)
        {
            Graphics2D g2D = (Graphics2D)g;
            // The hints are copied before they change and are put back afterwards, for the same
            // reason.
            RenderingHints originalHints = g2D.getRenderingHints();
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

            g2D.setColor(getBackground());
            g2D.fillRoundRect(0, 0, width, height, mArcHeight, mArcHeight);

            if (getDrawBorder())
            {
                g2D.setColor(mBorderColor);
                // The outline is one pixel smaller than the fill because drawRoundRect covers
                // width + 1 by height + 1 pixels.
                g2D.drawRoundRect(0, 0, width - 1, height - 1, mArcHeight, mArcHeight);
            }

            g2D.setRenderingHints(originalHints);
        }
        else
        {
            g.setColor(getBackground());
            g.fillRoundRect(0, 0, width, height, mArcHeight, mArcHeight);

            if (getDrawBorder())
            {
                g.setColor(mBorderColor);
                g.drawRoundRect(0, 0, width - 1, height - 1, mArcHeight, mArcHeight);
            }
        }

        g.setColor(oldColor);
    }


    /**
     * Get the rounding arc height.
     * 
     * @return The arc height
     */
    public int getArcHeight()
    {
        // Returns -1 until the first getInsets or paint call resolves the arc, unless another
        // value was passed to the constructor.
        return mArcHeight;
    }
}
