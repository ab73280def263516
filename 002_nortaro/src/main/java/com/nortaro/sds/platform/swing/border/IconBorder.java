package com.nortaro.sds.platform.swing.border;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.border.Border;

/**
 * The Icon Border displays a rectangular shaped border where corners
 * are defined by Icons.  The icons are required to have identical height
 * or width and only the 8 basic compass directions north, south, ect
 * are allowed.  The border also serves as a simple way to center any additional
 * content that needs to be displayed in the middle.
 * 
 */
public class IconBorder implements Border 
{
    protected Icon mNIcon = null;
    protected Icon mNEIcon = null;
    protected Icon mEIcon = null;
    protected Icon mSEIcon = null;
    protected Icon mSIcon = null;
    protected Icon mSWIcon = null;
    protected Icon mWIcon = null;
    protected Icon mNWIcon = null;
    
    private boolean mIsOpaque;

    /**
     * Loads the eight pieces under baseKey plus a compass suffix, e.g. "frame.north" or
     * "frame.northwest". If any lookup yields null, the main constructor throws.
     */
    public IconBorder(I18nHelper helper, String baseKey, boolean isOpaque)
    {
        this(helper.getIcon(baseKey + ".north"),
                      helper.getIcon(baseKey + ".northeast"),
                      helper.getIcon(baseKey + ".east"),
                      helper.getIcon(baseKey + ".southeast"),
                      helper.getIcon(baseKey + ".south"),
                      helper.getIcon(baseKey + ".southwest"),
                      helper.getIcon(baseKey + ".west"),
                      helper.getIcon(baseKey + ".northwest"),
                      isOpaque);
    }

    /**
     * Constructor that initializes the necessary icon data.
     * 
     * @param n the north icon
     * @param ne the northeast icon
     * @param e the east icon
     * @param se the southeast icon
     * @param s the south icon
     * @param sw the southwest icon
     * @param w the west icon
     * @param nw the northwest icon
     * @param isOpaque the opacity flag
     */
    public IconBorder(Icon n, Icon ne, Icon e, Icon se, Icon s, Icon sw, Icon w, Icon nw, boolean isOpaque) 
    {
        mNIcon = n;
        mNEIcon = ne;
        mEIcon = e;
        mSEIcon = se;
        mSIcon = s;
        mSWIcon = sw;
        mWIcon = w;
        mNWIcon = nw;
        
        // Runs before the opacity flag is stored, so a mismatched or missing icon aborts
        // construction.
        validateIcons();
        
        mIsOpaque = isOpaque;
    }
    
    /**
     * @return the north icon
     */
    public Icon getNorthIcon()
    {
        return mNIcon;
    }
    
    /**
     * @return the northeast icon
     */
    public Icon getNorthEastIcon()
    {
        return mNEIcon;
    }
    
    /**
     * @return the east icon
     */
    public Icon getEastIcon()
    {
        return mEIcon;
    }
    
    /**
     * @return the southeast icon
     */
    public Icon getSouthEastIcon()
    {
        return mSEIcon;
    }
    
    /**
     * @return the south icon
     */
    public Icon getSouthIcon()
    {
        return mSIcon;
    }
    
    /**
     * @return the southwest icon
     */
    public Icon getSouthWestIcon()
    {
        return mSWIcon;
    }
    
    /**
     * @return the west icon
     */
    public Icon getWestIcon()
    {
        return mWIcon;
    }
    
    /**
     * @return the northwest icon
     */
    public Icon getNorthWestIcon()
    {
        return mNWIcon;
    }

