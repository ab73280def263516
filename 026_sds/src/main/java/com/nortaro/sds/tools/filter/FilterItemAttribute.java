package com.nortaro.sds.tools.filter;

import javax.swing.table.TableModel;

/**
 * Encapsulates a filter item that lets the user construct attributes
 * by which an object or objects can be filtered.
 */
public class FilterItemAttribute {

    /**
     * Joins the fields in deconstruct and splits them in Construct. Only the value may contain
     * this character, because Construct glues every token from index 5 back into the value.
     */
    static final String DELIMITER = ",";

    private FilterCondition mFilterCondition;
    private FilterItem mFilterItem;
    private FilterLogic mFilterLogic;
    private Object mFilterValue;

   /**
    * Constructor creates this object using specified FilterItem,
    * FilterLogic, FilterCondition, and FilterValue (Object).
    *
    * @param fItem the filter item attribute
    * @param fLogic the filter item logic operator
    * @param fCondition the filter item conditional operator
    * @param fValue the filter item object value
    */
    public FilterItemAttribute(FilterItem fItem,
                               FilterCondition fCondition,
                               FilterLogic fLogic,
                               Object fValue) {
        // Sets the item first; the other three fields are then filled in from the arguments.
        this(fItem);
        mFilterLogic = fLogic;
        mFilterCondition = fCondition;
        mFilterValue = fValue;
    }

   /**
    * Constructor creates this object using specified FilterItem.
    * FilterLogic, FilterCondition and value are left unset.
    *
    * @param fItem the filter item attribute
    */
    public FilterItemAttribute(FilterItem fItem) {
        mFilterItem = fItem;
    }

   /**
    * Constructor creates this object using default values.
    * FilterItem, FilterLogic, FilterCondition, and value are set to their default values.
    * The row number is required to determine the default FilterLogic operator.
    *
    * @param row the FilterItemAttribute row number
    */
    public FilterItemAttribute(int row) {
        // Row 0 gets "IF" because the first row has no earlier result to combine with;
        // FilterLogic.acceptValues under IF returns only the current result. Every later row
        // defaults to "AND".
        mFilterLogic = new FilterLogic(row==0? "IF": "AND");
        mFilterCondition = new StringFilterCondition();
        mFilterValue = "";
        mFilterItem = new FilterItem(String.class);
    }

   /**
    * Returns a new FilterItemAttribute object by parsing a string,
    * in the form, FilterLogic,FilterItem,FilterCondition,FilterValue(Object).
    * Returns null if the string is invalid.
    *
    * @param str the filter item attribute, in the form, FilterLogic,FilterItem,FilterCondition,FilterValue(Object)
    *
    * @return the filter item attribute
    */
    public static FilterItemAttribute Construct(String str) {
        // Starts with a null item; every field is replaced by a parsed token below.
        FilterItemAttribute result = new FilterItemAttribute(null);
        // Needs at least five tokens; with fewer, tokens[4] throws and the catch below returns
        // null. Trailing empty tokens are kept, so trailing commas stay in the value.
        String[] tokens = str.split(DELIMITER, -1);
        try {
            result.mFilterLogic = new FilterLogic(tokens[0]);
            // Token 1 must be a class name that Class.forName can load, as written by deconstruct
            // through getName(). An unknown name throws and yields null.
            Class itemclass = Class.forName(tokens[1]);
            result.mFilterItem = new FilterItem(itemclass, tokens[2]);
            result.mFilterCondition = FilterCondition.Construct(itemclass, tokens[3]);
            // Tokens from index 5 on are rejoined with the delimiter, so a value that contained
            // commas comes back whole. For example "AND,java.lang.String,Name,=,a,b" gives the
            // value "a,b".
            result.mFilterValue = tokens[4];
            for(int i=5; i<tokens.length; i++) {
                // The leading "" makes this string concatenation; the value is always a String
                // after parsing.
                result.mFilterValue = "" + result.mFilterValue + DELIMITER + tokens[i];
            }
        }
        catch(Exception ex) {
            // Any failure, whether too few tokens, an unknown class or a rejected condition, is
            // logged to standard output and turns the whole result into null.
            result = null;
            System.out.println("Ignoring bad FilterItemAttribute: " + str);
        }
        return result;
    }

