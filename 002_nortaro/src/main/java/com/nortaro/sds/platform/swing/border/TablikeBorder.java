package com.nortaro.sds.platform.swing.border;

import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JViewport;
import javax.swing.border.Border;

/**
 * DESIGN AND IMPLEMENTATION NOTES:
 * 
 * This border will paint a rounded rectangle that looks like a tab on top of the component it
 * surrounds.  The user of the border can specify what type of component is placed on the tab by
 * supplying it with a reference to that component.  The target component should not be left to
 * layout itself (e.g. a regular JPanel on which one places other parts -- as the border must force
 * its contraints).  If the user does not specify a component to place on the tab, a JLabel is used.
 * 
 * The user is also able to specify an arc size, a border colour, and whether or not the full
 * rectangle (not tab) will be rounded.  The drawn tab's width is the arc size plus
 * the actual width of the displayed component.
 */
public class TablikeBorder implements Border
{    
    private static final int DEFAULT_ARC_SIZE = 24;
    private static final Color DEFAULT_BORDER_COLOUR = UIConstants.BORDER_COLOUR;    
    
    private int mArcSize = DEFAULT_ARC_SIZE;
    private Color mBorderColour = DEFAULT_BORDER_COLOUR;
    private JComponent mTitleComponent;
    private boolean mRoundedBottom;
    
    
    /**
     * Every constructor sets its fields first and calls initialize() last, so an override sees the
     * final title component, arc size, colour and rounding. Fields declared in a subclass are not
     * yet initialized at that point.
     */
    public TablikeBorder(String title)
    {
        mTitleComponent = new JLabel(title);
        initialize();
    }
    
    
    /**
     * A null title component is handled: the top inset becomes 1 and no tab is painted.
     */
    public TablikeBorder(JComponent titleComponent)
    {
        mTitleComponent = titleComponent;
        initialize();
    }
    
    
    public TablikeBorder(String title, boolean roundedBottom)
    {
        mTitleComponent = new JLabel(title);
        mRoundedBottom = roundedBottom;
        initialize();
    }
    
    
    public TablikeBorder(JComponent titleComponent, boolean roundedBottom)
    {
        mTitleComponent = titleComponent;
        mRoundedBottom = roundedBottom;
        initialize();
    }
    
    
    public TablikeBorder(String title, int arcSize)
    {
        mTitleComponent = new JLabel(title);
        mArcSize = arcSize;
        initialize();
    }
    
    
    public TablikeBorder(JComponent titleComponent, int arcSize)
    {
        mTitleComponent = titleComponent;
        mArcSize = arcSize;
        initialize();
    }
    
    
    public TablikeBorder(String title, int arcSize, boolean roundedBottom)
    {
        mTitleComponent = new JLabel(title);
        mArcSize = arcSize;
        mRoundedBottom = roundedBottom;
        initialize();
    }
    
    
    public TablikeBorder(JComponent titleComponent, int arcSize, boolean roundedBottom)
    {
        mTitleComponent = titleComponent;
        mArcSize = arcSize;
        mRoundedBottom = roundedBottom;
        initialize();
    }
    
    
    public TablikeBorder(String title, Color borderColour)
    {
        mTitleComponent = new JLabel(title);
        mBorderColour = borderColour;
        initialize();
    }
    
    
    public TablikeBorder(JComponent titleComponent, Color borderColour)
    {
        mTitleComponent = titleComponent;
        mBorderColour = borderColour;
        initialize();
    }
    
    
    public TablikeBorder(String title, Color borderColour, boolean roundedBottom)
    {
        mTitleComponent = new JLabel(title);
        mBorderColour = borderColour;
        mRoundedBottom = roundedBottom;
        initialize();
    }    
    
    
    public TablikeBorder(JComponent titleComponent, Color borderColour, boolean roundedBottom)
    {
        mTitleComponent = titleComponent;
        mBorderColour = borderColour;
        mRoundedBottom = roundedBottom;
        initialize();
    }    
    
    
    public TablikeBorder(String title, int arcSize, Color borderColour)
    {
        mTitleComponent = new JLabel(title);
        mArcSize = arcSize;
        mBorderColour = borderColour;
        initialize();
    }
    
    
    public TablikeBorder(JComponent titleComponent, int arcSize, Color borderColour)
    {
        mTitleComponent = titleComponent;
        mArcSize = arcSize;
        mBorderColour = borderColour;
        initialize();
    }
    
    
    public TablikeBorder(String title, int arcSize, Color borderColour, boolean roundedBottom)
    {
        mTitleComponent = new JLabel(title);
        mArcSize = arcSize;
        mBorderColour = borderColour;
        mRoundedBottom = roundedBottom;
        initialize();
    }    
    
    
    public TablikeBorder(JComponent titleComponent, int arcSize, Color borderColour,
        boolean roundedBottom)
    {
        mTitleComponent = titleComponent;
        mArcSize = arcSize;
        mBorderColour = borderColour;
        mRoundedBottom = roundedBottom;
        initialize();
    }    
    
    
    /**
     * Called during the constructor, allows subclasses to initialize state. Does nothing by default.
     */
    protected void initialize()
    {
    }

    
    @Override
    public Insets getBorderInsets(Component c)
    {
        // Rounded bottom corners need a side and bottom inset that keeps content clear of the
        // curve. With the default arc of 24 this is ceil(4.24) = 5; otherwise 1 pixel leaves room
        // for the straight outline.
        int insetFromFillet = mRoundedBottom ? (int)Math.ceil(getInsetFromFillet()) : 1;
        // The top inset is the tab band: the title's preferred height plus 1 for the outline. This
        // must match the 1 pixel offset used when the title is painted.
        int insetFromComponent = mTitleComponent == null ? 1 : mTitleComponent.getPreferredSize().height + 1;
        
        return new Insets(insetFromComponent, insetFromFillet, insetFromFillet, insetFromFillet);
    }
    
    
    /**
     *  First checks if the component is null, returning null if it is, as not all titled borders will have
     *  components.  Otherwise checks to see if the component is larger than the available width; if it is,
     *  then the component is constrained, otherwise its preferred width is used.  Returns the preferred height.
     * 
     * @param borderedComponent The component that is being bordered.  Its width is necessary to calculate the
     * constrained size of the title, if needed.
     * 
     * @return Dimension object containing the size the titleComponent should be set to before attempting to
     *  paint it, or null if no titleComponent was provided.
     */
    protected Dimension getTitleComponentSize(Component borderedComponent)
    {
        if (mTitleComponent == null){ return null; }
        
        // The tab is the title width plus one arc, so the title is capped at the bordered width
        // minus the arc to keep the tab inside the component.
        int titleComponentWidth = 
            Math.min(borderedComponent.getWidth() - mArcSize, mTitleComponent.getPreferredSize().width);
        
        int titleComponentHeight = mTitleComponent.getPreferredSize().height;
        
        return new Dimension(titleComponentWidth, titleComponentHeight);
    }
    
    
    protected double getInsetFromFillet()
    {
        // Example: arc 24 gives radius 12, and 12 * cos(45 degrees) / 2 is about 4.24.
        double filletRadius = mArcSize / 2d;
        double insetFromFillet = filletRadius * Math.cos(Math.PI / 4d) / 2d;
        
        return insetFromFillet;
    }
        
    
    @Override
    public boolean isBorderOpaque()
    {
        return false;
    }
    
    
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        Graphics2D g2D = (Graphics2D)g;
        Shape originalClip = g2D.getClip();
        
