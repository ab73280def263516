package com.nortaro.sds.platform.filterable;

/**
 *	The interface method for filterable component
 */
public interface IFilterable {
	
	/**
	 * The models here treat null as no filter and keep every row.
	 */
	public void setFilter(FilterItemAttribute[] attrs);

	public FilterItemAttribute[] getFilter();

	public FilterItem[] getFilterTypes();
}
