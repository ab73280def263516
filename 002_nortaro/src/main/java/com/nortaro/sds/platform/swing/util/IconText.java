/*
 * Pairs an icon with word-wrapping text, using a JTextArea set up to look like a JLabel. The icon
 * sits at the top of a west panel with a gap on its right, and the text fills the center. The
 * getters create both child components lazily, so the constructor and the setters can reach them
 * in any order.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class IconText extends JPanel {

    private static final long serialVersionUID = 3257281414155286838L;

    private JLabel iconLabel;

    private JTextArea textArea;

    private JPanel mWestPanel;



    public IconText(Icon icon, String text) {
	super();

	// Initialize the contents
	if (icon != null) {
	    setIcon(icon);
	}

	if (text != null) {
	    setText(text);
	    setFont(FontUtil.getFont(text, getFont()));
	}

	// Lay it out in the panel
	setLayout(new BorderLayout());

	mWestPanel = new JPanel();
	mWestPanel.setOpaque(false);
	mWestPanel.setLayout(new BorderLayout());
	mWestPanel.add(getIconLabel(), BorderLayout.NORTH);
	// The default gap between icon and text is 5 pixels; setPadding replaces this border with
	// another width.
	mWestPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

	add(mWestPanel, BorderLayout.WEST);
	add(getTextArea(), BorderLayout.CENTER);
    }

    public void setPadding(final int padding) {
	mWestPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, padding));
    }

    public IconText(Icon icon, String text, int columnsWide) {
	this(icon, text);
	getTextArea().setColumns(columnsWide);
    }

    public IconText(Icon icon, String text, int columnsWide, int rows) {
	this(icon, text);
	getTextArea().setColumns(columnsWide);
	getTextArea().setRows(rows);
    }

    public void setIcon(Icon icon) {
	getIconLabel().setIcon(icon);
    }

    public void setText(String text) {
	getTextArea().setText(text);
	getTextArea().setFont(FontUtil.getFont(text, getTextArea().getFont()));
    }

    @Override
    public void setFont(Font font) {
	// The font also goes to the text area, reached through getTextArea because Swing can call
	// setFont while installing the panel's UI, before the constructor body runs.
	super.setFont(font);
	getTextArea().setFont(font);
    }

    public void setTextColor(Color color) {
	getTextArea().setForeground(color);
	// The disabled colour must be set as well, because the text area is kept disabled and draws
	// its text in that colour.
	getTextArea().setDisabledTextColor(color);
    }

    private JLabel getIconLabel() {
	if (iconLabel == null) {
	    iconLabel = new JLabel();
	}
	return iconLabel;
    }

    private JTextArea getTextArea() {
	if (textArea == null) {
	    textArea = new JTextArea();
	    // We want it to look like JLabel, but we want it to have the
	    // flexibility of JText.
	    // Therefore, make some changes to mimic JLabel.
	    textArea.setLineWrap(true);
	    textArea.setWrapStyleWord(true);
	    textArea.setBorder(null);
	    // The original foreground is kept as the disabled text colour, so disabling the area does
	    // not grey out the text. Making it non-editable and disabled keeps it from taking edits.
	    Color color = textArea.getForeground();
	    textArea.setEditable(false);
	    textArea.setFont(getIconLabel().getFont());
	    textArea.setDisabledTextColor(color);
	    textArea.setOpaque(false);
	    textArea.setEnabled(false);
	    textArea.addMouseListener(new MouseAdapter() {

		// Do nothing.

	    });
	}
	return textArea;
    }
}
