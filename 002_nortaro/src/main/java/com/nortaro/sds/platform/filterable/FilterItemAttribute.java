package com.nortaro.sds.platform.filterable;

import com.nortaro.sds.platform.filterable.dialog.FilterCondition;
import com.nortaro.sds.platform.filterable.dialog.FilterLogic;
import com.nortaro.sds.platform.filterable.dialog.StringFilterCondition;

import javax.swing.table.TableModel;

/** 
 *  Filter entry An instance represents one filter term
 */

public class FilterItemAttribute {
	static final String DELIMITER = ",";

    private FilterItem mFilterItem;
    private FilterLogic mFilterLogic;
    private FilterCondition mFilterCondition;
    private Object mFilterValue;

    public FilterItemAttribute(FilterItem fItem, FilterCondition fCondition, FilterLogic fLogic, Object fValue) {
    	this(fItem);
    	
        mFilterLogic = fLogic;
        mFilterCondition = fCondition;
        mFilterValue = fValue;
    }

    public FilterItemAttribute(FilterItem fItem) {
        mFilterItem = fItem;
    }
    
    /**
     * Blank row for the dialog: the first row uses IF and later rows use AND, with a string
     * condition and an empty value.
     */
    public FilterItemAttribute(int row) {
        mFilterLogic = new FilterLogic((row == 0) ? FilterLogic.LOGIC_IF : FilterLogic.LOGIC_AND);
        mFilterCondition = new StringFilterCondition();
        mFilterValue = "";
        mFilterItem = new FilterItem(String.class);
    }

    
    /**
     * Parses "logic,class,name,condition,value". Any further parts are rejoined into the value,
     * for example six parts give parts[4] + "," + parts[5]. Trailing empty parts are kept, so
     * trailing commas stay in the value and an empty value reads back as an empty string. An
     * unknown class returns null.
     */
    public static FilterItemAttribute Construct(String s) {
    	FilterItemAttribute result = new FilterItemAttribute(null);
    	
    	//	logic(IF/And) between filters, type of filter item, name of filter item, condition(equals, contains etc.), filter value
    	String [] parts= s.split(DELIMITER, -1);
    	try {
    		result.mFilterLogic = new FilterLogic(parts[0]);
    		Class itemClass = Class.forName(parts[1]);
    		// The two-argument constructor runs setName, so a prefix written by deconstruct
    		// becomes the group index again.
    		result.mFilterItem = new FilterItem(itemClass, parts[2]);
    		result.mFilterCondition = FilterCondition.Construct(itemClass, parts[3]);
    		result.mFilterValue = parts[4];
    		//	This is actually allowable - strings with commas.
    		//	So scan any other strings and append to end, re-inserting coma.
    		for(int i = 5; i < parts.length; i++) {
    			result.mFilterValue = (String) result.mFilterValue + "," + parts[i];
    		}
    	}
    	catch(Exception e) {
    		//	On any problem stop the parse and throw away the filter item.
    		//	Bad parsing means the user might have a filter that doesn't work right,
    		//	but it's better to return nothing than break the app.
    		result = null;
    		System.out.println("Ignoring bad FilterItemAttribute: " + s);
    	}
    	
    	return result;
    }
    
    public void setFilterCondition(FilterCondition condition) {
        mFilterCondition = condition;
    }

    public FilterCondition getFilterCondition() {
        return mFilterCondition;
    }

    public void setFilterItem(FilterItem item) {
        mFilterItem = item;
    }

    public FilterItem getFilterItem() {
        return mFilterItem;
    }

    public void setFilterLogic(FilterLogic logic) {
        mFilterLogic = logic;
    }

    public FilterLogic getFilterLogic() {
        return mFilterLogic;
    }

    public void setFilterValue(Object value) {
        mFilterValue = value;
    }

    public Object getFilterValue() {
        return mFilterValue;
    }

    /**
     * Needs a non-empty item name, and the condition must also report itself valid.
     */
    public boolean isValid() {
        return mFilterItem.isValid() && mFilterCondition.isValid();
    }

    // candidate is in row
    public boolean accept(Object candidate) {
        return mFilterCondition.acceptValues(candidate, mFilterValue);
    }

    public boolean accept(TableModel tableModel, int row) {
        Object candidate = tableModel.getValueAt(row, mFilterItem.getColumnNumber(tableModel));
        return accept(candidate);
    }

    /**
     * Inverse of Construct. It writes the item's toString so the group prefix survives, and commas
     * inside the value are left as they are because Construct rejoins them.
     */
    public String deconstruct() {
    	StringBuffer sb = new StringBuffer();
    	sb.append(mFilterLogic.getFilterLogicOperator());
    	sb.append(DELIMITER);
    	sb.append(mFilterItem.getClassType().getName());
    	sb.append(DELIMITER);
    	sb.append(mFilterItem.toString());
    	sb.append(DELIMITER);
    	sb.append(mFilterCondition.getFilterConditionOperator());
    	sb.append(DELIMITER);
    	sb.append(mFilterValue.toString());
    	return sb.toString();
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(mFilterLogic.getFilterLogicOperator());
        sb.append(" ");
        sb.append(mFilterItem.toString());
        sb.append(" ");
        sb.append(mFilterCondition.getFilterConditionOperator());
        sb.append(" ");
        sb.append(mFilterValue.toString());
        return sb.toString();
    }
}
