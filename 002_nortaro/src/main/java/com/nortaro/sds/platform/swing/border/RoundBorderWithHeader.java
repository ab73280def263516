package com.nortaro.sds.platform.swing.border;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;

/**
 * A RoundBorderWithHeader is a round rec border with an actual text string at the top
 *
 */
public class RoundBorderWithHeader extends AbstractBorder {
   
    private static final long serialVersionUID = 1715620033613013683L;
    private int  arcHeight   = 0;
    private String headerText = null;
    private JLabel label = null;
    private Color color = null;
    private Font font = null;
    
    /**
     * Constructor
     *
     * @param headerText the text of this label 
     * @param color the color of this border.
     * @param arcHeight the curvature of the border.
     */
    public RoundBorderWithHeader(String headerText, Color color, int arcHeight ){
        this(headerText, color, null, arcHeight);
    }

    /**
     * Constructor
     *
     * @param headerText the text of this label 
     * @param color the color of this border.
     * @param font font of the label
     * @param arcHeight the curvature of the border.
     */
    public RoundBorderWithHeader(String headerText, Color color, Font font, int arcHeight ){
        // Negative arcs are rejected. The value also feeds the margin formula arcHeight/4 + 1.
        if (arcHeight < 0){
            throw new IllegalArgumentException(I18nHelper.getMessage(RoundBorderWithHeader.class,
                    "RoundBorderWithHeader.ILLEGAL_ARGUMENT") + arcHeight);
        }
        this.headerText = headerText;
        this.color = color;
        this.font = font;
        this.arcHeight  = arcHeight;
    }
        
    /**
     * {@inheritDoc}
     * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
     */
    public Insets getBorderInsets(Component c) {
        
        // The margin grows with curvature: arcHeight 20 gives 6, and arcHeight 0 gives 1.
        final int margin = (arcHeight/4) + 1;
        return new Insets(computeTopMargin(margin), margin, margin, margin);
    }
    
    /**
     * The borders top margin is computed from margins and the preferred height of the border's label. 
     * 
     * @param margin suggested margin
     * @return top border margin
     */
    private int computeTopMargin(final int margin) {
        
        // Leaves room for the label plus 2 pixels, but is never less than the side margin. The
        // label's preferred height includes its 5-pixel top and bottom empty border.
        return Math.max(getLabel().getPreferredSize().height + 2, margin);
        
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        final int margin = (arcHeight/4) + 1;
        insets.top = computeTopMargin(margin);
        insets.bottom = margin;
        insets.right= margin;
        insets.left = margin;
        return insets;
    }
    
    /**
     * {@inheritDoc}
     * @see javax.swing.border.Border#isBorderOpaque()
     */
    public boolean isBorderOpaque() {
        return false;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        
        Graphics2D g2D = (Graphics2D) g;
        
        Color oldColor = g2D.getColor();
        g2D.setColor(color);
        
        RenderingHints originalHints = g2D.getRenderingHints();
        
        /* set up high quality rendering hints.
         */
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
                             RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, 
                             RenderingHints.VALUE_RENDER_QUALITY);

        
        // The label is not laid out by any container, so it has no size until set here.
        final Dimension preferred = getLabel().getPreferredSize();
        getLabel().setSize(preferred);
        final int labelWidth = preferred.width;
        final int labelHeight = preferred.height;
        
        Shape oldClip = g2D.getClip();
        // The clip limits the filled round rectangle to a band one label high, giving a filled
        // header with rounded top corners.
        Shape newClip = new Rectangle(x,y,width, labelHeight);

        g2D.setClip(newClip);
        g2D.fillRoundRect(x, y, width, height, arcHeight, arcHeight);
        
        // Centers the label between the side margins. For example, width 200, arcHeight 20 and
        // label width 80 give difference 108 and labelX 54 + 6 = 60.
        final int difference = width - (2 * ((arcHeight/4) + 1)) - labelWidth;
        final int labelX = (difference/2) + ((arcHeight/4) + 1);
        
        // The shift is relative to the border origin (x, y). If the label is too wide, labelX
        // can be zero or negative and no further shift is applied.
        g2D.translate(x, y);
        if(labelX > 0){
            g2D.translate(labelX,0);
        }
        
        getLabel().paint(g2D);
        
        if(labelX > 0) {
            g2D.translate(-labelX,0);
        }
        g2D.translate(-x, -y);

        g2D.setClip(oldClip);
        
        // Drawn after the clip is restored so the outline spans the full height. Using width-1 and
        // height-1 keeps the right and bottom stroke inside the bounds.
        g2D.drawRoundRect(x, y, width-1, height -1, arcHeight, arcHeight);
        g2D.setRenderingHints(originalHints);
        g2D.setColor(oldColor);

    }
    
    /**
     * Initializes the description label if needed
     * 
     * @return The JLabel with the description.
     */
    private JLabel getLabel() {
        
        // Built once on first use, so the header text and font are fixed from then on.
        if (this.label == null){

        this.label = new JLabel(headerText, SwingConstants.CENTER);
        
        if(font != null) {
            label.setFont(font);
        } else {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
        }
        
        label.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
        
        label.setOpaque(false);
        }
        
        return label;
        
    }

}
