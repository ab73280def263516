/*
 * Builds the audit viewer's toolbar toggle buttons and View menu for showing or hiding the query,
 * results and details panels, and implements the query manager callbacks. Each menu item forwards
 * to its toggle button's doClick. The button's action then reads the button's selected state and
 * calls the viewer panel's setter, so the button holds the shown state. Creating or editing a
 * query opens a QueryDialog owned by the list panel's window. Running one turns the query's
 * key-value pairs into conditions on a new query builder and loads the resulting model into the
 * types/instances panel; selecting a saved query reloads a stored model.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JCheckBoxMenuItemAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.audit.IQueryBuilder;
import com.nortaro.core.audit.QueryBuilderFactory;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.QueryManager.QueryManager;
import com.nortaro.core.coregui.QueryManager.QueryObject;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToggleButton;
import javax.swing.tree.DefaultMutableTreeNode;

final class Commands extends QueryManager
{
	/**
	 * Each action is used by one toggle button, and its handler shows or hides the matching viewer
	 * panel according to the button's new selected state.
	 */
	final AbstractActionAPV            m_actionToggleQueryPanel;
	final AbstractActionAPV            m_actionToggleResultsPanel;
	final AbstractActionAPV            m_actionToggleDetailsPanel;
	
	
	/**
	 * Check items whose clicks are forwarded to the toggle buttons below; they start checked to
	 * match the buttons.
	 */
	final JCheckBoxMenuItemAPV         m_menuViewQueryPanel;
	final JCheckBoxMenuItemAPV         m_menuViewTypesInstancesPanel;
	final JCheckBoxMenuItemAPV         m_menuViewDetailsPanel;
	
	private final AuditHistoryViewerPanel             m_panel;
	
	/**
	 * Assigned at the end of the constructor; the menu listeners read these fields only when
	 * clicked, which is why they can be registered before the buttons exist.
	 */
	JToggleButton                      m_buttonQueryPanel;
	JToggleButton                      m_buttonTypesInstancesPanel;
	JToggleButton                      m_buttonDetailsPanel;

	
	Commands(String app, ApvStatusBar bar, AuditHistoryViewerPanel panel)
	{
		super(app, bar);
		
		m_panel = panel;
				
		m_actionToggleQueryPanel = new AbstractActionAPV("Display or hide Query Panel", bar, "Query Panel", IconsAPV.getInstance().getIcon("QUERY_PANE"))
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The event source is cast to AbstractButton, so this action only works when fired
				// by a button; doClick has already flipped the toggle's selection when this runs.
				final AbstractButton button = (AbstractButton)evt.getSource();
				panel.setQueryPanel(button.isSelected());
			}
		};
		
		m_actionToggleResultsPanel = new AbstractActionAPV("Display or hide Results Panel", bar, "Results Panel", IconsAPV.getInstance().getIcon("SHOW_ALL "))
		{
			public void actionPerformed(ActionEvent evt)
			{
				final AbstractButton button = (AbstractButton)evt.getSource();
				panel.setResultsPanel(button.isSelected());
			}
		};

		m_actionToggleDetailsPanel = new AbstractActionAPV("Display or hide Details Panel", bar, "Details Panel", IconsAPV.getInstance().getIcon("DETECTOR_MANAGER"))
		{
			public void actionPerformed(ActionEvent evt)
			{
				final AbstractButton button = (AbstractButton)evt.getSource();
				panel.setDetailsPanel(button.isSelected());
			}
		};	

		
		m_menuViewQueryPanel = new JCheckBoxMenuItemAPV("Display or hide Query panel", bar, "Query Panel", false);
		m_menuViewTypesInstancesPanel = new JCheckBoxMenuItemAPV("Display or hide Types/instances/Actions Panel", bar, "Types/Instances/Actions Panel", false);
		m_menuViewDetailsPanel = new JCheckBoxMenuItemAPV("Display or hide Details Panel", bar, "Details Panel", false);

		m_menuViewQueryPanel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// Routing through the button's doClick lets the button's selected state, not
					// the menu item, drive the panel.
					m_buttonQueryPanel.doClick();
				}
			});
		m_menuViewTypesInstancesPanel.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						m_buttonTypesInstancesPanel.doClick();
					}
				});

			m_menuViewDetailsPanel.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
							m_buttonDetailsPanel.doClick();
						}
					});

		m_menuViewQueryPanel.setIcon(IconsAPV.getInstance().getIcon("FILTER"));
		m_menuViewTypesInstancesPanel.setIcon(IconsAPV.getInstance().getIcon("SHOW_ALL "));
		m_menuViewDetailsPanel.setIcon(IconsAPV.getInstance().getIcon("DETECTOR_MANAGER"));



		m_buttonQueryPanel = new JToggleButton(m_actionToggleQueryPanel);
		m_buttonQueryPanel.setToolTipText((String)m_actionToggleQueryPanel.getValue(Action.NAME));
		getToolBar().add(m_buttonQueryPanel);
		// setSelected does not fire an action event, so the panel setter is not called here; this
		// only marks the toggle and its menu item as on. The empty text leaves only the icon on
		// the toolbar, with the action name shown as the tooltip.
		m_buttonQueryPanel.setSelected(true);
		m_buttonQueryPanel.setText("");
		m_menuViewQueryPanel.setSelected(true);

		m_buttonTypesInstancesPanel = new JToggleButton(m_actionToggleResultsPanel);
		m_buttonTypesInstancesPanel.setToolTipText((String)m_actionToggleResultsPanel.getValue(Action.NAME));
		getToolBar().add(m_buttonTypesInstancesPanel);
		m_buttonTypesInstancesPanel.setSelected(true);
		m_buttonTypesInstancesPanel.setText("");
		m_menuViewTypesInstancesPanel.setSelected(true);

		m_buttonDetailsPanel = new JToggleButton(m_actionToggleDetailsPanel);
		m_buttonDetailsPanel.setToolTipText((String)m_actionToggleDetailsPanel.getValue(Action.NAME));
		getToolBar().add(m_buttonDetailsPanel);
		m_buttonDetailsPanel.setSelected(true);
		m_buttonDetailsPanel.setText("");
		m_menuViewDetailsPanel.setSelected(true);

		getToolBar().addSeparator();
		
		// Assumes the base class menu bar already has a first menu; re-adding it to the same bar
		// moves it to the end, and View is then appended after it.
		JMenu file = getMenuBar().getMenu(0);
		file.addSeparator();
		
		getMenuBar().add(file);
		
		JMenu view = new JMenu("View");
		view.setMnemonic('V');
		view.add(m_menuViewQueryPanel).setMnemonic('Q');
		view.add(m_menuViewTypesInstancesPanel).setMnemonic('T');
		view.add(m_menuViewDetailsPanel).setMnemonic('D');
		
		getMenuBar().add(view);
	}	
	
	
	void updateEnableStates()
	{
		final TypesInstancesPanel tip = m_panel.m_panelTypesInstances;
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode)tip.m_treeTypesInstances.getLastSelectedPathComponent();	
	}
	

	/**
	 * Picks the dialog constructor by the owner's type: a Frame or Dialog owner is passed on, and
	 * any other window, including null, gives a dialog with no owner.
	 */
	private QueryDialog getCreateQueryDialog(Window parentContainer, QueryManager mgr)
	{
		QueryDialog dlg = null;
		if(parentContainer instanceof Frame)
		{
			final Frame parent = (Frame)parentContainer;
			dlg = new QueryDialog(parent, mgr);
		}
		else if(parentContainer instanceof Dialog)
		{
			final Dialog parent = (Dialog)parentContainer;
			dlg = new QueryDialog(parent, mgr);
		}
		else
		{
			dlg = new QueryDialog(mgr);
		}
		return dlg;
	}
	
	
	private QueryDialog getEditQueryDialog(Window parentContainer, QueryManager mgr, QueryObject qo)
	{
		QueryDialog dlg = null;
		if(parentContainer instanceof Frame)
		{
			final Frame parent = (Frame)parentContainer;
			dlg = new QueryDialog(parent, mgr, qo);
		}
		else if(parentContainer instanceof Dialog)
		{
			final Dialog parent = (Dialog)parentContainer;
			dlg = new QueryDialog(parent, mgr, qo);
		}
		else
		{
			// The cast is needed because a bare null would match both the Frame and the Dialog
			// constructors.
			dlg = new QueryDialog((Frame)null, mgr, qo);
		}
		return dlg;
	}	
	
	
	//===========================================================================
	// The following methods override QueryManager methods.
	//===========================================================================
	public void createQuery(QueryManager mgr) 
	{
		final Window parentContainer = CommonGuiUtils.getParentContainer(mgr.getListPanel());
		final QueryDialog dlg = getCreateQueryDialog(parentContainer, mgr);
		dlg.setVisible(true);
		// The query is added only when the dialog reports success; cancelling leaves the manager
		// unchanged.
		if(dlg.isSuccess())
		{
			final QueryObject qo = dlg.getQueryObject();
			mgr.add(qo);
		}		
	}
	

	
	public void editQuery(QueryManager mgr, QueryObject qo) 
	{
		final Window parentContainer = CommonGuiUtils.getParentContainer(mgr.getListPanel());
		final QueryDialog dlg = getEditQueryDialog(parentContainer, mgr, qo);
		dlg.setVisible(true);
		if(dlg.isSuccess())
		{
			QueryObject newQO = dlg.getQueryObject();
			// The old query is deleted before the edited one is added; if deletion throws, the
			// error is shown and the new query is still added.
			try
			{
				mgr.delete(qo);
			}
			catch(Exception e)
			{
				CommonGuiUtils.displayException(parentContainer, e);
			}
			mgr.add(newQO);
		}		
	}		
	
	
	
	
	public Object executeQuery(QueryObject qo)
	{
		// A new builder for each run means conditions from earlier executions never carry over.
		final IQueryBuilder qb = QueryBuilderFactory.getNewQueryBuilder(false, false);
			
		// The By Instance flag must be present, since unboxing a missing value throws. True
		// filters on old and new attribute values, false on action name and group.
		final boolean byinstance = ((Boolean)qo.getKeyValuePairs().get("By Instance")).booleanValue();
		
		if(byinstance)
		{
			final String objectOld = (String)qo.getKeyValuePairs().get("Old Value");
			// Null or empty fields add no condition, so blank dialog fields leave that criterion
			// unrestricted.
			if(objectOld != null && objectOld.length() > 0)
			{
				qb.addOldValueCondition(objectOld);
			}
			
			final String objectNew = (String)qo.getKeyValuePairs().get("New Value");
			if(objectNew != null && objectNew.length() > 0)
			{
				qb.addNewValueCondition(objectNew);
			}
		}
		else
		{
			final String actionName = (String)qo.getKeyValuePairs().get("Action Name");
			if(actionName != null && actionName.length() > 0)
			{
				qb.addActionCondition(actionName);
			}

			final String actionGroup = (String)qo.getKeyValuePairs().get("Action Group");
			if(actionGroup != null && actionGroup.length() > 0)
			{
				qb.addActionGroupCondition(actionGroup);
			}
		}
		
		
		
		
		// The instance, type, full name, reason, details, login and host filters below apply in
		// both modes.
		final String instance = (String)qo.getKeyValuePairs().get("Instance");
		if(instance != null && instance.length() > 0)
		{
			qb.addObjectNameCondition(instance);
		}
		

		
		final String type = (String)qo.getKeyValuePairs().get("Type");
		if(type != null && type.length() > 0)
		{
			qb.addObjectTypeCondition(type);
		}
	
		
		final String fullName = (String)qo.getKeyValuePairs().get("Full Name");
		if(fullName != null && fullName.length() > 0)
		{
			qb.addFullNameCondition(fullName);
		}
	
		
		final String reason = (String)qo.getKeyValuePairs().get("Reason Text");         // filter on the reason string
		if(reason != null && reason.length() > 0)
		{
			qb.addReasonCondition(reason);
		}
	
		
		final String details = (String)qo.getKeyValuePairs().get("Details Key");        // filter on the details string
		if(details != null && details.length() > 0)
		{
			qb.addDetailsCondition(details);
		}
		
		
		final String loginName = (String)qo.getKeyValuePairs().get("Login Name");       // filter on the login name
		if(loginName != null && loginName.length() > 0)
		{
			qb.addLoginNameCondition(loginName);
		}
		
		
		final String host = (String)qo.getKeyValuePairs().get("Host Key");              // filter on the Host Key
		if(host != null && host.length() > 0)
		{
			qb.addHostCondition(host);
		}
		
		
		// Both flags are unboxed when the model is built below, so they too must be present.
		final Boolean byTransaction = ((Boolean)qo.getKeyValuePairs().get("By Transaction"));
		
		
		final Boolean includeAllElements = ((Boolean)qo.getKeyValuePairs().get("Include All Elements"));
		
		
		// filter on the client creation date range
		final Date queryfrom = (Date)qo.getKeyValuePairs().get("Date From");
		final Date queryto = (Date)qo.getKeyValuePairs().get("Date To");
		// The date range is passed on even when either end is null.
		qb.addClientDateCreatedCondition(queryfrom, queryto);
		

		// The returned model is of the type selectQuery looks for in a query's user data to
		// rebuild the tree.
		final TypesInstancesModel model = new TypesInstancesModel(qb, byTransaction.booleanValue(), includeAllElements.booleanValue());
		m_panel.m_panelTypesInstances.updateModel(model);
		
		// make sure the Types Instances Panel is showing in the view
		if(!m_buttonTypesInstancesPanel.isSelected())
		{
			m_buttonTypesInstancesPanel.doClick();
		}
		
		
		return model;
	}
	

	
	public void selectQuery(QueryObject qo)
	{
		// Both views are cleared first, so a query with no stored model leaves the tree and the
		// records empty.
		m_panel.m_panelTypesInstances.updateModel(null);
		m_panel.m_panelForAuditRecords.displayAuditRecords(null);
		
		if(qo.getUserData() instanceof TypesInstancesModel)
		{
			// Recreate the tree
			final TypesInstancesModel model = (TypesInstancesModel)qo.getUserData();
			m_panel.m_panelTypesInstances.updateModel(model);
		}
		
		
		// make sure the Types Instances Panel is showing in the view
		if(!m_buttonTypesInstancesPanel.isSelected())
		{
			m_buttonTypesInstancesPanel.doClick();
		}
	}	
	
	
}
