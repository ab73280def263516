/*
 * Stands in for JIDE's com.jidesoft.status.LabelStatusBarItem: a StatusBar item showing a text;
 * its foreground colours the text and its background fills the item.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;

public class LabelStatusBarItem extends StatusBarItem {
    private JLabel _label;

    public LabelStatusBarItem() {
        _label = new JLabel();
        _label.setForeground(getForeground());
        add(_label, BorderLayout.CENTER);
    }

    public String getText() {
        return _label.getText();
    }

    public void setText(String text) {
        _label.setText(text);
    }

    public void setToolTip(String tooltip) {
        setToolTipText(tooltip);
        _label.setToolTipText(tooltip);
    }

    /** One of the SwingConstants alignments LEFT, CENTER, RIGHT, LEADING, TRAILING. */
    public void setAlignment(int alignment) {
        _label.setHorizontalAlignment(alignment);
    }

    public void setForeground(Color color) {
        super.setForeground(color);
        if (_label != null) {
            _label.setForeground(color);
        }
    }
}
