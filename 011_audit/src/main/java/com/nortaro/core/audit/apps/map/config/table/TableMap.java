package com.nortaro.core.audit.apps.map.config.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A table model standing in front of another one: it answers with the inner model's columns and
 * cells and passes the inner model's events on to its own listeners.
 */
class TableMap extends AuditBaseTableModel implements TableModelListener
{
	protected AuditBaseTableModel model;

	AuditBaseTableModel getModel()
	{
		return model;
	}

	void setModel(AuditBaseTableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
	}

	public Object getValueAt(int row, int col)
	{
		return model.getValueAt(row, col);
	}

	public void setValueAt(Object value, int row, int col)
	{
		model.setValueAt(value, row, col);
	}

	public int getRowCount()
	{
		return (model == null) ? 0 : model.getRowCount();
	}

	public int getColumnCount()
	{
		return (model == null) ? 0 : model.getColumnCount();
	}

	public String getColumnName(int col)
	{
		return model.getColumnName(col);
	}

	public Class getColumnClass(int col)
	{
		return model.getColumnClass(col);
	}

	public boolean isCellEditable(int row, int col)
	{
		return model.isCellEditable(row, col);
	}

	TableColumnAttribute getColumn(int col)
	{
		return model.getColumn(col);
	}

	boolean isLastRowBlank()
	{
		return model.isLastRowBlank();
	}

	void clearLastEmptyRowFlag()
	{
		model.clearLastEmptyRowFlag();
	}

	public void tableChanged(TableModelEvent e)
	{
		fireTableChanged(e);
	}
}
