/*
 * Tree-table counterpart of the flat filterable model. setFilter expands the tree, takes the
 * subclass's result rows and keeps those that FilterHelper reports as matching. It then hands them
 * to setOriginalRows and calls updateFilteredRows so the subclass can refresh. Subclasses supply
 * the column count, the row list and the name-to-column lookup.
 */
package com.nortaro.sds.platform.filterable;

import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.jidesoft.grid.TreeTableModel;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilterableTreeTableModel extends TreeTableModel implements IFilterHelper {

	private static final long serialVersionUID = 2186650658240333402L;
	protected FilterItem[]			mFilterTypes = null;
	protected FilterItemAttribute[] mFilters = null;
	protected List<WellRow> filteredRowList;

	public abstract int getColumnCount();
	protected abstract List<WellRow> getResultRows();
	protected abstract void updateFilteredRows();
	
	public void setFilter(FilterItemAttribute[] attrs) {
		mFilters = attrs;
		
		// Filter the rows and update the view.
		filteredRowList  = null;
		expandAll();
		filteredRowList = getResultRows();
		if (attrs != null) {
			// Indices come back relative to the list from getResultRows, since the helper reads
			// rows through filteredRowList.
			int[] filteredRows = FilterHelper.applyFilters(attrs, this);
			ArrayList<WellRow> newlist = new ArrayList<WellRow>();
			for (int i = 0; i < filteredRows.length; i++)
	        {
				int rowIndex = filteredRows[i];
				WellRow wellrow = filteredRowList.get(rowIndex);
	            	newlist.add(wellrow);
			}
			// The list returned by getResultRows is changed in place here.
			filteredRowList.clear();
			filteredRowList.addAll(newlist);			
		}	
		setOriginalRows(filteredRowList);
		updateFilteredRows();
	}
	
	public List<WellRow> getFilteredRowList() {
		return filteredRowList;
	}

	public FilterItemAttribute[] getFilter() {
		return mFilters;
	}
	
	public FilterItem[] getFilterTypes() {
		if (mFilterTypes == null) {
			mFilterTypes = new FilterItem[getColumnCount()];
			Object[] values = null;
			for (int c = 0; c < getColumnCount(); ++c) {
				FilterItem fi = new FilterItem(getColumnClass(c), getColumnName(c), null) ;
				// Only Boolean columns get default values here; other types have none.
				if (getColumnClass(c) == Boolean.class) {
					values = new Boolean[] { new Boolean(true), new Boolean(false) };
					fi.setDefaultValues(values);
                } 
				fi.setColumnNumber(c);
				mFilterTypes[c] = fi;
			}
		}
		return mFilterTypes;
	}
	
	public Object getFilterDataValueAt(FilterItem item, int row) {		
		WellRow wellrow = filteredRowList.get(row);
		return wellrow.getValueAt(getColumnIndex(item.getName()));
	}
	
	public int getFilterDataCount() {
		if (filteredRowList == null){
			return getRowCount();
		}else{
			return filteredRowList.size();
		}
	}

	public abstract int getColumnIndex(String columnName);
}
