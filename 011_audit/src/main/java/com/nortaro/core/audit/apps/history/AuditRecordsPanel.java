/*
 * Shows a list of audit records in a titled frame, swapping in one table panel for attribute
 * records or another for action records. displayAuditRecords empties the frame and picks the table
 * by the type of the first record only. It then loads the rows into that table, selects the first
 * row and asks for a new layout and repaint.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.audit.impl.AuditRecordAction;
import com.nortaro.core.audit.impl.AuditRecordAttribute;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
final class AuditRecordsPanel extends JPanel
{
	JPanel                          m_parentPanel = new JPanel(); // parent contains either the attributes panel or the actions panel
	
	/**
	 * Both table panels are built once and reused, and only one is attached to m_parentPanel at a
	 * time.
	 */
	AuditRecordsPanelForActions     m_actionsPanel = new AuditRecordsPanelForActions();
	AuditRecordsPanelForAttributes  m_attributesPanel = new AuditRecordsPanelForAttributes();
	
	
	AuditRecordsPanel()
	{
		m_parentPanel.setLayout(new BorderLayout());

		final Insets insets = new Insets(6,6,6,6);
		final EmptyBorder eb = new EmptyBorder(insets);
		final TitledBorder tb = new TitledBorder("Audit Records Panel");
		final CompoundBorder cb = new CompoundBorder(eb, tb);
		m_parentPanel.setBorder(cb);
		
		setLayout(new BorderLayout());		
		add(m_parentPanel, BorderLayout.CENTER);
	}
	

	
	final void displayAuditRecords(AuditRecord[] auditRecords)
	{
		// Removing the child first means null or empty input leaves the frame blank rather than
		// showing stale rows.
		m_parentPanel.removeAll();
		
		if(auditRecords != null && auditRecords.length > 0)
		{
			// Are these records attributes or actions?
			if(auditRecords[0] instanceof AuditRecordAttribute)
			{
				m_attributesPanel.updateModel(auditRecords);
				selectFirstRecord(m_attributesPanel.getTable(), auditRecords);
				m_parentPanel.add(m_attributesPanel, BorderLayout.CENTER);
			}
			else if(auditRecords[0] instanceof AuditRecordAction)
			{
				m_actionsPanel.updateModel(auditRecords);
				selectFirstRecord(m_actionsPanel.getTable(), auditRecords);
				m_parentPanel.add(m_actionsPanel, BorderLayout.CENTER);
			}
		}
		
		// Layout and repaint are requested after the child swap so the newly attached table
		// appears.
		validate();
		revalidate();
		invalidate();
		repaint();
	}
	
	
	
	void selectFirstRecord(JTable table, AuditRecord[] auditRecords)
	{
		if(auditRecords != null && auditRecords.length > 0)
		{
			final ListSelectionModel lsm = table.getSelectionModel();
			lsm.setSelectionInterval(0, 0);
			table.setSelectionModel(lsm);
		}		
	}
}
