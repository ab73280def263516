/*
 * Stands in for JIDE's com.jidesoft.status.StatusBar: a bar along the bottom of a window that
 * shows its items side by side. An item added with the constraint "fix" keeps its preferred
 * width; the others ("flexible", "fill", ...) share the width left over.
 */
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
    private static final String FIX = "fix";
    private int _items;

    public StatusBar() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = _items++;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = FIX.equals(constraints) ? 0 : 1;
        c.weighty = 1;
        c.insets = new Insets(0, c.gridx == 0 ? 0 : 2, 0, 0);
        super.addImpl(comp, c, index);
    }
}
