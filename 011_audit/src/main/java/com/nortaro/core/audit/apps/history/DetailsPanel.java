/*
 * Shows the details of one audit record in a titled frame, swapping in the attribute details panel
 * or the action details panel by the record's runtime type. The frame is emptied on every call, so
 * a null record or one of any other type leaves it blank. Layout and repaint are requested after
 * the swap so the change appears.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.audit.impl.AuditRecordAttribute;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
final class DetailsPanel extends JPanel
{
	JPanel                        m_parentPanel = new JPanel();          // parent contains either the attributes panel or the actions panel
	
	/**
	 * Both detail panels are created once and reused, and only the one matching the last record is
	 * attached.
	 */
	DetailsPanelForAttributes     m_panelAttributes = new DetailsPanelForAttributes();
	DetailsPanelForActions        m_panelActions = new DetailsPanelForActions();
	
	
	DetailsPanel()
	{
		m_parentPanel.setLayout(new BorderLayout());

		final Insets insets = new Insets(6,6,6,6);
		final EmptyBorder eb = new EmptyBorder(insets);
		final TitledBorder tb = new TitledBorder("Details Panel");
		final CompoundBorder cb = new CompoundBorder(eb, tb);
		m_parentPanel.setBorder(cb);		
		
		setLayout(new BorderLayout());
		
		add(m_parentPanel, BorderLayout.CENTER);
	}
	

	final void displayAuditResult(AuditRecord record)
	{
		m_parentPanel.removeAll();

		if(record instanceof AuditRecordAttribute)
		{
			m_panelAttributes.displayAuditResult(record);
			m_parentPanel.add(m_panelAttributes, BorderLayout.CENTER);
		}
		else if(record instanceof AuditRecordAction)
		{
			m_panelActions.displayAuditResult(record);
			m_parentPanel.add(m_panelActions, BorderLayout.CENTER);
		}
		
		validate();
		revalidate();
		invalidate();
		repaint();
	}
}
