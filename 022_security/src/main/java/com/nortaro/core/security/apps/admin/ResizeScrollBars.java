/*
 * A Runnable that sizes a JobtypePropertiesPanel to fit its tree table plus its m_sboPanel, with a
 * margin. It forces layout and repaint of both components before measuring and again after
 * resizing, so the new height is based on laid-out sizes.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JTreeTableAPV;

import java.awt.Dimension;

class ResizeScrollBars implements Runnable {
    private JTreeTableAPV m_tableView;
    private JobtypePropertiesPanel m_panel;
    ResizeScrollBars( JTreeTableAPV tableview, JobtypePropertiesPanel panel ) {
        m_tableView = tableview;
        m_panel = panel;
    }
    public void run() {
        m_tableView.validate();
        m_tableView.invalidate();
        m_tableView.revalidate();
        m_tableView.repaint();
        m_panel.validate();
        m_panel.invalidate();
        m_panel.revalidate();
        m_panel.repaint();

        int tableViewHeight =  m_tableView.getSize().height;
        // Width is the panel's current width less 30, and height is the table height plus the
        // m_sboPanel height plus 80. For example, a 500-wide panel with a 300-high table and a
        // 120-high m_sboPanel becomes 470x500.
        Dimension newDim = new Dimension(
             m_panel.getSize().width - 30,
             tableViewHeight + m_panel.m_sboPanel.getSize().height + 80);
        System.out.println("JobtypePropertiesPanel.resetVerticalScrollBar: "	  + newDim);
        m_panel.setSize( newDim );
        // Setting the preferred, minimum and maximum sizes as well pins the panel to this size,
        // whichever of them the surrounding layout manager reads.
        m_panel.setPreferredSize( newDim );
        m_panel.setMinimumSize( newDim );
        m_panel.setMaximumSize( newDim );

        m_tableView.validate();
        m_tableView.invalidate();
        m_tableView.revalidate();
        m_tableView.repaint();
        m_panel.validate();
        m_panel.invalidate();
        m_panel.revalidate();
        m_panel.repaint();
    }
}
