/*
 * Lays out the audit history viewer. It has an optional query list panel from Commands, an
 * optional types/instances tree, and a right-hand vertical split with the audit records tables
 * above an optional details panel. Selecting a tree node loads that node's audit records into the
 * records panel; records for object and action nodes are fetched from the model's service on first
 * selection and cached in the tree's m_nodes map. Selecting a table row shows that record in the
 * details panel. The three show flags decide which splits redisplayPanels builds, and the setters
 * keep the matching Commands button and menu item in step.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.IQueryBuilder;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.audit.impl.AuditObjectImpl;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public final class AuditHistoryViewerPanel
        extends JPanel {
    /**
     * Vertical split with the records tables on top and the details panel below; redisplayPanels
     * removes and restores the bottom half.
     */
    final JSplitPane m_rightPanel = new JSplitPane(JSplitPane.
            VERTICAL_SPLIT);
    final AuditRecordsPanel m_panelForAuditRecords =
            new AuditRecordsPanel();
    private final DetailsPanel m_detailsPanel =
            new DetailsPanel();
    final TypesInstancesPanel m_panelTypesInstances =
            new TypesInstancesPanel();
    private final JSplitPane m_splitOutside = new JSplitPane(JSplitPane.
            HORIZONTAL_SPLIT);
    private final JSplitPane m_splitInside = new JSplitPane(JSplitPane.
            HORIZONTAL_SPLIT);
    private boolean m_showQueryPanel = true;
    private boolean m_showResultsPanel = true;
    private boolean m_showDetailsPanel = true;
    Commands m_cmds;
    /**
     * Divider position of m_rightPanel saved when the details panel is hidden. A value of 0 means
     * none has been saved, and 200 is used instead.
     */
    int m_dividerLocation = 0;

    /**
     * Runs the main constructor with no status bar, then loads the tree from a model built on the
     * given query builder and flags. It then hides the query panel and shows the tree, records and
     * details. Each setter rebuilds the layout, so the layout is rebuilt three times here.
     */
    public AuditHistoryViewerPanel(IQueryBuilder qb,
            boolean byTransaction,
            boolean includeAllElements) {
        this((ApvStatusBar) null);
        TypesInstancesModel model = new TypesInstancesModel(qb, byTransaction,
                includeAllElements);
        m_panelTypesInstances.updateModel(model);
        setQueryPanel(false);
        setResultsPanel(true);
        setDetailsPanel(true);
    }

    public AuditHistoryViewerPanel() {
        this((ApvStatusBar) null);
    }

    public AuditHistoryViewerPanel(ApvStatusBar bar) {
        // Both record tables report their selection to the details panel.
        setupRecordsListener(m_panelForAuditRecords.m_attributesPanel);
        setupRecordsListener(m_panelForAuditRecords.m_actionsPanel);

        this.setLayout(new BorderLayout());
        m_rightPanel.setTopComponent(m_panelForAuditRecords);
        m_rightPanel.setBottomComponent(m_detailsPanel);
        // Keeps the divider at 200 or more, e.g. a location of -1 or 150 becomes 200, while 350 is
        // kept.
        int loc = (m_rightPanel.getDividerLocation() < 200) ? 200 : m_rightPanel.
                getDividerLocation();
        m_rightPanel.setDividerLocation(loc);

        // Commands must exist before redisplayPanels or the setters run, because they read its
        // list panel, buttons and menu items.
        m_cmds = new Commands("Audit History Viewer", bar, this);
        redisplayPanels();
        m_rightPanel.validate();
        m_rightPanel.revalidate();
        m_rightPanel.invalidate();
        m_rightPanel.repaint();
        m_panelTypesInstances.m_treeTypesInstances.
                addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent tse) {
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) m_panelTypesInstances.
                        m_treeTypesInstances.
                        getSelectedTreeNode();
                AuditRecord[] auditRecords = null;
                // The details are cleared first, so a record from the previous node is never left
                // on show.
                m_detailsPanel.displayAuditResult(null);
                if (node != null) {
                    TypesInstancesModel model =
                            (TypesInstancesModel) m_panelTypesInstances.
                            m_treeTypesInstances.getModel();
                    // m_nodes caches fetched records per node, so selecting the same node again
                    // reuses them without another server call.
                    if (m_panelTypesInstances.m_treeTypesInstances.m_nodes.
                        get(node)
                        != null) {
                        auditRecords =
                                (AuditRecord[]) m_panelTypesInstances.
                                m_treeTypesInstances.m_nodes.get(node);
                    }
                    else if (node.getUserObject() instanceof AuditObject) {
                        AuditObjectImpl auditobject =
                                (AuditObjectImpl) node.getUserObject();
                        // In by-transaction mode the node's grandparent holds the transaction ID.
                        // That ID is added to the shared query builder before the fetch.
                        if (model.m_bByTransaction) {
                            ABID txnID =
                                    (ABID) (((DefaultMutableTreeNode)
                                             node.getParent().getParent()).
                                            getUserObject());
                            model.m_qb.addTransactionIDCondition(txnID);
                        }
                        auditRecords =
                                model.m_sp.getAuditRecordsForType(auditobject.
                                getInstanceID(),
                                model.m_qb.getAttributeConditions());
                        m_panelTypesInstances.m_treeTypesInstances.m_nodes.put(
                                node, auditRecords);
                    }
                    else if (node.getUserObject() instanceof ActionObject) {
                        ActionObject actionobject =
                                (ActionObject) node.getUserObject();
                        if (model.m_bByTransaction) {
                            ABID txnID =
                                    (ABID) (((DefaultMutableTreeNode)
                                             node.getParent().getParent()).
                                            getUserObject());
                            model.m_qb.addTransactionIDCondition(txnID);
                        }
                        auditRecords =
                                model.m_sp.getAuditRecordsForAction(
                                actionobject.getActionGroupName(),
                                model.m_qb.getActionConditions());
                        m_panelTypesInstances.m_treeTypesInstances.m_nodes.put(
                                node, auditRecords);
                    }
                }
                // auditRecords stays null when no node is selected or when the node holds neither
                // an audit object nor an action, and that null is passed on as it is.
                m_panelForAuditRecords.displayAuditRecords(auditRecords);
                // Command enable states are refreshed after every tree selection change.
                m_cmds.updateEnableStates();
            }
        });
    }

    public JToolBarAPV getToolBar() {
        return m_cmds.getToolBar();
    }

    public JMenuBar getMenuBar() {
        return m_cmds.getMenuBar();
    }

    /**
     * Only the first selected object is shown; an empty or null selection passes null to the
     * details panel. The listener runs on every change in the table's selection model.
     */
    void setupRecordsListener(final JTablePanelBase panelContainingTable) {
        panelContainingTable.getTable().getSelectionModel().
                addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                AuditRecord ar;
                Object[] results = panelContainingTable.getSelectedObjects();
                if (results != null && results.length > 0) {
                    ar = (AuditRecord) results[0];
                }
                else {
                    ar = null;
                }
                m_detailsPanel.displayAuditResult(ar);
            }
        });
    }

    /**
     * Each of the three setters puts its toolbar button and menu item into the same state as its
     * flag, then rebuilds the layout.
     */
    void setQueryPanel(boolean show) {
        m_cmds.m_buttonQueryPanel.setSelected(show);
        m_cmds.m_menuViewQueryPanel.setSelected(show);

        m_showQueryPanel = show;
        redisplayPanels();
    }

    void setResultsPanel(boolean show) {
        m_cmds.m_buttonTypesInstancesPanel.setSelected(show);
        m_cmds.m_menuViewTypesInstancesPanel.setSelected(show);

        m_showResultsPanel = show;
        redisplayPanels();
    }

    void setDetailsPanel(boolean show) {
        m_cmds.m_buttonDetailsPanel.setSelected(show);
        m_cmds.m_menuViewDetailsPanel.setSelected(show);

        m_showDetailsPanel = show;
        redisplayPanels();
    }

    /**
     * Rebuilds the panel from the flags. With query and results both shown, m_splitOutside holds
     * the list panel and m_splitInside, which in turn holds the tree and m_rightPanel. With only
     * one shown, that one sits beside m_rightPanel, and with neither, m_rightPanel fills the panel
     * alone. The same split panes are reused each time, so removeAll runs first.
     */
    private void redisplayPanels() {
        this.removeAll();
        if (m_showQueryPanel && m_showResultsPanel) {
            m_splitOutside.setLeftComponent(m_cmds.getListPanel());
            m_splitOutside.setRightComponent(m_splitInside);
            m_splitInside.setLeftComponent(m_panelTypesInstances);
            m_splitInside.setRightComponent(m_rightPanel);
            this.add(m_splitOutside, BorderLayout.CENTER);
        }
        else if (m_showQueryPanel) {
            m_splitOutside.setLeftComponent(m_cmds.getListPanel());
            m_splitOutside.setRightComponent(m_rightPanel);
            this.add(m_splitOutside, BorderLayout.CENTER);
        }
        else if (m_showResultsPanel) {
            m_splitOutside.setLeftComponent(m_panelTypesInstances);
            m_splitOutside.setRightComponent(m_rightPanel);
            this.add(m_splitOutside, BorderLayout.CENTER);
        }
        else {
            this.add(m_rightPanel, BorderLayout.CENTER);
        }

        this.validate();
        this.invalidate();
        this.repaint();

        // Showing the details restores the saved divider, or 200 when none was saved; hiding them
        // saves it first. For example, a divider dragged to 320 is stored when details are hidden
        // and put back at 320 when they return.
        if (m_showDetailsPanel) {
            m_rightPanel.setBottomComponent(m_detailsPanel);

            if (m_dividerLocation == 0) {
                m_rightPanel.setDividerLocation(200);
            }
            else {
                m_rightPanel.setDividerLocation(m_dividerLocation);
            }

            m_rightPanel.validate();
            m_rightPanel.revalidate();
            m_rightPanel.invalidate();
            m_rightPanel.repaint();
        }
        else {
            m_dividerLocation = m_rightPanel.getDividerLocation();
            m_rightPanel.setBottomComponent(null);
        }
    }
}
