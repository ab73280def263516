/*
 * Shows products in a single-selection navigation tree and, on each selection, picks and refreshes
 * the right-hand panels. getPanels maps the chosen node to a properties or list panel plus the
 * association panel held by the application, feeding them sorted products from Commands and
 * applications from the cache. getSelection turns the tree selection into domain objects for the
 * delete and enable-state logic in Commands. getNewTreeModel rebuilds the model from the current
 * product list.
 */
package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.INavigatorTree;
import com.nortaro.core.security.common.NavigatorTree;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;
import com.nortaro.core.security.fac.ApplicationPriv;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

// Navigation tree for Products
class NavigatorTreeProd extends NavigatorTree implements INavigatorTree
{ // NavigatorTreeProd

    // handle changes from tree
    NavigatorTreeProd( 
        String strHelp,                            // in
        DefaultTreeModel treeModel,                 // in
        AdminToolProd app                     // in
        )
    { // NavigatorTreeProd()

    // Hands the help text and initial model to the base navigator tree.
    super( 
        strHelp,         // in
        treeModel      // in
        );
        
	m_app = app;    

    // Only one node can be selected, so several products can only be chosen through the product
    // table.
    getSelectionModel().setSelectionMode(
        TreeSelectionModel.SINGLE_TREE_SELECTION 
        );
     
    } // NavigatorTreeProd()

    // respect calls on action panes to fill panels
    protected void getPanels( 
        TreeNode selectedTreeNode 
        )
    { // getPanels()

        // nothing selected
        if ( selectedTreeNode == null )
           return;
        // default
        m_panelAssoc = null;			   // none (ie, disabled) by default
        // Both are reset so a node type not matched below leaves no panels shown.
        m_panelPropOrList = null;
        
	/*
 	 * get the properties or list panel and the association panel
     * for the object selected within the left panel tree.
     */
       if ( selectedTreeNode  instanceof NavigatorTreeNodeParent )
		{
		  	// Sorted products are fetched from Commands for the list panel.
		  	AdministratableProductDef[] prods  = ( (Commands)  m_app.getCommands()).getProducts();
			ApplicationPriv[] apps = AdminToolCacheProd.getInstance().getApplications();
				
		    // The Products parent node shows the product table, refreshed with the sorted
		    // products, beside the association panel.
		    if ( selectedTreeNode instanceof  NavigatorTreeNodeProduct )
		    {
			   m_panelAssoc = ( (AdminToolProd) getApp() ).m_panelAssocProductWithApplication;
			   m_panelPropOrList = ( (AdminToolProd) getApp() ).m_panelProductsTable;
			   ( (AdminToolProd) getApp() ).m_panelProductsTable.updateListPanel(prods );
			   ( (AdminToolProd) getApp() ).m_panelAssocProductWithApplication.setTitle("Associate Products with Applications");
		    }
		    else
		    {
			   // Any other parent node leaves both panels null and only logs to standard output.
			   System.out.println("NavigatorTreeProd#getPanels1: Could not determine type of selected tree node: " + selectedTreeNode);
		    }
       }
	   else
       {
       	 if ( selectedTreeNode != null)
       	 {
		  	AdministratableProductDef[] prods  = ( (Commands)  m_app.getCommands()).getProducts();
			ApplicationPriv[] apps = AdminToolCacheProd.getInstance().getApplications();
       	 	DefaultMutableTreeNode temp = ((DefaultMutableTreeNode)selectedTreeNode);

       	 	// Leaf nodes carry their domain object as the user object; it must be a SecBaseObject
       	 	// or the cast fails.
       	 	SecBaseObject obj = (SecBaseObject) temp.getUserObject();

			// A product node shows its properties, and the association panel is filled with that
			// product and the cached applications.
			if (obj instanceof AdministratableProductDef)
			{ 				
			   m_panelAssoc = ( (AdminToolProd) getApp() ).m_panelAssocProductWithApplication;
			   m_panelPropOrList = m_app.m_panelProductProperties;
			   m_app.m_panelProductProperties.updatePanel( obj );
			   ( (AdminToolProd) getApp() ).m_panelAssocProductWithApplication.setTitle("Associate Products with Applications");
			   ( (AdminToolProd) getApp() ).m_panelAssocProductWithApplication.updateAssocPanel( obj, apps );
			      } 	 				
			   else
			  {
   			  System.out.println("NavigatorTreeProd#getPanels2: Could not determine type of selected tree node: " + selectedTreeNode);
			  }       	 
       	 }
       	 else
       	 {
			System.out.println("NavigatorTreeProd#getPanels3: Could not determine type of selected tree node: " + selectedTreeNode);
       	 }
       }
        
    } // getPanels()

    // Allow notifications from ListPanel to affect tree
    public Object[] getSelection()
    {
        // Stays null when nothing is selected or a parent node other than Products is chosen.
        Object objs[] = null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            getLastSelectedPathComponent();
        
        if ( node instanceof NavigatorTreeNodeParent )
        {
            if ( node instanceof NavigatorTreeNodeProduct )
            {
                // With the Products node chosen, the selection comes from the product table's
                // selected rows rather than the tree.
                objs = m_app.m_panelProductsTable.getSelectedObjects();
            }
        }
        else if ( node != null )
        {
            // A leaf yields a one-element array of its user object; the array's runtime type is
            // SecBaseObject[], so any other user object would throw ArrayStoreException.
            objs = new SecBaseObject[1];
            objs[0] = node.getUserObject();
        }

        return objs;

    }
    public AdminToolBase getApp()
    {
        return m_app;
    }   
    public JTreeAPV getTree()
    {
        // The navigator is itself the JTreeAPV, so callers get this same object.
        return (JTreeAPV) this;
    }
    public JComponent getPanelPropOrList()
    {
        return m_panelPropOrList;
    }
    protected DefaultTreeModel getNewTreeModel()
    {
        // Each new model reflects the product list as it stands when the model is built.
        return new NavigatorTreeModel( (Commands) m_app.getCommands() );
    }

    /**
     * Typed as AdminToolProd so the product panels can be reached without the casts that getApp
     * needs.
     */
    AdminToolProd m_app;
    

}
// NavigatorTreeProd
