package com.nortaro.core.security.apps.prodmgr;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree with a hidden root and one "Products" node built from the sorted product list.
 */
class NavigatorTreeModel extends DefaultTreeModel
{ // NavigatorTreeModel

    NavigatorTreeModel( 
        Commands cmds
        )
    { // NavigatorTreeModel()

        // define root
		
        super( new DefaultMutableTreeNode() );
		// create Product Node.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getRoot();
        // Declare and add node 1stlevel
        node.add( new NavigatorTreeNodeProduct( 
			cmds.getProducts()
			) );
			
    } // NavigatorTreeModel()

} // NavigatorTreeModel
