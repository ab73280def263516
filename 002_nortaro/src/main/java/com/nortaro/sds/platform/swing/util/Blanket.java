package com.nortaro.sds.platform.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * The Blanket is used to cover the component(s) for which it is acting as the blanket.
 * It is opaque and semi-transparent and has a BLANKET_COLOR background set.
 */
public class Blanket extends JPanel {

    /**
     * An alpha of 175 out of 255 lets the covered component show through.
     */
    private static final Color BLANKET_COLOR = new Color(183, 198, 224, 175);
    private static final Font MESSAGE_FONT = new Font("Ariel", Font.BOLD, 14);
    private StackLayout cardStacker;
    private JPanel blanketPanel, messageHolder;
    private JTextArea messageDisplayer;
    private String message;
    private boolean showingBlanket;

    /**
     * Create a new Blanket over the componentToBlanket with a message
     * that should be displayed on top of the Blanket.
     *
     * @param componentToBlanket the component to be covered by the Blanket
     * @param message            the message to be displayed on the Blanket
     */
    public Blanket(JComponent componentToBlanket, String message) {
        this.message = message;
        setName("blanketingPanel");
        setBackground(BLANKET_COLOR);
        // Even an empty mouse listener makes this panel take mouse events. Clicks over it then
        // stop here instead of reaching the covered components.
        addMouseListener(new MouseAdapter() {});
        setLayout(getCardStacker());
        add(componentToBlanket);
        add(getBlanketPanel());
    }

    /**
     * Is the blanket showing
     * @return true if showing
     */
    public boolean isShowingBlanket() {
        return showingBlanket;
    }

    /**
     * Control whether the Blanket is showing or not.
     *
     * @param shouldShowBlanket true to show the Blanket, false to hide it
     */
    public void showBlanket(boolean shouldShowBlanket) {
        showingBlanket = shouldShowBlanket;
        // Only the cover's visibility changes. The covered component stays in place underneath.
        getBlanketPanel().setVisible(showingBlanket);
    }

    /**
     * Get the message that will be/is being displayed by the Blanket.
     *
     * @return the message the blanket displays.
     */
    protected String getMessage() {
        return message;
    }

    /**
     * Set the message that will be/is being displayed by the Blanket.
     *
     * @param message the message the blanket displays.
     */
    protected void setMessage(String message) {
        this.message = message;

        // Update the displayed text, then re-layout this and repaint if the
        // blanket is visible.
        getMessageDisplayer().setText(getMessage());
        // The new text can change the message holder's size, so the layout is redone. A repaint is
        // needed only while the blanket is on screen.
        invalidate();
        validate();
        if (showingBlanket) repaint();
    }

    /*
     * Returns the JPanel that contains the message to print on the blanket.
     */
    private JPanel getBlanketPanel() {
        if (blanketPanel == null) {
            blanketPanel = new JPanel(new GridBagLayout());
            blanketPanel.setName("blanketReactionPanel");
            blanketPanel.setBackground(BLANKET_COLOR);
            blanketPanel.addMouseListener(new MouseAdapter() {});
            blanketPanel.add(getMessageHolder());
            // The flag is false at construction, so the blanket starts hidden until
            // showBlanket(true).
            blanketPanel.setVisible(isShowingBlanket());
        }
        return blanketPanel;
    }

    /*
     * Returns the bordered panel that holds the message text area.
     */
    private JPanel getMessageHolder() {
        if (messageHolder == null) {
            messageHolder = new JPanel(new BorderLayout());
            messageHolder.setOpaque(false);
            messageHolder.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            messageHolder.add(getMessageDisplayer());
        }
        return messageHolder;
    }

    private JTextArea getMessageDisplayer() {
        if (messageDisplayer == null) {
            // The message may be null, as in the demo below; the text area then starts empty.
            messageDisplayer = new JTextArea(getMessage());
            messageDisplayer.setLineWrap(true);
            messageDisplayer.setWrapStyleWord(true);
            messageDisplayer.setBorder(null);
            // The current foreground is saved so disabled text would keep the same color as normal
            // text.
            Color color = messageDisplayer.getForeground();
            messageDisplayer.setEditable(false);
            messageDisplayer.setDisabledTextColor(color);
            // The text area also swallows clicks, so none pass through the message box.
            messageDisplayer.addMouseListener(new MouseAdapter() {});
            messageDisplayer.setBackground(Color.white);
            messageDisplayer.setFont(MESSAGE_FONT);
            // This border replaces the null one set above and pads the text by 10 pixels on every
            // side.
            messageDisplayer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return messageDisplayer;
    }

    /*
     * Returns the layout manager for this's cards.
     */
    private StackLayout getCardStacker() {
        if (cardStacker == null) {
            cardStacker = new StackLayout();
        }
        return cardStacker;
    }

    /**
     * Demo entry point. A failure to set the look and feel is ignored, and the default one stays.
     */
    public static void main(String[] args) {
        try {
            SwingUtil.UIManager.setLookAndFeel(SwingUtil.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
        }

        JFrame frame = new JFrame("Blanket Demo");
        JPanel center = new JPanel(new GridLayout(2, 2));
        center.add(new JCheckBox("Check One"));
        center.add(new JCheckBox("Check Two"));
        center.add(new JCheckBox("Check Three"));
        center.add(new JCheckBox("Check Four"));

        // Null message, so the blanket shows an empty box until a message is applied.
        final Blanket blanket = new Blanket(center, null);

        JPanel north = new JPanel(new FlowLayout(FlowLayout.CENTER));
        final JTextArea message = new JTextArea(6, 20);
        message.setWrapStyleWord(true);
        message.setLineWrap(true);
        final JButton button = new JButton("Apply Message");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                blanket.setMessage(message.getText());
            }
        });

        final JButton onOff = new JButton("Switch Blanket");
        onOff.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                blanket.showBlanket(!blanket.isShowingBlanket());
            }
        });

        north.add(new JScrollPane(message));
        north.add(button);
        north.add(onOff);

        frame.add(north, BorderLayout.NORTH);
        frame.add(blanket, BorderLayout.CENTER);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(600, 300);
        frame.setVisible(true);

    }

}