    /**
     * Method that ensures all the icon pieces fit together.
     * 
     * @throws IllegalArgumentException if the icons don't fit together
     *          or any icon is null.
     */
    protected void validateIcons() throws IllegalArgumentException
    {
        // All eight icons are required because painting and the insets use each one with no
        // further null checks.
        if(mNIcon == null || mNEIcon == null ||
            mEIcon == null || mSEIcon == null ||
            mSIcon == null || mSWIcon == null ||
            mWIcon == null || mNWIcon == null)
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(IconBorder.class,
                    "IconBorder.NO_ICONS")); //$NON-NLS-1$
        }
        
        // The top row must share one height so the north strip lines up with both top corners. The
        // south row, west column and east column below follow the same rule.
        if(mNWIcon.getIconHeight() != mNIcon.getIconHeight() ||
                mNIcon.getIconHeight() != mNEIcon.getIconHeight() )
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(IconBorder.class,
                    "IconBorder.NORTHERN_ICON")); //$NON-NLS-1$
        }
        
        if(mSWIcon.getIconHeight() != mSIcon.getIconHeight() ||
                mSIcon.getIconHeight() != mSEIcon.getIconHeight() )
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(IconBorder.class,
                    "IconBorder.SOUTHERN_ICON")); //$NON-NLS-1$
        }
        
        // The west column must share one width so the west strip lines up under and over the left
        // corners.
        if(mNWIcon.getIconWidth() != mWIcon.getIconWidth() ||
                mWIcon.getIconWidth() != mSWIcon.getIconWidth() )
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(IconBorder.class,
                    "IconBorder.WESTERN_ICON")); //$NON-NLS-1$
        }
        
        if(mNEIcon.getIconWidth() != mEIcon.getIconWidth() ||
                mEIcon.getIconWidth() != mSEIcon.getIconWidth() )
        {
            throw new IllegalArgumentException(I18nHelper.getMessage(IconBorder.class,
                    "IconBorder.EASTERN_ICON")); //$NON-NLS-1$
        }
    }

    /**
     * Paints a border using the supplied information.
     * 
     * @param c The component to paint the border around.
     * @param g The graphics object
     * @param x The x coordinate of the border.
     * @param y The y coordinate of the border.
     * @param width The width of the border.
     * @param height The height of the border.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height)
    {
        // Assumes the Graphics passed in is a Graphics2D; any other kind throws ClassCastException
        // here.
        Graphics2D g2d = (Graphics2D)g;
        
        Color originalColor = g2d.getColor();
        
        // The caller's hints are saved and restored at the end so later painting with the same
        // Graphics is unaffected.
        RenderingHints originalHints = g2d.getRenderingHints();
        
        /* set up high quality rendering hints.
         */
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
                             RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, 
                             RenderingHints.VALUE_RENDER_QUALITY);
        
        int effectiveX = 0;
        int effectiveY = 0;
        int effectiveWidth = 0;
        int effectiveHeight = 0;
           
        // Corners are anchored to the outer edges. For example, width 100 with a 10-wide northeast
        // icon puts that icon at x + 90.
        mNWIcon.paintIcon(c, g, x, y);
        mSWIcon.paintIcon(c, g, x, y + height - mSWIcon.getIconHeight());
        mNEIcon.paintIcon(c, g, x + width - mNEIcon.getIconWidth(), y);
        mSEIcon.paintIcon(c, g, x + width - mSEIcon.getIconWidth(), 
                          y + height - mSEIcon.getIconHeight());
        
        effectiveY = y;
        effectiveX = x + mWIcon.getIconWidth();
        // These hold coordinates, not sizes: effectiveWidth is the exclusive right limit of the
        // horizontal strips, and effectiveHeight is the y of the south strip.
        effectiveWidth = x + width - mEIcon.getIconWidth();
        effectiveHeight = y + height - mSIcon.getIconHeight();
        
        // The edge icon is painted at every single pixel step between the corners. For example,
        // with x 0, width 100 and 10-wide side icons, north and south icons are painted at x 10
        // through 89.
        for(int i = effectiveX; i < effectiveWidth; i++)
        {
            mNIcon.paintIcon(c, g, i, effectiveY);
            mSIcon.paintIcon(c, g, i, effectiveHeight);
        }
        
        effectiveX = x;
        effectiveY = y + mNIcon.getIconHeight();
        effectiveWidth = x + width - mEIcon.getIconWidth();
        effectiveHeight = y + height - mSIcon.getIconHeight();
        
        // The vertical pass runs from below the north strip to the top of the south strip. West
        // icons sit at the left edge and east icons at the right strip's x.
        for(int i = effectiveY; i < effectiveHeight; i++)
        {
            mWIcon.paintIcon(c, g, effectiveX, i);
            mEIcon.paintIcon(c, g, effectiveWidth, i);
        }
        
        //set the original color
        g2d.setColor(originalColor);
       
        g2d.setRenderingHints(originalHints);
    }
    
    /**
     * Always returns the area that centers the specified
     * component in the middle of the border.
     *
     * @return the area that floats the contents
     * of the control.  This area
     *         will be the center section of the border.
     */
    public Insets getBorderInsets(Component component) 
    {
        // Insets equal the edge piece thicknesses, so content sits inside the strips.
        // validateIcons guarantees that the corners match these sizes.
        return new Insets(mNIcon.getIconHeight(), mWIcon.getIconWidth(), 
                                   mSIcon.getIconHeight(), mEIcon.getIconWidth());
    }

    /**
     * Determines if the contents of the border are opaque.
     * 
     * @return always false.
     */
    public boolean isBorderOpaque() 
    {
        return false;
    }
}
