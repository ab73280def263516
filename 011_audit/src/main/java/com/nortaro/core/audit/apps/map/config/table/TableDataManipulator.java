package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.apv.gui.JTableSorterAPV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * Shows the rows of the inner model in a sorted order, kept in indexes (view row to model row), and
 * maps the row operations of the table onto the model rows. Sorting is by one or more columns, each
 * ascending or descending; cells are compared by JTableSorterAPV's rule, wrapped cells by the object
 * they wrap. When the inner model's rows change, the rows still there keep their order, new rows
 * follow them, and a blank last row stays last.
 * <p>
 * With a data list set, the rows sorted and returned by getRowData are that list's (each row a
 * List of cell values) instead of the model's.
 */
class TableDataManipulator extends TableMap
{
	protected IntVector indexes = new IntVector();

	private IntVector m_modelIndexes;

	/** The model's row objects in the order shown, to keep that order when the rows change. */
	private List m_order = new ArrayList();

	private ArrayList m_dataList;

	private int[] m_sortColumns = new int[0];

	private boolean[] m_sortAscending = new boolean[0];

	TableDataManipulator(AuditBaseTableModel model)
	{
		setModel(model);
		reallocateIndexes();
	}

	private int rows()
	{
		return (m_dataList != null) ? m_dataList.size() : model.getRowCount();
	}

	private void reallocateIndexes()
	{
		indexes = new IntVector();
		for (int i = 0; i < rows(); i++)
			indexes.addInt(i);
		remember();
	}

	/**
	 * Shows the model's rows again: those shown before in their order, then the others, with a
	 * blank last row at the end.
	 */
	private void sync()
	{
		if (m_dataList != null)
		{
			reallocateIndexes();
			return;
		}
		int n = model.getRowCount();
		IdentityHashMap at = new IdentityHashMap();
		for (int i = 0; i < n; i++)
			at.put(model.getRowData(i), new Integer(i));
		boolean[] shown = new boolean[n];
		IntVector next = new IntVector();
		for (Object row : m_order)
		{
			Integer i = (Integer) at.remove(row);
			if (i != null)
			{
				next.add(i);
				shown[i.intValue()] = true;
			}
		}
		for (int i = 0; i < n; i++)
		{
			if (!shown[i])
				next.addInt(i);
		}
		if (model.isLastRowBlank() && n > 0)
		{
			next.remove(new Integer(n - 1));
			next.addInt(n - 1);
		}
		indexes = next;
		remember();
	}

	private void remember()
	{
		if (m_dataList != null)
			return;
		m_order = new ArrayList();
		for (int i = 0; i < indexes.size(); i++)
			m_order.add(model.getRowData(indexes.getInt(i)));
	}

	private void checkModel()
	{
		if (indexes.size() != rows())
			sync();
	}

	private int modelRow(int row)
	{
		checkModel();
		return indexes.getInt(row);
	}

	public Object getValueAt(int row, int col)
	{
		return model.getValueAt(modelRow(row), col);
	}

	public void setValueAt(Object value, int row, int col)
	{
		model.setValueAt(value, modelRow(row), col);
	}

	public boolean isCellEditable(int row, int col)
	{
		return model.isCellEditable(modelRow(row), col);
	}

	/**
	 * The row's data, or null when the row is out of range.
	 */
	Object getRowData(int row)
	{
		checkModel();
		if (row < 0 || row >= indexes.size())
			return null;
		int index = indexes.getInt(row);
		return (m_dataList != null) ? m_dataList.get(index) : model.getRowData(index);
	}

	/**
	 * Sorts the given rows instead of the model's until called with null, which brings back the
	 * model's order as it was.
	 */
	void setDataList(ArrayList dataList)
	{
		if (dataList != null)
		{
			if (m_dataList == null)
				m_modelIndexes = indexes;
			m_dataList = dataList;
			reallocateIndexes();
		}
		else if (m_dataList != null)
		{
			m_dataList = null;
			indexes = m_modelIndexes;
			m_modelIndexes = null;
			checkModel();
		}
	}

