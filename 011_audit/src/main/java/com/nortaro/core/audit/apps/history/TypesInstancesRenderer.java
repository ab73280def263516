/*
 * Chooses icon and label for each node of the types-and-instances tree from the node's user
 * object, then overrides the icon of every leaf.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.audit.impl.ActionObject;
import com.nortaro.core.audit.impl.AuditObject;
import com.nortaro.core.audit.impl.AuditObjectImpl;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class TypesInstancesRenderer 
	extends DefaultTreeCellRenderer 
{   
	@Override
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) 
    {  
        // Sets the default text, the user object's string for a DefaultMutableTreeNode, plus
        // selection colours; the branches below change only what differs.
        super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
        // Works only on a TypesInstancesTree with DefaultMutableTreeNode nodes; any other tree or
        // node type throws ClassCastException.
        TypesInstancesTree mytree = (TypesInstancesTree)tree;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        if( node.getUserObject() != null )
        {
        	// Transaction IDs and type names keep their default text but get their own icons;
        	// audit object and action nodes keep the default icon but show the instance name or
        	// action group name.
        	if( node.getUserObject() instanceof ABID )
        	{
        		setIcon(IconsAPV.getInstance().getIcon( "RIGHTS_PROFILE" ) );
        	}
        	else if( node.getUserObject() instanceof String )
        	{
        		setIcon(IconsAPV.getInstance().getIcon( "PLATE_LIST" ) );
        	}
        	else if( node.getUserObject() instanceof AuditObject )
        	{
        		final AuditObjectImpl auditobject = (AuditObjectImpl)node.getUserObject();
        		setText( auditobject.getInstanceName() );
        	}
        	else if( node.getUserObject() instanceof ActionObject )
        	{
        		final ActionObject actionobject = (ActionObject)node.getUserObject();
        		setText( actionobject.getActionGroupName() );
        	}
            else
        	{
        		setText( node.getUserObject().toString() );
        	}
        }
        // Runs after the branches above, so any leaf, even a transaction or type node with nothing
        // under it, shows the module icon, starred when the tree's m_nodes holds an entry for the
        // node.
        if( node.isLeaf() )
        {
            if( mytree.m_nodes.get( node ) == null )
            {
        		setIcon(IconsAPV.getInstance().getIcon( "MODULE" ) );
            }
            else
            {
        		setIcon(IconsAPV.getInstance().getIcon( "MODULE_STAR" ) );
            }
        }
        return( this );  
    }  
}
