/*
 * Gives a component a raised bevel border while the mouse is over it and restores its earlier
 * border when the mouse leaves.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

class BorderAdjustingMouseAdapter extends MouseAdapter {
    Border m_normalBorder;
    JComponent m_component;

    BorderAdjustingMouseAdapter(JComponent component) {
        m_component = component;
        // Captured once here; a border set on the component later is replaced by this one on the
        // next mouse exit.
        m_normalBorder = m_component.getBorder();
    }

    public void mouseExited(MouseEvent e) {
        m_component.setBorder(m_normalBorder);
    }

    public void mouseEntered(MouseEvent e) {
        m_component.setBorder(BorderFactory.createRaisedBevelBorder());
    }
}
