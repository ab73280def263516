/*
 * Shows the audit configuration as a lazily built Swing tree and keeps the settings pane and
 * command enable states in step with what is selected. A collapsed node carries a placeholder
 * child until its first expansion. At that point processTreeWillExpand removes the placeholder,
 * expandNode asks the shared AuditConfig to build the real children, and the node is marked
 * explored. Each selection change rebuilds the settings panel in AuditConfig's scroll pane and
 * listens to that panel's "AMC" property changes. A right-click menu offers create, copy, paste
 * and delete for audit groups, and a copied group is held in a single field until pasted.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.audit.ActionGroupInfo;
import com.nortaro.core.audit.apps.map.common.AttrModel;
import com.nortaro.core.audit.apps.map.common.AttrPanel;
import com.nortaro.core.audit.impl.AdministratableAuditGroup;
import com.nortaro.core.audit.impl.AdministratableAuditMap;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.audit.impl.AuditGroupImpl;
import com.nortaro.core.audit.types.CompositeField;
import com.nortaro.core.audit.types.TopLevelType;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This the implementation of the Tree View of the Audit Config Program
 */
@SuppressWarnings("serial")
class AuditConfigTree extends JTreeAPV implements PropertyChangeListener
{
   /**
    * Label given to placeholder children, so a node that has not been explored has a child and
    * shows an expand handle; the label is never matched, since placeholders are recognised through
    * UserTreeNode.isDull().
    */
   private static final String DULL_TEXT = "DULL##%%$$#";
   
   AuditConfig m_config;
   Commands m_cmds;
   JPopupMenu m_popup = new JPopupMenu();
   /**
    * Group last copied, held by reference and read by paste; it stays null until
    * setAuditGroupToClipBoard is called, which keeps paste disabled.
    */
   AdministratableAuditGroup m_agInClickBoard = null;
   
   /**
    * The tree uses single selection, so getSelectionPath and getLastSelectedPathComponent refer to
    * the one selected node.
    */
   AuditConfigTree( AuditConfig config, Commands cmds )
   {
      m_config = config;
      m_cmds = cmds;

      // configure the tree view options here...
      setListenToEvents();
      setScrollsOnExpand( true );
      getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
   }
   
