package com.nortaro.sds.platform.swing.border;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Builds a rounded border, with a title label drawn over its top edge,
 * indented 15 pixels from the left.
 * 
 */
public class RoundedTitleBorder implements Border {
    
    private static final int LABEL_POSITION_X = 15;
    private static final int LABEL_SIDE_PADDING = 10;
    
    private int mArcHeight;
    private String mTitle;
    private JLabel mLabel;
    private boolean mCustomLabel;
    
    private Color mColor;

    /**
     * Constructor
     *
     * @param title the text of this label 
     * @param color the color of this border.
     * @param arcHeight the curvature of the border.
     */
    public RoundedTitleBorder(String title, Color color, int arcHeight){
        
        if (arcHeight < 0){
            throw new IllegalArgumentException(I18nHelper.getMessage(RoundedTitleBorder.class,
                    "RoundedTitleBorder.ILLEGAL_ARGUMENT") + arcHeight);
        }
        
        mTitle = title;
        mColor = color;
        mArcHeight  = arcHeight;
            
    }
    
    /**
     * Constructor
     *
     * @param label the label to use as the title
     * @param color the color of this border.
     * @param arcHeight the curvature of the border.
     */
    public RoundedTitleBorder(JLabel label, Color color, int arcHeight){
        
        if (arcHeight < 0){
            throw new IllegalArgumentException(I18nHelper.getMessage(RoundedTitleBorder.class,
                    "RoundedTitleBorder.ILLEGAL_ARGUMENT") + arcHeight);
        }
        
        mColor = color;
        mArcHeight  = arcHeight;
        mLabel = label;
        // A caller-supplied label keeps its own background while painting. A null label falls back
        // to one built from mTitle, which stays null with this constructor.
        mCustomLabel = mLabel != null;
            
    }
        
    /**
     * {@inheritDoc}
     * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component)
     */
    public Insets getBorderInsets(Component c) {
        
        final int margin = (mArcHeight/4) + 1;
        return new Insets(computeTopMargin(margin), margin, margin, margin);
    }
    
    /**
     * The borders top margin is computed from margins and the preferred height of the border's label. 
     * 
     * @param margin suggested margin
     * @return top border margin
     */
    private int computeTopMargin(final int margin) {
        
        // Half the label height is used because the outline starts at the label's vertical middle.
        // For example, label height 20 and arc 12 give 10 + 5 + 4 = 19.
        return getLabel().getPreferredSize().height / 2 + 5 + margin;
        
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.border.AbstractBorder#getBorderInsets(java.awt.Component, java.awt.Insets)
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        final int margin = (mArcHeight/4) + 1;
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
        return true;
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        
        Graphics2D g2D = (Graphics2D) g;
        
        Color oldColor = g2D.getColor();
        
        JLabel label = getLabel();
        
        g2D.setColor(mColor);
        
        RenderingHints originalHints = g2D.getRenderingHints();
        
        /* set up high quality rendering hints.
         */
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                             RenderingHints.VALUE_ANTIALIAS_ON);
        g2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
                             RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2D.setRenderingHint(RenderingHints.KEY_RENDERING, 
                             RenderingHints.VALUE_RENDER_QUALITY);

        
        final Dimension d = label.getPreferredSize();
        label.setSize(d.width, d.height);
        
        // The outline starts half a label height down, so the title straddles the top edge.
        g2D.drawRoundRect(x, y + d.height / 2, width -1, height - d.height / 2 - 1, mArcHeight, mArcHeight);
        // Hints are restored before the label is painted, so the label uses the caller's hints.
        g2D.setRenderingHints(originalHints);
        
        // The label goes 15 pixels from the graphics origin rather than from x; the translation is
        // undone after painting.
        g2D.translate(LABEL_POSITION_X, y);
        
        if (!mCustomLabel) {
            
            // The generated label is opaque, so filling it with the component's background hides
            // the outline behind the title.
            label.setBackground(c.getBackground());
            
        }
        
        label.paint(g2D);
        
        g2D.translate(-LABEL_POSITION_X, -y);
        g2D.setColor(oldColor);

    }
    
    /**
     * Initializes the description label if needed
     * 
     * @return The JLabel with the description.
     */
    private JLabel getLabel() {
        
        if (mLabel == null){
            
            mLabel = new JLabel(mTitle, SwingConstants.LEFT);
            mLabel.setFont(SwingUtil.UIManager.getFont("TitledBorder.font", FontUtil.getFont(mTitle, mLabel.getFont().deriveFont(Font.BOLD))));
            // The same padding constant is added back in getTextXLocation.
            mLabel.setBorder(BorderFactory.createEmptyBorder(0, LABEL_SIDE_PADDING, 0, LABEL_SIDE_PADDING));
            
            mLabel.setOpaque(true);
            
        }
        
        return mLabel;
        
    }
    
    public String getText() {
        return getLabel().getText();
    }
    
    public void setText(final String text) {
        getLabel().setText(text);
    }
    
    /**
     * Report the text labels starting X position, padding included.
     * 
     * @return the x position of the label text
     */
    public int getTextXLocation() {
        
        // The result is the label x plus the 15-pixel indent and the 10-pixel padding, minus the
        // left inset. For example, location 0 and arc 12 give 0 + 15 + 10 - 4 = 21.
        int labelXLocation = getLabel().getLocation().x;
        
        labelXLocation += LABEL_POSITION_X;
        labelXLocation += LABEL_SIDE_PADDING;

        // Passing null works because getBorderInsets never reads the component.
        labelXLocation -= getBorderInsets(null).left;
        
        return labelXLocation;
        
    }

}
