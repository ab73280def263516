/*
 * Holds a table's column definitions and row objects in two lists and answers Swing's table model
 * queries from them. Column count, names, classes, editability, tooltips and preferred widths all
 * come from the JTableColumn entries. Cell values are left to subclasses, because getValueAt
 * returns null here. Changing rows or columns fires no event, so callers refresh the table
 * themselves, as the panel's updateListPanel does by resorting and repainting.
 */
package com.nortaro.core.coregui.JTableManager;

import com.nortaro.core.apv.gui.JTableSortableTableModelAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;

/**
 * This is the base class for all "Table Models" (data for JTablePanels).
 *
 */
public class JTableModelBase extends JTableSortableTableModelAPV
{
	/**
	 * Row objects are stored as given, in model order; a position in the sorted view must be
	 * mapped through getSortedRow before indexing here.
	 */
	private ArrayList m_rows = new ArrayList();
	private ArrayList m_cols = new ArrayList();
	protected static IconsAPV m_icons = IconsAPV.getInstance();
	/**
	 * The checkbox icons are shared statics, so the panel recognises a cell's state by comparing
	 * references, not icon contents.
	 */
	public static ImageIcon m_boxCheckedEnabled = m_icons.getIcon("BOX_CHECKED_ENABLED");
	public static ImageIcon m_boxUncheckedEnabled = m_icons.getIcon("BOX_UNCHECKED_ENABLED");
	public static ImageIcon m_boxCheckedGreyEnabled = m_icons.getIcon("BOX_CHECKED_GREY_ENABLED");
	public static ImageIcon m_boxCheckedDisabled = m_icons.getIcon("BOX_CHECKED_GREY_DISABLED");
	public static ImageIcon m_boxUncheckedDisabled= m_icons.getIcon("BOX_UNCHECKED_DISABLED");
	public static ImageIcon m_boxCheckedGreyDisabled= m_icons.getIcon("BOX_CHECKED_GREY_DISABLED");
	/**
	 * Sent as the first row, last row and column of the event from setValueAt, so a listener can
	 * tell this whole-model change apart and drop its sort indicators.
	 */
	static final int FLAG_INDICATING_MODEL_CHANGED = -12345;

	public JTableModelBase()
	{
		this(null, null);
	}

	public JTableModelBase(JTableColumn [] cols)
	{
		this(cols, null);
	}

	public JTableModelBase(Object [] objs)
	{
		this(null, objs);
	}

	/**
	 * Either array may be null, which leaves that list empty.
	 */
	public JTableModelBase(JTableColumn [] cols, Object [] rows)
	{
		if(cols != null){
			for(int ii = 0; ii < cols.length; ii++){
				m_cols.add(cols[ii]);
			}
		}
		if(rows != null){
			for(int ii = 0; ii < rows.length; ii++){
				m_rows.add(rows[ii]);
			}
		}
	}

	/**
	 * Returns the live list, so changes made through it alter the model without firing any event.
	 */
	public ArrayList getRows()
	{
		return m_rows;
	}

	public Object getRow(int row)
	{
		return m_rows.get(row);
	}

	public JTableColumn [] getColumns()
	{
		JTableColumn [] cols = new JTableColumn[m_cols.size()];
		m_cols.toArray(cols);
		return cols;
	}

	public JTableColumn getColumn(int col)
	{
		return (JTableColumn)m_cols.get(col);
	}

	public void setColumns(JTableColumn [] cols)
	{
		clearColumns();
		addColumns(cols);
	}

	public void setRows(Object [] rows)
	{
		clearRows();
		addRows(rows);
	}

	public void addColumn(JTableColumn col)
	{
		m_cols.add(col);
	}

	public void addColumns(JTableColumn [] cols)
	{
		// A null array throws NullPointerException here; addRows instead treats null as no rows.
		for(int ii = 0; ii < cols.length; ii++){
			addColumn(cols[ii]);
		}
	}

	public void addRows(Object [] rows)
	{
		if(rows != null){
			for(int ii = 0; ii < rows.length; ii++){
				m_rows.add(rows[ii]);
			}
		}
	}

	public void clearColumns()
	{
		m_cols.clear();
	}

	public void clearRows(){
		m_rows.clear();
	}

	// Table
	public int getRowCount()
	{
		int count = 0;

		if(m_rows != null) count = m_rows.size();

		return count;
	}

	public int getColumnCount()
	{
		return m_cols.size();
	}

	public boolean isCellEditable(int row, int col)
	{
		JTableColumn column =(JTableColumn)m_cols.get(col);
		return column.m_editable;
	}

	public Class getColumnClass(int col)
	{
		JTableColumn column = (JTableColumn)m_cols.get(col);
		return column.m_colclass;
	}

	public String getColumnName(int col)
	{
		JTableColumn column = (JTableColumn)m_cols.get(col);
		return column.m_title;
	}

	//returns null by default
	public Object getValueAt(int rowFromSwing, int col)
	{
		return null;
	}

	// by default, does nothing, just indicates table changed
	public void setValueAt(Object obj, int row, int col)
	{
		m_indexes = null;	// cause the sort order to be regenerated
		fireTableChanged(new TableModelEvent(this, FLAG_INDICATING_MODEL_CHANGED, FLAG_INDICATING_MODEL_CHANGED, FLAG_INDICATING_MODEL_CHANGED));
	}

	public int getPreferredWidth(int col)
	{
		JTableColumn column = (JTableColumn)m_cols.get(col);
		return column.m_prefwidth;
	}

	public String getTooltip(int col)
	{
		JTableColumn column = (JTableColumn)m_cols.get(col);
		return column.m_tooltip;
	}

}