   /**
    * Returns null in three cases: nothing is selected, the node's user object is not a
    * UserTreeNode, or its app object is not an audit group, such as a folder or map node.
    */
   AdministratableAuditGroup getSelectedAuditGroup()
   {
      TreePath path = getSelectionPath();
      if( path != null )
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
         if( node.getUserObject() instanceof UserTreeNode )
         {
            Object selObj = ((UserTreeNode)node.getUserObject()).getAppObject();
            if( selObj instanceof AdministratableAuditGroup )
               return (AdministratableAuditGroup) selObj;
         }
      }
      return null;
   }
   
   void setAuditGroupToClipBoard( AdministratableAuditGroup ag )
   {
      m_agInClickBoard = ag;
   }
   
   /**
    * The default audit group can never be deleted, and neither can a selection that is not a
    * group.
    */
   boolean canDeleteAuditGroup()
   {
      AdministratableAuditGroup ag = getSelectedAuditGroup();
      if( ag == null )
         return false;
      
      if( ag.isDefaultAuditGroup() )
         return false;
      
      return true;
   }
   
   /**
    * The && chain must keep this order: the clipboard null check on the next line short-circuits
    * before equals would be called on a null reference. Pasting a group onto itself, or onto the
    * default group, is refused.
    */
   boolean canPasteAuditGroupSettings()
   {
      AdministratableAuditGroup selAg = getSelectedAuditGroup();
      boolean allowPaste = (selAg!=null );
      allowPaste = allowPaste && (m_agInClickBoard!=null);
      allowPaste = allowPaste && (!m_agInClickBoard.equals(selAg));
      allowPaste = allowPaste && (!selAg.isDefaultAuditGroup() );
      return allowPaste;
   }

   boolean canCopyAuditGroupSettings()
   {
      AdministratableAuditGroup selAg =getSelectedAuditGroup();
      return( selAg != null );
   }

   /**
    * Expects the last node of path to wrap an audit group and the clipboard to be non-null, as
    * canPasteAuditGroupSettings checks. copyData overwrites the target's settings, and the node's
    * children are then discarded so they get rebuilt from the new data.
    */
   void pasteAuditGroupSettings( TreePath path )
   {
      DefaultMutableTreeNode pastNode = (DefaultMutableTreeNode)path.getLastPathComponent();
      AdministratableAuditGroup pag = (AdministratableAuditGroup) ((UserTreeNode) pastNode.getUserObject()).getAppObject();
      pag.copyData( m_agInClickBoard );
   
      // collapse and reexpand the node...
      collapsePath( path );
      ((UserTreeNode) pastNode.getUserObject()).setExplored( false );
      // removeAllChildren on the node sends no model events. updateUI makes the tree pick up the
      // new structure, and setExplored(false) together with the placeholder makes the following
      // expandPath run processTreeWillExpand and rebuild the subtree.
      pastNode.removeAllChildren();
      addDullChild( pastNode );
      updateUI();
      expandPath( path );
   
      // just cause the selection listener to fire...
      setSelectionPath( path.getParentPath() );
      // Selecting the same path again would not fire valueChanged, so the settings panel would
      // keep showing the old settings.
      setSelectionPath( path );
   }

   /**
    * The group is flagged as deleted before it is removed from the audit system. Removing the node
    * through the DefaultTreeModel notifies the tree, unlike removing it from the node directly.
    */
   void deleteAuditGroupNode( TreePath path )
   {
      DefaultMutableTreeNode delNode = (DefaultMutableTreeNode)path.getLastPathComponent();
      AdministratableAuditGroup ag = (AdministratableAuditGroup) ((UserTreeNode) delNode.getUserObject()).getAppObject();
      ag.setDeleted( true );
      m_config.m_auditSystem.removeAuditGroup( ag );
      ((DefaultTreeModel)getModel()).removeNodeFromParent( delNode );
   }

   /**
    * Only the "Audit Groups" folder can hold new groups. It is recognised by the display text of
    * its UserTreeNode, so renaming that label in AuditConfig would disable creation.
    */
   boolean canCreateAuditGroup( TreePath path )
   {
      if( path == null )
         return false;

      if( !( path.getLastPathComponent() instanceof DefaultMutableTreeNode ) )
         return false;

      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      if( !( node.getUserObject() instanceof UserTreeNode ) )
         return false;
      
      if( !node.getUserObject().toString().equals( "Audit Groups" ) )
         return false;
      
      return true;
   }
   
   /**
    * Keeps asking until the user cancels or enters a name that is non-empty and not yet used. The
    * new group starts as a copy of the default group's settings, is added to the audit system and
    * is appended as the last child of the folder. Selecting it then triggers
    * processTreeValueChange, which shows its panel.
    */
   void addNewAuditGroupNode( TreePath path )
   {
      try
      {
         TextAdapter charLimitDocument = new TextAdapter( "ALL", 80 );
         JTextField tf = new JTextField( charLimitDocument, "", 5 );
         DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)path.getLastPathComponent();

         Object[] msg = { "Enter Audit Group Name: (80 characters)", tf };
         
         // The loop runs at least once, so result is always overwritten by the dialog's return
         // value before it is tested.
         int result = -1;
         String nagName = "";
         while( true )
         {
            result = JOptionPane.showConfirmDialog( CommonGuiUtils.getParentContainer( this ), msg, "Enter Audit Group Name...", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
            if( result != JOptionPane.OK_OPTION )
               break;

            nagName = tf.getText();
            if( nagName.length() == 0 )
            {
               JOptionPane.showMessageDialog( CommonGuiUtils.getParentContainer( this ), "The audit group name can not be empty", "Audit Configuration Error", JOptionPane.ERROR_MESSAGE );
               continue;
            }
            
            if( m_config.isExistName( nagName ) )
            {
               JOptionPane.showMessageDialog( CommonGuiUtils.getParentContainer( this ), "The audit group name is being used by another group", "Audit Configuration Error", JOptionPane.ERROR_MESSAGE );
               continue;
            }
            
            break;
         }
         // The busy cursor is set only after the dialog closes; the finally block resets it on
         // cancel, on success and on any exception.
         AuditGuiUtils.setCursorBusy( CommonGuiUtils.getParentContainer( this ), true );

         if( result == JOptionPane.OK_OPTION )
         {
            AdministratableAuditGroup nag = new AuditGroupImpl();
            nag.copyData( m_config.getDefaultAuditGroup() );
            nag.setName( nagName );
            nag.setNew( true );
            
            m_config.m_auditSystem.addAuditGroup( nag );
            DefaultMutableTreeNode nagItem = m_config.createAuditGroupNode( nag );
            ((DefaultTreeModel)getModel()).insertNodeInto( nagItem, parentNode, parentNode.getChildCount() );
            
            // The folder is expanded only if it is collapsed, so that the new child becomes
            // visible before it is selected and scrolled to.
            if( !isExpanded( path ) )
               expandPath( path );
               
            TreePath selPath = path.pathByAddingChild( nagItem );
            setSelectionPath( selPath );
            scrollPathToVisible( selPath );
            repaint();
         }
      }
      finally
      {
         AuditGuiUtils.setCursorBusy( CommonGuiUtils.getParentContainer( this ), false );
      }
   }
   
   /**
    * The placeholder is a UserTreeNode built with the dull flag. processTreeWillExpand drops every
    * child when it finds one in first position.
    */
   void addDullChild( DefaultMutableTreeNode parentNode )
   {
      DefaultMutableTreeNode dull = new DefaultMutableTreeNode( new UserTreeNode( DULL_TEXT, true ) );
      parentNode.add( dull );
   }
   
   
   /**
    * The menu is checked on mouse release. Collapsing is never vetoed, and expansion does the lazy
    * loading.
    */
   private void setListenToEvents()
   {
      addMouseListener( new MouseAdapter()
      {
         public void mouseReleased( MouseEvent e )
         {
            this_mouseClicked( e );
         }
      });
      
      addTreeSelectionListener( new TreeSelectionListener()
      {
         public void valueChanged( TreeSelectionEvent e )
         {
            processTreeValueChange();
         }
      }); 

      addTreeWillExpandListener( new TreeWillExpandListener()
      {
         public void treeWillCollapse( TreeExpansionEvent event ) throws ExpandVetoException
         {
         }   

         public void treeWillExpand( TreeExpansionEvent event ) throws ExpandVetoException
         {
            processTreeWillExpand( event );
         }   
      });
   }   
   
   /**
    * Builds the context menu again on each trigger, from the shared Commands actions, so the
    * enabled state of each item comes from Commands. The "Audit Groups" folder gets New, an audit
    * group node gets Copy, Paste and Delete, and any other node gets no menu.
    */
   private void this_mouseClicked( MouseEvent e )
   {
      if( e.isPopupTrigger() )
      {
         TreePath path = getPathForLocation( e.getX(), e.getY() );
         if( (path != null) && (path.getLastPathComponent() instanceof DefaultMutableTreeNode ) )
         {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            if( canCreateAuditGroup( path ) )
            {
               m_popup.removeAll();
               m_popup.add( m_cmds.m_actionNewAuditGroup );
               add( m_popup );
               m_popup.show(this, e.getX(), e.getY());
            }
            else if( m_config.isAuditGroup( node ) )
            {
               m_popup.removeAll();
               m_popup.add( m_cmds.m_actionCopyAuditGroup );
               m_popup.add( m_cmds.m_actionPasteAuditGroup );
               m_popup.addSeparator();
               m_popup.add( m_cmds.m_actionDeleteAuditGroup );
               add( m_popup );
               m_popup.show(this, e.getX(), e.getY());
            }
         }
      }
   }
   
   /**
    * Runs before the tree expands a node. An explored node returns at once, so later expansions
    * keep their children. The explored flag is set only after expandNode returns, so if expandNode
    * throws, the node is built again on the next expansion.
    */
   private void processTreeWillExpand( TreeExpansionEvent event )
   {
      TreePath path = event.getPath();
      if( path != null )
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
         if( node.getUserObject() instanceof UserTreeNode )
         {
            if( ((UserTreeNode)node.getUserObject()).isExplored() )
               return;

            if( node.getChildCount() > 0 )
            {
               DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt( 0 );
               // Only the first child is checked for the placeholder. Children added in any other
               // way are left in place, and expandNode appends its nodes after them.
               if( ((UserTreeNode)childNode.getUserObject()).isDull() )
                  node.removeAllChildren(); 
            }
                  
            expandNode( node );
            
            ((UserTreeNode)node.getUserObject()).setExplored( true );
         }
         else
            System.out.println( "AuditConfigTree.processTreeWillExpand: "+node.getUserObject() );
      }
   }
   
   /**
    * Chooses what to build from the node's app object. A map builds the fields of its audited
    * type, a composite field builds its own fields, and a group builds its sub-nodes only when it
    * has no children. Folders without an app object are told apart by label, and "Audit Maps" or
    * "Action Groups" take their group from the parent node's app object.
    */
   private void expandNode( DefaultMutableTreeNode node )
   {
      if( node.getUserObject() instanceof UserTreeNode )
      {
         UserTreeNode tNode = (UserTreeNode)node.getUserObject();
         Object ast = tNode.getAppObject();

         try
         {
            AuditGuiUtils.setCursorBusy( CommonGuiUtils.getParentContainer( this ), true );
            if( ast != null )
            {
               if( ast instanceof AdministratableAuditMap )
               {
                  AdministratableAuditMap map = (AdministratableAuditMap) ast;
                  TopLevelType tlt = map.getAuditedType();
                  CompositeField cf = tlt.getTypeDefinition();
                  m_config.createCompositeFieldNodes( node, cf );
               }
               else if( ast instanceof CompositeField )
               {
                  CompositeField cf = (CompositeField) ast;
                  m_config.createCompositeFieldNodes( node, cf );
               }
               else if( ast instanceof AdministratableAuditGroup && node.getChildCount() == 0 )
                  m_config.createChildNodesForAuditGroupNode( node );
            }
            else if( tNode.toString().equals( "Audit Groups" ) )
               m_config.createAuditGroupNodes( node, m_config.m_auditSystem.getAuditGroups() );
            else if( tNode.toString().equals( "Audit Maps" ) || tNode.toString().equals( "Action Groups" ) )
            {
               DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
               Object parentObject = parentNode.getUserObject();
               UserTreeNode utn = (UserTreeNode) parentObject;
               Object obj = utn.getAppObject();
               AdministratableAuditGroup ag = (AdministratableAuditGroup) obj;
   
               if( tNode.toString().equals( "Audit Maps" ) )
                  m_config.createAuditMapNodes( node, ag );
               else
                  m_config.createActionGroupNodes( node, ag );
            }
         }
         finally
         {
            Window window = CommonGuiUtils.getParentContainer( this );
            AuditGuiUtils.setCursorBusy( window, false );
         }
      }
      else
         System.out.println( "AuditConfigTree.expandNode: "+node.getUserObject() );
   }
   
   /**
    * Walks upwards starting at the parent, so a group node is judged by its ancestors, not by
    * itself. Example: a map node sits under an "Audit Maps" folder under a group. The folder's app
    * object is null, so the walk recurses with the folder and returns that group's
    * isDefaultAuditGroup. Reaching the root returns false.
    */
   private boolean isWithinDefaultAuditGroup( DefaultMutableTreeNode node )
   {
      // walk up the tree looking for the Audit Group
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
      if( parentNode == null )
         return false;
      
      Object uObj = null;
      if( parentNode.getUserObject() instanceof UserTreeNode )
      {
         UserTreeNode nodeInfo = (UserTreeNode) parentNode.getUserObject();
         uObj = nodeInfo.getAppObject();
      }
      else
         uObj =  node.getUserObject();
      if( uObj instanceof AdministratableAuditGroup )
         return ( (AdministratableAuditGroup)uObj).isDefaultAuditGroup();
      else
         return isWithinDefaultAuditGroup ( parentNode );
   }

   /**
    * Replaces the settings pane with a panel chosen by the selected node's object and subscribes
    * this tree to the panel's "AMC" changes. Command enable states are refreshed before and after,
    * and again in finally, even when an exception is shown.
    */
   private void processTreeValueChange()
   {
      try
      {
         // refresh the command enable states
         m_config.m_cmds.setCommandEnableStates();

         // Reads the selection through m_config.m_navTree rather than this.
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) m_config.m_navTree.getLastSelectedPathComponent();
         
         if( node == null )
            return;     // nothing is selected
         
         if( node.getUserObject() instanceof UserTreeNode )
         {
            UserTreeNode nodeInfo = (UserTreeNode) node.getUserObject();
            Object uObj = nodeInfo.getAppObject();

            if( uObj instanceof AdministratableAuditSystem )
            {
               AuditSystemPanel panel = new AuditSystemPanel( (AdministratableAuditSystem)uObj );
               panel.addPropertyChangeListener( "AMC", this );
               m_config.m_auditSettingPanel = panel;
            }
            else if( uObj instanceof ESigConfigPanel ) 
            {
               m_config.m_auditSettingPanel = (ESigConfigPanel)uObj;
            }
            else if( uObj instanceof AdministratableAuditGroup )
            {
               AuditGroupPanel panel = new AuditGroupPanel( (AdministratableAuditGroup)uObj, m_config.m_auditSystem, m_cmds );
               panel.addPropertyChangeListener( "AMC", this );
               m_config.m_auditSettingPanel = panel;
            }
            else if( uObj instanceof AdministratableAuditMap )
            {
               AdministratableAuditMap map = (AdministratableAuditMap)uObj;
               // Each call to isWithinDefaultAuditGroup walks the ancestors again. The model
               // receives the plain result, while the wrapping panel receives its negation.
               AttrModel model = new AttrModel( map, isWithinDefaultAuditGroup( node ), false );
               AttrPanel panel = new AttrPanel( model, false );
               panel.addPropertyChangeListener( "AMC", this );
               m_config.m_auditSettingPanel = new AuditMapPanel( panel, (AdministratableAuditMap) uObj, !isWithinDefaultAuditGroup( node ) );
               ((AuditMapPanel)m_config.m_auditSettingPanel).setBorderTitle( "Audit Map Object - "+nodeInfo.toString() );
            }
            else if( uObj instanceof CompositeField )
            {
               CompositeField comp = (CompositeField)uObj;
               AttrModel model = new AttrModel( comp, isWithinDefaultAuditGroup( node ), false );
               AttrPanel panel = new AttrPanel( model, false );
               panel.addPropertyChangeListener( "AMC", this );
               m_config.m_auditSettingPanel = new CompositeFieldPanel( panel, (CompositeField) uObj, !isWithinDefaultAuditGroup( node ) );
            }
            else if( uObj instanceof ActionGroupInfo )
            {
               ActionGroupInfo agi = (ActionGroupInfo) uObj;
               ActionGroupSettingsPanel panel = new ActionGroupSettingsPanel( agi.getActionGroupAuditInfo(), agi.getActionGroupESigInfo(), !isWithinDefaultAuditGroup( node ) );
               panel.addPropertyChangeListener( "AMC", this );
               panel.m_mapTable.addPropertyChangeListener( "AMC", this );
               m_config.m_auditSettingPanel = panel;
               ((ActionGroupSettingsPanel) m_config.m_auditSettingPanel).setBorderTitle( nodeInfo.toString() );
            }
            else
            {
               // A UserTreeNode whose app object matches no case, such as a folder, empties the
               // pane and returns before a panel is added.
               m_config.m_auditSettingPanel = null;
               m_config.m_settingsPane.getViewport().removeAll();
               m_config.m_settingsPane.getViewport().repaint();
               m_config.m_cmds.setCommandEnableStates();
               return;
            }
            
            // Show the settings panel of the selected node
            m_config.m_settingsPane.getViewport().removeAll();
            m_config.m_settingsPane.getViewport().add( m_config.m_auditSettingPanel );
         }
         else if( node.getUserObject() instanceof CompositeField )
         {
            // Some nodes hold a CompositeField or AdministratableAuditMap directly, not wrapped in
            // a UserTreeNode, and they get the same panels as the wrapped cases above.
            Object uObj = node.getUserObject();
            CompositeField comp = (CompositeField)uObj;
            AttrModel model = new AttrModel( comp, isWithinDefaultAuditGroup( node ), false );
            AttrPanel panel = new AttrPanel( model, false );
            panel.addPropertyChangeListener( "AMC", this );
            m_config.m_auditSettingPanel = new CompositeFieldPanel( panel, (CompositeField) uObj, !isWithinDefaultAuditGroup( node ) );

            // Show the settings panel of the selected node
            m_config.m_settingsPane.getViewport().removeAll();
            m_config.m_settingsPane.getViewport().add( m_config.m_auditSettingPanel );
         }
         else if( node.getUserObject() instanceof AdministratableAuditMap )
         {
            Object uObj = node.getUserObject();
            
            AdministratableAuditMap map = (AdministratableAuditMap) node.getUserObject();
            AttrModel model = new AttrModel( map, isWithinDefaultAuditGroup( node ), false );
            AttrPanel panel = new AttrPanel( model, false );
            panel.addPropertyChangeListener( "AMC", this );
            m_config.m_auditSettingPanel = new AuditMapPanel( panel, (AdministratableAuditMap) uObj, !isWithinDefaultAuditGroup( node ) );

            // Show the settings panel of the selected node
            m_config.m_settingsPane.getViewport().removeAll();
            m_config.m_settingsPane.getViewport().add( m_config.m_auditSettingPanel );
         }
         else
         {
            // Any other user object empties the settings pane and leaves no current panel.
            m_config.m_auditSettingPanel = null;
            m_config.m_settingsPane.getViewport().removeAll();
            m_config.m_settingsPane.getViewport().repaint();
            m_config.m_cmds.setCommandEnableStates();
         }
      }
      catch( Exception ex )
      {
         // The exception dialog is placed relative to the current settings panel, which may be
         // null at this point.
         CommonGuiUtils.displayException( m_config.m_auditSettingPanel, ex );
      }
      finally
      {
         m_config.m_cmds.setCommandEnableStates();
      }
   }

   /**
    * Receives the "AMC" events registered in processTreeValueChange, so edits inside a panel
    * update which commands are enabled.
    */
   public void propertyChange( PropertyChangeEvent evt )
   {
      m_config.m_cmds.setCommandEnableStates();
   }

   //***************************************
   // Begin: Configuration States
   //***************************************

   boolean canAddDatagroup()
   {
      AdministratableAuditGroup ag = getSelectedAuditGroup();
      if( ag == null )
         return false;
      
      if( ag.isDefaultAuditGroup() )
      {
         return false;   // Default Audit Groups do not allow the add dg operation
      }

      return true;       // Regular audit groups always will have this operation
   }
   
   boolean canRemoveDatagroup( AdministratableAuditGroup ag )
   {
      // removing data groups is never allowed
      return false;
   }

   /**
    * Reasons can be removed only while the audit system panel is shown; its reason panel then
    * decides.
    */
   boolean canRemoveReason()
   {
      boolean ret = false;
      if( m_config.m_auditSettingPanel instanceof AuditSystemPanel )
      {
         AuditSystemPanel asp = (AuditSystemPanel)m_config.m_auditSettingPanel;
         ret = asp.m_reasonPanel.canDeleteReason();
      }
      return ret;
   }

   /**
    * Adding a reason needs only the audit system panel to be the current settings panel.
    */
   boolean canAddReason()
   {
      boolean ret = false;
      if( m_config.m_auditSettingPanel instanceof AuditSystemPanel )
         ret = true;

      return ret;
   }
   
   //***************************************
   // End: Configuration States
   //***************************************
}
