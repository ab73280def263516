package com.nortaro.sds.tools.filter;

/** This interface adds the methods needed to be filtered to a JTable model.
 |  Should be implemented by the user's model
 +*/

public interface IFilterable {
    /** Set the list of filter conditions
     |
     +*/
    public void setFilter(FilterItemAttribute[] filterItems);

    /** Retrieve the current list of filter conditions
     |
     +*/
    public FilterItemAttribute[] getFilter();

    /** Implement to provide the list of filter types. Filter types are organized
        by column. Filters are selected by choosing from a list of columns rather
        than choosing from specific field names
     |
     +*/
    public FilterItem[] getFilterTypes();
}
