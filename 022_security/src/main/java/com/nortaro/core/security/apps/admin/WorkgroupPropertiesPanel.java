/*
 * Edits a work group's name and description by wrapping a SecBaseObjectPropertiesPanel. The
 * WorkGroup constructor is used in the creation wizard, where fields stay editable. The
 * AbstractAction constructor is used in the admin tool, where the action is enabled on selection,
 * editing requires the modify permission, and name editing can be turned off in
 * AccAdminTool.properties. Property changes from the inner panel are re-fired as "AdminToolAcc"
 * only when an action is present.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.WorkGroup;
import com.nortaro.core.security.common.IIdentifierSelection;
import com.nortaro.core.security.common.SecBaseObjectPropertiesPanel;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class WorkgroupPropertiesPanel extends JPanel implements IPanelCore, IIdentifierSelection, PropertyChangeListener
{
	public WorkGroup m_workgroup = null;
	/**
	 * True only while updatePanel sets field editability; exposed through isInUpdatePanelMode.
	 */
	private boolean    m_bUpdatingPanel = false;
	private boolean m_bInWizard = true;
	private AbstractAction m_button = null; 
	SecBaseObjectPropertiesPanel m_sboPanel;
	/**
	 * Cleared only by the action constructor, and only when the properties file says names are not
	 * editable.
	 */
	boolean m_bAreUserDgWgNamesEditable = true;

	public WorkgroupPropertiesPanel( AbstractAction button )
	{
		// Builds the UI with no work group first; the wizard default of m_bInWizard is then
		// overwritten.
		this((WorkGroup) null);
		m_bInWizard = false;
		m_button = button;
		
		//pick up the setting for whether workgroup names are always editable
		AppProperties props = new AppProperties( "AccAdminTool.properties", "comment" );
		String prop = props.getProperty("AreUserDgWgNamesEditable");
		// Only "no" or "false", compared case-insensitively, disables name editing; a missing or
		// any other value keeps names editable.
		if (m_button != null && prop != null && (prop.compareToIgnoreCase("no") == 0 || prop.compareToIgnoreCase("false") == 0)) {
			m_bAreUserDgWgNamesEditable = false;
		}
	}
	public WorkgroupPropertiesPanel( WorkGroup wg )
	{
		m_workgroup = wg;
		try {
			// Exceptions from building the UI are printed and swallowed, so construction always
			// completes.
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		AppProperties props = new AppProperties( "AccAdminTool.properties", "comment" );
		// The name limit is the smaller of the field length and WorkgroupNameLength. For example,
		// with a field length of 64, "30" gives 30 and "100" gives 64. Negative or non-numeric
		// values are ignored.
		int maxNameLen = FieldProperties.getLength("Name");
		String lenstr = props.getProperty("WorkgroupNameLength");
		try {
			if (lenstr != null && Integer.parseInt(lenstr) >= 0)
				maxNameLen = Math.min(maxNameLen, Integer.parseInt(lenstr));
		} catch(NumberFormatException nfe) {}

		m_sboPanel = new SecBaseObjectPropertiesPanel("Work Group", maxNameLen);
		// Registers for the inner panel's "SecBaseObjectPropertiesPanel" events, which
		// propertyChange forwards.
		m_sboPanel.addPropertyChangeListener("SecBaseObjectPropertiesPanel", this);
		
		JPanel panelSG = new JPanel();
		panelSG.setLayout(new BoxLayout(panelSG, BoxLayout.Y_AXIS));
		panelSG.add(m_sboPanel);
		
		setLayout( new BorderLayout() );
		setBorder( new TitledBorder( "Work Group Properties" ) );
		add( panelSG, BorderLayout.NORTH );
	}

	public void updatePanel( Object obj )
	{
		//  re-load connected fields
		SecBaseObject id = (SecBaseObject)obj;
		// The inner panel is reloaded with this object and the cached list of all work groups.
		m_sboPanel.updatePanel(id, AdminToolCacheAcc.getInstance().getWorkGroups());
		
		m_bUpdatingPanel = true;
		
		m_workgroup = (WorkGroup)id;
		
		boolean bIsEnabled = true;
		// Outside the wizard, fields are editable only if the current user may run
		// "AdminToolAcc:Workgroups:Modify".
		if( !m_bInWizard ) {
			bIsEnabled = bIsEnabled && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Workgroups:Modify");
		}
		
		//the name stays read-only when work group names are configured as not editable
		m_sboPanel.m_txtName.setEditable(bIsEnabled && m_bAreUserDgWgNamesEditable);
		
		// The description follows only the permission check and is not affected by the names
		// setting.
		m_sboPanel.m_txtDescription.setEditable( bIsEnabled );
		
		m_bUpdatingPanel = false;
	}

	public boolean validatePanel() {
		return m_sboPanel.validatePanel();
	}

    /**
     * Both arguments are ignored: any selection enables the action, and only outside the wizard.
     */
    public void setSelectedIdentifier(SecBaseObject identifier, int id) {
        if (m_bInWizard == false) {
            m_button.setEnabled(true);
        }
    }
	
	public boolean isInUpdatePanelMode()
	{
		return m_bUpdatingPanel;
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		// No action means wizard use, so the event is not forwarded.
		if (m_button != null) {
			//  re-throw event
			firePropertyChange( "AdminToolAcc", evt.getOldValue(), evt.getNewValue() );
		}
	}
}
