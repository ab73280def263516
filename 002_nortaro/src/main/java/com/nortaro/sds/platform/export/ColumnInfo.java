package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * The base class that contains mandatory column information to be 
 * represented in Full and Detail mode in Export dialog and 
 * in the export file. 
 */
public class ColumnInfo {
    /**
     * Values are stored by name as strings in sortingOrder, so these constant names are the only
     * inputs setSortingOrder accepts.
     */
    public enum Sort {
        None, 
        Ascending, 
        Descending;
    }

    private String id = null;
    private String name = null;
    /**
     * Stays -1 when built with the default constructor; ColumnInfoContainer.move treats orders as
     * list indexes starting at 0.
     */
    private int order = -1;
    private boolean included = true;
    /**
     * Null after the default constructor; the four-argument constructor sets "None".
     */
    private String sortingOrder;
    
    /**
     * Default constructor.
     */
    public ColumnInfo() {
    }

    /**
     * @param id unique id used to identify a column
     * @param name column name
     * @param order column order among others
     * @param isIncluded determines if this column should be included in data table
     */
    public ColumnInfo(String id, String name, int order, boolean isIncluded) {
        this.id = id;
        this.name = name;
        this.order = order;
        this.included = isIncluded;
        this.sortingOrder=Sort.None.toString();
    }
    
    /**
     * @param id column id
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * @return column id
     */
    public String getId() {
        return id;
    }
    
    /**
     * @param name column name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return column name
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param order column order
     */
    public void setOrder(int order) {
        this.order = order;
    }
    
    /**
     * @return column order
     */
    public int getOrder() {
        return order;
    }
    
    /**
     * @param isIncluded isIncluded column should be included in data table
     */
    public void setIncluded(boolean isIncluded) {
        this.included = isIncluded;
    }
    
    /**
     * @return whether column is to be included in data table
     */
    public boolean isIncluded() {
        return included;
    }
    
    
    /**
     * Returns string representation for object. 
     */
    public String toString() {
        final StringBuffer retVal = new StringBuffer();
        // A null id or name prints as an empty string; sortingOrder is passed as is, so it may be
        // null.
        final String idString = ((id != null) ? id : "");
        final String nameString = ((name != null) ? name : "");
        final String orderString = I18nHelper.formatInteger(order);
        final String includedString = Boolean.toString(included);
        // Argument order must match the placeholders of the ColumnInfo.REPRESENTATION message: id,
        // name, order, included, sorting order.
        final String[] representation = { idString, nameString,
                                          orderString, includedString,
                                          sortingOrder };
        final String msg = I18nHelper.getMessage(
                    ColumnInfo.class,
                    "ColumnInfo.REPRESENTATION",
                    representation);
        retVal.append(msg);
        return retVal.toString();
    }
    
    /**
     * Sets the order of Sorting for this column. 
     * @param sortingOrder should be one of Sort enum's values. 
     */
    public void setSortingOrder(String sortingOrder) {
        // Matching is case-sensitive against the constant names, e.g. "Ascending". Any other name
        // makes valueOf throw IllegalArgumentException, and a null name throws
        // NullPointerException, so the old value stays.
        Sort o=Sort.valueOf(sortingOrder);
        
        if(o==null){
            String msg = I18nHelper.getMessage(
                                               ColumnInfo.class,
                                               "ColumnInfo.INVALID_ORDER",
                                               new String[] { sortingOrder });
            throw new IllegalArgumentException(msg);
        }
        this.sortingOrder=sortingOrder;
    }
    /**
     * Retunrs the order of Sorting for this column. 
     * @return returns one of Sort enum's values. 
     */
    public String getSortingOrder() {
        return sortingOrder;
    }
}
