/*
 * Table panel for attribute audit records, backed by an attributes model whose user and instance
 * columns the shared renderer marks with icons. updateModel clears the selection before passing
 * the records to the base class list update.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;

import java.awt.Insets;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
final class AuditRecordsPanelForAttributes extends JTablePanelBase
{
	AuditRecordsPanelForAttributes()
	{
		super(new AuditRecordsModelForAttributes());
		setName("AuditRecordsPanelForAttributes");
		
		final Insets insets = new Insets(6,6,6,6);
		final EmptyBorder eb = new EmptyBorder(insets);
		final TitledBorder tb = new TitledBorder("Attribute Audit Records for selected instance");
		final CompoundBorder cb = new CompoundBorder(eb, tb);
		setBorder(cb);
		
		final AuditRecordsRenderer renderer = new AuditRecordsRenderer();
		for(int ii = 0; ii < getTable().getModel().getColumnCount(); ++ii)
		{
			final TableColumn col = getTable().getColumnModel().getColumn(ii);
			col.setCellRenderer(renderer);
		}		
	}
	

	
	
	void updateModel(AuditRecord[] auditRecords)
	{
		// Clearing first means no row from the previous record list stays selected while the rows
		// are replaced.
		getTable().clearSelection();
		
		updateListPanel(auditRecords);
	}
}
