package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.apv.gui.JTableBevelArrowIconAPV;
import com.nortaro.core.apv.gui.JTableSortButtonRendererAPV;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Header renderer of sortable columns: the header as the wrapped renderer draws it, with an arrow
 * on the sorted column. Selecting a column sorts the table model by it, ascending first and the
 * other way round on the next selection of the same column.
 */
class SortedColumnHeaderRenderer extends JPanel implements TableCellRenderer
{
	private final TableModel m_model;

	private final TableCellRenderer m_renderer;

	private final JLabel m_arrow = new JLabel();

	private int m_sortedColumn = -1;

	private boolean m_ascending = true;

	SortedColumnHeaderRenderer(TableModel model, TableCellRenderer renderer)
	{
		super(new BorderLayout());
		m_model = model;
		m_renderer = renderer;
		setOpaque(false);
	}

	/**
	 * Sorts by the model column: ascending when newly selected, else reversed.
	 */
	void columnSelected(int column)
	{
		columnSelected(column, column == m_sortedColumn ? !m_ascending : true);
	}

	void columnSelected(int column, boolean ascending)
	{
		m_sortedColumn = column;
		m_ascending = ascending;
		if (m_model instanceof TableDataManipulator)
			((TableDataManipulator) m_model).sortByColumn(column, ascending);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		TableCellRenderer renderer = (m_renderer != null) ? m_renderer : table.getTableHeader().getDefaultRenderer();
		Component header = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		removeAll();
		add(header, BorderLayout.CENTER);
		if (table.convertColumnIndexToModel(column) == m_sortedColumn)
		{
			m_arrow.setIcon(new JTableBevelArrowIconAPV(m_ascending ? 0 : JTableSortButtonRendererAPV.DOWN, false, false));
			add(m_arrow, BorderLayout.EAST);
		}
		return this;
	}
}
