/*
 * Lays a header component over a content component in a BorderLayout. Behind the header it paints
 * a gradient top bar with rounded upper corners, and it draws a double-line frame around the
 * content. The header sits inside a lazily created HeaderPanel, which can also show a translated
 * required label at its trailing end. The bar height is read from the header's preferred height at
 * each paint, so the bar tracks whichever header is set.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A panel with a rounded header bar above its content, used to provide
 * sections of a given panel.
 */
public class GroupingHeaderPanel extends JPanel {

    /**
     * Default corner arc, returned by the overridable getArcHeight.
     */
    public final static int ARC_HEIGHT = 12;

    private JComponent headerComponent;
    private JComponent contentComponent;
    private HeaderPanel mHeaderPanel;

    /**
     * Opacity is turned on after the delegated constructor has turned it off, so only this form
     * fills its own background.
     */
    public GroupingHeaderPanel() {
        this(new JLabel());
        setOpaque(true);
        setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
    }

    public GroupingHeaderPanel(JComponent headerComponent) {
        this(headerComponent, new JLabel());
    }

    /**
     * The vertical gap of 10 separates the header row from the content. getHeaderPanel runs during
     * construction, so an overriding createHeaderPanel executes before any subclass fields are
     * initialized.
     */
    public GroupingHeaderPanel(JComponent headerComponent, JComponent contentComponent) {
        super(new BorderLayout(0, 10));
        setOpaque(false);
        this.headerComponent = headerComponent;
        this.contentComponent = contentComponent;
        this.headerComponent.setOpaque(false);
        this.contentComponent.setOpaque(false);
        getHeaderPanel().setHeaderComponent(this.headerComponent);
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(this.contentComponent, BorderLayout.CENTER);
    }

