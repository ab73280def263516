package com.nortaro.core.security.apps.admin;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

class NavigatorTreeModel extends DefaultTreeModel
{
	
	NavigatorTreeModel()
	{		
		super( new DefaultMutableTreeNode() );  // The " root node" (will not be shown)
		
		// Now add the usual users, datagroups, etc, nodes, based on whether data access control is used:
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();              
        
		root.add( new NavigatorTreeNodeUser(AdminToolCacheAcc.getInstance().getUnRetiredUsers()) );
		
		// Data group and work group branches exist only under data access control. The adding
		// order fixes the display order: users, data groups, job types, work groups.
		if ( AdminToolAcc.usingDataAccessControl() )
			root.add( new NavigatorTreeNodeDatagroup(AdminToolCacheAcc.getInstance().getDataGroups()) );
		
		root.add( new NavigatorTreeNodeJobtype(AdminToolCacheAcc.getInstance().getJobTypes()) );
		
		if ( AdminToolAcc.usingDataAccessControl() )
			root.add( new NavigatorTreeNodeWorkgroup(AdminToolCacheAcc.getInstance().getWorkGroups()) );
	}

}
