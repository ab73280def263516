package com.nortaro.sds.tools.filter;

/**
 * Encapsulates filter logic operators that allow a user to construct
 * functions by which an object or objects can be filtered.
 */
public class FilterLogic {

    public static final String LOGIC_IF = "IF";
    public static final String LOGIC_AND = "AND";
    public static final String LOGIC_OR = "OR";
    public static final String ERROR_MSG = "Not a default filter logic";

    /**
     * Stays AND when the constructor receives an operator that acceptOperator rejects, because
     * such an operator is ignored.
     */
    private Object mObjOperation = LOGIC_AND;
    private Object[] mOperators;

    /**
     * Constructor assigns the specified object as the filter logic operator.
     *
     * @param obj the filter logic operator. Use the static data fields in FilterLogic for operator values.
     */
    public FilterLogic(Object obj) {
        // init must run first. acceptOperator checks against mOperators, and while that is null
        // every operator is rejected.
        init();
        setFilterLogicOperator(obj);
    }

   /**
    * Sets the default filter logic operator values. 
    * The default filter logic identifies valid filter logic operators.
    * 
    * @param oprs the array of default valid filter logic operator values
    */
    public void setDefaultOperatorValues(Object[] oprs) {
        // Replacing the list changes which operators later calls accept. The current operator is
        // not checked again.
        mOperators = oprs;
    }

   /**
    * Gets the default filter logic operator values. 
    * The default filter logic identifies valid filter logic operators.
    * 
    * @return oprs the array of default valid filter logic operator values
    */
    public Object[] getDefaultOperatorValues() {
        return mOperators;
    }

   /**
    * Sets the filter logic operator to be used to filter objects.
    * An invalid filter logic operator will be ignored.
    * 
    * @param obj the filter logic operation
    */
    public void setFilterLogicOperator(Object obj) {
        // An operator that is not accepted is ignored without error, and the previous operator
        // stays in effect.
        if(acceptOperator(obj)) {
            mObjOperation = obj;
        }
    }

   /**
    * Gets the filter logic operator to be used to filter objects.
    * 
    * @return the filter logic operation
    */
    public Object getFilterLogicOperator() {
        return mObjOperation;
    }

    /**
     * Returns the result of combining b1 and b2 with the filter logic.
     *
     * @param b1 the result accumulated so far
     * @param b2 the result of the current condition
     *
     * @return true if the values satisfy the filter logic; otherwise return false.
     *
     */
    public boolean acceptValues(boolean b1, boolean b2) {
        // An operator outside IF, AND and OR combines to false.
        boolean result = false;
        if(mObjOperation.equals(LOGIC_IF)) {
            // IF drops the accumulated result, so it starts a new chain; the first filter row uses
            // it.
            result = b2;
        }
        else if(mObjOperation.equals(LOGIC_AND)) {
            // Both operands are already computed, so the non-short-circuit operators give the same
            // result as && and ||.
            result = b1 & b2;
        }
        else if(mObjOperation.equals(LOGIC_OR)) {
            result = b1 | b2;
        }
        return result;
    }

   /**
    * Returns string representation of the filter logic operator.
    *
    * @return a string representation of this object.      
    * 
    */
   public String toString() {
       // Assumes the operator is a String; any other object stored here throws ClassCastException.
       return (String) mObjOperation;
    }

    protected void init() {
        mOperators = new String[3];
        mOperators[0] = LOGIC_IF;
        mOperators[1] = LOGIC_AND;
        mOperators[2] = LOGIC_OR;
    }

// See if the operator is an acceptable operator
    private boolean acceptOperator(Object opr) {
        Object[] obj = getDefaultOperatorValues();
        if (obj==null) return false;
        for(int i=0; i<obj.length; i++) {
          // opr must not be null, since equals is called on it.
          if (opr.equals(obj[i])) return true;
        }
        return false;
   }

}
