/*
 * Splash-screen panel that lays a translucent overlay over a background image; the overlay holds a
 * progress strip with status text on the left, an optional progress component in the middle and a
 * tip text on the right. The constructor runs initComponents and then layoutComponents, in that
 * order, because the layout step places the text panes, strip and container that the first step
 * creates. Afterwards callers drive the strip through setProgressInfo, setProgressComponent and
 * setProgressVisible, which change those shared fields and repaint.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class BrandedSplashScreenPanel extends JPanel {

    private static final long serialVersionUID = -7153711853332467660L;
    /**
     * Alpha 64 of 255 makes the strip white at about a quarter opacity, so the splash image still
     * shows through it.
     */
    private static final Color PROGRESS_BAR_OVERLAY_COLOR = new Color(255, 255, 255, 64);
    private static final Dimension WITHOUT_PROGRESS_COMP_DIMENSION = new Dimension(250, 42);
    /**
     * With a progress component each text column shrinks from 250 to 216 pixels, freeing 68 pixels
     * in total for the middle slot.
     */
    private static final Dimension WITH_PROGRESS_COMP_DIMENSION = new Dimension(216, 42);
    /**
     * Holds exactly three children in add order: index 0 status text, 1 progress container, 2 tip
     * text; setProgressComponent resizes 0 and 2 by index.
     */
    private JPanel mProgressPanel;
    /**
     * The component currently shown in the middle slot, or null when none is set.
     */
    private JComponent mProgressComp;
    private Image mBackground;
    private JTextComponent mProgressText;
    private JTextComponent mProgressTip;
    private JPanel mOverlayPanel;
    private JPanel mProgressContainer;


    public BrandedSplashScreenPanel(Image background) {
        mBackground = background;

        initComponents();
        layoutComponents();

    }

    private void initComponents() {
        setPreferredSize(new Dimension(600, 450));
        mOverlayPanel = new JPanel();
        mOverlayPanel.setBorder(BorderFactory.createEmptyBorder(0, 14, 0, 14));
        // Alpha 0 gives the overlay a fully transparent background colour over the image.
        mOverlayPanel.setBackground(new Color(255, 255, 255, 0));
        mProgressPanel = new JPanel();
        Dimension dim = new Dimension(600, 42);
        mProgressPanel.setMinimumSize(dim);
        mProgressPanel.setPreferredSize(dim);
        mProgressPanel.setBackground(PROGRESS_BAR_OVERLAY_COLOR);
        mProgressPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
        JTextPane progressText = createJTextPane();
        StyledDocument textDoc = progressText.getStyledDocument();
        MutableAttributeSet textStandard = new SimpleAttributeSet();
        Font textFont = SwingUtil.UIManager.getFont("SplashScreen.font"); // using custom UIManager property
        // With no font under this key, only the left alignment below is applied and the document
        // keeps its default font.
        if (textFont != null) {
            StyleConstants.setFontFamily(textStandard, textFont.getFamily());
            StyleConstants.setFontSize(textStandard, textFont.getSize());
            StyleConstants.setBold(textStandard, textFont.isBold());
            StyleConstants.setItalic(textStandard, textFont.isItalic());
        }
        StyleConstants.setAlignment(textStandard, StyleConstants.ALIGN_LEFT);
        // Offset 0 and length 0 target the paragraph at the start of the document, and true
        // replaces its existing paragraph attributes rather than merging with them.
        textDoc.setParagraphAttributes(0, 0, textStandard, true);


        mProgressText = progressText;
        JTextPane progressTip = createJTextPane();
        StyledDocument doc = progressTip.getStyledDocument();
        Font tipFont = SwingUtil.UIManager.getFont("SplashScreen.Tip.font"); // using custom UIManager property
        MutableAttributeSet standard = new SimpleAttributeSet();
        if (tipFont != null) {
            StyleConstants.setFontFamily(standard, tipFont.getFamily());
            StyleConstants.setFontSize(standard, tipFont.getSize());
            StyleConstants.setBold(standard, tipFont.isBold());
            StyleConstants.setItalic(standard, tipFont.isItalic());
        }
        StyleConstants.setAlignment(standard, StyleConstants.ALIGN_LEFT);
        doc.setParagraphAttributes(0, 0, standard, true);
        mProgressTip = progressTip;
        mProgressContainer = new JPanel();
        // Not opaque, so the strip's translucent colour shows behind the progress component; it
        // stays empty until setProgressComponent adds one.
        mProgressContainer.setOpaque(false);

    }

    private void layoutComponents() {
        setLayout(new StackLayout());
        // setup overlay panel, holds the progress panel and any additional stuff placed above the splash screen
        mOverlayPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.gridy = 0;
        // A 209-pixel strut in row 0 sets how far below the top of the 450-pixel-high panel the
        // strip sits.
        mOverlayPanel.add(Box.createVerticalStrut(209), gbc);
        gbc.gridy = 1;
        mOverlayPanel.add(layoutProgressPanel(), gbc);
        // invisible filler component absorbs any left over height
        GridBagConstraints fillerGbc = new GridBagConstraints();
        fillerGbc.gridx = 0;
        fillerGbc.gridy = 2;
        fillerGbc.weighty = 1;
        // Only this row has vertical weight, so it takes all spare height and keeps rows 0 and 1
        // at the top instead of centring the grid.
        mOverlayPanel.add(Box.createVerticalGlue(), fillerGbc);
        JLabel bgImage = new JLabel(new ImageIcon(mBackground));
        // add the splash screen image as the background
        add(bgImage);
        // the overlay panel is added last so that it is placed over the image
        add(mOverlayPanel);

    }

    private JPanel layoutProgressPanel() {
        mProgressPanel.setLayout(new BorderLayout(4, 0));
        // The add order here fixes the child indexes 0, 1 and 2 that setProgressComponent uses.
        mProgressPanel.add(createCenteredPanel(mProgressText, WITHOUT_PROGRESS_COMP_DIMENSION), BorderLayout.WEST);
        mProgressPanel.add(createCenteredPanel(mProgressContainer, null), BorderLayout.CENTER);
        mProgressPanel.add(createCenteredPanel(mProgressTip, WITHOUT_PROGRESS_COMP_DIMENSION), BorderLayout.EAST);

        return mProgressPanel;
    }

    private JPanel createCenteredPanel(JComponent comp, Dimension dim) {
        // A null dimension leaves the panel's preferred size to its layout, which is what the
        // middle container gets.
        JPanel panel = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE));
        panel.setOpaque(false);
        if (dim != null) {
            panel.setPreferredSize(dim);
        }
        panel.add(comp);
        return panel;
    }

    public void setProgressInfo(String message, String tip) {
        mProgressText.setText(message);
        mProgressTip.setText(tip);

        repaint();
    }

    public void setProgressInfo(String message) {
        // The tip is cleared to an empty string.
        setProgressInfo(message, "");
    }

    public void setProgressComponent(JComponent comp) {
        // Nothing changes when there was no component and none is given; passing the same non-null
        // component again still rebuilds the container.
        if ((mProgressComp == null) && (comp == null)) {
            return;
        }
        // if a component is used, the text panels are narrowed to make room for it
        Dimension dim = (comp == null) ? WITHOUT_PROGRESS_COMP_DIMENSION : WITH_PROGRESS_COMP_DIMENSION;
        // Example: adding a component sets both text columns to 216x42; passing null afterwards
        // restores 250x42.
        mProgressPanel.getComponent(0).setPreferredSize(dim);
        mProgressPanel.getComponent(2).setPreferredSize(dim);
        mProgressContainer.setVisible((comp != null));
        mProgressComp = comp;
        // Clearing first keeps at most one progress component in the container.
        mProgressContainer.removeAll();
        if (mProgressComp != null) {
            mProgressContainer.add(mProgressComp);
        }
        // Revalidation is needed because preferred sizes and children changed, not only the
        // painting.
        mProgressPanel.revalidate();
        mProgressPanel.repaint();
    }

    public void setProgressVisible(boolean visible) {
        // Hides or shows the whole strip, text and component together.
        mProgressPanel.setVisible(visible);
        repaint();
    }

    private JTextPane createJTextPane() {
        JTextPane textPane = new JTextPane();
        textPane.setEditorKit(new CustomStyledEditorKit());
        textPane.setDisabledTextColor(SwingUtil.UIManager.getColor("SplashScreen.foreground"));
        textPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        textPane.setEditable(false);
        // Disabled, so the text is painted in the disabled colour set above and the pane does not
        // react to the user.
        textPane.setEnabled(false);
        textPane.setOpaque(false);
        textPane.setCaret(new DefaultCaret() {
            //  Custom class needed in order to prevent blue highlight
            //  when text is "selected".

            @Override
            public void install(JTextComponent c) {
            }
        });
        return textPane;
    }
}
