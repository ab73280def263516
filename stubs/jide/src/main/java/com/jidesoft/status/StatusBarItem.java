/*
 * Stands in for JIDE's com.jidesoft.status.StatusBarItem: one framed item of a StatusBar, with a
 * preferred width that can be set.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBarItem extends JPanel {
    private int _preferredWidth = -1;

    public StatusBarItem() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
    }

    public void setPreferredWidth(int width) {
        _preferredWidth = width;
        revalidate();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (_preferredWidth >= 0) {
            size.width = _preferredWidth;
        }
        return size;
    }
}
