/*
 * Table panel for an association model. It turns off row selection, frames the table in a titled
 * border with 10-pixel padding and installs the given renderer on the name column.
 * updateAssocPanel retitles the border from the focus object's name, loads the new rows into the
 * model, then forces a relayout and repaint of both table and panel.
 */
package com.nortaro.core.security.common;

import com.nortaro.core.coregui.JTableManager.JTablePanelBase;
import com.nortaro.core.security.SecBaseObject;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

public class BasicAssocTablePanel extends JTablePanelBase
	implements IAssocTablePanel
{
	public BasicAssocTablePanel(BasicAssocTableModel model,
		BasicAssocTableRenderer renderer)
	{
		super(model);
		getTable().setHelp(AdminToolBase.m_resUac.getString("List"));

		getTable().setRowSelectionAllowed(false);

		EmptyBorder eb = new EmptyBorder(10, 10, 10, 10);
		CompoundBorder cb = new CompoundBorder(m_tb, eb);
		this.setBorder(cb);
		String strColName = model.getColumnName(BasicAssocTableModel.COLUMN_NAME);
		// The column is found by its header value, so the name header must not be shared by
		// another column.
		TableColumn colName = getTable().getColumn(strColName);
		colName.setCellRenderer(renderer);
	}

	public void updateAssocPanel(SecBaseObject id, SecBaseObject[] rUacIds)
	{
		String title = "";
		// A null object, or one without a name, leaves the title empty.
		if (id != null && id.getName() != null)
		{
			title = AdminToolBase.m_resUac.getString("Associate_") +
				id.getName() + AdminToolBase.m_resUac.getString("_with_");
		}
		this.setTitle(title);
		BasicAssocTableModel model =
			(BasicAssocTableModel) getTable().getModel();
		model.setRows(rUacIds);

		// Force the table to redraw
		getTable().validate();
		getTable().invalidate();
		getTable().revalidate();
		getTable().repaint();
		this.validate();
		this.invalidate();
		this.revalidate();
		this.repaint();
	}

	public void setTitle(String title)
	{
		m_tb.setTitle(title);
		this.validate();
		this.invalidate();
		this.revalidate();
		this.repaint();
	}

	/**
	 * Instance initialisers run right after super(model) returns, so this border exists when the
	 * constructor wraps it.
	 */
	private TitledBorder m_tb = new TitledBorder(AdminToolBase.m_resUac.getString("default_title"));
}