   /**
    * Sets the attribute FilterCondition to be used to filter objects.
    *
    * @param c the attribute filter condition operation
    */
    public void setFilterCondition(FilterCondition c) {
        mFilterCondition = c;
    }

   /**
    * Gets the filter condition to be used to filter objects.
    *
    * @return the attribute filter condition operation
    */
    public FilterCondition getFilterCondition() {
        return mFilterCondition;
    }

   /**
    * Sets the FilterItem attribute.
    *
    * @param item the attribute filter item attribute
    */
    public void setFilterItem(FilterItem item) {
        mFilterItem = item;
    }

   /**
    * Gets the filter item attribute.
    *
    * @return the attribute filter item attribute
    */
    public FilterItem getFilterItem() {
        return mFilterItem;
    }

   /**
    * Sets the attribute FilterLogic operator to be used to filter objects.
    *
    * @param l the attribute filter logic operation
    */
    public void setFilterLogic(FilterLogic l) {
        mFilterLogic = l;
    }

   /**
    * Gets the filter logic operator to be used to filter objects.
    *
    * @return the attribute filter logic operation
    */
    public FilterLogic getFilterLogic() {
        return mFilterLogic;
    }

   /**
    * Sets the filter item attribute value.
    *
    * @param value the attribute filter value
    */
    public void setFilterValue(Object value) {
        mFilterValue = value;
    }

   /**
    * Gets the filter item attribute value.
    *
    * @return the attribute filter value
    */
    public Object getFilterValue() {
        return mFilterValue;
    }

   /**
    * Returns true if the FilterItemAttribute object is valid. Namely, there is
    * a valid FilterItem and a valid FilterCondition.
    *
    * @return true if the FilterItemAttribute object is valid; otherwise returns false
    */
    public boolean isValid() {
        // Requires both item and condition to be set. The FilterItem-only constructor leaves the
        // condition null, so a call made before setFilterCondition throws NullPointerException.
        return mFilterItem.isValid() && mFilterCondition.isValid();
    }

   /**
    * Return true iff the filter value satifies the filter condition.
    *
    * @param o the java.lang.Object value to validate the filter item value against
    *
    * @return true if the filter value satifies the filter condition; otherwise returns false.
    */
   public boolean accept(Object o) {
       // The candidate goes first and the stored filter value second; the condition decides how
       // the two compare.
       return mFilterCondition.acceptValues(o, mFilterValue);
   }

   /**
    * Return true iff the filter value satifies the filter condition.
    *
    * @param model the TableModel object from which the 'current' value is obtained
    * @param row the row index from which the 'current' value is obtained
    *
    * @return true if the filter value satifies the filter condition; otherwise returns false.
    */
   public boolean accept(TableModel model, int row) {
       // The column is looked up by the item in the given model, so the same attribute works
       // whatever the column order.
       int col = mFilterItem.getColumnNumber(model);
       Object o = model.getValueAt(row, col);
       return accept(o);
   }

   /**
    * Gets  the construct value of the filter logic attribute.
    *
    * @return the attribute filter logic construct value
    *
    * @see #Construct(String)
    */
   public String deconstruct() {
       // Field order must match what Construct reads: logic, item class name, item text, condition
       // operator, value.
       StringBuffer b = new StringBuffer();
       b.append(mFilterLogic.getFilterLogicOperator());
       b.append(DELIMITER);
       b.append(mFilterItem.getClassType().getName());
       b.append(DELIMITER);
       b.append(mFilterItem.toString());
       b.append(DELIMITER);
       b.append(mFilterCondition.getFilterConditionOperator());
       b.append(DELIMITER);
       b.append(mFilterValue.toString());
       return b.toString();
   }

   /**
    * Returns string representation of the filter item attribute.
    *
    * @return a string representation of this object.
    */
   public String toString() {
       // Uses spaces instead of the delimiter, so this text is for display and cannot be parsed
       // back by Construct.
       StringBuffer b = new StringBuffer();
       b.append(mFilterLogic.getFilterLogicOperator());
       b.append(" ");
       b.append(mFilterItem.toString());
       b.append(" ");
       b.append(mFilterCondition.getFilterConditionOperator());
       b.append(" ");
       b.append(mFilterValue.toString());
       return b.toString();
   }

}
