/*
 * Edits the system-wide audit switch and the list of audit reasons, and reports changes to its own
 * property listeners as "AMC" events. The constructor wraps the audit system in a ReasonsModel
 * shown by a ReasonsPanel, relays that panel's property changes, builds the layout, then loads the
 * checkbox with display. Toggling the checkbox enables or disables auditing on the same audit
 * system object and fires "AMC" with the old and new state.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.audit.apps.map.config.table.AuditGuiException;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 *	@class	AuditSystemPanel
 */
class AuditSystemPanel extends JPanel implements ItemListener {
	
	/**
	 *	Constructor
	 */
	AuditSystemPanel(AdministratableAuditSystem sysObj) {
		m_auditSystem = sysObj;

		// The reason panel is created before jbInit because jbInit adds it to the layout.
		m_reasonModel = new ReasonsModel(m_auditSystem);
		m_reasonPanel = new ReasonsPanel(m_reasonModel);
		m_reasonPanel.addPropertyChangeListener(new PropertyChangeListener()
		{
			  public void propertyChange(PropertyChangeEvent evt)
			  {
				// Reason edits are re-fired from this panel under the name "AMC", so listeners on
				// this panel see them alongside checkbox changes.
				firePropertyChange("AMC", evt.getOldValue(), evt.getNewValue());
			  }
		});
		try {
			jbInit();
			display(sysObj);
		} catch(Exception e) {
			CommonGuiUtils.displayException(this.getTopLevelAncestor(), "Error creating system panel", e);
		}
	}
	/**
	 *	jbInit()
	 */
	private void jbInit() throws Exception {
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		GridBagLayout gridBagLayout2 = new GridBagLayout();

		this.setLayout(gridBagLayout1);
		
		//Create System Audit Settings panel
		TitledBorder titledBorder1 = new TitledBorder( 
						BorderFactory.createEtchedBorder(Color.white, new Color( 148, 145, 140 )),
						"System Audit Settings:" );

		JPanel jPanel1 = new JPanel();
		jPanel1.setBorder(titledBorder1);
		jPanel1.setMinimumSize(new Dimension(100, 60));
		jPanel1.setPreferredSize(new Dimension(100, 60));
		jPanel1.setLayout(gridBagLayout2);
	
		// Enable Audit checkbox
		chkBoxEnableAudit.setHelp("When unchecked, auditing is disabled for the entire system");
		chkBoxEnableAudit.setText("Enable Auditing");
		chkBoxEnableAudit.setMnemonic('A');
	
		jPanel1.add(chkBoxEnableAudit, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 2, 7), 0, 0));

		jPanel1.add(m_reasonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6,5,8, 8), 0, 0));
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 6, 7, 6), 0, 0));

	}
	/**
	 *	display
	 */
	void display(AdministratableAuditSystem sysObj) throws AuditGuiException {
		m_auditSystem = sysObj;
		// A null audit system leaves the box unchecked.
		if( m_auditSystem != null ) {
			chkBoxEnableAudit.setSelected(m_auditSystem.isAuditingEnabled());
		} else {
			chkBoxEnableAudit.setSelected(false);
		}
		// The listener is attached only after setSelected, so loading the current state does not
		// itself call enableAuditing or disableAuditing.
		chkBoxEnableAudit.addItemListener(this);
	}

	public void itemStateChanged(ItemEvent e) {
		// The old value is read before the system is changed. If it already equals the new value,
		// firePropertyChange sends nothing because the two values match.
		boolean oldval = m_auditSystem.isAuditingEnabled();
		
		boolean newval = (e.getStateChange() == ItemEvent.SELECTED) ? true : false ;
		
		if (e.getStateChange() == ItemEvent.SELECTED) {
			
		  m_auditSystem.enableAuditing();
		} else {
			
		m_auditSystem.disableAuditing();
		}
	
		// notify listeners of the change
		firePropertyChange("AMC", oldval, newval);
		
		
	}

	ReasonsModel	m_reasonModel;
	ReasonsPanel	m_reasonPanel;

	JCheckBoxAPV chkBoxEnableAudit = new JCheckBoxAPV();

	AdministratableAuditSystem m_auditSystem = null;
}
