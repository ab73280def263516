/*
 * Table model base that keeps its rows in a list and narrows them through FilterHelper. setFilter
 * copies every row into filteredRowList, asks FilterHelper.applyFilters which rows pass, keeps
 * only those and notifies listeners. The model itself answers the helper's row-count and cell
 * reads. getFilterTypes builds one filter descriptor per column on first use.
 */
package com.nortaro.sds.platform.filterable;

import com.nortaro.sds.platform.swing.tristate.TriState;
import com.jidesoft.grid.Row;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractFilterableTableModel <T extends Row> extends AbstractTableModel implements IFilterHelper {

	protected List<T>			rows = new ArrayList<T>();
	protected FilterItem[]		mFilterTypes = null;
	protected FilterItemAttribute[] mFilters = null;
	protected List<T> filteredRowList;                     //New list of filtered rows
	
	protected abstract String[]	getColumnNames();
	protected abstract Class[]	getColumnClasses();
	
	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return getColumnNames().length;
	}

	public void setFilter(FilterItemAttribute[] attrs) {
		mFilters = attrs;

		// Filter the rows and update the view.
		filteredRowList  = new ArrayList<T>();
		// The helper reads rows through filteredRowList, so it must hold every row before
		// applyFilters runs; the returned indices then point into this full copy.
		filteredRowList.addAll(rows);
		// A null filter leaves all rows in place.
		if (attrs != null) {
			int[] filteredRows = FilterHelper.applyFilters(attrs, this);
			ArrayList<T> newlist = new ArrayList<T>();
			for (int i = 0; i < filteredRows.length; i++)
	        {
				int rowIndex = filteredRows[i];
				T row = filteredRowList.get(rowIndex);
	            	newlist.add(row);
			}
			filteredRowList.clear();
			filteredRowList.addAll(newlist);
		}
		fireTableDataChanged();
	}

	public FilterItemAttribute[] getFilter() {
		return mFilters;
	}

	public FilterItem[] getFilterTypes() {
		if (mFilterTypes == null) {
			// Built once and cached, so column changes made later are not picked up.
			mFilterTypes = new FilterItem[getColumnCount()];
			Object[] values = null;
			for (int c = 0; c < getColumnCount(); ++c) {
				FilterItem fi = new FilterItem(getColumnClass(c), getColumnName(c), null) ;
				if (getColumnClass(c) == Boolean.class) {
					values = new Boolean[] { new Boolean(true), new Boolean(false) };
					fi.setDefaultValues(values);
				} else if (getColumnClass(c) == TriState.class) {
					values = new TriState[] { TriState.DESELECTED, TriState.MIXED, TriState.SELECTED };
					fi.setDefaultValues(values);
				}
				// Setting the column here means FilterItem.getColumnNumber never has to search by
				// name.
				fi.setColumnNumber(c);
				mFilterTypes[c] = fi;
			}
		}
		return mFilterTypes;
	}


	public int getFilterDataCount() {
		// Before the first setFilter call the full row count is used.
		if (filteredRowList == null){
			return getRowCount();
		}else{
			return filteredRowList.size();
		}
	}

	public Object getFilterDataValueAt(FilterItem item, int row) {
		T tableRow = filteredRowList.get(row);
		return tableRow.getValueAt(getColumnIndex(item.getName()));
	}
	
	/**
	 * Linear search by exact name; the first match wins and -1 means no column has that name.
	 */
	public int getColumnIndex(String columnName) {
		for (int i = 0; i < getColumnNames().length; i++) {
			if (getColumnNames()[i].equals(columnName)) {
				return i;
			}
		}
		return -1;
	}
}