        Container parent = c.getParent();
        Rectangle visibleRect;
        
        // Every clip set below is intersected with this rectangle.
        if (parent instanceof JViewport)
        {
            visibleRect = ((JViewport)parent).getViewRect();
        }
        else
        {
            visibleRect = parent.getBounds();
        }
        
        // The original hints are restored before the title is painted, so antialiasing does not
        // carry into the title or into later painting with this Graphics.
        RenderingHints originalHints = g2D.getRenderingHints();
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        
        Insets insets = getBorderInsets(c);
        Dimension titleComponentSize = getTitleComponentSize(c);
        
        // Only the top band is painted here. The tab's round rectangle spans the full height, but
        // this clip keeps just its rounded top, so the tab reads as open at the bottom.
        g2D.setClip(x, y, width, y + insets.top);
        g2D.clipRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
        int roundRectWidth = x;
        
        // The text box's border is actually a rectangle that outlines a rounded rectangle, where the rounded
        // side is at the top
        if (titleComponentSize != null)
        {
            // Example: a 60 pixel title with arc 24 gives an 84 pixel tab, and the title sits 12
            // pixels in from each side.
            roundRectWidth = titleComponentSize.width + mArcSize;
            g2D.setColor(c.getBackground());
            g2D.fillRoundRect(x, y, roundRectWidth, height, mArcSize, mArcSize);
            
            g2D.setColor(mBorderColour);
            // The width is one less than the fill so the right edge of the outline falls inside
            // the filled and clipped area.
            g2D.drawRoundRect(x, y, roundRectWidth - 1, height, mArcSize, mArcSize);
        }
        
        // We also need to draw the border of the rest of the component
        g2D.setColor(mBorderColour);
        g2D.drawLine(x + roundRectWidth, y + insets.top - 1, width, y + insets.top - 1);
        
        if (mRoundedBottom)
        {
            // This clip covers everything below the tab band, so only the lower rounded corners of
            // the full round rectangle show. Its top corners are hidden.
            g2D.setClip(x, y + insets.top, width, height - insets.top);
            g2D.clipRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
            g2D.setColor(c.getBackground());
            g2D.fillRoundRect(x, y, width, height, mArcSize, mArcSize);
            
            g2D.setColor(mBorderColour);
            g2D.drawRoundRect(x, y, width - 1, height - 1, mArcSize, mArcSize);
            
            g2D.setClip(originalClip);
            g2D.clipRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
        }
        else
        {
            // With a square bottom, three straight lines close the outline below the band. The top
            // clip is dropped so these lines are not cut off.
            g2D.setClip(originalClip);
            g2D.clipRect(visibleRect.x, visibleRect.y, visibleRect.width, visibleRect.height);
            
            g2D.setColor(mBorderColour);
            g2D.drawLine(x, y + insets.top, x, y + height - 1);
            g2D.drawLine(x + width - 1, y + insets.top, x + width - 1, y + height - 1);
            g2D.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        }
        
        g2D.setRenderingHints(originalHints);
        
        if (mTitleComponent != null)
        {
            // The title component is painted without a parent and never laid out, so it must be
            // sized here. Otherwise it paints at whatever size it last had.
            mTitleComponent.setSize(titleComponentSize.width, titleComponentSize.height);        
            // Shifts the title half an arc in from the tab edge and 1 pixel down, below the
            // outline counted in the top inset. The next translate undoes this exactly.
            g2D.translate(x + mArcSize / 2, y + 1);
            mTitleComponent.paint(g2D);
            g2D.translate(-x - mArcSize /2, -y - 1);
        }
        
        g2D.setClip(originalClip); // Restore
    }
}
