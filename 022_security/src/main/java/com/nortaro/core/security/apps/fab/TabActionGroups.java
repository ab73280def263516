/*
 * Builds the action groups tab as a split pane. The shared navigator tree sits on the left, and on
 * the right the properties panel sits above a table that ticks functions against the tree
 * selection. Edits reported by the properties panel as "AdminToolFab" are re-fired under the same
 * name from the tab itself, so listeners registered on the tab hear about them.
 */
package com.nortaro.core.security.apps.fab;

import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;
import com.nortaro.core.security.fac.ActionGroup;
import com.nortaro.core.security.fac.FunctionPriv;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

class TabActionGroups extends JPanel implements PropertyChangeListener {

    AgAndFuncPropertiesPanel m_propPanel;
    BasicAssocTablePanel   m_panelAssocAgWithFuncs;
    BasicAssocTablePanel   m_panelAssocFuncWithAgs;
    JSplitPane             m_splitter = new JSplitPane();

    TabActionGroups(AdminToolFab app) {
        m_propPanel = new AgAndFuncPropertiesPanel(app);
        // This is the only link between the properties panel and the tab's listeners, and
        // propertyChange below passes the values on unchanged.
        m_propPanel.addPropertyChangeListener("AdminToolFab", this);

        FunctionPriv[] funcs = ((CommandsFab)app.getCommands()).getFunctions();
        // Rows are all functions, and with no fixed object the checkboxes follow the navigator
        // tree's selection.
        AssocActiongroupWithActionTableModel modelAssocAgWithFuncs = new AssocActiongroupWithActionTableModel(funcs, app);
        m_panelAssocAgWithFuncs = new BasicAssocTablePanel(modelAssocAgWithFuncs, new BasicAssocTableRenderer());

        ActionGroup[] ags = ((CommandsFab)app.getCommands()).getActionGroups();
        AssocActiongroupWithActionTableModel modelAssocFuncWithAgs = new AssocActiongroupWithActionTableModel(ags, app);
        m_panelAssocFuncWithAgs     = new BasicAssocTablePanel(modelAssocFuncWithAgs    , new BasicAssocTableRenderer());

        JPanel panelWithPropAndAssoc = new JPanel();
        panelWithPropAndAssoc.setLayout(new BorderLayout());
        panelWithPropAndAssoc.add(m_propPanel         , BorderLayout.NORTH);
        panelWithPropAndAssoc.add(m_panelAssocAgWithFuncs, BorderLayout.CENTER);

        JPanel actionGroupPanel = new JPanel();
        actionGroupPanel.setLayout(new BorderLayout());
        actionGroupPanel.add(new JLabel("Action Groups and Functions"), BorderLayout.NORTH);
        // A Swing component has only one parent, so putting the application's tree into this
        // scroll pane takes it out of any container it was in before. The 200 by 200 minimum stops
        // the divider from squeezing it out of view.
        JScrollPane scroll = new JScrollPane(app.m_treeNavigator.getTree());
        scroll.setMinimumSize(new Dimension(200, 200));
        actionGroupPanel.add(scroll, BorderLayout.CENTER);

        m_splitter.setLeftComponent(actionGroupPanel);
        m_splitter.setRightComponent(panelWithPropAndAssoc);

        setLayout(new BorderLayout());
        add(m_splitter, BorderLayout.CENTER);
    }

    public void propertyChange(PropertyChangeEvent evt) {
       firePropertyChange("AdminToolFab", evt.getOldValue(), evt.getNewValue());
    }

}
