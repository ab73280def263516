package com.nortaro.sds.platform.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A panel that is selectable that shows an image with a title and a description.
 */
public class SelectableImagePanel
        extends SelectablePanel
{
    private static final long serialVersionUID = 2447620187409238126L;

    // /////////////////////////////////////////////////////////////
    // Construction APIs

    public SelectableImagePanel(Icon icon, String title, String desc)
    {
        this(new JLabel(icon), title, desc);
    }


    public SelectableImagePanel(JComponent image, String title, String desc)
    {
        // The title goes at the top, the description in the center taking spare height, and the
        // image at the bottom.
        super(new BorderLayout());

        JPanel displayPanel = new JPanel(new BorderLayout());
        displayPanel.setOpaque(false);

        // Add the title.
        JTextPane titlePane = getTextPane(title, true);
        displayPanel.add(titlePane, BorderLayout.NORTH);

        // Add the description.
        JTextPane descPane = getTextPane(desc, false);
        displayPanel.add(descPane, BorderLayout.CENTER);

        displayPanel.add(image, BorderLayout.SOUTH);

        add(displayPanel, BorderLayout.CENTER);
    }


    // /////////////////////////////////////////////////////////////
    // LAFies the display of the image's title and description

    private JTextPane getTextPane(String text, boolean isBold)
    {
        JTextPane textPane = new JTextPane();
        // Mouse events on the text go to the panel's selection listener, so clicking the text acts
        // on the panel too.
        textPane.addMouseListener(getInternalSelectionListener());
        // Disabled so the text cannot be edited or focused. Black keeps it from turning gray.
        textPane.setDisabledTextColor(Color.BLACK);
        textPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        textPane.setEditable(false);
        textPane.setEnabled(false);
        textPane.setOpaque(false);
        StyledDocument doc = textPane.getStyledDocument();

        // Set the font attributes using the mutable attribute set, then
        // assign that to the entire document
        MutableAttributeSet standard = new SimpleAttributeSet();

        if (isBold)
        {
            StyleConstants.setBold(standard, true);
        }

        // Needs a look and feel that defines Label.font.
        StyleConstants.setFontFamily(standard, UIManager.getFont("Label.font").getFamily());
        StyleConstants.setAlignment(standard, StyleConstants.ALIGN_CENTER);

        // Set on the empty document before the text is added, so the text takes these centered,
        // bold or plain attributes.
        doc.setParagraphAttributes(0, 0, standard, true);

        // Add the text to the document
        textPane.setText(text);

        return textPane;
    }
}
