/*
 * Lays out the given tree table in a scroll pane under an "Applications / Modules / Functions"
 * heading.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.security.common.JobtypeTreeTable;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class TabFab extends JPanel {

    TabFab(JobtypeTreeTable table, ApvStatusBar bar) {

        setLayout(new BorderLayout());
        add(new JLabel("Applications / Modules / Functions"), BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

}
