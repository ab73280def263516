/*
 * Hosts the FAB admin tool's main panel and keeps the action group tree, the Actions tab and the
 * menu states in step. The tree navigator, built over CommandsFab data, reports selections to
 * valueChanged, which refreshes menu states and rebuilds the property and association panel on the
 * Actions tab for the selected action group or function. Switching to the Actions tab reloads the
 * tree from the commands object first. Property changes from that tab mark the document dirty and
 * repaint the tree and both association tables.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.apv.gui.JTabbedPaneAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.JobtypeTreeTable;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class AdminToolFab extends AdminToolBase implements TreeSelectionListener, PropertyChangeListener {
    /**
     * Property name on which TabActionGroups reports edits to propertyChange.
     */
    final static String PROPERTY_NAME = "AdminToolFab";

    JobtypeTreeTable m_tableView;
    TabActionGroups m_tabActionGroups;
    JTabbedPaneAPV m_tabbedPane = new JTabbedPaneAPV();

    // Intro panel unlinked from tab
    JScrollPane m_intro = new JScrollPane(WizardManagerDialog.createWizardPane(m_tableView,
                                                                               PresentationApplication.getUrl(
                                                                                       "com/nortaro/core/security/common/resources/FabIntro.html")));
    /**
     * Tab indexes follow the order of the add calls in the constructor: FAB first, Actions second.
     */
    final static int TAB_FAB = 0;
    final static int TAB_ACTION_GROUPS = 1;

    AdminToolFab(AdminToolFabPF pf, ApvStatusBar bar) {
        // The commands object must exist before the navigator, because the tree model reads action
        // groups and functions from it while being built.
        m_cmds = new CommandsFab(this, bar);
        m_treeNavigator = new ActiongroupsList((CommandsFab) m_cmds);

        m_tabActionGroups = new TabActionGroups(this);
        m_tabActionGroups.addPropertyChangeListener(PROPERTY_NAME, this);

        setLayout(new BorderLayout());

        add(m_intro, BorderLayout.CENTER);

        TabFab fab = new TabFab(m_tableView, bar);

        m_treeNavigator.getTree().addTreeSelectionListener(this);

        m_tabbedPane.add(fab, "FAB");
        m_tabbedPane.add(m_tabActionGroups, "Actions");

        // Entering the Actions tab rebuilds the tree first, so updateAssocPanel then reads the
        // selection from the fresh model; every tab change refreshes the menu enable states.
        m_tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (m_tabbedPane.getSelectedIndex() == TAB_ACTION_GROUPS) {
                    // ensure the latest action group fac info is shown in actions tab.
                    updateActionGroupList();
                    updateAssocPanel();
                }

                if (m_cmds != null) {
                    m_cmds.setMenuItemsEnableStates();
                }
            }
        });
    }

    void updateActionGroupList() {
        // refresh the tree with updated model
        m_treeNavigator.refreshTree();
    }

    /**
     * getSelection yields only SecBaseObject user objects, so a category node such as Action
     * Groups gives an empty array and the right side is cleared. For an action group the property
     * panel gets all action groups and the association panel gets the functions; for a function
     * the two lists swap. A new wrapper panel is made on each call, and adding the shared property
     * and association panels to it moves them out of their previous parent.
     */
    void updateAssocPanel() {
        SecBaseObject sbo = null;
        Object[] sel = m_treeNavigator.getSelection();
        if (sel != null && sel.length > 0) {
            sbo = (SecBaseObject) sel[0];
        }

        if (sbo != null) {
            JPanel panelWithPropAndAssoc = new JPanel();
            panelWithPropAndAssoc.setLayout(new BorderLayout());
            panelWithPropAndAssoc.add(m_tabActionGroups.m_propPanel, BorderLayout.NORTH);
            m_tabActionGroups.m_splitter.setRightComponent(panelWithPropAndAssoc);

            ActionGroup[] ags = ((CommandsFab) m_cmds).getActionGroups();
            FunctionPriv[] funcs = ((CommandsFab) m_cmds).getFunctions();
            if (sbo instanceof ActionGroup) {
                m_tabActionGroups.m_propPanel.updatePanel(sbo, ags);
                m_tabActionGroups.m_panelAssocAgWithFuncs.updateAssocPanel(sbo, funcs);
                panelWithPropAndAssoc.add(m_tabActionGroups.m_panelAssocAgWithFuncs, BorderLayout.CENTER);
            } else if (sbo instanceof FunctionPriv) {
                m_tabActionGroups.m_propPanel.updatePanel(sbo, funcs);
                m_tabActionGroups.m_panelAssocFuncWithAgs.updateAssocPanel(sbo, ags);
                panelWithPropAndAssoc.add(m_tabActionGroups.m_panelAssocFuncWithAgs, BorderLayout.CENTER);
            }

        } else {
            // An empty panel replaces any earlier property and association view when nothing
            // usable is selected.
            m_tabActionGroups.m_splitter.setRightComponent(new JPanel());
        }
    }

    // Listener of the navigator tree, update the association panel for the selected node
    public void valueChanged(TreeSelectionEvent e) {
        if (m_cmds != null) {
            m_cmds.setMenuItemsEnableStates();
        }
        updateAssocPanel();
    }

    // Listener of the action groups tab, mark as modified and repaint the tree and tables
    public void propertyChange(PropertyChangeEvent evt) {
        m_cmds.setDirtyBit();

        m_treeNavigator.getTree().validate();
        m_treeNavigator.getTree().invalidate();
        m_treeNavigator.getTree().revalidate();
        m_treeNavigator.getTree().repaint();

        // Both association tables are repainted, whichever of them is currently attached to the
        // Actions tab.
        JTable table1 = m_tabActionGroups.m_panelAssocFuncWithAgs.getTable();
        table1.validate();
        table1.invalidate();
        table1.revalidate();
        table1.repaint();

        JTable table2 = m_tabActionGroups.m_panelAssocAgWithFuncs.getTable();
        table2.validate();
        table2.invalidate();
        table2.revalidate();
        table2.repaint();
    }
}
