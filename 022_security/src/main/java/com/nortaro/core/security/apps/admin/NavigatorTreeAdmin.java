/*
 * Drives the admin tool's navigator: a single-selection Swing tree whose category nodes (users,
 * data groups, job types, work groups) and leaf nodes (one security object each) decide which
 * panels of the AdminToolAcc application are shown. When a node is selected, getPanels refreshes
 * the matching list or properties panel and its association panel from AdminToolCacheAcc. It
 * stores them in the inherited m_panelPropOrList and m_panelAssoc fields, which getPanelPropOrList
 * later reads. getSelection reports the objects picked, taking them from the category's list panel
 * or from the leaf itself, and getNewTreeModel supplies the nodes through NavigatorTreeModel.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JTreeAPV;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.JobType;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.AdminToolBase;
import com.nortaro.core.security.common.INavigatorTree;
import com.nortaro.core.security.common.NavigatorTree;
import com.nortaro.core.security.common.NavigatorTreeNodeParent;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

class NavigatorTreeAdmin extends NavigatorTree implements INavigatorTree
{
	
	/**
	 * Application that owns every list, properties and association panel this tree switches
	 * between; set once by the constructor.
	 */
	AdminToolAcc m_app;
	
	
	NavigatorTreeAdmin( String strHelp, DefaultTreeModel treeModel, AdminToolAcc app )
	{
		super( strHelp, treeModel );
		// getSelection and getPanels both work from one last-selected node, so the tree allows a
		// single selected path at a time.
		getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		m_app = app;
	}


	/**
	 * Returns null when nothing is selected or a category node is of an unknown kind. Example:
	 * with the users category selected and two users highlighted in its list, it returns those
	 * two; with a job type leaf selected, a one-element array holding that job type.
	 */
	public Object[] getSelection()
	{
		Object[] objs = null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
		// Category nodes are tested first because the choice within a category is made in its list
		// panel, not in the tree.
		if ( node instanceof NavigatorTreeNodeParent )
		{
			if ( node instanceof NavigatorTreeNodeUser )
				objs = m_app.m_panelListUsers.getSelectedObjects();
			else if ( node instanceof NavigatorTreeNodeDatagroup )
				objs = m_app.m_panelListDatagroup.getSelectedObjects();
			else if ( node instanceof NavigatorTreeNodeJobtype )
				objs = m_app.m_panelListJobtype.getSelectedObjects();
			else if ( node instanceof NavigatorTreeNodeWorkgroup )
	            objs = m_app.m_panelListWorkgroup.getSelectedObjects();
		}
		else if ( node != null )
		{
			// A leaf node carries exactly one security object as its user object.
			objs = new SecBaseObject[1];
			objs[0] = node.getUserObject();
		}
		return objs;
	}

	
	@Override
	public AdminToolBase getApp()
	{
		return m_app;
	}

	
	/**
	 * A null node returns before anything is cleared, so the previous panels stay in place;
	 * otherwise both fields are reset first, so an unrecognised node leaves them null rather than
	 * stale.
	 */
	@Override
	public void getPanels( TreeNode selectedTreeNode )
	{
		// The m_panelPropOrList and its associated tree must be related to the specific products, 
		// so you must clear them up and then set them below, after determining which node is in context:
		
		if ( selectedTreeNode == null ) 
			return;
		
		// Set the panels to blank (in case you can't set them up below):
		m_panelAssoc = null;
		m_panelPropOrList = null;

		// All four arrays are read from the cache on every call; each branch uses its own kind for
		// a list panel and the opposite kind as candidates for the association panel.
		User[] m_users = AdminToolCacheAcc.getInstance().getUnRetiredUsers();
        JobType[] m_jobtypes = AdminToolCacheAcc.getInstance().getJobTypes();
        WorkGroup[] m_workgroups = AdminToolCacheAcc.getInstance().getWorkGroups();
        DataGroup[] m_datagroups = AdminToolCacheAcc.getInstance().getDataGroups();	

		// Category nodes show a list of all objects of that kind; leaves show the properties of
		// one object. Users pair with job types and data groups with work groups, in both
		// directions.
		if ( selectedTreeNode instanceof NavigatorTreeNodeParent )
		{
			if ( selectedTreeNode instanceof NavigatorTreeNodeUser )
	        {
				m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocUserWithJobtype;
				m_panelPropOrList = ((AdminToolAcc)getApp()).m_panelListUsers;
				
				((AdminToolAcc)getApp()).m_panelListUsers.updateListPanel( m_users );
				((AdminToolAcc)getApp()).m_panelAssocUserWithJobtype.setTitle("Select the Job Types below that will include the selected User(s) above");
	        }
			else if ( selectedTreeNode instanceof NavigatorTreeNodeDatagroup )
	        {
				m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocDatagroupWithWorkgroup; 
				m_panelPropOrList = ((AdminToolAcc)getApp()).m_panelListDatagroup;
				
				((AdminToolAcc)getApp()).m_panelListDatagroup.updateListPanel(m_datagroups);
				((AdminToolAcc)getApp()).m_panelAssocDatagroupWithWorkgroup.setTitle("Select the Work Groups below that will include the " +
						"selected Data Group(s) above");
	        }
			else if ( selectedTreeNode instanceof NavigatorTreeNodeJobtype )
	        {
				m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocJobtypeWithUser;
				m_panelPropOrList = ((AdminToolAcc)getApp()).m_panelListJobtype;
	
				((AdminToolAcc)getApp()).m_panelListJobtype.updateListPanel(m_jobtypes);
				((AdminToolAcc)getApp()).m_panelAssocJobtypeWithUser.setTitle("Select the Users below that will include the " +
						"selected Job Type(s) above");
	        }
			else if ( selectedTreeNode instanceof NavigatorTreeNodeWorkgroup )
	        {
				m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocWorkgroupWithDatagroup;
				m_panelPropOrList = ((AdminToolAcc)getApp()).m_panelListWorkgroup;
				
				((AdminToolAcc)getApp()).m_panelListWorkgroup.updateListPanel(m_workgroups);
				((AdminToolAcc)getApp()).m_panelAssocWorkgroupWithDatagroup.setTitle("Select the Data Groups below that will include the " +
						"selected Work Group(s) above");
	        }
			else
	        	System.out.println("NavigatorTreeAdmin#getPanels1: Could not determine type of selected tree node: " + selectedTreeNode);
		}
        else if ( selectedTreeNode != null )
        {
            // Leaves are told apart by the runtime type of their user object, not by the node
            // class.
            DefaultMutableTreeNode temp = (DefaultMutableTreeNode)selectedTreeNode;
            SecBaseObject obj = (SecBaseObject)temp.getUserObject();
            
            if ( obj instanceof User )
            {
            	m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocUserWithJobtype;
                m_panelPropOrList = m_app.m_panelPropertiesUser;
                // The association panel gets the selected object plus every candidate on the other
                // side, here all job types.
                m_app.m_panelPropertiesUser.updatePanel(obj);
                ((AdminToolAcc)getApp()).m_panelAssocUserWithJobtype.updateAssocPanel(obj, m_jobtypes);
            }
            else if ( obj instanceof DataGroup )
            {
            	m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocDatagroupWithWorkgroup;
                ((AdminToolAcc)getApp()).m_panelAssocDatagroupWithWorkgroup.updateAssocPanel(obj, m_workgroups);
                m_panelPropOrList = m_app.m_panelPropertiesDatagroup;
                m_app.m_panelPropertiesDatagroup.updatePanel(obj);
            }
            else if ( obj instanceof JobType )
            {
            	m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocJobtypeWithUser;
                ((AdminToolAcc)getApp()).m_panelAssocJobtypeWithUser.updateAssocPanel(obj, m_users);
                m_panelPropOrList = m_app.m_panelPropertiesJobtype;
                m_app.m_panelPropertiesJobtype.updatePanel(obj);
            }
            else if ( obj instanceof WorkGroup )
            {
            	m_panelAssoc = ((AdminToolAcc)getApp()).m_panelAssocWorkgroupWithDatagroup;
                ((AdminToolAcc)getApp()).m_panelAssocWorkgroupWithDatagroup.updateAssocPanel(obj, m_datagroups);
                m_panelPropOrList = m_app.m_panelPropertiesWorkgroup;
                m_app.m_panelPropertiesWorkgroup.updatePanel(obj);
            }
            else
            	System.out.println("NavigatorTreeAdmin#getPanels2: Could not determine type of selected tree node: " + selectedTreeNode);
        }
        else
        	System.out.println("NavigatorTreeAdmin#getPanels3: Could not determine type of selected tree node: " + selectedTreeNode);
	}

	
	/**
	 * The component itself is the tree.
	 */
	public JTreeAPV getTree()
    { 
    	return this; 
    }

	
	/**
	 * Holds whatever the latest getPanels chose; null before the first call or after an
	 * unrecognised node.
	 */
	public JComponent getPanelPropOrList()
	{
		return m_panelPropOrList;
	}


	/**
	 * Each call builds a fresh model that reads the cache at construction; the data group and work
	 * group categories appear only when data access control is in use.
	 */
	@Override
	public DefaultTreeModel getNewTreeModel()
	{
		return new NavigatorTreeModel();
	}

}