	void addRow(Object rowData)
	{
		model.addRow(rowData);
	}

	void insertRow(int row, Object rowData)
	{
		model.insertRow(row < rows() ? modelRow(row) : row, rowData);
	}

	void removeRow(int row)
	{
		model.removeRow(modelRow(row));
	}

	void removeRows(int[] rows)
	{
		int[] modelRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++)
			modelRows[i] = modelRow(rows[i]);
		model.removeRows(modelRows);
	}

	void removeRows(IntVector rows)
	{
		int[] viewRows = new int[rows.size()];
		for (int i = 0; i < viewRows.length; i++)
			viewRows[i] = rows.getInt(i);
		removeRows(viewRows);
	}

	void RemoveAllRows()
	{
		model.RemoveAllRows();
	}

	void setLastBlankRow(Object data)
	{
		model.setLastBlankRow(data);
	}

	/**
	 * Swaps two rows in the shown order.
	 */
	void switchRows(int row1, int row2)
	{
		checkModel();
		Object first = indexes.get(row1);
		indexes.set(row1, indexes.get(row2));
		indexes.set(row2, first);
		remember();
		fireTableRowsUpdated(Math.min(row1, row2), Math.max(row1, row2));
	}

	void sortByColumn(int column, boolean ascending)
	{
		sortByMultiColumns(new int[] {column}, new boolean[] {ascending});
	}

	/**
	 * Sorts by the first column, rows equal there by the second, and so on.
	 */
	void sortByMultiColumns(int[] columns, boolean[] ascending)
	{
		m_sortColumns = columns;
		m_sortAscending = ascending;
		checkModel();
		sortWithin(this, 0, indexes.size());
	}

	/**
	 * Sorts the shown rows from start_index up to, not including, end_index by the last sort
	 * columns; equal rows keep their order.
	 */
	public void sortWithin(Object sender, int start_index, int end_index)
	{
		checkModel();
		if (end_index - start_index < 2)
			return;
		Integer[] rows = new Integer[end_index - start_index];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (Integer) indexes.get(start_index + i);
		Arrays.sort(rows, (a, b) -> compareRows(a.intValue(), b.intValue()));
		for (int i = 0; i < rows.length; i++)
			indexes.set(start_index + i, rows[i]);
		remember();
		if (m_dataList == null)
			fireTableRowsUpdated(start_index, end_index - 1);
	}

	private int compareRows(int row1, int row2)
	{
		for (int i = 0; i < m_sortColumns.length; i++)
		{
			int c = JTableSorterAPV.compareValues(null, cell(row1, m_sortColumns[i]), cell(row2, m_sortColumns[i]));
			if (c != 0)
				return m_sortAscending[i] ? c : -c;
		}
		return 0;
	}

	private Object cell(int index, int col)
	{
		Object value = (m_dataList != null) ? ((List) m_dataList.get(index)).get(col) : model.getValueAt(index, col);
		return (value instanceof ITableCellValueWrapper) ? ((ITableCellValueWrapper) value).getObject() : value;
	}

	/**
	 * A cell changed in the model is reported at the row where it shows.
	 */
	public void tableChanged(TableModelEvent e)
	{
		if (m_dataList != null)
			return;
		if (e.getType() != TableModelEvent.UPDATE || indexes.size() != model.getRowCount())
		{
			sync();
			fireTableChanged(e.getFirstRow() == TableModelEvent.HEADER_ROW ? e : new TableModelEvent(this));
		}
		else if (e.getFirstRow() == TableModelEvent.HEADER_ROW || e.getLastRow() == Integer.MAX_VALUE
			|| e.getFirstRow() != e.getLastRow())
		{
			fireTableChanged(new TableModelEvent(this, 0, Integer.MAX_VALUE, e.getColumn()));
		}
		else
		{
			int row = indexes.indexOf(new Integer(e.getFirstRow()));
			fireTableChanged(new TableModelEvent(this, row, row, e.getColumn()));
		}
	}
}
