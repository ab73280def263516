package com.nortaro.sds.platform.swing.util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Extends JPanel so that the preferred, minimum and
 * maximum sizes have pixel-based defaults. Useful for
 * aligning components that use the <code>setAlignmentX(Float)</code>
 * method.
 */
public class RigidPanel extends JPanel
{
    /**
     * Default value for the rigid dimensions, it is a signal to use
     * the <code>JPanel</code>'s default sizes.
     */
    public static final int NON_RIGID = -1;

    //-------------------------------------------------------------------
    //  Members
    //-------------------------------------------------------------------
    private int mRigidWidth = NON_RIGID;
    /**
     * Each axis is independent, and only the exact value NON_RIGID defers to JPanel. So 0 or
     * another negative number is used as a size. For example, new RigidPanel(120, NON_RIGID) is
     * 120 pixels wide with a layout-driven height.
     */
    private int mRigidHeight = NON_RIGID;

    //-------------------------------------------------------------------
    //  Constructors
    //-------------------------------------------------------------------
    /**
     * Construct a <code>RigidPanel</code> with the specified rigid size.
     * @param rigidSize the rigid size, not null
     */
    public RigidPanel(final Dimension rigidSize)
    {
        // A null size throws NullPointerException while the arguments are evaluated.
        this(rigidSize.width, rigidSize.height);
    }

    /**
     * Construct a <code>RigidPanel</code> with the specified rigid dimensions.
     * @param rigidWidth the rigid width in pixels
     * @param rigidHeight the rigid height in pixels
     */
    public RigidPanel(final int rigidWidth, final int rigidHeight)
    {
        this();
        setRigidWidth(rigidWidth);
        setRigidHeight(rigidHeight);
    }

    /**
     * Construct a <code>RigidPanel</code> with the non-rigid i.e. JPanel's default
     * preferred, minimum and maximum sizes.
     */
    public RigidPanel()
    {
        super();
        // The panel is transparent by default, so it only reserves space.
        setOpaque(false);
    }

    //-------------------------------------------------------------------
    //  Public API
    //-------------------------------------------------------------------
    /**
     * Set the rigid size.
     * @param rigidSize the rigid size, not null
     */
    public void setRigidSize(final Dimension rigidSize)
    {
        mRigidWidth = rigidSize.width;
        mRigidHeight = rigidSize.height;
        // invalidate only marks the panel as needing layout. The new size takes effect when its
        // container is next validated, for example after revalidate().
        invalidate();
    }

    /**
     * Set the rigid dimensions.
     * @param rigidWidth the rigid width
     * @param rigidHeight the rigid height
     */
    public void setRigidSize(final int rigidWidth, final int rigidHeight)
    {
        mRigidWidth = rigidWidth;
        mRigidHeight = rigidHeight;
        invalidate();
    }

    /**
     * Set the rigid width.
     * @param rigidWidth the width in pixels.
     */
    public void setRigidWidth(final int rigidWidth)
    {
        mRigidWidth = rigidWidth;
        invalidate();
    }

    /**
     * Set the rigid height.
     * @param rigidHeight the height in pixels.
     */
    public void setRigidHeight(final int rigidHeight)
    {
        mRigidHeight = rigidHeight;
        invalidate();
    }

    /**
     * @return Dimension
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize()
    {
        // On a rigid axis the preferred, minimum and maximum sizes are the same value, so
        // BoxLayout can neither stretch nor shrink it.
        final int width = (mRigidWidth == NON_RIGID)
                ? super.getPreferredSize().width : mRigidWidth;
        final int height = (mRigidHeight == NON_RIGID)
                ? super.getPreferredSize().height : mRigidHeight;
        return new Dimension(width, height);
    }

    /**
     * @return Dimension
     * @see javax.swing.JComponent#getMinimumSize()
     */
    @Override
    public Dimension getMinimumSize()
    {
        final int width = (mRigidWidth == NON_RIGID)
                ? super.getMinimumSize().width : mRigidWidth;
        final int height = (mRigidHeight == NON_RIGID)
                ? super.getMinimumSize().height : mRigidHeight;
        return new Dimension(width, height);
    }

    /**
     * @return Dimension
     * @see javax.swing.JComponent#getMaximumSize()
     */
    @Override
    public Dimension getMaximumSize()
    {
        final int width = (mRigidWidth == NON_RIGID)
                ? super.getMaximumSize().width : mRigidWidth;
        final int height = (mRigidHeight == NON_RIGID)
                ? super.getMaximumSize().height : mRigidHeight;
        return new Dimension(width, height);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
}
