package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.WizardManager.WizardManagerDialog;
import com.nortaro.core.presentation.startup.PresentationApplication;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.BasicAssocTablePanel;
import com.nortaro.core.security.common.BasicAssocTableRenderer;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
    Main panel of the product management tool.
*/
public class AdminToolProd extends AdminToolBase implements PropertyChangeListener
{
    // Components
    ProductPropertiesPanel m_panelProductProperties;
    BasicAssocTablePanel m_panelAssocProductWithApplication;
    ProductsTablePanel m_panelProductsTable;
    JPanel m_mainPanel = new JPanel();
    /**
     * The intro pane is shown first. m_mainPanel, which holds the splitter, is not added to this
     * panel here.
     */
    JEditorPane m_intro = WizardManagerDialog.createWizardPane(this, PresentationApplication.getUrl("com/nortaro/core/security/common/resources/ProdMgrIntro.html"));

    /**
        Constructor is called by the PF wrapper.
    */
    public AdminToolProd(ApvStatusBar bar)
    {
        // Title of this tool.
        m_title = "Product Management";
        // Commands need to be inited before the UI, because the UI will want the commands.
        m_cmds = new Commands(this, bar);

        setLayout(new BorderLayout());
        // Only the intro is placed in the center. The main panel is built below but stays detached
        // from this panel.
        this.add(m_intro, BorderLayout.CENTER);

        m_mainPanel.setLayout(new BorderLayout());
        m_mainPanel.add(m_outsideSplitter, BorderLayout.CENTER);

        // Fill pane: left panel.
        NavigatorTreeModel prodmodel = new NavigatorTreeModel((Commands)m_cmds);
        // The tree is built and filled before the right panels, and AdminToolProdPF selects its
        // first node right after construction.
        m_treeNavigator = new NavigatorTreeProd("Products", prodmodel, this);
        m_treeNavigator.refreshTree();
        m_treeNavigator.getTree().expandAllNodes();
        m_treeContainer.getViewport().add(m_treeNavigator.getTree(), null);

        // Right Panels
        m_panelAssocProductWithApplication = new BasicAssocTablePanel(new AssocProductAndAppModel(AdminToolCacheProd.getInstance().getApplications(), this), new BasicAssocTableRenderer());
        m_panelProductProperties = new ProductPropertiesPanel(m_cmds.getSaveAction(), (Commands)m_cmds);
        m_panelProductsTable = new ProductsTablePanel(new ProductsTableModel(((Commands)m_cmds).getProducts()));
        // Called only after the products table exists, because the listener is attached to its
        // selection model.
        setupListener(m_panelProductsTable.getTable());

        // Only changes published under this property name update the association panel title.
        m_panelProductProperties.m_sboPanel.addPropertyChangeListener("SecBaseObjectPropertiesPanel", this);
    }


    /** Adds a listener that refreshes the association panel on selection, and lets the super do its init. */
    @Override
    protected void setupListener(JTable table)
    {
        super.setupListener(table);
        // A new selection changes which associations are shown, so the panel is repainted and its
        // table revalidated to redraw them.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                m_panelAssocProductWithApplication.repaint();
                m_panelAssocProductWithApplication.getTable().revalidate();
            }
            });
    }


    /** Bind the product name to the title of the association panel. */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // The name is trimmed so spaces typed around it do not appear in the title.
        String prodname = m_panelProductProperties.m_sboPanel.m_txtName.getText().trim();
        String title = AdminToolBase.m_resUac.getString("Associate_") + prodname + AdminToolBase.m_resUac.getString("_with_");
        m_panelAssocProductWithApplication.setTitle(title);
    }
}
