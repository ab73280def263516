/*
 * Chooses the icon, and for field nodes the text, of each cell in the audit configuration tree.
 * The superclass call first sets the default label, colours and icon, and the branches below
 * override the icon by node kind. UserTreeNode nodes use AuditConfig's group and map checks, then
 * leaf rules. FieldDef nodes and other JTreeNodeAPV nodes take their text from the node's name.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JTreeNodeAPV;
import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.AuditMap;
import com.nortaro.core.audit.apps.map.common.ImageIconLoader;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.types.CollectionField;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.FieldDef;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This object renders the icons and text for the tree nodes
 */
@SuppressWarnings("serial")
class AuditConfigTreeNodeRenderer extends DefaultTreeCellRenderer
{
   AuditConfig m_config;

   AuditConfigTreeNodeRenderer( AuditConfig config )
   {
      m_config = config;
   }

   @Override
   public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
   {
      // The same renderer component is reused and returned for every cell, so it must be reset for
      // each one; the superclass call does that before any override.
      super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

      if( node.getUserObject() instanceof UserTreeNode )
      {
         UserTreeNode tNode = (UserTreeNode) node.getUserObject();
         Object ast = tNode.getAppObject();

         if( m_config.isAuditGroup( node ) )
            setIcon( MapConstants.m_iconAuditGroup );
         else if( m_config.isAuditMap( node ) )
            setIcon( MapConstants.m_iconAuditMap );
         else if( leaf )
         {
            // Folders are matched by label and are drawn as folders only while they are leaves. A
            // folder still holding its placeholder child is not a leaf and keeps the default icon.
            if( ast == null && ( tNode.toString().equals( "Audit Groups" ) || tNode.toString().equals( "Audit Maps" ) || tNode.toString().equals( "Action Groups" ) ) )
               setIcon( ImageIconLoader.getInstance().getImageIcon( "folder-closed-fav.gif" ) );
            else if( ast instanceof ActionGroupInfo )
               setIcon( MapConstants.m_iconActionGroup );
            else
               setIcon( MapConstants.m_iconSystem );
         }
      }
      else if( node.getUserObject() instanceof FieldDef )
      {
         // Requires FieldDef nodes to be JTreeNodeAPV instances, since the text comes from the
         // node's name.
         JTreeNodeAPV apv = (JTreeNodeAPV) node;
         setText( apv.getName() );
         
         FieldDef fd = (FieldDef)node.getUserObject();
         // A field that is neither a collection nor a composite keeps the superclass's default
         // icon.
         if( fd instanceof CollectionField )
            setIcon( MapConstants.m_iconCollection );
         else if( fd instanceof CompositeField )
            setIcon( MapConstants.m_iconComposite );
      }
      else if( node instanceof JTreeNodeAPV )
      {
         // Any other JTreeNodeAPV gets its name as text, and the map icon only when it holds an
         // AuditMap.
         if( node.getUserObject() instanceof AuditMap )
            setIcon( MapConstants.m_iconAuditMap );
         
         JTreeNodeAPV apv = (JTreeNodeAPV) node;
         setText( apv.getName() );
      }
      
      return this;
   }

}
