/*
 * Cell renderer for the audit record tables that keeps the default text and colours. For attribute
 * models only, it adds an icon chosen by matching the cell's column identifier against the model's
 * column names.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("serial")
final class AuditRecordsRenderer extends DefaultTableCellRenderer 
{ 
	/**
	 * Both icons are looked up once when the class loads and are shared by every renderer
	 * instance.
	 */
	private final static ImageIcon m_user = IconsAPV.getInstance().getIcon("USER");
	private final static ImageIcon m_instance = IconsAPV.getInstance().getIcon("MODULE");	
	
	
	// For attribute records, shows a user icon in the user columns and an instance icon in the instance column.
	public Component getTableCellRendererComponent ( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		final TableColumn tc = table.getColumnModel().getColumn(column);
		// Columns are matched by identifier, not by index, so reordering columns in the view does
		// not change which icon a column gets; the identifier must be a String.
		final String colname = ((String)tc.getIdentifier());
		final JTableModelBase model = (JTableModelBase)table.getModel();
		
		if(model instanceof AuditRecordsModelForAttributes)
		{
			if(colname.compareTo(model.getColumnName(AuditRecordsModelForAttributes.COLUMN_USER_FULL_NAME)) == 0)
			{
				setIcon(m_user);
			}
			else if(colname.compareTo(model.getColumnName(AuditRecordsModelForAttributes.COLUMN_USER_ID)) == 0)
			{
				setIcon(m_user);
			}
			else if(colname.compareTo(model.getColumnName(AuditRecordsModelForAttributes.COLUMN_INSTANCE_NAME)) == 0)
			{
				setIcon(m_instance);
			}
			else
			{
				// One renderer serves every column, so an icon left from a previous user or
				// instance cell must be cleared here.
				setIcon(null);
			}
		}

		return this;
	}	
}
