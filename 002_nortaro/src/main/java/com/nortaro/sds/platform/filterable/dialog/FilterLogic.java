/*
 * Combines two already computed match results with IF, AND or OR, the localized operator names
 * init installs as the allowed set. An operator outside that set is ignored by
 * setFilterLogicOperator, so the object keeps its previous operator, starting at AND.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class FilterLogic {

    public static final String LOGIC_IF = I18nHelper.getMessage(FilterLogic.class, "FilterLogic.IF");
    public static final String LOGIC_AND = I18nHelper.getMessage(FilterLogic.class, "FilterLogic.AND");
    public static final String LOGIC_OR = I18nHelper.getMessage(FilterLogic.class, "FilterLogic.OR");

    public static final String ERROR_MSG = I18nHelper.getMessage(FilterLogic.class, "FilterLogic.ERROR_MSG");
    private Object mObjOperation = LOGIC_AND;
    private Object[] mOperators;

    public FilterLogic(Object operator) {
        init();
        setFilterLogicOperator(operator);
    }

    public void setDefaultOperatorValues(Object [] oprs) {
        mOperators = oprs;
    }

    public Object[] getDefaultOperatorValues() {
        return mOperators;
    }

    public void setFilterLogicOperator(Object obj) {
        if (acceptOperator(obj)) {
            mObjOperation = obj;
        }
    }

    public Object getFilterLogicOperator() {
        return mObjOperation;
    }

    public boolean acceptValues(boolean operand1, boolean operand2) {
        // IF returns the second operand alone, ignoring the first; for example, with true and
        // false, AND gives false, OR gives true and IF gives false.
        if (mObjOperation.equals(LOGIC_IF)) {
            return operand2;
        } else if (mObjOperation.equals(LOGIC_AND)) {
            return operand1 & operand2;
        } else if (mObjOperation.equals(LOGIC_OR)) {
            return operand1 | operand2;
        } else {
            // Reached when the stored operator is not one of the three names, possible if
            // setDefaultOperatorValues installed other values.
            return false;
        }
    }

    public String toString() {
        // The cast assumes the operator is a String, as the three defaults are.
        return (String) mObjOperation;
    }

    protected void init() {
        mOperators = new String [] {LOGIC_IF, LOGIC_AND, LOGIC_OR};
    }

    private boolean acceptOperator(Object opr) {
        boolean result = false;

        Object[] operators = getDefaultOperatorValues();
        if (operators != null) {
            for (int i = 0; i < operators.length; i++) {
                if (opr.equals(operators[i])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
