/*
 * Provides a border that paints a bold label, built from the title and/or icon, at the top-left
 * corner and an etched two-pixel line running from the label to the right edge. The line is
 * centred on the label's height. The insets reserve room for the label only when a title or icon
 * is set. Line colours come from the given highlight and shadow, or else from the component's
 * background made brighter or darker.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * Very similar to TitledBorder but it paints a separator e.g. a line through
 * the top, titleless, part of the border
 *
 */
public class TitledSeparator extends AbstractBorder {

	private static final long serialVersionUID = 4050483417441711153L;
	/**
	 * LOWERED draws the shadow line above the highlight line. Any other etchType value draws them
	 * the other way round, like RAISED.
	 */
	public final static int RAISED = 0;
    public final static int LOWERED = 1;
    
    protected Color highlight, shadow;
    
    protected Icon icon;
    protected String title;
    protected int etchType;
    /**
     * Created once from title and icon on first use, then reused. Later changes to those fields do
     * not reach it.
     */
    private JLabel label;
    
    public TitledSeparator() {
        this(null, null, LOWERED);
    }
    
    public TitledSeparator(String title) {
        this(title, null, LOWERED);
    }
    
    public TitledSeparator(String title, Icon icon) {
        this(title, icon, LOWERED);
    }
    
    public TitledSeparator(String title, Icon icon, int etchType) {
        this(title, icon, etchType, null, null);
    }
    
    public TitledSeparator(String title, Icon icon, Color highlight, Color shadow) {
        this(title, icon, LOWERED, highlight, shadow);
    }
    
    public TitledSeparator(String title,
                        Icon icon,
                        int etchType,
                        Color highlight,
                        Color shadow) {
        this.icon = icon;
        this.title = title;
        this.etchType = etchType;
        this.highlight = highlight;
        this.shadow = shadow;
    }
    
    public Insets getBorderInsets(Component c)       {
        if (title == null && icon == null)
            return new Insets(0, 0, 0, 0);
        
        // For example, a label 16 pixels high gives a top inset of 22.
        return new Insets(getLabel().getPreferredSize().height + 6, 8, 2, 2);
    }
    
    /**
     * Fills and returns the caller's insets object instead of allocating a new one.
     */
    public Insets getBorderInsets(Component c, Insets insets)       {
        if (title == null && icon == null) {
            insets.top = insets.left = insets.bottom = insets.right = 0;
        } else {
            insets.bottom = insets.right = 2;
            insets.left = 8;
            insets.top = getLabel().getPreferredSize().height + 6;
        }
        return insets;
    }
    
    public boolean isBorderOpaque() { return true; }
    
    public int getEtchType() {
        return etchType;
    }
    
    public Color getHighlightColor(Component c) {
        // When no highlight colour is set, c must be non-null.
        return highlight != null ? highlight : c.getBackground().brighter();
    }
    
    public Color getHighlightColor() {
        return highlight;
    }
    
    public Color getShadowColor(Component c) {
        return shadow != null ? shadow : c.getBackground().darker();
    }
    
    public Color getShadowColor() {
        return shadow;
    }

    public String getTitle() {
        return title;
    }
    
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int lw, lh;
        // Shifts the origin so that drawing can use border-relative coordinates. The shift is
        // undone at the end.
        g.translate(x, y);
        
        lh = lw = 0;

        if (icon != null || (title != null && title.length() > 0)) {
            Dimension d = getLabel().getPreferredSize();
            lh = d.height;
            lw = d.width;

            // The label belongs to no container, so it is sized and painted straight into g.
            getLabel().setBounds(0,0,lw,lh);
            getLabel().paint(g);
        }
        
        g.setColor( etchType == LOWERED ? getShadowColor(c) : getHighlightColor(c) );
        // With a label 80 wide and 16 high, the lines run from x=82 at y=8 and y=9. With no label,
        // they start at x=2 at y=0 and y=1.
        g.drawLine( 0 + lw + 2, 0 + lh/2, (width), lh/2);
        g.setColor( etchType == LOWERED ? getHighlightColor(c) : getShadowColor(c));
        g.drawLine( 0 + lw + 2, 1 + lh/2, (width), 1 + lh/2);
        

        g.translate(-x, -y);
    }

    private JLabel getLabel() {
        if (label==null) {
            label = new JLabel(title, icon, SwingConstants.LEFT);
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            // Not opaque, so painting it leaves the component's background showing behind the
            // text.
            label.setOpaque(false);
        }
        return label;
    }
        
}
