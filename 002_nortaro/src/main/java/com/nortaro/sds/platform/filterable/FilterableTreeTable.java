/*
 * Base for tree-table views whose filtering is done by their AbstractFilterableTreeTableModel;
 * each IFilterable call is forwarded to that model.
 */
package com.nortaro.sds.platform.filterable;

import com.jidesoft.grid.TreeTable;

/**
 * The base class for filterable TreeTable views.
 *
 */
public abstract class FilterableTreeTable extends TreeTable implements IFilterable {
	private static final long serialVersionUID = -3972027833951901635L;
	
	public static final int MAX_FRACTION_DIGITS = 3; 	

    @Override
	protected abstract AbstractFilterableTreeTableModel getTreeTableModel();

    protected abstract void handleSetFilter();
    
    @Override
	public void setFilter(FilterItemAttribute[] attrs) {
    	// The model is refiltered before the handleSetFilter hook runs, so the hook sees the new
    	// rows.
    	getTreeTableModel().setFilter(attrs);
    	handleSetFilter();
    }

    @Override
	public FilterItemAttribute[] getFilter() {
    	return getTreeTableModel().getFilter();
    }
    
    @Override
	public FilterItem[] getFilterTypes() {
    	return getTreeTableModel().getFilterTypes();
    }
}
