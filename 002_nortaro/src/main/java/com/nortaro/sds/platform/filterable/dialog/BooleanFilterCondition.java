/*
 * Matches a Boolean-like cell value against a filter value using only equals or not-equals, the
 * two operators its init installs as the allowed set.
 */
package com.nortaro.sds.platform.filterable.dialog;

public class BooleanFilterCondition extends FilterCondition {

    public BooleanFilterCondition(Object condition) {
        super(condition);
    }

    public boolean acceptValues(Object src, Object value) {
        boolean result = false;

        // A null on either side, or an operator outside the two (stored as an empty string),
        // leaves the result false.
        if (src != null && value != null) {
            Object operator = getFilterConditionOperator();
            if (operator.equals(FilterCondition.CONDITION_EQUALS)) {
                result = src.equals(value);
            } else if (operator.equals(FilterCondition.CONDITION_NOT_EQUALS)) {
                result = !src.equals(value);
            }
        }
        return result;
    }

    protected void init() {

        setDefaultOperatorValues(FilterCondition.CONDITION_EQUALS, FilterCondition.CONDITION_NOT_EQUALS);
    }
}
