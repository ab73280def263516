/*
 * Presents the audit system's predefined reason strings as a one-column editable table. Rows are
 * read from and written to the reasons held by the audit system, and each view row is first mapped
 * through getSortedRow. Every edit marks the system modified and fires a full data-changed event.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;

class ReasonsModel extends JTableModelBase
{

	static final int COLUMN_REASON_TEXT = 0;
	AdministratableAuditSystem m_auditsystem;

	ReasonsModel(AdministratableAuditSystem auditsystem)
	{
		super();
		m_auditsystem = auditsystem;
		JTableColumn cols[] = new JTableColumn[1];
		cols[COLUMN_REASON_TEXT] = new JTableColumn("Audit Reasons", "The list of audit reasons defined in the system", String.class, true, 100);
		addColumns(cols);
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.core.coregui.JTableManager.JTableModelBase#getRowCount()
	 */
	public int getRowCount()
	{
		int count = 0;
		// Gives zero rows when the audit system, its reasons holder or the reasons array is
		// missing.
		if(m_auditsystem != null && m_auditsystem.getAuditReasons() != null && m_auditsystem.getAuditReasons().getReasons() != null)
		{
			count = m_auditsystem.getAuditReasons().getReasons().length;
		}
		return count;			
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowFromSwing, int col)
	{
		Object ret = null;
		
		int sortedrow = getSortedRow(rowFromSwing);
		// Expects the reasons holder and its array to exist.
		String reasons[] = m_auditsystem.getAuditReasons().getReasons();
		
		switch(col)
		{
			case COLUMN_REASON_TEXT:
			{
				ret =  reasons[sortedrow];
				break;
			}
		}
		return ret;
	}
	
	public void setValueAt(Object obj, int rowFromSwing, int col)
	{
		int sortedrow = getSortedRow(rowFromSwing);
		String reason = (String)obj;
		switch(col)
		{
			case COLUMN_REASON_TEXT:
			{
				try
				{
					// A rejected reason is reported in a dialog, but the system is still marked
					// modified and the change event still fires below.
					m_auditsystem.getAuditReasons().setReason(reason, sortedrow);
				}
				catch(AuditRuntimeException ex)
				{
					CommonGuiUtils.displayException(ex);
				}
				break;
			}
		}
		m_auditsystem.setModified(true);
		this.fireTableDataChanged();
	}

}
