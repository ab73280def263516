/*
 * Shows one audit map's version in a read-only field above a caller-supplied attribute panel,
 * inside a frame with a titled etched border. The constructor stores the attribute panel, builds
 * the layout with jbInit, then fills the version field with display. display can be called again
 * later to show another map, and setBorderTitle renames the frame.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.apps.map.common.AttrPanel;
import com.nortaro.core.audit.apps.map.common.AttrRenderer;
import com.nortaro.core.audit.impl.AdministratableAuditMap;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 *	@class	AuditMapPanel
 */
class AuditMapPanel extends JPanel {
	/**
	 *	Constructor
	 */
	AuditMapPanel(AttrPanel panel, AdministratableAuditMap auditMap, boolean editable) {
		// The attribute panel must be stored before jbInit runs, because jbInit adds m_panel to
		// the frame; a failure in layout or display is shown in a dialog instead of being thrown.
		m_panel = panel;
		m_editable = editable;
		try {
			jbInit();
			display(auditMap);
		} catch (Exception e) {
			CommonGuiUtils.displayException(this.getTopLevelAncestor(), "Error loading audit map panel.", e);
		}
	}
	/**
	 *	Set border title
	 */
	void setBorderTitle(String value) {
		// m_title is created in jbInit, so this only works once construction has run it.
		m_title.setTitle(value);
	}
	/**
	 *	display
	 */
	void display(AdministratableAuditMap auditMap) {
		m_AuditMap = auditMap;

		// update panel's data
		if( m_AuditMap.getMajorVersion().intValue() > 0 ||
			m_AuditMap.getMinorVersion().intValue() > 0 ) {
			// A version shows only when major or minor is above zero: major 2 and minor 0 give
			// "2.0", while 0 and 0 leave the field empty.
			m_fldVersion.setText(m_AuditMap.getMajorVersion() + "." + m_AuditMap.getMinorVersion());
		} else {
			m_fldVersion.setText("");
		}
	}
	/**
	 *	jbInit
	 */
	private void jbInit() throws Exception {
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		GridBagLayout gridBagLayout2 = new GridBagLayout();

		m_title = new TitledBorder( BorderFactory.createEtchedBorder(Color.white, new Color( 148, 145, 140 )), "Audit Map" );
		JPanel jPanel1 = new JPanel();
		jPanel1.setBorder(m_title);
		jPanel1.setLayout(gridBagLayout2);

		this.setLayout(gridBagLayout1);

		JLabel lblVersion = new JLabel("Version:");

		// The field only displays data: it uses the shared disabled background and cannot be
		// edited.
		m_fldVersion.setBackground(AttrRenderer.m_disabledBG);
		m_fldVersion.setEditable(false);

		jPanel1.add(lblVersion, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 3), 0, 0));
		// The field spans columns 1 and 2 and takes all horizontal weight, so it stretches while
		// the label keeps its size. The attribute panel below spans all three columns and takes
		// the extra space in both directions.
		jPanel1.add(m_fldVersion, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 5, 0, 3), 0, 0));
		jPanel1.add(m_panel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 5, 8, 3), 0, 0));
		this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 6, 7, 6), 0, 0));
	}

	JTextField m_fldVersion = new JTextField();

	TitledBorder m_title;
	AdministratableAuditMap m_AuditMap;
	boolean m_editable;
	AttrPanel m_panel;
}
