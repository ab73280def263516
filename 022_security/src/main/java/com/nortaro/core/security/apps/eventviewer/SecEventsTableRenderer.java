/*
 * Renders event table cells with the default text and colors and adds an icon chosen by column:
 * one for the event name, one shared by both user columns and one shared by both date columns. The
 * three icons are loaded once, when the renderer is created.
 */
package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.presentation.startup.PresentationApplication;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SecEventsTableRenderer extends DefaultTableCellRenderer {
    ImageIcon m_eventname = IconsAPV.getInstance().getIcon("PRISM_SYSTEM");
    ImageIcon m_user = IconsAPV.getInstance().getIcon("USER");
    ImageIcon m_date = new ImageIcon(PresentationApplication.getUrl("com/nortaro/core/security/apps/eventviewer/Date.gif"));

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // The superclass call sets text, colors and focus border first; the icon is set
        // afterwards. Because the same component is reused for every cell, a column outside these
        // branches would keep the previous cell's icon, but all five columns it is installed on
        // are covered.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (column == SecEventsTableModel.COLUMN_EVENT_NAME) {
            setIcon(m_eventname);
        } else if ((column == SecEventsTableModel.COLUMN_USER_NAME) ||
                   (column == SecEventsTableModel.COLUMN_ADMIN_NAME)) {
            setIcon(m_user);
        } else if ((column == SecEventsTableModel.COLUMN_ORIGINATOR_DATE) ||
                   (column == SecEventsTableModel.COLUMN_RECEIVER_DATE)) {
            setIcon(m_date);
        }
        return this;
    }

}
