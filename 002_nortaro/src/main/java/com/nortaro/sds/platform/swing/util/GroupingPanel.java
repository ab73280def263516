/*
 * Draws a rounded title bar across the top of a panel and a double-line frame around the rest. The
 * title is painted by a JLabel that is never added as a child. The label's preferred height plus 3
 * pixels above and below sets the bar height. getInsets pushes added children below the bar, and
 * paintComponent draws the bar, frame and title using UIManager colors when they are defined.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A panel which provides a rounded title bar above its content.
 */
public class GroupingPanel extends JPanel {

    /**
     * Vertical padding goes above and below the title to size the bar. Horizontal padding is the
     * title's left offset and is reserved on both sides when its width is capped.
     */
    private static final int TEXT_VERTICAL_PADDING = 3;
    private static final int TEXT_HORIZONTAL_PADDING = 10;

    private static final Color BACKGROUND_COLOR = new Color(0, 69, 137);
    private static final Color FOREGROUND_COLOR = Color.WHITE;

    private String title;
    private JLabel internalLabel;

    /**
     * The label is not created here. The first call that needs it builds it from the current
     * title.
     */
    public GroupingPanel() {
        title = "";
        setOpaque(false);
    }

    public GroupingPanel(String title) {
        this.title = title;
        setOpaque(false);
    }

    /**
     * Keeps the field and the label in step, then relays out, since the bar height and so the top
     * inset follow the label.
     */
    public void setTitle(String title) {
        this.title = title;
        getInternalLabel().setText(title);
        revalidate();
        repaint();
    }

    public String getTitle() {
        return title;
    }

    public void setTitleFont(Font font) {
        if (font != null) {
            getInternalLabel().setFont(font);
        }
    }

    @Override
    public Insets getInsets() {
        // Adds the bar height to the top inset, so children placed by any layout start below the
        // bar. For a label 16 high, the top grows by 22.
        Insets insets = super.getInsets();
        insets.left += 3;
        insets.right += 3;
        insets.top += getTopBarHeight();
        insets.bottom += 3;
        return insets;
    }

    @Override
    public Insets getInsets(Insets insets) {
        insets = super.getInsets(insets);
        insets.left += 3;
        insets.right += 3;
        insets.top += getTopBarHeight();
        insets.bottom += 3;
        return insets;
    }

    protected int getArcHeight() {
        return 12;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        Color originalColor = g2d.getColor();
        RenderingHints originalHints = g2d.getRenderingHints();
        Shape originalClip = g2d.getClip();

        Color background = UIManager.getColor("GroupingPanel.background");
        if (background == null) {
            background = BACKGROUND_COLOR;
        }

        Color foreground = UIManager.getColor("GroupingPanel.foreground");
        if (foreground == null) {
            foreground = FOREGROUND_COLOR;
        }
        // The foreground is applied to the label at every paint, so a UIManager change shows on
        // the next repaint.
        getInternalLabel().setForeground(foreground);

        g2d.setColor(background);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int labelWidth = getInternalLabel().getPreferredSize().width;
        int labelHeight = getInternalLabel().getPreferredSize().height;
        int topBarHeight = getTopBarHeight();
        int width = getWidth();
        int height = getHeight();

        // clip the upper region and fill with the top bar color and round the top bar
        g2d.setClip(0, 0, width, topBarHeight);
        // The round rectangle is four bar-heights tall but clipped to the bar, so only its upper
        // corners appear rounded.
        g2d.fillRoundRect(0, 0, width, 4 * topBarHeight, getArcHeight(), getArcHeight());

        //clip the lower region and draw the border
        g2d.setClip(0, topBarHeight, width, height);
        // The clip starts at the bar's bottom, which hides the top edges of both rectangles at y=0
        // and leaves only their sides and bottoms. The second rectangle sits 2 pixels inside the
        // first.
        g2d.drawRect(0, 0, width - 1, height - 1);
        g2d.drawRect(2, 0, width - 5, height - 3);

        // draw the text
        int hStart = TEXT_HORIZONTAL_PADDING, vStart = (topBarHeight - labelHeight) / 2;
        // The title is centred vertically in the bar. A label 16 high gives a bar of 22 and an
        // offset of (22 - 16) / 2 = 3. Translating the graphics lets the label paint at its own
        // origin.
        g2d.setClip(originalClip);
        g2d.translate(hStart, vStart);
        // The label width is capped at the panel width less both paddings. A 400-pixel title in a
        // 300-pixel panel gets 280.
        getInternalLabel().setSize(Math.min(labelWidth, width - 2 * TEXT_HORIZONTAL_PADDING), labelHeight);

        getInternalLabel().paint(g2d);
        g2d.translate(-hStart, -vStart);


        g2d.setColor(originalColor);
        g2d.setRenderingHints(originalHints);
        g2d.setClip(originalClip);
    }


