/*
 * Base for typed filter conditions: each holds one selected operator and the list of operators it
 * accepts, and subclasses decide how a source value matches a filter value. Construction calls the
 * overridable init first to fill the allowed list, then checks the requested operator against it,
 * so a subclass init runs before any subclass field initializers. Construct picks the subclass
 * from the value's class, and isValid reports whether a usable operator was set.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.tristate.TriState;

import java.util.Date;

public abstract class FilterCondition {

    public static final String CONDITION_EQUALS = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.EQUALS");
    public static final String CONDITION_NOT_EQUALS = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.NOT_EQUAL");
    public static final String CONDITION_LT = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.LESS");
    public static final String CONDITION_GT = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.GREATER");
    public static final String CONDITION_LE = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.LESS_EQUAL");
    public static final String CONDITION_GE = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.GREATER_EQUAL");
    public static final String CONDITION_BEGINS_WITH = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.BEGINS_WITH");
    public static final String CONDITION_ENDS_WITH = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.ENDS_WITH");
    public static final String CONDITION_CONTAINS = I18nHelper.getMessage(FilterCondition.class, "FilterCondition.CONTAINS");

    private Object mObjCondition;
    private Object[] mOperators;

    public FilterCondition(Object condition) {
        init();
        setFilterConditionOperator(condition);
    }

    /**
     * Constructor with default value. 
     * By default, the condition is the first default operator.
     */
    public FilterCondition() {
        init();
        // Relies on init leaving at least one operator; an empty list would throw here.
        setFilterConditionOperator(mOperators[0]);
    }

    public static FilterCondition Construct(Class c, Object condition) {
        return Construct(c, condition, 0);
    }

    /**
     * Checks Date, Number, Boolean and TriState in that order, taking the first that is assignable
     * from c; any other class, String included, falls back to StringFilterCondition. Accuracy
     * reaches only the numeric condition, and the shorter overload passes 0.
     */
    public static FilterCondition Construct(Class c, Object condition, float accuracy) {
        FilterCondition result = null;

        if (Date.class.isAssignableFrom(c)) {
            result = new DateFilterCondition(condition);
        } else if (Number.class.isAssignableFrom(c)) {
            result = new NumericFilterCondition(condition);
            ((NumericFilterCondition) result).setAccuracy(accuracy);
        } else if (Boolean.class.isAssignableFrom(c)) {
            result = new BooleanFilterCondition(condition);
        } else if (TriState.class.isAssignableFrom(c)) {
            result = new TriStateFilterCondition(condition);
        } else {
            result = new StringFilterCondition(condition);
        }

        return result;
    }
    
    public void setDefaultOperatorValues(Object...oprs) {
        mOperators = oprs;
    }
    
    public Object[] getDefaultOperatorValues() {
        return mOperators;
    }
    
    /**
     * An operator not in the allowed list, null included, is stored as an empty string rather than
     * rejected, which makes isValid false and toString empty.
     */
    public void setFilterConditionOperator(Object obj) {
        if (acceptOperator(obj)) {
            mObjCondition = obj;
        } else {
            mObjCondition = "";
        }
    }

    public Object getFilterConditionOperator() {
        return mObjCondition;
    }

    public boolean isValid() {
    	return mObjCondition.toString().length() > 0;
    }

    /**
     * Returns a boolean value depending on the src and
     * target (object value) and current condition.
     * @param src - original source values to compare
     * @param value - target values to compare the source values with
     * @return boolean - returns true when source matches target 
     *                                   else returns false
     */
    public abstract boolean acceptValues(Object src, Object value);

    public String toString() {
    	return mObjCondition.toString();
    }

    protected void init() {
        // Default allowed set for subclasses that don't override init; subclasses replace it
        // through setDefaultOperatorValues.
        mOperators = new String [] {CONDITION_EQUALS, CONDITION_BEGINS_WITH, CONDITION_ENDS_WITH};
    }
    
    private boolean acceptOperator(Object opr) {
    	boolean result = false;

    	Object [] operators = getDefaultOperatorValues();
        if (operators != null) {
	    	for (int i = 0; i < operators.length; i++) {
	    		if (opr != null && opr.equals(operators[i])) {
	    			result = true;
	    			break;
	    		}
	    	}
        }
        return result;
    }    
}
