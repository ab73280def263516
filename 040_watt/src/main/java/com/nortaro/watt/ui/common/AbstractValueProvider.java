package com.nortaro.watt.ui.common;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Base table value provider with a fixed set of column names, optional
 * column classes and optional editable columns.
 */
public abstract class AbstractValueProvider<T> implements ITableValueProvider<T>
{
	/**
	 * Column titles in display order; the length of this array is the column count.
	 */
	protected String mColumnNames[];

	/**
	 * Null until setColumnClasses is called, and while null every column reports String.class.
	 * Once set, it needs an entry for every column index or getColumnClass throws.
	 */
	protected Class<?>  mColumnClasses[];

	/**
	 * Null means no column is editable; a set bit marks the column at that index as editable.
	 */
	protected java.util.BitSet  mEditableColumns;

	/**
	 * Construct with the given column names.
	 *
	 * @param sColumns column names
	 */
	protected AbstractValueProvider(String sColumns[])
	{
		mColumnNames = sColumns;
	}

	/**
	 * Get the column count.
	 *
	 * @return column count
	 */
	public int getColumnCount()
	{

		return mColumnNames.length;
	}

	/**
	 * Get the name of the specified column.
	 *
	 * @param column
	 *
	 * @return name of the column
	 */
	public String getColumnName(int column)
	{
		return mColumnNames[column];
	}

	/**
	 * Get the class of the specified column.
	 *
	 * @param column
	 *
	 * @return class of the column
	 */
    public Class<?> getColumnClass(int column)
	{
		return mColumnClasses != null ? mColumnClasses[column] : String.class;
	}

	public void setColumnClasses(Class<?> types[])
	{
		mColumnClasses = types;
	}

	/**
	 * Get the value for a column in the specified object.
	 *
	 * @param rowObject   object to introspect
	 * @param columnIndex column index
	 *
	 * @return value of the column for the object
	 */
	public abstract Object getValueForColumn(T rowObject, int columnIndex);
	
	/**
	 * Set the value for a column in the specified object.
	 *
	 * @param newValue    new value for the column
	 * @param rowObject   object to introspect
	 * @param columnIndex column index
	 *
	 * @return if the value was set
	 */
	public boolean setValueForColumn(Object newValue, T rowObject, int columnIndex)
	{
		// By default every edit is refused; a subclass that accepts edits overrides this and
		// returns true once the value is stored.
		return false;
	}

	public <T> RowTableModel<T> makeTableModel(java.util.List<T> items){			
		return new RowTableModel<T>(items, this);
	}

	public boolean isColumnEditable(int columnIndex)
	{
		if (mEditableColumns != null)
		{
			return mEditableColumns.get(columnIndex);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Demo: lists the current directory plus one extra entry whose length always reads 1.
	 */
	public static void main(String args[]){
		File dir = new File(".");
		File files[] = dir.listFiles();
		List<File> list = new java.util.ArrayList<File>(Arrays.asList(files));
		list.add(new FileSubclass("one more file"));
		FileValueProvider vp = new FileValueProvider();
		RowTableModel<File> model = new RowTableModel(list, vp);
		javax.swing.JTable table = new javax.swing.JTable(model);
		javax.swing.JDialog dialog = new javax.swing.JDialog((javax.swing.JFrame)null,"File Directory");
		dialog.setContentPane(new javax.swing.JScrollPane(table));
		dialog.pack();
		dialog.show();
	}
}