    /**
     * Recomputed from the label's preferred size on each call, so it follows title and font
     * changes.
     */
    private int getTopBarHeight() {
        int labelHeight = getInternalLabel().getPreferredSize().height;
        return labelHeight + 2 * TEXT_VERTICAL_PADDING;
    }


    /**
     * Built once on demand from the current title with white text. It stays unparented and is
     * painted only by paintComponent.
     */
    private JLabel getInternalLabel() {
        if (internalLabel == null) {
            internalLabel = new JLabel(getTitle());
            internalLabel.setForeground(Color.WHITE);
            internalLabel.putClientProperty("AATextPropertyKey", Boolean.TRUE);
            internalLabel.setBorder(BorderFactory.createEmptyBorder());
        }
        return internalLabel;
    }

    /**
     * Demo showing six titled panels, each holding a text area, in a 3 by 2 grid. The title text
     * and font name come from the message bundle.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JPanel panel = new JPanel(new GridLayout(3, 2, 10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setBackground(Color.WHITE);
        GroupingPanel crp = new GroupingPanel(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.RANDOM_TEXT"));
        crp.setTitleFont(new Font(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.DIALOG"), Font.BOLD, 16));
        crp.setLayout(new BorderLayout());
        crp.add(new JTextArea());
        panel.add(crp);

        GroupingPanel crp1 = new GroupingPanel(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.RANDOM_TEXT"));
        crp1.setTitleFont(new Font(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.DIALOG"), Font.BOLD, 16));
        crp1.setLayout(new BorderLayout());
        crp1.add(new JTextArea());
        panel.add(crp1);

        GroupingPanel crp2 = new GroupingPanel(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.RANDOM_TEXT"));
        crp2.setTitleFont(new Font(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.DIALOG"), Font.BOLD, 16));
        crp2.setLayout(new BorderLayout());
        crp2.add(new JTextArea());
        panel.add(crp2);

        GroupingPanel crp3 = new GroupingPanel(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.RANDOM_TEXT"));
        crp3.setTitleFont(new Font(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.DIALOG"), Font.BOLD, 16));
        crp3.setLayout(new BorderLayout());
        crp3.add(new JTextArea());
        panel.add(crp3);

        GroupingPanel crp4 = new GroupingPanel(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.RANDOM_TEXT"));
        crp4.setTitleFont(new Font(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.DIALOG"), Font.BOLD, 16));
        crp4.setLayout(new BorderLayout());
        crp4.add(new JTextArea());
        panel.add(crp4);

        GroupingPanel crp5 = new GroupingPanel(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.RANDOM_TEXT"));
        crp5.setTitleFont(new Font(I18nHelper.getMessage(GroupingPanel.class, "GroupingPanel.DIALOG"), Font.BOLD, 16));
        crp5.setLayout(new BorderLayout());
        crp5.add(new JTextArea());
        panel.add(crp5);

        frame.add(panel);
        frame.setSize(300, 300);
        frame.setVisible(true);
    }
}
