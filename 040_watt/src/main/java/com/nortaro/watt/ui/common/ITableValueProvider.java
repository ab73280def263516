/*
 * Contract for a table with a fixed set of columns, each with a name, class and editability, that
 * reads and writes one column of a row object.
 */
package com.nortaro.watt.ui.common;

/**
 * For use with RowTableModel.
 */
public interface ITableValueProvider<T>
{
	public Class<?> getColumnClass(int column);
	public int getColumnCount();
	public String getColumnName(int columnIndex);
	public Object getValueForColumn(T rowObject, int columnIndex);
	public boolean isColumnEditable(int columnIndex);
	public boolean setValueForColumn(Object value, T rowObject, int columnIndex);

}