    /**
     * A null header becomes an empty label. All children are removed and re-added, so the header
     * stays in NORTH and the current content stays in CENTER.
     */
    public void setHeaderComponent(JComponent headerComponent) {
        if (headerComponent == null) {
            headerComponent = new JLabel();
        }
        this.headerComponent = headerComponent;
        this.headerComponent.setOpaque(false);
        getHeaderPanel().setHeaderComponent(this.headerComponent);
        removeAll();
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(contentComponent, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Uses the same rebuild as setHeaderComponent. A null content becomes an empty label, and the
     * existing header panel is reused.
     */
    public void setContentComponent(JComponent contentComponent) {
        if (contentComponent == null) {
            contentComponent = new JLabel();
        }
        this.contentComponent = contentComponent;
        this.contentComponent.setOpaque(false);
        removeAll();
        add(getHeaderPanel(), BorderLayout.NORTH);
        add(this.contentComponent, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Builds the panel's parts; a subclass that makes its own header and content overrides this
     * and calls it from its constructor.
     */
    protected void init() {
        setContentComponent(createContentPanel());
    }

    /**
     * The content a subclass builds; here an empty panel.
     */
    protected JPanel createContentPanel() {
        return new JPanel();
    }

    public JComponent getHeaderComponent() {
        return headerComponent;
    }

    public JComponent getContentComponent() {
        return contentComponent;
    }

    public void setShowingRequiredLabel(boolean showingRequiredLabel) {
        getHeaderPanel().setShowingRequiredLabel(showingRequiredLabel);
    }

    public boolean isShowingRequiredLabel() {
        return getHeaderPanel().isShowingRequiredLabel();
    }

    protected HeaderPanel createHeaderPanel() {
        return new HeaderPanel();
    }

    protected HeaderPanel getHeaderPanel() {
        if (mHeaderPanel == null) {
            mHeaderPanel = createHeaderPanel();
        }
        return mHeaderPanel;
    }

    @Override
    public Insets getInsets() {
        // Adds 3 pixels left, right and bottom to leave room for the painted frame. The top is
        // unchanged because the header is laid out as a child rather than painted into the inset.
        Insets insets = super.getInsets();
        insets.left += 3;
        insets.right += 3;
        insets.bottom += 3;
        return insets;
    }

    @Override
    public Insets getInsets(Insets insets) {
        insets = super.getInsets(insets);
        insets.left += 3;
        insets.right += 3;
        insets.bottom += 3;
        return insets;
    }

    protected int getArcHeight() {
        return ARC_HEIGHT;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        Color originalColor = g2d.getColor();
        RenderingHints originalHints = g2d.getRenderingHints();
        // Colors come from UIConstants with fallbacks: the border colour for the bar, and the bar
        // color itself when no gradient color is set, which gives a flat fill.
        Color background = UIConstants.getGroupingHeaderBackground();
        if (background == null) {
            background = UIConstants.BORDER_COLOUR;
        }
        Color gradientBackground = UIConstants
                .getGroupingHeaderBackgroundGradient();
        if (gradientBackground == null) {
            gradientBackground = background;
        }

        Color foreground = UIConstants.getGroupingHeaderForeground();
        if (foreground == null) {
            foreground = Color.WHITE;
        }

        g2d.setColor(background);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // A horizontal gradient runs from the gradient color at x=0 to the background at the right
        // edge. It remains the current paint, so the frame lines below are drawn with it too.
        Paint fillPaint = new GradientPaint(0, 0, gradientBackground, getWidth(), 0, background);
        g2d.setPaint(fillPaint);

        int topBarHeight = getTopBarHeight();
        int width = getWidth();
        int height = getHeight();

        // clip the upper region and fill with the top bar color and round the
        // top bar

        // clipping region
        Shape originalClip = g2d.getClip();
        Rectangle originalClipBounds = originalClip.getBounds();

        // The clip is narrowed to the part of the incoming clip inside the bar. Clip bounds of (0,
        // 0, 300, 300) with a header 16 high give (0, 0, 300, 16). A clip starting below the bar
        // gives a height of zero or less, so nothing is filled.
        int xClip = Math.max(0, originalClipBounds.x);
        int yClip = Math.max(0, originalClipBounds.y);
        int widthClip = Math.min(width - xClip, originalClipBounds.width);
        int heightClip = Math.min(getTopBarHeight() - yClip, originalClipBounds.height);

        g2d.setClip(xClip, yClip, widthClip, heightClip);

        // The fill is four bar-heights tall but clipped to one, so its lower corners fall outside
        // the clip and only the top corners look rounded.
        g2d.fillRoundRect(0, 0, width, 4 * topBarHeight, getArcHeight(), getArcHeight());

        // reset the clip
        g2d.setClip(originalClip);

        // rectangle and shadow
        g2d.drawRect(0, getTopBarHeight(), width - 1, height - getTopBarHeight() - 1);
        // The second rectangle lies 2 pixels inside the first on the left, right and bottom,
        // forming the double-line frame.
        g2d.drawRect(2, getTopBarHeight(),width - 5, height - getTopBarHeight() - 3);

        g2d.setColor(originalColor);
        g2d.setRenderingHints(originalHints);
    }

    /**
     * Follows the header's preferred height, so a taller header font gives a taller bar.
     */
    private int getTopBarHeight() {
        return getHeaderComponent().getPreferredSize().height;
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setBackground(Color.WHITE);
        GroupingHeaderPanel g = new GroupingHeaderPanel(new JLabel("Hello There!!"), new JTextArea());
        panel.add(g);
        frame.add(panel);
        frame.setSize(300, 300);
        frame.setVisible(true);
    }

    /**
     * Holds the header component in CENTER and, when enabled, the required label at LINE_END.
     */
    protected class HeaderPanel extends JPanel {

        private boolean mIsShowingRequiredLabel;
        private JLabel mRequiredLabel;

        public HeaderPanel() {
            super(new BorderLayout());
            setOpaque(false);
        }

        public void setHeaderComponent(JComponent com) {
            // Whatever occupies CENTER is removed first, so only one header component is ever
            // present.
            Component old = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
            if (old != null) {
                remove(old);
            }
            add(com, BorderLayout.CENTER);
        }

        /**
         * Re-adding the label already present keeps a single copy, and removing an absent one
         * changes nothing.
         */
        public void setShowingRequiredLabel(boolean showingRequiredLabel) {
            mIsShowingRequiredLabel = showingRequiredLabel;
            if (mIsShowingRequiredLabel) {
                add(getRequiredLabel(), BorderLayout.LINE_END);
            } else {
                remove(getRequiredLabel());
            }
            revalidate();
            repaint();
        }

        public boolean isShowingRequiredLabel() {
            return mIsShowingRequiredLabel;
        }

        /**
         * Built on first request from the message key
         * GroupingHeaderPanel.HeaderPanel.mRequiredLabel, then passed with its text to
         * QAndAPanel.setQuestionComponentProperties. Later calls reuse the same label.
         */
        protected JLabel getRequiredLabel() {
            if (mRequiredLabel == null) {
                mRequiredLabel = new JLabel(I18nHelper.getMessage(
                        GroupingHeaderPanel.class,
                        "GroupingHeaderPanel.HeaderPanel.mRequiredLabel"));
                QAndAPanel.setQuestionComponentProperties(mRequiredLabel,
                        mRequiredLabel.getText());
            }
            return mRequiredLabel;
        }
    }

}
